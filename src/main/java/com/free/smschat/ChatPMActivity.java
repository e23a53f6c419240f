/*
 * Runs a private-message screen between the signed-in user and the one recipient whose object id
 * arrives in the "rec_id" extra. onCreate applies the configured private-message mode and sets up
 * ads, then startWithCurrentUser binds the views and listeners in setupMessagePosting, and a
 * Handler-posted runnable calls receiveMessage on a timer to append new ChatPM records to
 * mMessages, the list behind the adapter. A typed message is sent only after saveLastMessage's
 * filters and the ban checks allow it. A picked picture goes through onActivityResult, which
 * scales and uploads it, and the static type flag decides whether chat_image posts it or
 * save_profile sets it, with CheckImage optionally screening it first. Admin context-menu actions
 * go through update, which sends another user's changed fields to a cloud function.
 */
package com.free.smschat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prideren.api.PriderenClient;
import com.prideren.api.RecognitionRequest;
import com.prideren.api.RecognitionResult;
import com.prideren.api.Tag;
import com.free.smspakistan.Application;
import com.free.smspakistan.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ChatPMActivity extends Activity {

    /**
     * Name of the private preferences file that holds the ignore list ("ignore_ids") and the last
     * accepted message ("last_message").
     */
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Values of the static type field; they decide whether an uploaded picture becomes a chat
     * message (CHAT) or the user's profile picture (PROFILE).
     */
    private static final int CHAT = 1;
    private static final int PROFILE = 2;

    private static final String LOG_TAG = "Interstitial";

	// You can choose any number for the request code, but it's important that the request code is the same in
	// onRequestPermissionsResult(...) as it was when you initially requested a permission
	final static int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;

private static final String TAG = ChatPMActivity.class.getName();
    	public static final String USER_ID_KEY = "userId";
    	/**
    	 * Object id of the signed-in user, set in startWithCurrentUser. It is the sender id on
    	 * every message and one of the two ids in the thread query.
    	 */
    	private static String sUserId;
    	private static final int SELECT_PICTURE = 1;
    	/**
    	 * Static, so it outlives one instance. The image button sets CHAT, while a tap on one's
    	 * own message and the profile menu item set PROFILE, in each case before the picker opens;
    	 * onActivityResult and CheckImage then read it.
    	 */
    	private static int type = CHAT;
    	private  ArrayList<ChatPM> mMessages;
    	private  EditText etMessage;
    	private  Button btSend,btClose,btImage;
    	private  ListView lvChat;
    	private  RelativeLayout llSend;
    	private  ImageView image_preview,ad_image;
    	private  TextView note_chat_textview;
    	private InterstitialAd interstitial;
    	/**
    	 * The most recently uploaded picture. chat_image and save_profile read it, and CheckImage
    	 * sets it to null when the picture is rejected.
    	 */
    	ParseFile file;
    	private  String image_name;
    	private  String selectedImagePath;

    	SharedPreferences sharedPrefs;
    	SharedPreferences.Editor editor;
    	/**
    	 * Ignored user ids joined end to end with no separator; receiveMessage drops any message
    	 * whose sender id occurs as a substring of this text.
    	 */
    	String ignore_ids="";
    	/**
    	 * Recipient's object id; it stays "" when the intent has no extras.
    	 */
    	String rec_id = "";
    	/**
    	 * When false, the next timer tick skips one poll and sets it back to true. A send callback
    	 * has already polled by then, so the skipped poll would only repeat it.
    	 */
    	Boolean refresh = true;
    	/**
    	 * Once true, send clicks are ignored. receiveMessage sets it, and nothing shown here sets
    	 * it back to false.
    	 */
    	Boolean banned = false;
    	private Handler handler = new Handler();
        /**
         * Delay in seconds before the next timer tick.
         */
        int number = 0;
        private ChatPMAdapter mAdapter;
        /**
         * True while a picture fills the screen; onBackPressed and the close button use it to
         * restore the chat views.
         */
        private boolean preview =false;
        int number2=0;
       PhotoViewAttacher mAttacher;
    	String other_user_session="";
    	ProgressDialog progress;
    	String admin_id="";
    	String current_user_id="";
    	/**
    	 * Timer ticks since start, or since the last image post, which resets it to 0.
    	 */
    	private int count = 0;
    
        ParseUser current_user;
        String current_user_session;
    /**
     * createdAt of the newest message fetched so far; later polls ask only for messages after it.
     */
    Date date;
    Random r;
    
	   /**
	    * Sets up the screen in a fixed order: PM-mode gate, note, ads, view binding through
	    * startWithCurrentUser, preferences, then the first poll. The runnable uses btSend, so the
	    * binding has to come before it fires.
	    */
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_chat);
	        current_user = ParseUser.getCurrentUser();
	        current_user_id = current_user.getObjectId();
	        admin_id = Application.getConfigHelper().getAdminId();
	        
	         Intent iin = getIntent();

	         Bundle b = iin .getExtras();

	         if (b!= null)

	         {
	        	 rec_id  =b.getString("rec_id");

	         }
	        // The admin skips the gate. For anyone else, PM type "2" or "3" closes the screen
	        // unless the recipient is the admin; any other value allows any recipient.
	        if(!current_user_id.equals(admin_id))
	        {
	        	if(Application.getConfigHelper().getPMType().equals("2")&&!rec_id.equals(admin_id))
	        	{
	        		  Toast.makeText(getApplicationContext(), "You can only send message to Admin", Toast.LENGTH_LONG).show();
	        		  finish();
	        		  return;
	        	}
	        	
	        	if(Application.getConfigHelper().getPMType().equals("3")&&!rec_id.equals(admin_id))
	        	{
	        		  Toast.makeText(getApplicationContext(), "Private Messages Disabled", Toast.LENGTH_LONG).show();
	        		  finish();
	        		  return;
	        	}
	        }
	        // The session token is kept so receiveMessage can restore this session later with
	        // becomeInBackground.
	        current_user_session   = ParseUser.getCurrentUser().getSessionToken();
	        Random random = new Random();
	       number2 = random.nextInt(5);
	        note_chat_textview = (TextView) findViewById(R.id.txtNoteChat);
			if( !Application.getConfigHelper().getNoteChatPM().equals(""))
			{
				note_chat_textview.setVisibility(View.VISIBLE);
		        note_chat_textview.setText(Application.getConfigHelper().getNoteChatPM());
			}
		     AdView adView = (AdView) findViewById(R.id.adView);
	          AdRequest adRequest = new AdRequest.Builder()
	          .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	          .build();
	        adView.loadAd(adRequest);
			// nextInt(3) returns 0, 1 or 2, so the interstitial is requested on about one screen
			// opening in three.
			int ran = new Random().nextInt(3);
			if(ran==1)
			{
	        interstitial = new InterstitialAd(this);    
	        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	       
	        interstitial.loadAd(adRequest);
	 
	          // The ad is shown as soon as it loads; a load failure is only logged.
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
	                  String message = "Error Code : " + errorCode;
	                  Log.d(LOG_TAG, message);
	              }
	          });
			}
			if (ParseUser.getCurrentUser() != null) {
	            Log.e("getCurrentUser", " != null ");
	            startWithCurrentUser();
	        } else {
	            Log.e("getCurrentUser", " == null ");
	            login();
	        }
	         // The preferences are read after setupMessagePosting has run. The editor created here
	         // is the one the "clear" menu action writes with.
	         sharedPrefs =getApplicationContext().getSharedPreferences(PREF_UNIQUE_ID, MODE_PRIVATE);
	        ignore_ids = sharedPrefs.getString("ignore_ids", "");
	        editor  = sharedPrefs.edit();
	        Log.e("ignore_ids", ","+ignore_ids);
	        r = new Random();
	   
	        // First poll 100 ms after start; after that the runnable schedules itself.
	        handler.postDelayed(runnable, 100);
	        try{
				   View view = this.getCurrentFocus();
				    if(view!=null) {
				        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				    }
				   }
				   catch(Exception e)
				   {
					   e.printStackTrace();
				   }
	    }
	   /**
	    * Polls for messages, re-enables sending, and every few ticks may unlock the image button.
	    * It then posts itself again, until onDestroy removes it.
	    */
	   private Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if (refresh) {
					receiveMessage();
				} else {
					refresh = true;
				}
				// count is raised before the test, so the first run gives a 10 s delay and every
				// later run 30 s. With the 100 ms start, ticks fall at about 0.1 s, 10.1 s, 40.1 s
				// and so on.
				count++;

				if (count == 1) {
					number = 10;
				}
				else {
					number = 30;
				}

				// A send disables the button, so at most one message can go out per tick interval.
				btSend.setEnabled(true);
				try
				{

					// With getImageShow() of 4, the check passes on ticks 4, 8, 12 and so on. The
					// button is unlocked when images are allowed for everyone, or when this user
					// has "allow_image" and per-user images are enabled. A zero divisor throws
					// ArithmeticException, which the catch absorbs, and the rescheduling below
					// still runs.
					if(count % Application.getConfigHelper().getImageShow()  == 0){

						if(Application.getConfigHelper().getAllowImagePM() ||  (ParseUser.getCurrentUser().getBoolean("allow_image") && Application.getConfigHelper().getAllowImageUserPM()))
						{
							btImage.setEnabled(true);
							note_chat_textview.setVisibility(View.GONE);

						}


					}
				}catch (Exception e){
					e.printStackTrace();
				}

				handler.postDelayed(this, number * 1000);
			}
		};
	  
	   
	 /**
	  * Returns whether a body may be sent. With message checking off it returns true and stores
	  * nothing. Otherwise it applies, in order, to the lowercased text: a substring match against
	  * twelve abuse strings, an exact match against four banned strings, the repeated-character
	  * test, and a repeat of the last accepted message.
	  */
	 private Boolean saveLastMessage(String message) {
		 Boolean b=true;
		 if(!Application.getConfigHelper().getCheckMessage()) {

		 }else
		 {

			 String s = message.toLowerCase();
			   if(s.contains(Application.getConfigHelper().getAbuseString1())||s.contains(Application.getConfigHelper().getAbuseString2())||s.contains(Application.getConfigHelper().getAbuseString3())||s.contains(Application.getConfigHelper().getAbuseString4())||s.contains(Application.getConfigHelper().getAbuseString5())||s.contains(Application.getConfigHelper().getAbuseString6())||s.contains(Application.getConfigHelper().getAbuseString7())||s.contains(Application.getConfigHelper().getAbuseString8())||s.contains(Application.getConfigHelper().getAbuseString9())||s.contains(Application.getConfigHelper().getAbuseString10())||s.contains(Application.getConfigHelper().getAbuseString11())||s.contains(Application.getConfigHelper().getAbuseString12()))
			   {
				
				   b= false;
			   }else
			   {
				   if(Application.getConfigHelper().getBannedString1().equals(s)||Application.getConfigHelper().getBannedString2().equals(s)||Application.getConfigHelper().getBannedString3().equals(s)||Application.getConfigHelper().getBannedString4().equals(s))
				   {
					
					   b= false;
				   }else {
				   if(s.length()>1)
				   {
					   // reject messages made of a single repeated character
					   int counter = 1 ;
					   // counter starts at 1 and grows for each character equal to the one before
					   // it, so it reaches the length only when every character is the same. For
					   // "aaa" the counter is 3, which equals the length, so the message is
					   // rejected; for "aab" it is 2 and the message passes.
					   for (int i = 1; i<s.length(); i++)
					   {            
					       if ( s.charAt(i) == s.charAt(i-1)   )
					       {
					            counter++;
					       }
					   }
					    
					   if(s.length()==counter)
					   {
						   return false;
					   }else
					   {
						   Log.e("counter", s.length()+" "+counter);
					   }
				   }
					   
				   
				   // The lowercased text is stored once accepted, so "Hi" after "hi" counts as a
				   // repeat. It is stored before the save finishes, and the send callback removes
				   // it if the save fails.
				   String lastMessage = sharedPrefs.getString("last_message", null);


					if(lastMessage!=null)
					{
					 if(lastMessage.equals(s))
					 {
						  Toast.makeText(getApplicationContext(), "Cant repeat message", Toast.LENGTH_LONG).show();
					        b= false;
						  
					 }else
					 {
						 editor = sharedPrefs.edit();
						 editor.putString("last_message",s);
						 editor.commit();
						 b = true; 
					 }
					}else
					{
						   editor = sharedPrefs.edit();
						 editor.putString("last_message",s);
						 editor.commit();
						 b = true;  
					}
					
					
				 
			   }
			   }
			    
			     
		 }
		    
		   return b;
	   }
	   /**
	    * Does nothing unless a user is signed in; in that case it does the same as the direct call
	    * in onCreate.
	    */
	   private void login() {

	    	if (ParseUser.getCurrentUser() != null) {
	    		startWithCurrentUser();
	    	}

	   }
	   @Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			// The admin gets the moderation menu; everyone else gets the normal-user menu.
			getMenuInflater().inflate(current_user_id.equals(admin_id) ? R.menu.menu_admin : R.menu.menu_normal_user, menu);
			
		}
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			// info.position indexes mMessages directly; the adapter is built on the same list, so
			// positions match.
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
			// A single EditText serves as the input for whichever dialog this selection opens.
			final EditText ET = new EditText(this);
			switch (item.getItemId()) {
			

			case R.id.block:			    
				// Blocks the message author, who is found again by exact username inside update.
				update("block",mMessages.get(info.position).getUserName(),"");
			
				return true;
			case R.id.unblock:							
				
				ET .setHint("Enter Exact Username to Unblock");
				  AlertDialog alert = new AlertDialog.Builder(this)
			        .setTitle("Unblock")
			        .setMessage("Enter Exact Username to Unblock including for example AbcD")
			        .setView(ET)
			        .setPositiveButton("Unblock", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			                String value = ET.getText().toString();
			               update("unblock",value,"");
			            }
			        })
			        
			        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			             
			            }
			        })
			        .show();
			  
				
				
				return true;
				case R.id.allow_image:			    
					update("allow_image",mMessages.get(info.position).getUserName(),"");
				
					return true;
					
				case R.id.change_username:	
					// The author's current username is captured before the dialog opens; update
					// looks the user up by it and writes the new name typed into the dialog.
					final String value = mMessages.get(info.position).getUserName();
					ET .setHint("Enter New Username");
					  AlertDialog alert2 = new AlertDialog.Builder(this)
				        .setTitle("New Username")
				        .setMessage("Enter New Username")
				        .setView(ET)
				        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				                String value2 = ET.getText().toString();
				               update("change_username",value,value2);
				            }
				        })
				        
				        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				             
				            }
				        })
				        .show();
				  
				return true;
				
				case R.id.view_profile:
					// Opens the author's profile picture full screen only if they have one;
					// otherwise the action does nothing.
					if(mMessages.get(info.position).getUser().getParseFile("image") != null)
	     			  {	
						preview =true;
	     			 ad_image.setVisibility(View.VISIBLE);
						  note_chat_textview.setVisibility(View.GONE);
	     	 			   lvChat.setVisibility(View.GONE);
	     	 			  llSend.setVisibility(View.GONE);
	     	 			  image_preview.setVisibility(View.VISIBLE);
	     	 			  btClose.setVisibility(View.VISIBLE);
	     	 			 
	     	 			    Picasso.with(getApplicationContext())
	     	 		        .load(mMessages.get(info.position).getUser().getParseFile("image").getUrl())
	     	 		        .into(image_preview);
	     	 			    // Adds pinch-zoom and pan to the preview image.
	     	 			    mAttacher = new PhotoViewAttacher(image_preview);
	     			  }
					return true;
					
				case R.id.private_message:							
					// Opens another instance of this screen with the author as recipient.
					Intent i = new Intent(getApplicationContext(), ChatPMActivity.class);
					i.putExtra( "rec_id", mMessages.get(info.position).getUserId());
					startActivity(i);
					return true;
				case R.id.ignore:
					// Own id is refused. Any other id is appended to the stored list with no
					// separator and saved at once.
					String id = mMessages.get(info.position).getUserId();
					if(id.equals(sUserId))
					{
						Toast.makeText(getApplicationContext(), "You cannot Put yourself in Ignore List", Toast.LENGTH_LONG).show();
						return true;
					}
					ignore_ids = sharedPrefs.getString("ignore_ids", "");
					ignore_ids = ignore_ids + id;
					editor  = sharedPrefs.edit();
					editor.putString("ignore_ids",ignore_ids);
					editor.commit();
					Toast.makeText(getApplicationContext(), mMessages.get(info.position).getUser().getUsername()+ " Put in Ignore List", Toast.LENGTH_LONG).show();
					
					// When enabled, posts a note that the author was ignored, as a ChatPM without
					// a recipient. The same ban checks as a normal send come first, and any
					// exception cancels the note. fetch() reloads the user synchronously.
					if(Application.getConfigHelper().getCheckIgnoreMessage()) {

						try {
							if (ParseUser.getCurrentUser().fetch().getBoolean("banned")) {
								return true;
							}
							if(Application.getConfigHelper().getCheckBanned_Ids1()&&Application.getConfigHelper().getBanned_Ids().contains(ChatRegisterActivity.id(getApplicationContext())))
							{

								return true;
							}
							if(Application.getConfigHelper().getCheckBanned_Ids2()&&Application.getConfigHelper().getBanned_Ids2().contains(ChatRegisterActivity.id2()))
							{

								return true;
							}
							if(Application.getConfigHelper().getCheckBanned_Ids3()&&Application.getConfigHelper().getBanned_Ids3().contains(id3()))
							{

								return true;
							}
						} catch (Exception e) {
							e.printStackTrace();

							return true;
						}
						ChatPM chatMessage = new ChatPM();
						chatMessage.setUserId(sUserId);
						chatMessage.setUser(ParseUser.getCurrentUser());
						chatMessage.setApp1();
						chatMessage.setVersion1();
						chatMessage.setBody(mMessages.get(info.position).getUser().getUsername()+ " Put in Ignore List");
						chatMessage.saveInBackground(new SaveCallback() {

							@Override
							public void done(ParseException exception) {

							}
						});
					}
				return true;

				case R.id.clear:
				
				// Clears both the field and the stored list, using the editor created in onCreate.
				ignore_ids = "";
				editor.putString("ignore_ids","");
				editor.commit();
				Toast.makeText(getApplicationContext(), "  Ignore List Cleared", Toast.LENGTH_LONG).show();
					
					return true;
				default:
					return super.onContextItemSelected(item);
			}			
		}
	   /**
	    * Sets sUserId before setupMessagePosting runs, because the adapter is built with it. Any
	    * exception is logged, and the views then stay unbound.
	    */
	   private void startWithCurrentUser() {

			try
			{
			sUserId = ParseUser.getCurrentUser().getObjectId();
			Log.e("getUsername", "getUsername"+ParseUser.getCurrentUser().getUsername());
			Log.e("sUserId", "sUserId"+sUserId);
		
		setupMessagePosting();}
	catch(Exception e)
	{
		Log.e("startWithCurrentUser", e.toString());
		
		e.printStackTrace();
	}
		}
	   
	   
	 
	   /**
	    * Finds the first user whose username equals value exactly, applies the change named by
	    * action to that user object, and sends the changed fields to the "update" cloud function.
	    * A failed lookup or an unknown name ends the call with no message.
	    */
	   protected void update(final String action,String value,final String value2 ) {
		   ParseQuery<ParseUser> query1 = ParseUser.getQuery();
			query1.whereEqualTo("username",value );
			query1.getFirstInBackground(new GetCallback<ParseUser>() {
				
				@Override
				public void done(ParseUser object, ParseException e) {
							if (e == null   && object != null) {
								// The change goes through the server, which saves another user's record
								// for the admin alone.
								final ParseUser user = object;
							            
							            	 if(action.equals("unblock")) {
													// With same-moderator unblock enabled, only the
													// moderator recorded in banned_by may unblock. A
													// refused unblock changes nothing locally, but the
													// cloud call below still runs, with an empty changes
													// map.
													if((user.getParseUser("banned_by") == null || !user.getParseUser("banned_by").getObjectId().equals(sUserId)) && Application.getConfigHelper().getCheckSameModUnblock())
													{
													    Toast.makeText(getApplicationContext(), "You did not block this user so you can unblock", Toast.LENGTH_LONG).show();
											          }else
													   user.put("banned", false);
												}
												
												
											    if(action.equals("block"))
												{	
											    	user.put("banned", true);
												    user.put("banned_by", current_user);
												}	
											    if(action.equals("change_username"))
												{	
											    	user.put("username", value2);
												    user.put("name_by", current_user);
												}	
											    if(action.equals("allow_image"))
												{	
													user.put("allow_image", true);
													user.put("allow_image_by", current_user);
												}	 
												// Cloud calls take no ParseObjects: the admin goes in them as a pointer.
												HashMap<String, Object> admin = new HashMap<String, Object>();
												admin.put("__type", "Pointer");
												admin.put("className", "_User");
												admin.put("objectId", current_user.getObjectId());
												HashMap<String, Object> changes = new HashMap<String, Object>();
												// Only fields changed above are marked dirty, so
												// only they are sent. For a block, changes becomes
												// {banned: true, banned_by: pointer to the admin}.
												// The == test matches the current_user object itself
												// and replaces it with the pointer map.
												for (String key : user.keySet())
													if (user.isDirty(key))
														changes.put(key, user.get(key) == current_user ? admin : user.get(key));
												HashMap<String, Object> params = new HashMap<String, Object>();
												params.put("userId", user.getObjectId());
												params.put("changes", changes);
												// On success a toast names the action; a failure
												// shows the server's error message.
												ParseCloud.callFunctionInBackground("update", params, new FunctionCallback<Object>() {

											        @Override
											        public void done(Object result, ParseException e) {
											            if (e == null) {
											            	 if(action.equals("unblock"))
															Toast.makeText(getApplicationContext(), "User Unblocked", Toast.LENGTH_LONG).show();
											            	 if(action.equals("block"))
											            		 Toast.makeText(getApplicationContext(), "User blocked", Toast.LENGTH_LONG).show();
											            	 if(action.equals("change_username"))
											            		 Toast.makeText(getApplicationContext(), "User Name Changed", Toast.LENGTH_LONG).show();
											            	 if(action.equals("allow_image"))
											            		 Toast.makeText(getApplicationContext(), "User Allowed Image", Toast.LENGTH_LONG).show();
											            } else {
											                Toast.makeText(ChatPMActivity.this,
											                        "Error:- " + e.getMessage(), Toast.LENGTH_LONG).show();
											            }
											        }
											    });
											
							}
				}
			}); 
	    	
	   }
	   
	   /**
	    * Binds the views and sets every click listener. It is all one try block, so a failure
	    * part-way leaves the later listeners unset and is only logged.
	    */
	   private void setupMessagePosting() {
		   
			   if(!Application.getConfigHelper().getNoteChatPM().equals(""))
					{
						note_chat_textview.setVisibility(View.VISIBLE);
				        note_chat_textview.setText(Application.getConfigHelper().getNoteChatPM());
					}
		   try {
	        image_preview = (ImageView)findViewById(R.id.image_preview);
	        etMessage = (EditText) findViewById(R.id.etMessage);
	        btSend = (Button) findViewById(R.id.btSend);
	        btClose = (Button) findViewById(R.id.close);
	        btImage = (Button) findViewById(R.id.btImage);
	        lvChat = (ListView) findViewById(R.id.lvChat);
	        llSend = (RelativeLayout) findViewById(R.id.llSend);
	        registerForContextMenu(lvChat);
	        mMessages = new ArrayList<ChatPM>();
	        // The adapter shares mMessages, so receiveMessage only has to add to the list and call
	        // notifyDataSetChanged.
	        mAdapter = new ChatPMAdapter(ChatPMActivity.this, sUserId, mMessages);
	        ad_image = (ImageView)findViewById(R.id.ad_image);
	        ad_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The ad image opens the URL held in config ad-package slot 5.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Application.getConfigHelper().getAdPackage(5))));
				}
			});
			 // The ad image is loaded only when ad slot 3 is enabled and slot 5's image URL is
			 // non-empty.
			 if(Application.getConfigHelper().getAdShow(3))
		    	{
		    		 if(Application.getConfigHelper().getAdImage(5).length()>0)
		 				 Picasso.with(getApplicationContext())
		 			        .load((Application.getConfigHelper().getAdImage(5)))
		 			        .into(ad_image);
		    	}
	        lvChat.setAdapter(mAdapter);
	        lvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			     @Override
			     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    	
			    	 // A tap on one's own message starts a profile-picture upload.
			    	 // requestPermissions runs whether or not the rationale toast appears; only
			    	 // the toast depends on the if. When permission is granted,
			    	 // onRequestPermissionsResult opens the picker.
			    	 if(mAdapter.getItem(position).getUserId().equals(sUserId))
			    	 {
			    		 type = PROFILE;
							
							
							if (ContextCompat.checkSelfPermission(ChatPMActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED) {
								// Should we show an explanation?
								if (ActivityCompat.shouldShowRequestPermissionRationale(ChatPMActivity.this,
										Manifest.permission.READ_EXTERNAL_STORAGE))
									Toast.makeText(ChatPMActivity.this, "Allow access to your pictures to upload one", Toast.LENGTH_LONG).show();


									ActivityCompat.requestPermissions(ChatPMActivity.this,
											new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
											MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
							}else {
								Intent intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(Intent.createChooser(intent,
										"Select Picture"), SELECT_PICTURE);

								Toast.makeText(ChatPMActivity.this, "Upload Profile Picture", Toast.LENGTH_LONG).show();
							}
			    	 }else
			    	 {
			    		 // A tap on someone else's image message hides the keyboard and shows that
			    		 // image full screen.
			    		 if(mAdapter.getItem(position).getImage() != null)
			     		{
			    			    InputMethodManager imm = (InputMethodManager) getSystemService(
			  		                      Activity.INPUT_METHOD_SERVICE);
			  		              imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);  	  			
			   	 	            	
			     			  preview =true;
			     			 ad_image.setVisibility(View.VISIBLE);
							  note_chat_textview.setVisibility(View.GONE);
			     	 			   lvChat.setVisibility(View.GONE);
			     	 			  llSend.setVisibility(View.GONE);
			     	 			  image_preview.setVisibility(View.VISIBLE);
			     	 			  btClose.setVisibility(View.VISIBLE);
			     	 			 
			     	 			    Picasso.with(getApplicationContext())
			     	 		        .load(mAdapter.getItem(position).getImage().getUrl())
			     	 		        .into(image_preview);
			     	 			    mAttacher = new PhotoViewAttacher(image_preview);
			     		}else
			     			{
			     				// A tap on someone else's text message adds the author's name to
			     				// the draft. A second tap, with the name already in the draft,
			     				// removes it and shows their profile picture if they have one.
			     				if(!etMessage.getText().toString().contains(mAdapter.getItem(position).getUserName()))
			     				{

			     					etMessage.append(mAdapter.getItem(position).getUserName());

			     				}else   if(mAdapter.getItem(position).getUser().getParseFile("image") != null)
			     				{
			     					 InputMethodManager imm = (InputMethodManager) getSystemService(
					  		                      Activity.INPUT_METHOD_SERVICE);
					  		              imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);  	  			
					   	 	            		String s = etMessage.getText().toString().replace(mAdapter.getItem(position).getUserName(),"");
					     			  etMessage.setText(s);
					     			  preview =true;
					     			ad_image.setVisibility(View.VISIBLE);
									  note_chat_textview.setVisibility(View.GONE);
					     			  lvChat.setVisibility(View.GONE);
					     	 			  llSend.setVisibility(View.GONE);
					     	 			  image_preview.setVisibility(View.VISIBLE);
					     	 			  btClose.setVisibility(View.VISIBLE);
					     	 			 
					     	 			    Picasso.with(getApplicationContext())
					     	 		        .load(mAdapter.getItem(position).getUser().getParseFile("image").getUrl())
					     	 		        .into(image_preview);
					     	 			    mAttacher = new PhotoViewAttacher(image_preview);
			     				}
			     				
			     			}
			    	 }
			    
			     }
			});
			 
			   
		        // Restores the chat views. The note comes back only when its config text is
		        // non-empty.
		        btClose.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		          
		            	preview =false;
		            	ad_image.setVisibility(View.GONE);
		            	if(!Application.getConfigHelper().getNoteChatPM().equals(""))
						{
							note_chat_textview.setVisibility(View.VISIBLE);
						}
					 	   lvChat.setVisibility(View.VISIBLE);     
		            	 	  llSend.setVisibility(View.VISIBLE);
		    	 			  image_preview.setVisibility(View.GONE);
		    	 			  btClose.setVisibility(View.GONE);
		            }
		        });
		        
		        
		        
		        
		        
	        btSend.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                String body = etMessage.getText().toString();
	     			// Empty text, a single space, or a banned session sends nothing. Two spaces
	     			// still reach saveLastMessage.
	     			if(body.length()==0||banned||body.equals(" "))
	        		{

	        		}
	        		else
	        		{ 	   	if(!saveLastMessage(body))
	  	        		{

	  	        		}
	  	        		else
	  	        		{

	        			try {
	        		
							// fetch() reloads the ban flag from the server synchronously. A banned
							// account, or a device id found in an enabled banned-id list, stops
							// the send; a failed fetch stops it as well.
							if(ParseUser.getCurrentUser().fetch().getBoolean("banned"))
							{
								return;
							}
							if(Application.getConfigHelper().getCheckBanned_Ids1()&&Application.getConfigHelper().getBanned_Ids().contains(ChatRegisterActivity.id(getApplicationContext())))
							{

								return;
							}
							if(Application.getConfigHelper().getCheckBanned_Ids2()&&Application.getConfigHelper().getBanned_Ids2().contains(ChatRegisterActivity.id2()))
							{

								return;
							}
							if(Application.getConfigHelper().getCheckBanned_Ids3()&&Application.getConfigHelper().getBanned_Ids3().contains(id3()))
							{

								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("setupMessagePosting", e.toString());
							return;
						}
	                // The message carries the sender id and user pointer, the app1 and version1
	                // markers, the recipient id and the text. The markers are what the optional
	                // version and app filters in receiveMessage test.
	                ChatPM chatMessage = new ChatPM();
	                chatMessage.setUserId(sUserId);
	                chatMessage.setUser(ParseUser.getCurrentUser());  
	                 chatMessage.setApp1();
	                 chatMessage.setUserIdRec(rec_id);  
	                 chatMessage.setVersion1();
	        			chatMessage.setBody(body);
	                chatMessage.saveInBackground(new SaveCallback() {
	                @Override
	                public void done(com.parse.ParseException e) {
	                   if (e != null) {
	                	   // Not sent: the message goes back into the field, and may be sent again.
	                	   etMessage.setText(body);
	                	   sharedPrefs.edit().remove("last_message").commit();
	                	   Toast.makeText(ChatPMActivity.this, "Message not sent: " + e.getMessage(), Toast.LENGTH_LONG).show();
	                   }
	                   // Polls at once after the save, successful or not. refresh = false then
	                   // makes the next timer tick skip its own poll.
	                   receiveMessage();
	                 
	                  
	                    refresh = false;
	                }
	            });
	                // The field is cleared and the button disabled before the save completes; the
	                // next timer tick enables the button again.
	                etMessage.setText("");
	                btSend.setEnabled(false);
	    	 
	            }}
	            }
	        });

	        btImage.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	        		type = CHAT;
	        	
	        		
	        		if (ContextCompat.checkSelfPermission(ChatPMActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
	        			// Should we show an explanation?
	        			if (ActivityCompat.shouldShowRequestPermissionRationale(ChatPMActivity.this,
								Manifest.permission.READ_EXTERNAL_STORAGE))
	        				Toast.makeText(ChatPMActivity.this, "Allow access to your pictures to upload one", Toast.LENGTH_LONG).show();


	        				ActivityCompat.requestPermissions(ChatPMActivity.this,
	        						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
	        						MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
	        		}else {
	        			Intent intent = new Intent();
	        			intent.setType("image/*");
	        			intent.setAction(Intent.ACTION_GET_CONTENT);
	        			startActivityForResult(Intent.createChooser(intent,
	        					"Select Picture"), SELECT_PICTURE);
	        		}
	            }
	        });
		   }catch(Exception e)
		   {
			   Log.e("setupMessagePosting", e.toString());
			e.printStackTrace();
		   }
	    }
	   /**
	    * Returns the device's Settings.Secure.ANDROID_ID, the third id that the banned-id checks
	    * compare against.
	    */
	   public String id3()
			{
			      String android_id = Settings.Secure.getString(getContentResolver(),
			                Settings.Secure.ANDROID_ID); 
			      Log.d("Android", "Android ID : " + android_id);
		return android_id;
			}
	/**
	 * Handles only the storage-permission request. If the grant succeeds it opens the picker; type
	 * still holds the value set by the click that asked. A denial or a cancelled request, which
	 * arrives as an empty array, does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent,
							"Select Picture"), SELECT_PICTURE);

				}
				return;
			}


		}
	}
	   /**
	    * Checks ban status, then fetches new messages in the thread and adds them to the list. The
	    * ban queries and the message query all run in the background, and their callbacks update
	    * banned, date and mMessages.
	    */
	   private void receiveMessage() {
		   if(ChatRegisterActivity.banned)
			{
				banned = true;
				
			}
		   // When login-mod checking is on and the user is an admin, the saved session is restored
		   // whenever other_user_session is non-empty or ChatRegisterActivity's current_user is a
		   // different object.
		   if(Application.getConfigHelper().getCheckLoginMod()) {
		   Boolean bool = ParseUser.getCurrentUser().getBoolean("admin");
		   if ((!other_user_session.equals("") || ChatRegisterActivity.current_user != current_user) && bool) {
			   ParseUser.becomeInBackground(current_user_session);
		   }
	   }
		   // Looks for any banned account matching the enabled device fields, and marks this
		   // session banned if one exists. With no device check enabled, the query holds only the
		   // banned condition.
		   if(Application.getConfigHelper().getCheckPreviousBanned()) {
		   ParseQuery<ParseObject> query_previous = ParseQuery.getQuery("_User");
		   if(Application.getConfigHelper().getCheckDevice1())
			   query_previous.whereEqualTo("device",ChatRegisterActivity.uniqueID);
		  
		   if(Application.getConfigHelper().getCheckDevice2())
			   query_previous.whereEqualTo("device2",ChatRegisterActivity.uniqueID2);
		   if(Application.getConfigHelper().getCheckDevice3())
			   query_previous.whereEqualTo("device3",ChatRegisterActivity.uniqueID3);
			   query_previous.whereEqualTo("banned",true);
			   query_previous.getFirstInBackground(new GetCallback<ParseObject>() {

			       public void done(ParseObject obj, ParseException e) {
			        if (e == null) {

						if(obj != null)
						{
							banned = true;


						}
			        }
			       }
			     });
		   }
		   // If a _User record has this user's id in its "userId" field and is banned, the ban and
		   // its banned_by are copied onto the user's own record. Only after that save succeeds is
		   // banned cleared on the found record.
		   if(Application.getConfigHelper().getCheckBanned()) {
		   ParseQuery<ParseObject> query_banned = ParseQuery.getQuery("_User");
			   query_banned.whereEqualTo("userId",sUserId);
			   query_banned.whereEqualTo("banned",true);
			   query_banned.getFirstInBackground(new GetCallback<ParseObject>() {

			       public void done(final ParseObject msg, ParseException e) {
			        if (e == null) {

						if(msg != null)
						{
							banned = true;
							
							final ParseObject point = ParseObject.createWithoutData("_User", sUserId);  
							point.put("banned", true);
							point.put("banned_by", msg.getParseUser("banned_by"));
							point.saveInBackground(new SaveCallback() {
								
								@Override
								public void done(ParseException e) {
									if (e == null) {
										msg.put("banned", false);
										msg.saveInBackground(new SaveCallback() {
											
											@Override
											public void done(ParseException e2) {
											}
										});
									} else {
										Log.e("object", "error" + e.getMessage());
									}
								}
							});
			        }
			       }
			     }});
		   }
	  // Both sender and recipient must be in {sUserId, rec_id}, so the result holds messages in
	  // both directions, plus any the user sent to themselves. Results are newest first, capped by
	  // the config limit, with each author's user loaded.
	  ParseQuery<ChatPM> query = ParseQuery.getQuery(ChatPM.class);
	   String[]  userIds = {sUserId, rec_id};
	   query.whereContainedIn("userId",  Arrays.asList(userIds));
	   query.whereContainedIn("userId_rec",  Arrays.asList(userIds));
	   query.setLimit(Application.getConfigHelper().getChatLimit());
	   query.orderByDescending("createdAt");
	   query.include("user");
	   // Below 400 messages, only messages newer than date are fetched. At 400 the date filter is
	   // dropped and the newest page is fetched again; that page is appended, except for any
	   // messages the duplicate check removes. Above 400 the list is cleared before the page is
	   // added.
	   if(date !=null   && mMessages.size()<400)
	   {
	   query.whereGreaterThan("createdAt", date);
	   }

	   // Optional filters keep only messages whose version1 is greater than 4 or whose app1 is
	   // greater than 3.
	   if(Application.getConfigHelper().getCheckShowLatestVersion())
	   query.whereGreaterThan("version1", 4);
	   if(Application.getConfigHelper().getCheckShowApp())
	   query.whereGreaterThan("app1", 3);
	   query.findInBackground(new FindCallback<ChatPM>() {
	       public void done(List<ChatPM> chatMessageClases, ParseException e) {
	           if (e == null) {
			    	try {
			    		
			    		
						if(chatMessageClases != null&&chatMessageClases.size()>0)
							{
						
								
						// Taken before sorting, while index 0 is still the newest message of the
						// descending fetch.
						date = chatMessageClases.get(0).getCreatedAt();
					
						// Sorts by the reverse of ChatPM's own natural ordering before the list is
						// filtered and appended.
						Collections.sort(chatMessageClases, Collections.reverseOrder());
						if(!ignore_ids.equals(""))
						{
							List<ChatPM> toRemove = new ArrayList<ChatPM>();
							
							   for (ChatPM cm : chatMessageClases) 
						      {
						        
						      
						        // A substring test against the concatenated ignore list.
						        if(ignore_ids.contains( cm.getUserId()))
						        {
						          toRemove.add(cm);
						          Log.e("removed", cm.getUserId());
						        }
						      }
							   
							   chatMessageClases.removeAll(toRemove);
							 
						}
						if(Application.getConfigHelper().getCheckDuplicate()) {
							List<ChatPM> toRemove2 = new ArrayList<ChatPM>();

							for (ChatPM cm : chatMessageClases) {


								// Relies on ChatPM's equals to spot messages already in the list.
								if (mMessages.contains(cm)) {
									toRemove2.add(cm);
									Log.e("removed2", cm.getBody());
								}
							}
							if (toRemove2.size() > 0)
								chatMessageClases.removeAll(toRemove2);
						} 
							   // The first visible row and its pixel offset are saved before the
							   // list changes and restored afterwards, so new messages do not move
							   // the user's scroll position.
							   int lastViewedPosition = lvChat.getFirstVisiblePosition();
							   View v = lvChat.getChildAt(0);
							    int top = (v == null) ? 0 : v.getTop();
							    if(mMessages.size() > 400) 
				                	mMessages.clear(); 
					           	mMessages.addAll(chatMessageClases);
					           	mAdapter.notifyDataSetChanged();
					       lvChat.setSelectionFromTop(lastViewedPosition, top);
								}
						
					
						
					
			    	}catch(Exception ef){
						ef.printStackTrace();
					}
			    	
		        

	           } else {
	               Log.d("message", "Error: " + e.getMessage());
	           }
	       }
	   });      
	   }    
  
    
    
    /**
     * Loads the picked picture, shrinks it by a step chosen by width, and uploads it as PNG bytes.
     * Once the upload succeeds it posts the picture as a chat image or a profile picture according
     * to type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	try{
    	if (resultCode == RESULT_OK) {
    	if (requestCode == SELECT_PICTURE) {
             Uri selectedImageUri = data.getData();
  
           progress = new ProgressDialog(this);
           progress.setTitle("Loading");
           progress.setMessage("Wait while uploading...");
           progress.show();
          
             Bitmap bitmap =  MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
           Log.e("img",  bitmap.getWidth() + " resultCode ");  
           // Widths over 3000 are divided by 15, over 2000 by 10, over 1000 by 5, over 600 by 3
           // and over 300 by 2; smaller pictures are kept as they are. For example, 4000×3000
           // becomes 266×200, 1200×900 becomes 240×180 and 800×600 becomes 266×200.
           if(bitmap.getWidth()>3000)
           bitmap = Bitmap.createScaledBitmap(
        		   bitmap, bitmap.getWidth()/15, bitmap.getHeight()/15, false);
           else
           if(bitmap.getWidth()>2000)
               bitmap = Bitmap.createScaledBitmap(
            		   bitmap, bitmap.getWidth()/10, bitmap.getHeight()/10, false);  
           else  if(bitmap.getWidth()>1000)
                 bitmap = Bitmap.createScaledBitmap(
               		   bitmap, bitmap.getWidth()/5, bitmap.getHeight()/5, false);
           else  if(bitmap.getWidth()>600)
                   bitmap = Bitmap.createScaledBitmap(
                 		   bitmap, bitmap.getWidth()/3, bitmap.getHeight()/3, false);
           else  if(bitmap.getWidth()>300)
               bitmap = Bitmap.createScaledBitmap(
               		bitmap, bitmap.getWidth()/2, bitmap.getHeight()/2, false);
		
           ByteArrayOutputStream stream = new ByteArrayOutputStream();
           // PNG is lossless, so the quality value of 100 has no effect.
           bitmap.compress(Bitmap.CompressFormat.PNG, 100 , stream);
           byte[] image = stream.toByteArray();
            String name = "";
            if(type == CHAT)
            	 name = "chat.jpg";
            else
            	  name = "profile.jpg";
          file = new ParseFile(name, image);
		file.saveInBackground(new SaveCallback() {
			public void done(com.parse.ParseException e) {
			if(e != null)
			{
				Toast.makeText(
					            ChatPMActivity.this, "Error Occurred While uploading image ", Toast.LENGTH_LONG).show();
				Log.e("image_error", e.getMessage());
				hide();
			}
			else
			{
				// With the check enabled, CheckImage decides asynchronously whether the picture is
				// posted; without it, the picture is posted at once. The progress dialog closes as
				// soon as this choice is made, either way.
				if(type == CHAT)
				{
					if(Application.getConfigHelper().getCheckMessageImage())
					new CheckImage().execute();
					else
				chat_image();
				}
			
				else
				if(type == PROFILE)
				{
					if(Application.getConfigHelper().getCheckProfileImage())
					new CheckImage().execute();
					else
				save_profile();
				}
				hide();
			}
			}
		});
	
    	}
    	}else
    	{
    		 // Any result other than RESULT_OK, a cancelled picker included, only shows this
    		 // toast.
    		 Toast.makeText(
		            	this, "Image Not Uploaded ", Toast.LENGTH_LONG).show();
    	}
    	}catch(Exception e)
    	{
    		 Toast.makeText(
		            	this, "Error Occured ", Toast.LENGTH_LONG).show();
		            e.printStackTrace();
    	}
        }
    
    /**
     * Posts the uploaded file as an image message with an empty body, after the same ban checks as
     * a text send. Only a ParseException is caught here, and it ends the post.
     */
    public void chat_image() {
    	
    	
    	try {
    		if(ParseUser.getCurrentUser().fetch().getBoolean("banned"))
			{
				return;
			}if(Application.getConfigHelper().getCheckBanned_Ids1()&&Application.getConfigHelper().getBanned_Ids().contains(ChatRegisterActivity.id(getApplicationContext())))
			{

				return;
			}
			if(Application.getConfigHelper().getCheckBanned_Ids2()&&Application.getConfigHelper().getBanned_Ids2().contains(ChatRegisterActivity.id2()))
			{

				return;
			}
			if(Application.getConfigHelper().getCheckBanned_Ids3()&&Application.getConfigHelper().getBanned_Ids3().contains(id3()))
			{

				return;
			}
			
	
		} catch (com.parse.ParseException e1) {
			e1.printStackTrace();
			return;
		}
	    ChatPM chatMessage = new ChatPM();
        chatMessage.setUserId(sUserId);
        chatMessage.setUser(ParseUser.getCurrentUser());      
         chatMessage.setApp1();
         chatMessage.setVersion1();  
		chatMessage.setUserIdRec(rec_id);  
		chatMessage.setBody("");
        chatMessage.setImage(file);
    
   
        chatMessage.saveInBackground(new SaveCallback() {
        @Override
        public void done(com.parse.ParseException e) {
        	 // Resetting count to 0 means the image button unlocks again only after another
        	 // getImageShow() ticks. For example, with 3 it comes back on the third tick after the
        	 // post.
        	 count = 0;
        	receiveMessage();
        
            refresh = false;
        }
    });
        // CheckImage calls this off the UI thread.
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
        etMessage.setText("");
        btImage.setEnabled(false);
			}
		});
    }
    /**
     * Sets the uploaded file as the user's "image". When archiving is enabled, it also saves an
     * "Images" record with the user id, the file and type, which is PROFILE on the paths that call
     * this.
     */
    public void save_profile() {
    	final ParseUser user = ParseUser.getCurrentUser();
    
   	    user.put("image", file);
   	    user.saveInBackground(new SaveCallback() {
   	    	  public void done(ParseException e) {
   	    	    if (e == null) {
   	    	     
   	    	    	
   	    	      Toast.makeText(ChatPMActivity.this, "Profile Picture Uploaded", Toast.LENGTH_LONG).show();
   	    	    }
   	    	  }
   	    	});
   	    if(Application.getConfigHelper().getCheckSaveProfileImage()) {
   	    ParseObject po = new ParseObject("Images");
   	 po.put("userId",ParseUser.getCurrentUser().getObjectId());
	    po.put("image", file);
	    po.put("type", type);    
	     
	  
	    po.saveInBackground(new SaveCallback() {
	    	  public void done(ParseException e) {
	    	  
	    	  }
	    	});
   	    }
    }
    
    /**
     * Closes the upload progress dialog if it is showing; both outcomes of the upload call it.
     */
    public void hide()
	{
    	if (progress !=null && progress.isShowing()) {
    		progress.hide();
    	}
	}

    // Checks the uploaded image for nsfw content before posting it
    class CheckImage extends AsyncTask<Void, Void, String> {
		String msg="";
		/**
		 * Picks one of ten credential pairs at random (indices 0 to 9) and classifies the file's
		 * URL. Only the "nsfw" tag of the first result counts. With a safe threshold of 0.5, a
		 * probability of 0.8 drops the picture, 0.2 posts it through chat_image or save_profile,
		 * and exactly 0.5 does neither.
		 */
		@Override
		protected String doInBackground(Void... arg0) {

			try {
				int i = (new Random()).nextInt(10);
				    final PriderenClient prideren = new PriderenClient(Application.getConfigHelper().getImageId(i), Application.getConfigHelper().getImageSecret(i));

				    final List<RecognitionResult> results = prideren.recognize(new RecognitionRequest(file.getUrl()));

				        for (final Tag tag : results.get(0).getTags()) {
				            System.out.println(tag.getName() + ": " + tag.getProbability());
							String name = tag.getName();
							double value = tag.getProbability();
							double safe = Application.getConfigHelper().getSafe();
							int retval = Double.compare(value, safe);
							Log.e("tags", tag.getName()+": "+ tag.getProbability());
							Log.e("retval", retval+": ");
							if(retval>0&& name.equals("nsfw")){

								Log.e("nsfw", value+"");

								file = null;
								System.out.println("d1 is greater than d2");
							}else if(retval<0&& name.equals("nsfw"))
							{
								if(type == CHAT)
									chat_image();
								else
								if(type == PROFILE)
									save_profile();

							}
				        }
				
			
				
			} catch (Exception ex) {
				// The error text is returned, but onPostExecute ignores it, so a failed check
				// posts nothing and shows no message.
				msg = "Error :" + ex.getMessage();
			}
			return msg;

		}

		@Override
		protected void onPostExecute(final String msg) {


		}
	}

    

   
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) { 
	
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		

		// Starts a profile-picture upload by opening the picker directly, without the
		// storage-permission check the other paths make.
		case R.id.profile :
			
			type = PROFILE;
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent,
					"Select Picture"), SELECT_PICTURE);
		
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}

	}
    /**
     * Removing the runnable stops polling once the screen is destroyed; otherwise it would keep
     * posting itself.
     */
    @Override
    protected void onDestroy() {
    	handler.removeCallbacks(runnable);
    	super.onDestroy();
    }
    /**
     * While a picture is shown full screen, Back closes the preview and restores the chat views;
     * otherwise it closes the screen.
     */
    @Override
    public void onBackPressed() {
    	if(preview)
    	{
    		preview =false;
    		ad_image.setVisibility(View.GONE);
			if(!Application.getConfigHelper().getNoteChatPM().equals(""))
			{
				note_chat_textview.setVisibility(View.VISIBLE);
			}
		     lvChat.setVisibility(View.VISIBLE);     
    	 	  llSend.setVisibility(View.VISIBLE);
  			  image_preview.setVisibility(View.GONE);
  			  btClose.setVisibility(View.GONE);
    	}else
    	{
    		finish();
    	}
    }
}
