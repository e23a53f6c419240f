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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.free.smschat.SentSMSClass;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.image.SmartImageView;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class FreePakistanSMS extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener { 
	
	
	private RelativeLayout Loading;
	private Button btn;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn_help;
	private Button btn_banner;
	private InterstitialAd interstitial;
	private ScrollView sv;
	private WebView wv1;
	private EditText sms;
	private EditText sender;
	private EditText Captcha;
	private SmartImageView image_app ;
	Spinner server_spinner;
	private TextView sms_count;
	private TextView note_textview;
	private TextView note_server_textview;
	private AsyncHttpClient client;
	private PersistentCookieStore Cookie;
	private PersistentCookieStore Cookie3;
	ProgressDialog progress;
	private ImageView ImageView;
	private ArrayAdapter<String> adapter;
	
	String TAG="Interstitial";
	Random random;
	private int current_server=1;
	private String mobile="";
	private String url_image="";
	private String url_post="";
	private String url_action="";
	private String method="get";
	private String random_hidden;
	String replace1="";
	String replace2="";
	String replace3="";
	String note="";
	String note_server="";
	String mobile_inbox="";
	String PREFS_NAME = "sms_pref"; 
	SharedPreferences settings;
	ParseUser currentUser;
	 SharedPreferences.Editor editor;
	 public static ArrayList<String> phoneValueArr = new ArrayList<String>();
	 public static ArrayList<String> nameValueArr = new ArrayList<String>(); 
	 public boolean manual_entry=true;
	 public boolean error=false;
	 AutoCompleteTextView textView = null;
	 String toNumberValue = "";
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smspakistan);
        Captcha=(EditText)findViewById(R.id.txtCaptcha);
        ImageView=(ImageView)findViewById(R.id.imgCaptcha);
        sv=(ScrollView)findViewById(R.id.scrollview);
        wv1 = (WebView)findViewById(R.id.webView);
        wv1.setWebViewClient(new MyBrowser());
        wv1.getSettings().setLoadsImagesAutomatically(true);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        
        
        
        if(isNetworkAvailable())
		{
        	
        	settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
			// Defaults to server 1. Only 1 to 4 are ever stored, because position 0 is never
			// saved.
			final int server = settings.getInt("server", 1); 
			
				      
	        server_spinner = (Spinner) findViewById(R.id.server);
	        
	        // Spinner Drop down elements
	        List<String> categories = new ArrayList<String>();
	        categories.add("Select Server");
	        categories.add("Server 1");
	        categories.add("Server 2");
	        categories.add("Server 3");
	        categories.add("Server 4");
	
	
	        // Creating adapter for spinner
	        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
	
	        // Drop down layout style - list view with radio button
	        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
	        // attaching data adapter to spinner
	        server_spinner.setAdapter(dataAdapter);
	        // The listener is attached only later, and the spinner reports this selection after
	        // onCreate returns. That is why client, created further down, already exists when that
	        // callback calls Image(9).
	        server_spinner.setSelection(server);
	       
	      
	        
	        // showCaptcha must run before the server branch so that server 3's hideCaptcha can
	        // override it.
	        showCaptcha();
	        
	        
	        
	        	// These four blocks must stay in step with the copies in the spinner listener
	        	// below. Any other saved value matches no block, and the field defaults stay in
	        	// place.
	        	if(server==1)
				{
        	 
				url_image=Application.getConfigHelper().getUrlImage();
			    url_post=Application.getConfigHelper().getUrlPost();
			    url_action=Application.getConfigHelper().getUrlAction();
			    method=Application.getConfigHelper().getMethod();
			    
			    current_server=1;
			    
			    if(Application.getConfigHelper().getWebview1())
		    	{
		    		sv.setVisibility(View.GONE);
		         	wv1.setVisibility(View.VISIBLE);
		         	wv1.loadUrl(url_post);
		    	}
		    	else
		    	{
		    		sv.setVisibility(View.VISIBLE);
		        	wv1.setVisibility(View.GONE);
		    	}
			    
				}
				
				if(server==2)
				{
					url_image=Application.getConfigHelper().getUrlImage2();
			        url_post=Application.getConfigHelper().getUrlPost2();
				    url_action=Application.getConfigHelper().getUrlAction2();
				    method=Application.getConfigHelper().getMethod2();
				    
				    current_server=2;
				    
				    if(Application.getConfigHelper().getWebview2())
			    	{
			    		sv.setVisibility(View.GONE);
			         	wv1.setVisibility(View.VISIBLE);
			         	wv1.loadUrl(url_post);
			    	}
			    	else
			    	{
			    		sv.setVisibility(View.VISIBLE);
			        	wv1.setVisibility(View.GONE);
			    	}
				}
				
				if(server==3)
				{
					url_image=Application.getConfigHelper().getUrlImage3();
			        url_post=Application.getConfigHelper().getUrlPost3();
				    url_action=Application.getConfigHelper().getUrlAction3();
				    method=Application.getConfigHelper().getMethod3();
				    
				    current_server=3;
				    hideCaptcha();
				    
				    if(Application.getConfigHelper().getWebview3())
			    	{
			    		sv.setVisibility(View.GONE);
			         	wv1.setVisibility(View.VISIBLE);
			         	wv1.loadUrl(url_post);
			    	}
			    	else
			    	{
			    		sv.setVisibility(View.VISIBLE);
			        	wv1.setVisibility(View.GONE);
			    	}
				}
				
				if(server==4)
				{      
					url_image=Application.getConfigHelper().getUrlImage4();
			        url_post=Application.getConfigHelper().getUrlPost4();
				    url_action=Application.getConfigHelper().getUrlAction4();
				    method=Application.getConfigHelper().getMethod4();
				    
				    current_server=4;
				    
				    if(Application.getConfigHelper().getWebview4())
			    	{
			    		sv.setVisibility(View.GONE);
			         	wv1.setVisibility(View.VISIBLE);
			         	wv1.loadUrl(url_post);
			    	}
			    	else
			    	{
			    		sv.setVisibility(View.VISIBLE);
			        	wv1.setVisibility(View.GONE);
			    	}
				}
	        
			replace1=Application.getConfigHelper().getReplacePost1();
			replace2=Application.getConfigHelper().getReplacePost2();
			replace3=Application.getConfigHelper().getReplacePost3();
			note=Application.getConfigHelper().getNoteMain();
			note_server=Application.getConfigHelper().getNoteMainServer();
		
	        	
	        
	        
	        
	        
	        server_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
	          @Override
		       public void onItemSelected(AdapterView<?> parent, View view, int server,
		            long id) {
		    	
	        	  showCaptcha();
	        	  
			       // Position 0 is "Select Server". It matches no block, so the previous server's
			       // URLs and method stay active.
			       if(server==1)
					{
				    	 
						url_image=Application.getConfigHelper().getUrlImage();
					    url_post=Application.getConfigHelper().getUrlPost();
					    url_action=Application.getConfigHelper().getUrlAction();
					    method=Application.getConfigHelper().getMethod();
					    current_server=1;
					    
					    if(Application.getConfigHelper().getWebview1())
				    	{
				    		sv.setVisibility(View.GONE);
				         	wv1.setVisibility(View.VISIBLE);
				         	wv1.loadUrl(url_post);
				    	}
				    	else
				    	{
				    		sv.setVisibility(View.VISIBLE);
				        	wv1.setVisibility(View.GONE);
				    	}	    
					}
					
					if(server==2)
					{
						url_image=Application.getConfigHelper().getUrlImage2();
				        url_post=Application.getConfigHelper().getUrlPost2();
					    url_action=Application.getConfigHelper().getUrlAction2();
					    method=Application.getConfigHelper().getMethod2();
					    current_server=2; 
					    
					    if(Application.getConfigHelper().getWebview2())
				    	{
				    		sv.setVisibility(View.GONE);
				         	wv1.setVisibility(View.VISIBLE);
				         	wv1.loadUrl(url_post);
				    	}
				    	else
				    	{
				    		sv.setVisibility(View.VISIBLE);
				        	wv1.setVisibility(View.GONE);
				    	}
					}
					
					if(server==3)
					{
						url_image=Application.getConfigHelper().getUrlImage3();
				        url_post=Application.getConfigHelper().getUrlPost3();
					    url_action=Application.getConfigHelper().getUrlAction3();
					    method=Application.getConfigHelper().getMethod3();
					    current_server=3;
					    hideCaptcha();
					    
					    if(Application.getConfigHelper().getWebview3())
				    	{
				    		sv.setVisibility(View.GONE);
				         	wv1.setVisibility(View.VISIBLE);
				         	wv1.loadUrl(url_post);
				    	}
				    	else
				    	{
				    		sv.setVisibility(View.VISIBLE);
				        	wv1.setVisibility(View.GONE);
				    	}
					}
					
					if(server==4)
					{     
						url_image=Application.getConfigHelper().getUrlImage4();
				        url_post=Application.getConfigHelper().getUrlPost4();
					    url_action=Application.getConfigHelper().getUrlAction4();
					    method=Application.getConfigHelper().getMethod4();
					    current_server=4;
					    if(Application.getConfigHelper().getWebview4())
				    	{
				    		sv.setVisibility(View.GONE);
				         	wv1.setVisibility(View.VISIBLE);
				         	wv1.loadUrl(url_post);
				    	}
				    	else
				    	{
				    		sv.setVisibility(View.VISIBLE);
				        	wv1.setVisibility(View.GONE);
				    	}
					}
					
			       // Persisted only for a real server, so position 0 never becomes the startup
			       // choice.
			       if(server!=0)
			       {
			    	   editor = settings.edit(); 
			    	   editor.putInt("server",server);
			    	   editor.commit(); 
			       }
					
						Image(9);
		       }
		
		       @Override
		       public void onNothingSelected(AdapterView<?> arg0) {
		       }
      });
	          
            random  = new Random();
            Log.e("random","Number :  "+ random.nextInt(3));
            
            
	        Log.e("ad_inter", SMSMainActivity.ad_inter);
	        Log.e("ad_banner", SMSMainActivity.ad_banner);
	            
	        AdView adView = (AdView)this.findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	        adView.loadAd(adRequest);
	            
	        Random number = new Random();
	        int ran=number.nextInt(3);
	        
	        // nextInt(3) returns 0, 1 or 2, so the interstitial is created on about one launch in
	        // three. It is shown as soon as it loads.
	        if(ran==1)
	        {	       
	        	interstitial = new InterstitialAd(this);
			    interstitial.setAdUnitId(SMSMainActivity.ad_inter);
			    // Load ads into Interstitial Ads
			    interstitial.loadAd(adRequest);
			            
			    interstitial.setAdListener(new AdListener() {
			        
			    	public void onAdLoaded() {
			            // Call display when isloaded and show it
			            Log.d(TAG, "onAdLoaded");
			            if (interstitial.isLoaded()) {
			            	interstitial.show();
			            }
			        }
			    	
					public void onAdFailedToLoad(int errorCode) {
						Log.d(TAG, "Error Code : "+errorCode);
					}
			    });
			}	
        
	        
	       Loading=(RelativeLayout)findViewById(R.id.Loading);
	       sms=(EditText)findViewById(R.id.txtMessage);
	       sender=(EditText)findViewById(R.id.txtName);
	       note_textview=(TextView)findViewById(R.id.txtNoteMain);
	       note_server_textview=(TextView)findViewById(R.id.txtNoteMainServer);
	       image_app=(SmartImageView)findViewById(R.id.image_app); 
	       image_app.setImageUrl(Application.getConfigHelper().getBannerURL(1));
	       
	       if(Application.getConfigHelper().getBannerVisible().contentEquals("0"))
	       {
	    	   image_app.setVisibility(View.GONE);
		   }
	       
	       image_app.setOnClickListener(new View.OnClickListener() {
				
	    	   @Override
	    	   public void onClick(View v) {
	    		   // "com." is prefixed to the configured package before the store lookup.
	    		   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com."+Application.getConfigHelper().getBannerPKG())));
					 }
			  });
	       
	       mobile_inbox=Application.getConfigHelper().getInboxNumber();
	       
	       
	       if(!note.equals(""))
	       {
	    	   note_textview.setVisibility(View.VISIBLE);
	    	   note_textview.setText(note); 
	       }
	       
	       if(!note_server.equals(""))
	       {
	    	   note_server_textview.setVisibility(View.VISIBLE);
	    	   note_server_textview.setText(note_server); 
	       }
	       
	       String sender_preference=settings.getString("sender", null);
	       if(sender_preference!=null)
	       {
	    	   sender.setText(sender_preference);
	       }
	       
	       textView = (AutoCompleteTextView)findViewById(R.id.toNumber);
	       String sms_name = settings.getString("name", "");
	       textView.setText(sms_name);
	       mobile = settings.getString("number", "");
	       
	       btn=(Button)findViewById(R.id.btnSend);
	       btn2=(Button)findViewById(R.id.btnClear);
	       btn3=(Button)findViewById(R.id.btnInbox);
	       btn4=(Button)findViewById(R.id.btnInboxHelp);
	       btn_help=(Button)findViewById(R.id.btnSampleSMS);
	       btn_banner=(Button)findViewById(R.id.btnBanner);
	       btn_banner.setHint(Application.getConfigHelper().getBannerButtonText());
	       
	       
	       if(Application.getConfigHelper().getBannerButtonVisible().contentEquals("0"))
	       {
	    	   btn_banner.setVisibility(View.GONE);
		   }
	       
	       btn.setOnClickListener(this);
	       sms_count=(TextView)findViewById(R.id.sms_count);
	            
	       TextWatcher txwatcher = new TextWatcher(){
	    	   // Holds the text from before the current edit so an over-long change can be undone.
	    	   String temp="";    
			   @Override
			   public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				   temp=s.toString();   
			   }
	   	    	
			   public void onTextChanged(CharSequence s, int start, int before, int count) {
				   sms_count.setText("Counter : " + String.valueOf(s.length())+"/270"); 
			   }
	   	    	
		  	   @Override
			   public void afterTextChanged(Editable s) {
				   // This reverts to the text from before the edit. It relies on that text being
				   // within 270 characters. The revert calls setText, which runs these watchers
				   // again.
				   if(s.length()>270)
				   {
					   sms.setText(temp);
					   Toast.makeText(getBaseContext(),"Make Sure text does not exceed 270 characters", Toast.LENGTH_LONG).show();
				   }
			   }};
			   
			sms.addTextChangedListener(txwatcher);
	   	            
	   	   TextWatcher txwatcher2 = new TextWatcher(){
	   	    	String temp="";    
			    @Override
			    public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				    	
			    }
		   	    	
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
		   	    	
				@Override
				public void afterTextChanged(Editable s) {
					// Hides the keyboard once two captcha characters are typed, except on server
					// 1.
					if(s.length()==2&&current_server!=1)
					{
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(Captcha.getWindowToken(), 0);
					}
			}};
				   
			Captcha.addTextChangedListener(txwatcher2);
			
			
			
			TextWatcher txwatcher3 = new TextWatcher(){
		   	    	String temp="";    
				    @Override
				    public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					    	
				    }
			   	    	
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Any edit to the recipient field drops the number kept from an earlier
						// contact pick, so a picked number never outlives a hand edit.
						mobile="";
					}
			   	    	
					@Override
					public void afterTextChanged(Editable s) {
						mobile="";
				}};
					   
				textView.addTextChangedListener(txwatcher3);
				
				
				// b is null when no extras were passed. Each try then fails quietly. Separate
				// blocks mean a missing key in one does not skip the others. Later blocks
				// overwrite the message set by earlier ones.
				Bundle b = getIntent().getExtras();
				try
				{
				    String help= b.getString("help");
				    if(help.contentEquals("help"))
				    {
				    	 sms.setText("My Name is '"+sender.getText().toString()+"', If you want to chat with me kindly reply on "+ mobile_inbox);
				    }
				}catch(Exception e){
					
				}   
				try
				{
				    String objectId= b.getString("objectId");
				    String image_upload= b.getString("image_upload");
				    if(image_upload.contentEquals("image_upload"))
				    {
				    	 sms.setText(Application.getConfigHelper().getImageViewerURL()+objectId);
				    }
				}catch(Exception e){					
				}
				
				
				try
				{
				    String forward= b.getString("forward");
				    String message= b.getString("message");
				    
					
				    if(forward.contentEquals("forward"))
				    {
				    	 sms.setText(message);
				    }
				}catch(Exception e){					
				}
	              
				btn2.setOnClickListener(new View.OnClickListener() {
	            
					@Override
					public void onClick(View v) {
	                	sms.setText(""); 
	                	Captcha.setText("");
	                	Image(9);
	                }
				});
	            
	            
				btn3.setOnClickListener(new View.OnClickListener(){
	            	
				@Override
				public void onClick(View v) {
	                 	Intent i3 = new Intent(getApplicationContext(), Inbox.class);
	                 	startActivity(i3); 
	                }
	            });
	                    
				btn4.setOnClickListener(new View.OnClickListener(){
	                    
				@Override
				public void onClick(View v) {
	                 	Intent i2 = new Intent(getApplicationContext(), InboxHelp.class);
	                 	startActivity(i2); 
	                }
	            });
	                    
				ImageView.setOnClickListener(new View.OnClickListener() {
			                
					@Override
					public void onClick(View v) {
	                 	Image(99);
	                 }
	            });
	                    
				btn_help.setOnClickListener(new View.OnClickListener() {
		                    
					@Override
					public void onClick(View v) {
							// Opens a fresh copy of this screen with the help extra, so the sample
							// text is built from the saved sender name.
							Intent i = new Intent(getApplicationContext(), FreePakistanSMS.class);
							i.putExtra("help", "help");
							startActivity(i); 
		            }
		        });
		                
				btn_banner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	                		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com."+Application.getConfigHelper().getBannerButtonPKG()));
	                		startActivity(i); 
	            }
	             });
	                    
	             client = new AsyncHttpClient();
	             Cookie = new PersistentCookieStore(this);
		         client.setCookieStore(Cookie);
		         // 30000 ms is 30 seconds.
		         client.setTimeout(30000);
		         
		         adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
		         // Suggestions appear after the first typed character.
		         textView.setThreshold(1);
		         textView.setAdapter(adapter);
		         textView.setOnItemSelectedListener(this);
		         textView.setOnItemClickListener(this);
		         settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
		         settings.getString("contacts_loaded","");
		         
		     
	         // ***********   Start Task To load Contact Data in Background   ************************************
		         readContactDataTask task = new readContactDataTask(this);
		         task.execute();
		         
		
		}
		else
		{
			// Without a network none of the fields or listeners above are set up, so this screen
			// is left bare behind Internet.
			Toast.makeText(getBaseContext(), "Make sure you are connected to internet", Toast.LENGTH_LONG).show(); 
			Intent intent = new Intent(this, Internet.class);
			startActivity(intent);
		}
	}
		
    @Override
    protected void onResume()
    {
    	   super.onResume(); 
    	   // Values already copied into fields in onCreate change only when a server is picked
    	   // again.
    	   Application.getConfigHelper().fetchConfigIfNeeded();
    }
    
      
    private void Image(int cur)
    {
    	try
    	{
    		String[] allowedContentTypes = new String[] { "image/png", "image/jpeg" };
    		
    		// The captcha is fetched on the shared client, so its session cookie lands in the same
    		// cookie store that the later form fetch and the send use. The form page is fetched
    		// only after the image succeeds. If the image fails, url_post and random_hidden keep
    		// their earlier values.
    		if(!url_image.equals(""))
    		{
    			client.get(url_image ,new BinaryHttpResponseHandler(allowedContentTypes) {
             		@Override
         			public void onFinish() {
             			Log.v("PakistanSMS", "onFinish");	
             		}
             			@Override
             		public void onFailure(int statusCode, Header[] headers,
             				byte[] binaryData, Throwable error) {
             			
             			Toast.makeText(getBaseContext(), "Cant Load Captcha :( Try to change server from drop down", Toast.LENGTH_LONG).show(); 
             		}
             
             		@Override
             		public void onSuccess(int statusCode, Header[] headers,
          					byte[] fileData) {
         				Bitmap b = BitmapFactory.decodeByteArray(fileData, 0,
         						fileData.length);
         				ImageView.setImageBitmap(b);
         				
         				
                      	if(Application.getConfigHelper().getAutoPostUrl())
         				{
         					// Client-wide headers persist across requests. This removes a
         					// Content-Type left by an earlier SOAP send or by the server 3 branch
         					// before the plain GET.
         					client.removeHeader("Content-Type");
         					
         					Log.e("url_action",url_action);
         					client.get(url_action,new TextHttpResponseHandler() {
         							
         							@Override
         							public void onFailure(int statusCode, Header[] headers,String response, Throwable arg3) {
         								
         								Log.e("onFailure","onFailure");
         							}
         
         							@Override
         							public void onSuccess(int statusCode, Header[] headers,String response) {
         								
         								Log.e("SMS","onSuccess");
         								
         								try
         								{
         									if(current_server==4 || current_server==2 || current_server==1)
         									{
         									  	Document doc = Jsoup.parse(response);
         									  	Element frame = doc.select("form").first();
         										  
         										// Only the first form on the page is used. A null
         										// form throws into the catch below, which dismisses
         										// any open progress dialog.
         										if(frame.attr("action")!= null && frame.attr("action")!="")
         										{    
         											String action=frame.attr("action");
         											if(action.contains("http"))
         											  url_post=frame.attr("action");
         										    else
         										  	  url_post=url_action+action;
         										 }
         									
         								}
         									
         								if(current_server==3)
         								{
         									// Only the last cookie's name ends up in session, and
         									// only names are logged.
         									List<Cookie> cookies = Cookie.getCookies();
         									String session="";
         									if (cookies.isEmpty()) {
         										Log.i("TAG", "None");
         									} else {
         											for (int i = 0; i < cookies.size(); i++) {
         												// only the cookie name is logged, never its value
         												session = cookies.get(i).getName()+";";
         											}
         										Log.i("session",session);
         										// Added to the client for all following requests,
         										// not just this one. It is removed only before the
         										// next captcha-driven form fetch.
         										client.addHeader("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
         									}
         										
         									Document doc = Jsoup.parse(response);
         										
         									// Server 3 posts this hidden value back as "random". A
         									// missing input throws into the catch, and
         									// random_hidden keeps its previous value.
         									Element frame = doc.select("input[name=random]").first();
         										
         									if(frame.attr("value")!= null && frame.attr("value")!="")
         									{
         										random_hidden=frame.attr("value");
         									}
         										
         										Log.e("random_hidden",""+random_hidden);
         									}	
         										
         								} catch (Exception e) {
         									if (progress != null && progress.isShowing())  
         										 progress.dismiss();
      										  	Log.e("Error Occured", "" + e.toString());		
      									}
         								} 
         						});
         				}
          					} 
             			
         		});
    		}
 			
    	} catch (Exception e) {
             Toast.makeText(getBaseContext(), "Cant Load Captcha", Toast.LENGTH_LONG).show(); 
         	}
    }
    
    private boolean isNetworkAvailable() {
		    ConnectivityManager connectivityManager 
		    = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}  
	
	// Escapes text placed into the SOAP request body
	private static String escapeXml(String s) {
		// "&" must be replaced first. Otherwise the "&" inside each entity produced later would be
		// escaped again. For example, "a<b" becomes "a&lt;b", while user-typed "&lt;" becomes
		// "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
		
	@Override
	public void onClick(View v) {
		sendMessage();
	}
	
	
	public  void sendMessage() {
		  
		 settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
		 editor = settings.edit();
		 editor.putString("sender",sender.getText().toString());
				
		 editor.commit(); 
		 
		 Log.i("mobile_before",mobile);
		 // The field is read again here, so any number kept from a contact pick is overwritten. A
		 // picked contact still works because the field then reads "Name - number", and stripping
		 // spaces and dashes leaves the number at the end. For example, "Home - 0333-1234567" ends
		 // in "3331234567".
		 mobile = textView.getText().toString();
		 Log.i("mobile_after",mobile);
		 
		  boolean valid = true;
		  // This length check runs before spaces and dashes are stripped. "0333 12345" passes with
		  // 11 characters, but only 9 digits survive, so the substring below throws.
		  if (mobile.length()<11) {
		              valid = false; 
		          } 
		   if(valid==false)
		   {
		  	  Toast.makeText(this, "Please Enter Correct Mobile Number for example 03331234567", Toast.LENGTH_LONG).show(); 
		   }
		    else if (sms.getText().toString().length() <1||sender.getText().toString().length() <1) {
		  	  Toast.makeText(this, "Please enter all values", Toast.LENGTH_LONG).show(); 
	          }
	          else
	          {
	         
	        
	  			progress = new ProgressDialog(this); 
	  			progress.setTitle("Loading"); 
	  			progress.setMessage("Wait while sending sms...");
	  			progress.show();
	         	     
	         	  			   
	  			    RequestParams params= new RequestParams();
	  			   
	  				String mobnet = "";
	  				String phone = "";
	  				
	  				
	  				try
	  				{
	  					mobile = mobile.replace(" ", "");
	  					mobile = mobile.replace("-", "");
	  					// Keeps only the last 10 characters once spaces and dashes are gone. For
	  					// example, "0333 123-4567" becomes "03331234567", then "3331234567". Phone
	  					// becomes "1234567", mobnet becomes "333", and "03331234567" is what gets
	  					// saved. If fewer than 10 characters remain, substring throws. The catch
	  					// then asks for a correct number and nothing is saved or sent.
	  					mobile = mobile.substring(mobile.length()-10);
	  					phone = mobile.substring(mobile.length()-7); //phone number to send sms/
	                    mobnet = mobile.substring(0, 3); //mobile network code(030)
	                    
	                    editor.putString("name",textView.getText().toString());
		   				editor.putString("number","0"+mobile);
		   				editor.commit(); 
	                    
	             }
	  			   catch (Exception e) 
	             {
	                    e.printStackTrace();
	                    progress.dismiss();
	                    Toast.makeText(this, "Please Enter Correct Mobile Number for example 03331234567", Toast.LENGTH_LONG).show();
	                    return;
	             }
	  			   
	  			   Log.e("mobile", ""+phone);
		  		   Log.e("mobnet", ""+mobnet);
		       
		  		  
	  			if(current_server==1&&Application.getConfigHelper().getParamDynamic().contains("1"))
	  			{
	  				params.put("prefix", mobnet);
	     	 		params.put("to", phone);
	     	 		params.put("msg", sms.getText().toString());
	     	 		params.put("name", sender.getText().toString());
	     	 		params.put("code", Captcha.getText().toString());
	     	 		params.put("send", "Send+SMS");
	     	 		params.put("limit", "431");
	            }
	  			  else if(current_server==2&&Application.getConfigHelper().getParamDynamic2().contains("1"))
				  {
	 				final Context context = getApplicationContext();
	 			 	String url = "http://smsengine.ifun.pk/WebServiceForSmsPunch.asmx";
	 			 	
	 			int user_id = 0;
	 			String cell;
	 			
	 			if(!Application.getConfigHelper().getDynamicCell())
	 			{ 
	 				cell=Application.getConfigHelper().getStaticCell();
	 			}
	 			else
	 			{
	 				// Builds a 13-character "+923..." string from random digits. Each nextInt(3)
	 				// adds a digit from 0 to 2, and nextInt(9) adds one from 0 to 8.
	 				cell = "+923"+random.nextInt(3)+"0"+random.nextInt(3)+"23"+random.nextInt(3)+"56"+random.nextInt(9);
	 			}
	 			
	 			String xml = Application.getConfigHelper().getXML();
	 							
	 			xml = xml.replace("_SMS_",escapeXml(sms.getText().toString()));
	 			xml = xml.replace("_SENDER_",escapeXml(sender.getText().toString()));
	 			// mobile and cell go into the XML unescaped. Only the two user-typed text fields
	 			// pass through escapeXml.
	 			xml = xml.replace("_MOBILE_",mobile);
	 			xml = xml.replace("_CELL_",cell);
	 			xml = xml.replace("_USER_ID", ""+user_id);
	 			
	 			HttpEntity entity = null;
	 			try{
	 				entity = new StringEntity(xml, "UTF-8");
	 			} catch (IllegalArgumentException e){
	 				Log.d("HTTP", "StringEntity: IllegalArgumentException");
	 				return;
	 			} catch (UnsupportedEncodingException e){
	 				Log.d("HTTP", "StringEntity: UnsupportedEncodingException");
	 				return;
	 			}
	 			final String contentType = "text/xml";
	 			// These headers stay on the shared client after this request.
	 			client.addHeader("SOAPAction","http://smspunch.com/webservices/SendSmsNew");
	 			client.addHeader("Content-Type","text/xml");
	 				            
	 			Log.d("HTTP", "Post...");
	 				        
	 			// The SOAP path never touches url_post or method. The early return below skips the
	 			// form send.
	 			client.post(context, url, entity, contentType, new TextHttpResponseHandler(){
	 				@Override
	 				public void onFailure(int statusCode, Header[] headers, String response, Throwable arg3) {
	 					Log.d("HTTP", "onFailure: " + response);
	 					progress.dismiss();
	 					Toast.makeText(getBaseContext(), "Error Occured....Looks like your internet is not Connected/Slow", Toast.LENGTH_LONG).show();
	 				}
	 				           
	 				           
	 				@Override
	 				public void onSuccess(int statusCode, Header[] headers,String response) {
	 					   
	 					Log.d("HTTP", "onSuccess: " + response);
	 					   
	 					String message="";
	 					// Whichever text is picked here goes through success(), where its page
	 					// text is checked for "uccess". "Message has been successfully sent" passes
	 					// that check, and the busy message does not.
	 					if(response.contains("Success")) message = "Message has been successfully sent"; else  message = "Looks like system is busy. Try to send message again";
	 					
	 					  success(message);
	 					  
	 					 }
	 				         });
	 										
	 				 		// Server 2 with the dynamic flag ends here. Without the flag it falls
	 				 		// through to the generic form fields at the bottom.
	 				 		return;
	 					}else if(current_server==3)
	 					{
	 						// Server 3 uses this branch whatever its dynamic flag says. It depends
	 						// on random_hidden having been scraped after the last captcha load.
	 						params.put("random",random_hidden);
	 						params.put("phone","0"+mobile);
	 						params.put("sms",sms.getText().toString());
	 						params.put("name",sender.getText().toString());
	 						params.put("senderph", "03"+random.nextInt(3)+"0"+random.nextInt(3)+"23"+random.nextInt(3)+"56"+random.nextInt(9));
	 					}
	 					else if(current_server==4&&Application.getConfigHelper().getParamDynamic4().contains("1"))
						{
							params.put(Application.getConfigHelper().getParamPrefix(), mobnet);
							params.put(Application.getConfigHelper().getParamPhone(), phone);
							params.put(Application.getConfigHelper().getParamMobile(),"0"+mobile);
							params.put(Application.getConfigHelper().getParamMsg(),sms.getText().toString());
							params.put(Application.getConfigHelper().getParamName(), sender.getText().toString());
							params.put(Application.getConfigHelper().getParamCode(),Captcha.getText().toString());   
						}
						else
						{
							params.put("mobnet",mobnet);
							params.put("phone", phone);
							params.put("text",sms.getText().toString());
							params.put("sender", sender.getText().toString());
						    params.put("security_code",Captcha.getText().toString());
						}
				 		Log.e("url",url_post);
				 		
				 		// get and post are checked independently. A method string containing both
				 		// sends twice, and one containing neither sends nothing and leaves the
				 		// progress dialog open.
				 		if(method.contains("get"))
				 		{
				 			client.get(url_post,params, new TextHttpResponseHandler() {
				 			@Override
				 			public void onFailure(int statusCode, Header[] headers, String responseBody,
				 				Throwable error) {
				 				progress.dismiss();
				 				Toast.makeText(getBaseContext(), "Error Occured....Looks like your internet is not Connected/Slow", Toast.LENGTH_LONG).show();
				 			}
				 
				 			@Override
				 			public void onSuccess(int statusCode, Header[] headers, String response) {
				 					success(response);
				 				
				 			}
				 		});
				 		
				 		}
				 		
				 		if(method.contains("post"))
				 		{
				 			client.post(url_post,params, new TextHttpResponseHandler() {
					 			@Override
					 			public void onFailure(int statusCode, Header[] headers, String responseBody,
					 				Throwable error) {
					 				progress.dismiss();
					 				Toast.makeText(getBaseContext(), "Error Occured....Looks like your internet is not Connected/Slow", Toast.LENGTH_LONG).show();
					 			}
	 
					 			@Override
					 			public void onSuccess(int statusCode, Header[] headers, String response) {
					 					success(response);
					 		    }
					 		});
				 		}
	      }
	}
	
		
		/**
		 * Shared end point for every send path. It cleans the reply text, decides success from it,
		 * records the message, then shows the result.
		 */
		public void success(String response)
		{
			try
		    {
				Document doc = Jsoup.parse(response);
				String doctext=doc.text();
			    System.out.println(doctext);
			     
			    // The server 3 body is never read. This fixed success text replaces it before the
			    // success check.
			    if(current_server==3){
			    	response="Message has been successfully sent";
			    }
			    else
			    {
			    	response=doctext;
			    }
			    
			    			response=response.replace("[Send More Free Sms From Sms92]", "");
			    			response=response.replace("Send More Free SMS | Receive SMS (Inbox)", "");
			    			response=response.replace("[SMS Server-1] | [SMS Server-2] | Receive SMS (Inbox)", "");
			    			response=response.replace("Thank You For Using Fun92.COM SMS Service.","");
			    			response=response.replace("[Send More Free SMS]", "");
			    			// This strips every non-ASCII character. It runs before the later
			    			// replacements, so their targets must be pure ASCII to still match.
			    			response=response.replaceAll("[^\\x00-\\x7F]", "");
			    			response=response.replace("Click Here To Go Previous Page","");
			    			response=response.replace("ThankYou For Using Send92.Com SMS Service","");
			    			response=response.replace("Send92.Com - Send Free SMS In Pakistan","");
			    			response=response.replace("Sending SMS....","");
			    			response=response.replace("SMSfront.Com Advertisement Click here to send more free sms to Pakistan. Thank You For Using SMSFront.Com SMS Service.","SMS has been sent successfully");
			    
			    			// Config strings are stripped here. A null from config throws, and the
			    			// outer catch then reports a connection error.
			    			response=response.replace(replace1, "");
			    			response=response.replace(replace2, "");
			    			response=response.replace(replace3, "");
			    			
			    			response=response.replace("Send92.Com", "");
			    
			    					
			    
			    Log.e("response",""+response);
			     
			    // A "Try Again" reply clears the captcha field so a new code has to be typed.
			    if(response.contains("Try Again"))
			    {
			    		  Captcha.setText("");
				          
			    }
				          
			    String message="";
			    
			    // "uccess" matches both "Success" and "success".
			    if(response.contains("uccess"))
				                  message = "Message has been successfully sent"; 
			    				  else  
				                  message = "Looks like some error occured, Make sure Captcha Code and Number are correct";
			    
			    try{
			    	
	    			 currentUser = ParseUser.getCurrentUser();
	    			 SentSMSClass post = new SentSMSClass();
			    	 post.setMessage(sms.getText().toString());
			    	 post.setUser_uf(currentUser);
			    	 post.setToName(textView.getText().toString());
			    	 post.setToMobile("0"+mobile);

    			     // Only the current user may read or write the saved record. Save errors are
    			     // ignored.
    			     ParseACL acl = new ParseACL();
    			     acl.setReadAccess(currentUser, true);
    			     acl.setWriteAccess(currentUser, true);
    			     post.setACL(acl);
    			     
    			     	post.saveInBackground(new SaveCallback() {

    					@Override
    					public void done(ParseException e) { 
    						
    					}
    				 });
			     
	  	} 
	  		 catch (Exception e) {
					e.printStackTrace();
		  }
			    
			    message=message.replace("Try Again","");
				progress.dismiss();

				          
				          showMesage(message);
				          
			 			
				              
			}catch(Exception k)
			{
				progress.dismiss();
				Toast.makeText(getBaseContext(), "Error Occured....Looks like your internet is not Connected/Slow", Toast.LENGTH_LONG).show(); 
			}
			 	   
			    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(Captcha.getWindowToken(), 0);
				

		}
		
		void hideCaptcha()
		{
			// Visibility changes only when the server 3 dynamic flag contains "1". Otherwise the
			// captcha keeps whatever visibility it already had.
			if(Application.getConfigHelper().getParamDynamic3().contains("1"))
			{
				Captcha.setVisibility(View.GONE);
			    ImageView.setVisibility(View.GONE);
			}
		}
		
		void showCaptcha()
		{
			if(Application.getConfigHelper().getParamDynamic3().contains("1"))
			{
				Captcha.setVisibility(View.VISIBLE);
			    ImageView.setVisibility(View.VISIBLE);
			}
			
		}
		
		private void showMesage(String message)
	    {
		  new AlertDialog.Builder(this)
		    .setTitle("Message")
		    .setMessage(message)
		    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) { 
		        	progress.dismiss();
		        	 Image(99);
		        	 
		        	 // Clears mobile only when the field holds exactly 11 characters. sendMessage
		        	 // reads the field again anyway.
		        	 if(textView.getText().toString().length()==11)
		        	 {
		        		 mobile = "";
		        	 }
		        	 
	            }})
		     .show();
	    }

		/**
		 * Keeps every link opened in the embedded page inside the WebView instead of an external
		 * browser.
		 */
		private class MyBrowser extends WebViewClient {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);
		        return true;
		    }
		}
		
		 private void readContactData() { 
	 			/*********** Reading Contacts Name And Number **********/ 
				 try {        
			        	 ContentResolver cr = getBaseContext().getContentResolver(); 
			        	 String[] projection = new String[] { 
			                     ContactsContract.Contacts._ID, 
			                     ContactsContract.Contacts.DISPLAY_NAME, 
			                     ContactsContract.Contacts.HAS_PHONE_NUMBER 
			             };
			        	 
			        	 Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);  
			        	 if (cur.getCount() > 0) { 
				        	  Log.i("AutocompleteContacts","Reading   contacts........"); 
				        	  int k=0; 
				        	  while (cur.moveToNext()) { 
				        		  String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID)); 
				        		  String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)); 
				        		  
		        		  			// HAS_PHONE_NUMBER is parsed as an integer. Any value above 0
		        		  			// triggers the per-contact phone query.
		        		  			if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)))> 0) { 
			        		  			
			        		  				Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
			        		  				null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",new String[] { id }, null); 
			    		  					
			    		  					
			        		  					int j=0; 
			        		  					while (pCur.moveToNext()) { 
			        		  					 	// Only a contact's first phone row is kept. Later
			        		  					 	// numbers of the same contact are skipped.
			        		  					 	if(j==0){ 
			        		  					 		String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); 
			        		  					 		phoneNo = ""+phoneNo;
				        		  					phoneNo = phoneNo.replace("-", "");
				        		  					phoneNo = phoneNo.replace(" ", "");
					        		  					 
			        		  					// Name and number go in as separate suggestions, so
			        		  					// typing either one matches. Only a name entry is
			        		  					// found by onItemClick's indexOf. Picking a number
			        		  					// entry just fills the field.
			        		  					adapter.add(name);
			        		  					adapter.add(phoneNo);
			        		  					
			        		  					
			        		  					// These two static lists are parallel: the name at
			        		  					// index n belongs to the number at index n. They
			        		  					// outlive this activity, and each onCreate appends
			        		  					// the contacts again. indexOf therefore always
			        		  					// resolves to the earliest copy.
			        		  					phoneValueArr.add(phoneNo.toString());
				        		  				nameValueArr.add(name.toString()); 
			        		  							 j++; 
			        		  							 k++; }     
			        		  					        } 
			        		  					    pCur.close(); 
			    		  					} 
				        	  			} 
				        	  } 
			        	  cur.close(); 
			        	  
	 }catch(Exception e)
	 {
		 Log.i("AutocompleteContacts","Exception : "+e);
	 }
	 }
		 
		 
	 /**
	  * Loads contacts off the main thread. When it is done, the number field is shown and the
	  * loading panel hidden, and contacts_loaded is set to "1".
	  */
	 public class readContactDataTask extends AsyncTask<String, String, String> {
	      public FreePakistanSMS activity;
	      public readContactDataTask(FreePakistanSMS mainActivity) {
	           this.activity = mainActivity;
	      }
			
		@Override
	 	protected void onPostExecute(String result) {
	 	  		   
			textView.setVisibility(View.VISIBLE);
	 	  		Loading.setVisibility(View.GONE);
	 	  			
	 	  		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
		   	   	editor = settings.edit();
		   	   	editor.putString("contacts_loaded","1");
		   	   	editor.commit(); 
			   
			}

	 	  			
		   @Override
		   protected String doInBackground(String... params) { 
			   readContactData();
			   
		       return null;
		    }
	 	}      
	
	 	 @Override
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) { 
		    	
		    	  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
     		      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		    }

		 
		 
		public void onItemClick(AdapterView<?> parent, View view, int i, long id) { 

		    // Get Name And Number   
			
			    int l = nameValueArr .indexOf(""+parent.getItemAtPosition(i));   
			    if (l >= 0) {   
			    
			      toNumberValue= phoneValueArr .get(l); 
			      mobile = toNumberValue;
			      manual_entry=false; 
			   
			      		
			    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			    
			    	textView.setText(parent.getItemAtPosition(i).toString()+" - "+toNumberValue);
			    	
			    
		   	      Log.d("AutocompleteContacts", "Position:"+i+" Name:"+parent.getItemAtPosition(i)+" Number:"+toNumberValue);
			    
			    }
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
		    	
		    	boolean retval = true;   
		        switch (item.getItemId()) {
		        
		        case R.id.menu_email_admin:
		        	Intent emailIntent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto","feedback@mail.example", null));
			        
		            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"SMS Pakistan Feedback");
		            
		            startActivity(Intent.createChooser(emailIntent, "Send email..."));
		            break;
		        
		       
		        case R.id.menu_share: 
		        	Intent Share=new Intent(android.content.Intent.ACTION_SEND);
				    Share.setType("text/plain");
				    Share.putExtra(Intent.EXTRA_SUBJECT,"Free SMS Pakistan"); 
				    Share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				    Share.putExtra(Intent.EXTRA_TEXT,"http://play.google.com/store/apps/details?id=com.free.smspakistan"); 
				    startActivity(Intent.createChooser(Share,"Share Appplication"));
				    break; 
		            
		            
		        case R.id.menu_inbox_help:
		        	Intent i2 = new Intent(getApplicationContext(), InboxHelp.class);
		         	startActivity(i2); 
		         	break;
		         	
		        case R.id.menu_inbox:
		        	Intent i3 = new Intent(getApplicationContext(), Inbox.class);
		         	startActivity(i3); 
		         	break;
		         	
		        case R.id.menu_rate:
		        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.free.smspakistan")));
		        	break;
		        
		        default:
		            retval = super.onOptionsItemSelected(item);
		            break;
		        }
		        return retval;
		    }

}
