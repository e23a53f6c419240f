/*
 * Fetches the SMS inbox for a Pakistani mobile number from one of three configured inbox servers,
 * shows it as plain text, and can delete the listed messages. sendMessage normalises the typed
 * number to a 92-prefixed form and GETs url_inbox plus that number. Its success handler parses the
 * HTML with Jsoup, shows the cleaned text and stores the checkbox values as msg_ids in
 * delete_params. DeleteAll later posts delete_params, so it depends on an earlier successful
 * fetch. The server spinner sets the URLs and inbox number and saves the choice under
 * "inbox_server". A background task loads device contacts into the autocomplete field and two
 * static parallel lists.
 */
package com.free.smspakistan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Inbox extends Activity implements OnClickListener,
		OnItemClickListener, AdapterView.OnItemSelectedListener {
	private ListView listView;
	private Button btn, btn2, delete, btn_help;
	/**
	 * Built in the fetch success handler from the message ids on the last page shown, and posted
	 * unchanged by DeleteAll.
	 */
	RequestParams delete_params;
	/**
	 * mobile holds the raw field text, which sendMessage rereads on every send; new_mobile is the
	 * normalised number used in the URL and to format responses; the url_ and number_inbox fields
	 * follow the selected server.
	 */
	private String mobile = "", new_mobile = "", url_inbox = "",
			url_delete_inbox = "",number_inbox="";
	private TextView messages, note_server_textview, inbox1_textview,
			inbox2_textview, note_textview;
	private AsyncHttpClient client;
	private PersistentCookieStore Cookie;
	private InterstitialAd interstitial;
	private static final String LOG_TAG = "Interstitial";
	/**
	 * Parallel to nameValueArr: index i holds the first phone number of the contact at index i.
	 * Both lists are static, so they outlive this Activity instance.
	 */
	public static ArrayList<String> phoneValueArr = new ArrayList<String>();
	public static ArrayList<String> nameValueArr = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private SmartImageView image_app;
	String PREFS_NAME = "sms_pref";
	/**
	 * replace1 to replace3 are configured strings removed from every response; note is an optional
	 * message shown above the inbox.
	 */
	String replace1 = "", replace2 = "", replace3 = "", note = "";
	String mobile_inbox = "", mobile_inbox2 = "", mobile_inbox3 = "";
	/**
	 * The layout's original label texts, kept so each server switch rebuilds the labels from the
	 * untouched text rather than from an already replaced one.
	 */
	String inbox_text_server = "", inbox_text1 = "", inbox_text2 = "";
	SharedPreferences.Editor editor;
	SharedPreferences settings;
	final RequestParams params = new RequestParams();
	AutoCompleteTextView textView = null;
	String toNumberValue = "";
	private RelativeLayout Loading;
	Spinner server_spinner;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox);
		// All setup runs only when a network is connected; otherwise a toast is shown and the home
		// screen is launched.
		if (isNetworkAvailable()) {
			url_inbox = Application.getConfigHelper().getUrlInbox();
			url_delete_inbox = Application.getConfigHelper()
					.getUrlDeleteInbox();
			replace1 = Application.getConfigHelper().getReplaceInbox1();
			replace2 = Application.getConfigHelper().getReplaceInbox2();
			replace3 = Application.getConfigHelper().getReplaceInbox3();
			note = Application.getConfigHelper().getNoteInbox();
			


		
			image_app = (SmartImageView) findViewById(R.id.image_app);
			image_app.setImageUrl(Application.getConfigHelper().getBannerURL(2));
			// A config value of "0" hides the banner; it otherwise shows the image loaded from the
			// configured banner URL.
			if (Application.getConfigHelper().getBannerVisible().contentEquals("0")) {
				image_app.setVisibility(View.GONE);
			} 

	image_app.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the store listing for the package "com." followed by the configured banner
			// package name.
			Inbox.this.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com."+Application.getConfigHelper().getBannerPKG())));
		}
	});


			
			
			Loading = (RelativeLayout) findViewById(R.id.Loading);

			textView = (AutoCompleteTextView) findViewById(R.id.toNumber);

			// Listview & Other inputs Button, TextView
			listView = (ListView) findViewById(R.id.listsms);
			delete = (Button) findViewById(R.id.btnDelete);
			btn = (Button) findViewById(R.id.btnSend);
			messages = (TextView) findViewById(R.id.messages);
			btn2 = (Button) findViewById(R.id.btnRefresh);
			btn_help = (Button) findViewById(R.id.btnSampleSMS);
			note_textview = (TextView) findViewById(R.id.txtNoteInbox);
			inbox1_textview = (TextView) findViewById(R.id.txtInbox1);
			inbox2_textview = (TextView) findViewById(R.id.txtInbox2);
			note_server_textview = (TextView) findViewById(R.id.txtNoteInboxServer);

			// Captured before any replacement, so the placeholder number is still present in them.
			inbox_text1 = inbox1_textview.getText().toString();
			inbox_text2 = inbox2_textview.getText().toString();
			inbox_text_server = note_server_textview.getText().toString();
			if (!note.equals("")) {
				note_textview.setVisibility(View.VISIBLE);
				note_textview.setText(note);
			}
			Random random = new Random();
			Log.e("random", "Number :  " + random.nextInt(3));
			settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			// Defaults to 1 on first run and is otherwise the last non-prompt spinner position the
			// user picked, so it is always 1 to 3.
			int server = settings.getInt("inbox_server", 1);
			// array of server inbox

			server_spinner = (Spinner) findViewById(R.id.server);

			// Spinner Drop down elements
			List<String> categories = new ArrayList<String>();
			// Position 0 is a prompt; positions 1 to 3 map to the three server configurations
			// below.
			categories.add("Select Inbox");
			categories.add("Inbox 1");
			categories.add("Inbox 2");
			categories.add("Inbox 3");

			// Creating adapter for spinner
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, categories);

			// Drop down layout style - list view with radio button
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			server_spinner.setAdapter(dataAdapter);
			server_spinner.setSelection(server);
			// Applies the saved server's URLs and inbox number at startup, using the same mapping
			// as the spinner listener.
			if (server == 1){
			url_inbox = Application.getConfigHelper().getUrlInbox();
			url_delete_inbox = Application.getConfigHelper()
					.getUrlDeleteInbox();
			number_inbox = Application.getConfigHelper()
					.getInboxNumber();
			}
			if (server == 2){
				url_inbox = Application.getConfigHelper().getUrlInbox2();
				url_delete_inbox = Application.getConfigHelper()
						.getUrlDeleteInbox2();
				number_inbox = Application.getConfigHelper()
						.getInboxNumber2();
			}
			if (server == 3){
				url_inbox = Application.getConfigHelper().getUrlInbox3();
				url_delete_inbox = Application.getConfigHelper()
						.getUrlDeleteInbox3();
				number_inbox = Application.getConfigHelper()
						.getInboxNumber3();

			}



			server_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					if (position == 1){
						url_inbox = Application.getConfigHelper().getUrlInbox();
						url_delete_inbox = Application.getConfigHelper()
								.getUrlDeleteInbox();
						number_inbox = Application.getConfigHelper()
								.getInboxNumber();
					}
					if (position == 2){
						url_inbox = Application.getConfigHelper().getUrlInbox2();
						url_delete_inbox = Application.getConfigHelper()
								.getUrlDeleteInbox2();
						number_inbox = Application.getConfigHelper()
								.getInboxNumber2();
					}
					if (position == 3){
						url_inbox = Application.getConfigHelper().getUrlInbox3();
						url_delete_inbox = Application.getConfigHelper()
								.getUrlDeleteInbox3();
						number_inbox = Application.getConfigHelper()
								.getInboxNumber3();

					}
					// The prompt at position 0 is never saved and leaves the URLs unchanged, but
					// the labels below are still rewritten with the current inbox number.
					if(position!=0){
						editor = settings.edit();
						editor.putInt("inbox_server", position);
						editor.commit();
					}
					// Replaces the placeholder number in each saved label text with the selected
					// server's inbox number, so the instructions name the right number to text.
					note_server_textview.setText(inbox_text_server.replace("03000000001",number_inbox));
					inbox1_textview.setText(inbox_text1.replace("03000000001",number_inbox));
					inbox2_textview.setText(inbox_text2.replace("03000000001",number_inbox));


				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			AdView adView = (AdView) this.findViewById(R.id.adView);
			// The emulator is registered as a test device. The same request is reused for the
			// interstitial.
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(
					AdRequest.DEVICE_ID_EMULATOR).build();

			adView.loadAd(adRequest);
			Random number = new Random();
			// nextInt(3) yields 0, 1 or 2, so an interstitial is created on about one open in
			// three and shown as soon as it finishes loading.
			int ran = number.nextInt(3);
			if (ran == 1) {
				interstitial = new InterstitialAd(Inbox.this);
				interstitial.setAdUnitId(SMSMainActivity.ad_inter);
				interstitial.loadAd(adRequest);

				interstitial.setAdListener(new AdListener() {

					@Override
					public void onAdLoaded() {
						Log.d(LOG_TAG, "onAdLoaded");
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
			String admin = "";
			Bundle b2 = getIntent().getExtras();

			// If the Intent carries no extras, b2 is null and the call throws inside the try,
			// leaving admin empty.
			try {

				admin = b2.getString("admin");
			} catch (Exception e) {

			}
			if (admin.contentEquals("admin")) {
				textView.setText("03000000002");
			}
			try {

				settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				editor = settings.edit();
				String name = settings.getString("name", "");

				// Runs after the admin prefill, so a saved name replaces "03000000002" in the
				// field.
				if (!name.equals(""))
					textView.setText(name);
				mobile = settings.getString("number", "");
				if (!mobile.equals("")) {
					// Turns a stored local number into the international form, for example
					// "03331234567" into "923331234567". A stored value shorter than 11 characters
					// throws, and the catch logs it.
					mobile = "92" + mobile.substring(1, 11);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sendMessage();
				}
			});

			// Refresh does the same fetch as Send, rereading the number from the field.
			btn2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sendMessage();
				}
			});

			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Toast.makeText(getBaseContext(),
							"Deleting Messages, It may take few seconds",
							Toast.LENGTH_LONG).show();
					// Posts the message ids collected by the last successful fetch.
					DeleteAll();

				}
			});
			// Help button
			btn_help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens FreePakistanSMS with a "help" extra.
					Intent i = new Intent(getApplicationContext(),
							FreePakistanSMS.class);
					i.putExtra("help", "help");
					startActivity(i);
				}
			});

			TextWatcher txwatcher3 = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Any edit clears mobile; sendMessage rebuilds it from the field anyway.
					mobile = "";
				}

				@Override
				public void afterTextChanged(Editable s) {
					mobile = "";
				}
			};
			textView.addTextChangedListener(txwatcher3);

			client = new AsyncHttpClient();
			// A persistent cookie store keeps the server's cookies across launches; requests time
			// out after 30 seconds.
			Cookie = new PersistentCookieStore(this);
			client.setCookieStore(Cookie);
			client.setTimeout(30000);

			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					new ArrayList<String>());

			// Suggestions appear after one typed character. The adapter starts empty and is filled
			// by the contact task.
			textView.setThreshold(1);

			textView.setAdapter(adapter);

			textView.setOnItemSelectedListener(this);

			textView.setOnItemClickListener(this);

			// Contacts are read off the UI thread; when the task finishes, the number field is
			// shown and the Loading view is hidden.
			readContactDataTask task = new readContactDataTask(Inbox.this);
			task.execute();
		} else {
			Toast.makeText(getBaseContext(),
					"Make sure you are connected to internet",
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();

	}

	@Override
	public void onClick(View v) {
		sendMessage();
	}

	/**
	 * Validates and normalises the number in the field, then GETs url_inbox with it appended. The
	 * response handler rebuilds the message text and delete_params.
	 */
	public void sendMessage() {

		boolean valid = true;
		Log.i("mobile_before", mobile);
		mobile = textView.getText().toString();
		Log.i("mobile_after", mobile);
		// Anything shorter than 11 characters is rejected before any request is made.
		if (!(mobile.length() >= 11)) {

			valid = false;
		}
		if (!valid) {
			Toast.makeText(
					this,
					"Please enter values and correct mobile number for example 03331234567",
					Toast.LENGTH_LONG).show();
			return;
		}
		// start loading
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setTitle("Loading");
		progress.setMessage("Wait while retreiving sms...");
		progress.show();

		try {
			mobile = mobile.replace(" ", "");
			mobile = mobile.replace("-", "");
			// Takes the last 11 characters, so "Ali - 03331234567" (set by onItemClick) becomes
			// "Ali03331234567", then "03331234567", then "923331234567". If fewer than 11 remain,
			// the catch asks for a correct number and nothing is fetched.
			new_mobile = mobile.substring(mobile.length() - 11);
			new_mobile = "92" + new_mobile.substring(1, 11);
		} catch (Exception e) {
			e.printStackTrace();
			progress.dismiss();
			Toast.makeText(
					this,
					"Please enter values and correct mobile number for example 03331234567",
					Toast.LENGTH_LONG).show();
			return;
		}

		Log.e("new_mobile", url_inbox + new_mobile);

		// params is the shared empty parameter set, so the number travels only in the URL.
		client.get(url_inbox + new_mobile, params, new TextHttpResponseHandler() {

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				// Shows the server's body, if any, in a dialog.
				showMesage("Error Occured\n" + responseBody);
				progress.dismiss();

			}

			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				// A null body is replaced so parsing can go on; it then has no separator and ends
				// up shown as "No SMS Received".
				if (response == null) {
					response = "Error occured";
				}
				System.out.println(response);
				response = response.replace("\n", "");
				List<String> list = new ArrayList<String>();
				Document doc = Jsoup.parse(response);
				// doc.text() flattens the page to its visible text, so the tag-stripping regex
				// below acts only on text that looks like a tag.
				response = doc.text();
				// Each checkbox's value attribute is taken as a message id; together they become
				// the msg_ids parameter for DeleteAll.
				Elements links = doc.select("input[type=checkbox]");
				for (Element link : links) {
					Log.e("msg_id", link.attr("value"));
					Log.e("text", link.text());
					list.add(link.attr("value"));
				}
				delete_params = new RequestParams();
				delete_params.put("msg_ids", list);
				// Each "Mark" becomes a separator line. The check below looks for part of that
				// line to tell whether any message came back.
				response = response.replace("Mark",
						"\n============================\n\n");
				// Adds a blank line after the number, strips tag-like text and page navigation
				// words, and removes every non-ASCII character.
				response = response.replace(new_mobile, new_mobile + "\n\n").replaceAll(
						"\\<.*?\\>", "").replace("Inbox Home", "").replace("Home", "").replace(
						"Date & Time(PST)", "").replaceAll("[^\\x00-\\x7F]", "");

				response = response.replace(replace1, "");
				response = response.replace(replace2, "");
				response = response.replace(replace3, "");

				Log.e("response", "" + response);

				// With no separator, "No SMS Received" is appended to the text; otherwise the
				// delete button is made visible.
				if (!response.contains("==================")) {
					response = response + "\nNo SMS Received";
					messages.setText(response);

				} else {
					delete.setVisibility(View.VISIBLE);
				}

				messages.setText(response);

				if (response.contains("Try Again")) {

				}
				// Dismisses the progress dialog and hides the keyboard once the text is shown.
				progress.dismiss();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(textView.getWindowToken(), 0); 
			}
		});
	}
	

	/**
	 * Posts the stored ids to url_delete_inbox and shows the cleaned reply in place of the inbox
	 * text. It does not fetch the inbox again.
	 */
	private void DeleteAll() {

		Log.e("params", delete_params.toString());
		client.post(url_delete_inbox, delete_params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						// Unlike the fetch failure, the dialog does not include the response body.
						showMesage("Error Occured\n");
					}

					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						if (response == null) {
							response = "Error occured";
						}
						System.out.println(response);
						response = response.replace("\n", "");
						// Strips tag-like text, fixed script and ad markup, page headings and
						// non-ASCII characters, so what remains is mostly the server's status
						// text.
						response = response.replace(new_mobile, new_mobile + "\n\n").replaceAll(
								"\\<.*?\\>", "").replace("Inbox", "").replace("Home", "").replace(
								"(adsbygoogle = window.adsbygoogle || []).push({});","").replace(
								"document.write(unescape(\"%3Cscript src=%27http://s10.histats.com/js15.js%27 type=%27text/javascript%27%3E%3C/script%3E\")); try {Histats.start(1,HISTATS_SITE_ID,4,0,0,0,\"\"); Histats.track_hits();} catch(err){};",""
								).replaceAll("[^\\x00-\\x7F]", "").replace("<ins class=\"adsbygoogle\"","").replace(
										"style=\"display:inline-block;width:336px;height:280px\"","").replace(
												"data-ad-client=\"ca-pub-XXXXXXXXXXXXXXXX\"","").replace(
														"data-ad-slot=\"AD_SLOT_ID\">","").replace(
																"<input type='submit' value='Delete ","").replace(
																		"ed Messages'>","").replace(
																				"SMS92.Net -  ","").replace(
																				"SMS92.Net - Send Free To Pakistan From USA, UK, UAE, Saudia And CanadaSMS Server (2) | SMS Server (1) | Refresh Inboxp{p.padding{padding-top:25px;padding-bottom:25px;}","").replace(
																						"p{p.padding{padding-top:25px;padding-bottom:25px;}","").replace(
																								"Send Free To Pakistan From USA, UK, UAE, Saudia And CanadaSMS Server (1) | SMS Server (2) | Refresh","");

							
						
						// The same configured strings are removed as in the fetch response.
						response = response.replace(replace1, "");
						response = response.replace(replace2, "");
						response = response.replace(replace3, "");
						
						
						Log.e("response", "" + response);

						messages.setText(response);

						if (response.contains("Try Again")) {

						}
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						 imm.hideSoftInputFromWindow(textView.getWindowToken(), 0); 
					}
				});
	}

	private void showMesage(String message) {
		new AlertDialog.Builder(this)
				.setTitle("Message")
				.setMessage(message)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Pressing OK clears mobile only when the field holds exactly 11
								// characters.
								if (textView.getText().toString().length() == 11) {
									mobile = "";
								}
							}
						}).show();
	}

	/**
	 * Walks every contact. For each one with a phone number it reads only the first phone row. The
	 * name and the number are both added to the autocomplete adapter, so either can be typed, and
	 * each pair goes into the parallel lists. An exception is logged, and entries added before it
	 * stay.
	 */
	private void readContactData() {

		try {

			ContentResolver cr = getBaseContext().getContentResolver();
			String[] PROJECTION = new String[] { Contacts._ID,
					Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER, };
			Cursor cur = cr.query(Contacts.CONTENT_URI, null, null, null, null);
			if (cur.getCount() > 0) {
				Log.i("AutocompleteContacts", "Reading   contacts........");
				int k = 0;

				while (cur.moveToNext()) {
					String id = cur.getString(cur.getColumnIndex(Contacts._ID));
					String name = cur
							.getString(cur
									.getColumnIndex(Contacts.DISPLAY_NAME));
					// HAS_PHONE_NUMBER is stored as text, so it is parsed before the comparison.
					if (Integer
							.parseInt(cur.getString(cur
									.getColumnIndex(Contacts.HAS_PHONE_NUMBER))) > 0) {

						// get the phone number
						Cursor pCur = cr.query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = ?", new String[] { id }, null);
						int j = 0;
						// The loop walks every phone row, but the j guard lets only the first one
						// through.
						while (pCur.moveToNext()) {
							if (j == 0) { // to get the
											// first
											// number
								String phoneNumber = ""
										+ pCur.getString(pCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								adapter.add(name); // add names in the adapter
													// ==> displays names in the
													// Autocompletetextbox
								adapter.add(phoneNumber);
								phoneValueArr.add(phoneNumber.toString());
								nameValueArr.add(name.toString());
								j++;
								k++;
							}
						}

						pCur.close();

					}
				}
			}
			cur.close();
		}

		catch (Exception e) {
			Log.i("AutocompleteContacts", "Exception : " + e);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Hides the keyboard when the autocomplete list loses its selection.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a suggestion that is a contact name is found here; picking a number suggestion
		// returns -1 and leaves the field as the adapter filled it.
		int i = nameValueArr.indexOf("" + parent.getItemAtPosition(position));
		if (i >= 0) {
			toNumberValue = phoneValueArr.get(i);
			mobile = toNumberValue;
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			// For example, "Ali" with "03331234567" puts "Ali - 03331234567" in the field, which
			// sendMessage turns into "923331234567".
			textView.setText(parent.getItemAtPosition(position).toString()
					+ " - " + toNumberValue);
			Log.d("AutocompleteContacts", "Position:" + position + " Name:"
					+ parent.getItemAtPosition(position) + " Number:"
					+ toNumberValue);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);

	}

	// Menu Selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; unknown ids fall back to the superclass result.
		boolean return_value = true;
		switch (item.getItemId()) {
		case R.id.menu_email_admin:
			// Opens a chooser for an email draft with a fixed subject.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", "feedback@example.com", null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,
					"SMS Pakistan Feedback");
			startActivity(Intent.createChooser(emailIntent, "Send email..."));
		break;
		case R.id.menu_share:
			// Shares a plain-text store link through a chooser.
			Intent Share = new Intent(Intent.ACTION_SEND);

			Share.setType("text/plain");
			Share.putExtra(Intent.EXTRA_SUBJECT, "Free SMS Pakistan");
			Share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			Share.putExtra(Intent.EXTRA_TEXT,
					"http://play.google.com/store/apps/details?id=com.free.smspakistan");
			startActivity(Intent.createChooser(Share, "Share Appplication"));
			break;
	case R.id.menu_inbox_help:
				Intent i2 = new Intent(getApplicationContext(), InboxHelp.class);
				startActivity(i2);
				break;
		

		
		case R.id.menu_inbox:
			// Starts a fresh Inbox on top of this one.
			Intent i3 = new Intent(getApplicationContext(), Inbox.class);
			startActivity(i3);
			break;
		case R.id.menu_rate:
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.free.smspakistan")));
			break;
		default:
			return_value = super.onOptionsItemSelected(item);
			break;
		}

		return return_value;
	}

	
	/**
	 * Runs readContactData in the background; onPostExecute then runs on the UI thread to reveal
	 * the number field.
	 */
	public class readContactDataTask extends AsyncTask<String, String, String> {
		public Inbox activity;

		public readContactDataTask(Inbox activity) {
			this.activity = activity;
		}

		protected void onPostExecute(String result) {
			textView.setVisibility(View.VISIBLE);
			Loading.setVisibility(View.GONE);
		}

		protected String doInBackground(String... params) {

			readContactData();

			return null;
		}
	}

}
