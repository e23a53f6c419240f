/*
 * Shows a help screen for the inbox feature, fills in configured details, and links onward to
 * other screens. On creation it loads a banner ad and, for some launches, an interstitial that
 * shows itself once it has loaded. It then reads the note and inbox number from the application's
 * config helper and writes them into the layout's text views. The buttons and the options menu
 * open the inbox, a sample-SMS help screen, a share chooser, a feedback email, or the store
 * listing.
 */
package com.free.smspakistan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class InboxHelp extends Activity {

	/**
	 * Tag used by both interstitial listener callbacks, so ad load results can be filtered
	 * together in the log.
	 */
	private static final String LOG_TAG = "Interstitial";
	private Button btn;
	private Button btn2;
	private Button btn_help;
	/**
	 * Stays null on launches where the one-in-four draw misses; it is only created, loaded and
	 * given a listener inside that branch.
	 */
	private InterstitialAd interstitial;
	private TextView note_textview;
	String note = "";
	String mobile_inbox = "";
	String inbox_text1 = "";
	String inbox_text2 = "";

	private TextView inbox1_textview;
	private TextView inbox2_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox_help);



		Random rand = new Random();
		int n = rand.nextInt(3);

		Log.e("random", "Number :  "+n);



		AdView adView = (AdView) this.findViewById(R.id.adView);

		// One request object serves both the banner and the interstitial; it marks the emulator as
		// a test device.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).build();

		adView.loadAd(adRequest);

		// Show an interstitial ad roughly one time in four
		Random g = new Random();
		int chance = g.nextInt(4);

		// nextInt(4) returns 0 to 3, so only the value 1 out of four equally likely values takes
		// this branch.
		if (chance == 1) {

			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(SMSMainActivity.ad_inter);

			interstitial.loadAd(adRequest);

			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					Log.d(LOG_TAG, "onAdLoaded");

					// Checks again that the ad is ready before showing it, because show() on an
					// unloaded interstitial would not display anything.
					if (interstitial.isLoaded()) {
						interstitial.show();
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.d(LOG_TAG, "Error Code : " + errorCode);
				}

			});

		}

		btn = (Button) findViewById(R.id.btnInbox);
		btn2 = (Button) findViewById(R.id.btnShare);
		btn_help = (Button) findViewById(R.id.btnSampleSMS);
		note_textview = (TextView) findViewById(R.id.txtNoteInbox);

		inbox1_textview = (TextView) findViewById(R.id.txtInbox1);
		inbox2_textview = (TextView) findViewById(R.id.txtInbox2);

		// The template text is read from the layout before it is overwritten, so the placeholder
		// is still present when the replace below runs.
		inbox_text1 = inbox1_textview.getText().toString();
		inbox_text2 = inbox2_textview.getText().toString();

		note = Application.getConfigHelper().getNoteInbox();
		mobile_inbox = Application.getConfigHelper().getInboxNumber();

		// With an empty note the view keeps whatever visibility the layout gives it, so no blank
		// note box is forced into view.
		if (!note.equals("")) {
			note_textview.setVisibility(View.VISIBLE);
			note_textview.setText(note);
		}

		// Swap the placeholder number in the help text for the configured inbox number
		inbox1_textview.setText(inbox_text1.replace("03000000000",
				mobile_inbox));
		// replace swaps every copy of the placeholder, not only the first one.
		inbox2_textview.setText(inbox_text2.replace("03000000000",
				mobile_inbox));

		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), Inbox.class);
				startActivity(i);

			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent Share = new Intent(android.content.Intent.ACTION_SEND);
				Share.setType("text/plain");
				Share.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Free SMS Pakistan");
				Share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				Share.putExtra(
						android.content.Intent.EXTRA_TEXT,
						"http://play.google.com/store/apps/details?id=com.free.smspakistan");
				startActivity(Intent.createChooser(Share, "Share Appplication"));

			}
		});

		// The "help" extra tells the launched activity that it was opened from help; its value is
		// the same string as its key.
		btn_help.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(),
						FreePakistanSMS.class);
				i.putExtra("help", "help");
				startActivity(i);

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Starts as true so every handled menu item reports that it was consumed; only unknown ids
		// fall through to the superclass result.
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.menu_email_admin:

			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", "feedback@mail.example", null));

			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"SMS Pakistan Feedback");

			startActivity(Intent.createChooser(emailIntent, "Send email..."));

			break;

		case R.id.menu_share:

			// Builds the same plain-text share intent as the share button, so changes to the
			// shared text should be made in both places.
			Intent Share = new Intent(android.content.Intent.ACTION_SEND);
			Share.setType("text/plain");
			Share.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Free SMS Pakistan");
			Share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			Share.putExtra(android.content.Intent.EXTRA_TEXT,
					"http://play.google.com/store/apps/details?id=com.free.smspakistan");
			startActivity(Intent.createChooser(Share, "Share Appplication"));
			break;
		case R.id.menu_rate:

			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.free.smspakistan")));

			break;

		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

}
