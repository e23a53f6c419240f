/*
 * Home screen that loads settings from a remote config helper, shows an ad banner and a grid of
 * image buttons, and sends each tap to another screen or to a system intent. onCreate reads the
 * config once: it takes ad unit IDs from the config only when the dynamic flag is 1, and, if a
 * network is connected, picks one of four endpoint sets by the "server" preference; with no
 * network it opens the Internet screen instead. Every click goes through onClick to
 * buttonsActions, which finds the tapped view by its pressed state. On Android 6 and later,
 * opening the SMS composer needs READ_CONTACTS, and requestContactsPermission and
 * onRequestPermissionsResult share CONTACTS_PERMISSION_CODE so the composer still opens after the
 * user grants it.
 */
package com.free.smspakistan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.free.sentsms.SentSMSListActivity;
import com.free.smschat.DispatchActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.image.SmartImageView;
import com.parse.ParseUser;

import java.util.ArrayList;

public class SMSMainActivity extends Activity implements View.OnClickListener {

	/* Variable Visible Through Whole Class */
	// Parse
	ParseUser currentUser;
	//Preference
	SharedPreferences settings;
	/**
	 * settings is assigned in both branches of onCreate's network check, so it is set before any
	 * click reaches onClick.
	 */
	SharedPreferences.Editor editor;

    /**
     * Default ad unit IDs. onCreate overwrites both only when ad_dynamic is 1. Being static, they
     * hold their last values for the whole process, across instances of this activity.
     */
    public static String ad_inter = "ca-app-pub-0000000000000000/0000000000";
    public static String ad_banner = "ca-app-pub-0000000000000000/0000000000";
    /**
     * A value of 1 means the config supplies the ad IDs; any other value keeps the defaults above.
     */
    public static long ad_dynamic =0;

	/**
	 * Static lists, so their contents are shared by every instance and last as long as the
	 * process.
	 */
	public static ArrayList<String> phoneValueArr = new ArrayList<String>();
	public static ArrayList<String> nameValueArr = new ArrayList<String>();
	static ArrayAdapter<String> adapter; 
	
	// UI elements
	private String url_image ="", url_post="", url_post_action="", url_action_auto="", method="";
	private ImageView Share, NewSMS, NewMMS, Inbox, Help, Rate, Email, Sent, Chat;
	private SmartImageView image_app;
	/**
	 * image_app_pkg is appended after "com." to build the store link for the banner tap.
	 * image_app_url stays empty when offline.
	 */
	String replace1 = "", replace2="", replace3 = "", note = "", mobile_inbox="", image_app_url="" , image_app_pkg = "";
	String PREFS_NAME = "sms_pref";

    /**
     * Links requestContactsPermission() to onRequestPermissionsResult(). The same value must be
     * used in both places.
     */
    private static final int CONTACTS_PERMISSION_CODE = 123;


	/* When Activity Starts */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);

		currentUser = ParseUser.getCurrentUser();
        // The flag is read before the connectivity check, so ad IDs come from the config even when
        // offline.
        ad_dynamic = Application.getConfigHelper().getAdDynamic();
        if(ad_dynamic==1)
        {
            ad_inter = Application.getConfigHelper().getAdInter();
            ad_banner = Application.getConfigHelper().getAdBanner();
        }
        Log.e("main_ad_inter", ad_inter);
        Log.e("main_ad_banner", ad_banner);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // Registering the emulator as a test device means ads requested on an emulator are served
        // as test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mAdView.loadAd(adRequest);

        if( isNetworkAvailable() ==  true )
        {
			// The "server" preference chooses one of four endpoint sets and falls back to set 1
			// when it is missing.
			settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			// The four tests compare one int, so at most one block runs. For example, server = 5
			// matches none and leaves every endpoint field empty.
			int server = settings.getInt("server",1);
			if(server == 1) {
				url_image = Application.getConfigHelper().getUrlImage();
				url_post = Application.getConfigHelper().getUrlPost();
				url_post_action = Application.getConfigHelper().getUrlAction();
				url_action_auto = Application.getConfigHelper().getUrlActionAuto();
				method = Application.getConfigHelper().getMethod();
			}

			if(server == 2)
			{
				url_image = Application.getConfigHelper().getUrlImage2();
				url_post = Application.getConfigHelper().getUrlPost2();
				url_post_action = Application.getConfigHelper().getUrlAction2();
				url_action_auto = Application.getConfigHelper().getUrlActionAuto2();
				method = Application.getConfigHelper().getMethod2();
			}
			if(server == 3)
			{
				url_image = Application.getConfigHelper().getUrlImage3();
				url_post = Application.getConfigHelper().getUrlPost3();
				url_post_action = Application.getConfigHelper().getUrlAction3();
				url_action_auto = Application.getConfigHelper().getUrlActionAuto3();
				method = Application.getConfigHelper().getMethod3();
			}
			if(server == 4)
			{
				url_image = Application.getConfigHelper().getUrlImage4();
				url_post = Application.getConfigHelper().getUrlPost4();
				url_action_auto = Application.getConfigHelper().getUrlActionAuto4();
				url_post_action = Application.getConfigHelper().getUrlAction4();
				method = Application.getConfigHelper().getMethod4();
			}

			// These fields, like the endpoints, are filled only on the online path.
			replace1 = Application.getConfigHelper().getReplacePost1();
			replace2 = Application.getConfigHelper().getReplacePost2();
			replace3 = Application.getConfigHelper().getReplacePost3();
			note = Application.getConfigHelper().getNoteMain();
			// The banner image comes from index 0 of the banner URLs.
			image_app_url = Application.getConfigHelper().getBannerURL(0);
			image_app_pkg =  Application.getConfigHelper().getBannerPKG();

		}
		else {
			settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			// When offline, the toast is shown and the Internet screen opens, but onCreate goes on
			// to build the buttons below, so this screen is still complete when the user comes
			// back.
			Toast.makeText(getBaseContext(), "Make sure you are connected to internet", Toast.LENGTH_LONG).show();
			Intent i = new Intent(SMSMainActivity.this, Internet.class);
			startActivity(i);
		}

		/* UI Elements */

		NewSMS = (ImageView) findViewById(R.id.mainnewsms);
		NewMMS = (ImageView) findViewById(R.id.mainnewmms);
		Inbox = (ImageView) findViewById(R.id.maininbox);
		Help = (ImageView) findViewById(R.id.mainhelp);
		Share = (ImageView) findViewById(R.id.mainshare);
		Rate = (ImageView) findViewById(R.id.mainrate);
		Sent = (ImageView) findViewById(R.id.mainsent);
		Email =	(ImageView) findViewById(R.id.mainemailadmin);
		Chat = (ImageView) findViewById(R.id.mainchat);
		image_app = (SmartImageView) findViewById(R.id.image_app);

		// "0" hides the banner. Any other value loads image_app_url, which is an empty string if
		// the device was offline in onCreate.
		if(Application.getConfigHelper().getBannerVisible().contentEquals("0")) {
			image_app.setVisibility(View.GONE);
		}
		else image_app.setImageUrl(image_app_url);

		// "0" hides the MMS button. Because the view is gone, it can never be pressed, so its
		// branch in buttonsActions cannot run.
		if(Application.getConfigHelper().getMMSVisible().contentEquals("0")) {
			NewMMS.setVisibility(View.GONE);
		}


		/* Add Button Action */
		NewSMS.setOnClickListener(this);
		NewMMS.setOnClickListener(this);
		Inbox.setOnClickListener(this);
		Help.setOnClickListener(this);
		Share.setOnClickListener(this);
		Rate.setOnClickListener(this);
		Email.setOnClickListener(this);
		Sent.setOnClickListener(this);
		Chat.setOnClickListener(this);
		image_app.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key, including Back, sends the user to the home screen, and returning true marks
		// the key as handled. The activity is not finished, so it stays in its task.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);

		return true;
	}

	@Override
	public void onClick(View v) {

		settings.getString("sender", "");
		// The clicked view v is ignored; buttonsActions checks isPressed() on each button, which
		// is true for the tapped view while its click is being delivered.
		buttonsActions();

	}

	/**
	 * The NewSMS test is a separate if. The else-if chain starts at NewMMS, so one tap can pass
	 * both the NewSMS test and one branch of the chain.
	 */
	public void buttonsActions() {

		/* Buttons Actions After Click */

		if (NewSMS.isPressed()) {
			// From Android 6 (API 23), READ_CONTACTS must be granted at run time; older versions
			// grant it at install, so they open the composer directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (checkPermission()) {
					// The image_bg background marks the tapped button; onResume resets it to
					// image_bg_empty.
					NewSMS.setBackgroundResource(R.drawable.image_bg);
					Intent i = new Intent(SMSMainActivity.this, FreePakistanSMS.class);
					startActivity(i);
				}else{
					// On this path the composer is not opened here. If the user grants the
					// permission, onRequestPermissionsResult opens it.
					requestContactsPermission();
				}
			} else {
				NewSMS.setBackgroundResource(R.drawable.image_bg);
				Intent i = new Intent(SMSMainActivity.this, FreePakistanSMS.class);
				startActivity(i);
			}
		}
		if (NewMMS.isPressed()) {
			NewMMS.setBackgroundResource(R.drawable.image_bg);
			Intent i = new Intent(SMSMainActivity.this, UploadImageActivity.class);
			startActivity(i);
		} else if (Inbox.isPressed()) {
			Inbox.setBackgroundResource(R.drawable.image_bg);
			Intent i = new Intent(SMSMainActivity.this, Inbox.class);
			startActivity(i);
		}
		else if (Chat.isPressed()) {
			Chat.setBackgroundResource(R.drawable.image_bg);
			Intent i = new Intent(SMSMainActivity.this, DispatchActivity.class);
			startActivity(i);
		}
		else if (Help.isPressed()) {
			Help.setBackgroundResource(R.drawable.image_bg);
			Intent i = new Intent(SMSMainActivity.this, InboxHelp.class);
			startActivity(i);
		} else if (Share.isPressed()) {
			
			Intent Share = new Intent(Intent.ACTION_SEND);
			Share.setType("text/plain");
			Share.putExtra(Intent.EXTRA_SUBJECT, "Free SMS Pakistan");
			// With this flag, the shared-to activity is cleared from the task when the task is
			// reset from the launcher.
			Share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			Share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.free.smspakistan");
			startActivity(Intent.createChooser(Share, "Share Appplication"));
			
		} else if (Rate.isPressed()) {
			Rate.setBackgroundResource(R.drawable.image_bg);
			// The market: scheme opens this app's page in whichever installed app handles store
			// links.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.free.smspakistan")));

		} else if (Sent.isPressed()) {
			Sent.setBackgroundResource(R.drawable.image_bg);
			Intent i = new Intent(SMSMainActivity.this, SentSMSListActivity.class);
			startActivity(i);

		} else if (Email.isPressed()) {
			Email.setBackgroundResource(R.drawable.image_bg);
			// Create the intent to send an e-mail message
			Intent email_me = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
			// ACTION_SENDTO with a mailto URI offers only apps that can send email. The chooser
			// lets the user pick one each time.
			email_me.putExtra(Intent.EXTRA_SUBJECT, "SMS Pakistan Feedback");
			startActivity(Intent.createChooser(email_me, "Send email..."));
		}
		else if (image_app.isPressed()) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com." + image_app_pkg)));

		}
		return;
	}

	// Called when returning to this Activity from another one

	protected void onResume() {
		// Returning from any of the screens opened above clears the tap highlight on each button.
		super.onResume();
		NewSMS.setBackgroundResource(R.drawable.image_bg_empty);
		NewMMS.setBackgroundResource(R.drawable.image_bg_empty);
		Inbox.setBackgroundResource(R.drawable.image_bg_empty);
		Help.setBackgroundResource(R.drawable.image_bg_empty);
		Share.setBackgroundResource(R.drawable.image_bg_empty);
		Rate.setBackgroundResource(R.drawable.image_bg_empty);
		Email.setBackgroundResource(R.drawable.image_bg_empty);
		Sent.setBackgroundResource(R.drawable.image_bg_empty);
		Chat.setBackgroundResource(R.drawable.image_bg_empty);
		// Only the config is refreshed here. The ad IDs and endpoint fields are read in onCreate,
		// so refreshed values take effect the next time the activity is created.
		Application.getConfigHelper().fetchConfigIfNeeded();

	}
	public class GetCurrentUser extends AsyncTask<String, String, String> {

		/**
		 * The activity reference is set by the constructor. doInBackground returns null and
		 * onPostExecute does nothing with it.
		 */
		public SMSMainActivity activity;

		public GetCurrentUser(SMSMainActivity activity) {

			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		protected void onPostExecute(String file_url) {
		}
	}

	// Check if internet selected or not
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager =
				(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo() returns null when there is no default network, so the null check
		// must come before isConnected().
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	// Menu XML
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater(); // Activity class method
		inflater.inflate(R.menu.main_menu, menu);

		// The menu is inflated before calling the superclass, and the superclass result decides
		// whether the menu is shown.
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		// Each handled item returns true after its action; unknown ids go to the superclass.
		switch (item.getItemId()) {
			case R.id.menu_email_admin: {
			// Create the intent to send an e-mail message
				Intent email_me = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
				email_me.putExtra(Intent.EXTRA_SUBJECT, "SMS Pakistan Feedback");
				startActivity(Intent.createChooser(email_me, "Send email..."));
				break; }
			case R.id.menu_share: {
				Intent Share = new Intent(Intent.ACTION_SEND);
				Share.setType("text/plain");
				Share.putExtra(Intent.EXTRA_SUBJECT, "Free SMS Pakistan");
				Share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				Share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.free.smspakistan");
				startActivity(Intent.createChooser(Share, "Share Appplication"));
				break; }
			case R.id.menu_inbox_help:
				// These menu items open the same screens as the Help and Inbox buttons, but start
				// them from the application context.
				i = new Intent(getApplicationContext(), InboxHelp.class); startActivity(i ); break;
			case R.id.menu_inbox:
				i = new Intent(getApplicationContext(), Inbox.class); startActivity(i); break;
			case R.id.menu_rate:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.free.smspakistan")));
				break;
			default:
				return super.onOptionsItemSelected(item); }
		return true;
	}

	private void requestContactsPermission() {
		// If the permission is already granted, nothing happens and no result callback follows.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_CONTACTS)) {
				//If the user has denied the permission previously your code will come to this block
			}
			//And finally ask for the permission
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_PERMISSION_CODE);
		}
	}

	//This method will be called when the user will tap on allow or deny
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		//Checking the request code of our request
		if (requestCode == CONTACTS_PERMISSION_CODE) {

			//If permission is granted
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// On a grant, this repeats the same steps as the direct path in buttonsActions: it
				// highlights the button and opens the composer. grantResults can be empty if the
				// request was interrupted, and the length check sends that case to the else
				// branch.
				NewSMS.setBackgroundResource(R.drawable.image_bg);
				Intent i = new Intent(SMSMainActivity.this, FreePakistanSMS.class);
				startActivity(i);
			} else {
				// On a denial, only the message is shown and the composer does not open.
				Toast.makeText(this, "You denied the permission, Now you have to type the number", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Checks READ_CONTACTS, the same permission that requestContactsPermission() asks for.
	 */
	private boolean checkPermission(){
		// The permission is checked against this activity's context each time, so a grant or
		// revoke made in system settings is seen on the next tap.
		int result = ContextCompat.checkSelfPermission(SMSMainActivity.this, Manifest.permission.READ_CONTACTS);
		if(result == PackageManager.PERMISSION_GRANTED){
			return true;
		} else {
			return false;
		}
	}
}
