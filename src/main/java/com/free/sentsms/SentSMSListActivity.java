/*
 * Lists the current user's sent messages stored in the Parse "Sent" class and lets the user open
 * one or delete them all. onCreate first checks the "sender" preference; without it the user is
 * sent to the main screen and nothing else is set up. Otherwise a progress dialog is shown, the ad
 * is loaded, and an AsyncTask fetches the rows into the shared sms list. onPostExecute turns that
 * list into list rows, and both the item click and the delete-all handler read from it, so delete
 * all only shows its toast until the fetch has filled sms.
 */
package com.free.sentsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.free.smspakistan.R;
import com.free.smspakistan.SMSMainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class SentSMSListActivity extends Activity {
	
	ProgressDialog progress;
	/**
	 * table is the Parse class queried; title and message are the column names each row's text is
	 * read from.
	 */
	public static String table="Sent";
	public static String title="to_name";
    public static String message="message";
    public static String url="url";
    ListView listView;
    List<RowItem> rowItems;
    /**
     * Counts successful deletes for the toasts; it is only ever incremented.
     */
    int i=0;
    SharedPreferences settings;
	SharedPreferences.Editor editor;
	String PREFS_NAME="sms_pref";
	TextView empty;
	private InterstitialAd interstitial;
	private Button delete;
	/**
	 * Rows from the last fetch, newest first. It stays null until the background query succeeds,
	 * and list positions index straight into it.
	 */
	private List<ParseObject> sms;
	
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.sent_listview);
	        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			String publisher=settings.getString("sender",null);
	        
	        // With no stored sender the rest of the setup is skipped and the main activity is
	        // opened instead.
	        if(publisher==null){
	        	 Toast.makeText(getBaseContext(), "No Sent SMS", Toast.LENGTH_LONG).show();
	        	 Intent i=new Intent(getApplicationContext(),SMSMainActivity.class);
	        	 startActivity(i);
	        }else{
	        
	        try{ progress = new ProgressDialog(SentSMSListActivity.this);
			    progress.setTitle("Loading");
			    progress.setMessage("Wait while receiving sms...");
			    progress.show();
			    }
			    catch(Exception e){e.printStackTrace();
			        }
	        empty=(TextView) findViewById(R.id.empty);
	        empty.setVisibility(View.INVISIBLE);
	        delete=(Button)findViewById(R.id.delete_all_sent);
	        
	        //FOR ADMOD
	    		    	final AdView adView = (AdView) findViewById(R.id.adView);
	    	    		AdRequest adRequest = new AdRequest.Builder()
	    	            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    	            .build();
	    		    	adView.loadAd(adRequest);
	        
	    		
	    // The fetch runs off the UI thread; the progress dialog shown above is dismissed in
	    // onPostExecute.
	    try{new RemoteDataTaskListview().execute();}catch(Exception e){e.printStackTrace();}        
	    try{    
	    //DELETING ALL MESSAGES
	        delete.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	Toast.makeText(getApplicationContext(),"Deleting Message...It will take sometime", Toast.LENGTH_LONG).show();
		        	
                    // Each row is fetched again by its object id and then deleted, so every row
                    // costs two network calls. All rows are started at once, with no ordering
                    // between them.
                    if(sms!=null){
                       
                       for (ParseObject row : sms) {

		        	ParseQuery<ParseObject> query =ParseQuery.getQuery("Sent");
				 	query.getInBackground(row.getObjectId(),new GetCallback<ParseObject>() {
		        	  
		        	public void done(final ParseObject object,ParseException e) {
		        	      
		        	 	        if (e == null) {
		        	 	        	
		        	 	        	object.deleteInBackground(new DeleteCallback() {
		        	 				
		        	 	        					@Override
		        	 				public void done(ParseException e) {
		        	 					if(e==null)
		        	 					{	        	 						
		        	 						   // Incremented in each successful delete callback, so
		        	 						   // with three rows the toasts read 1, 2 and 3 in
		        	 						   // whatever order the deletes finish.
		        	 						   i++;
		        	 						   Toast.makeText(getApplicationContext(),"Message Deleted "+i, Toast.LENGTH_SHORT).show();
		        	 						   
		        	 					}
		        	 					else
		        	 					{
		        	 						e.printStackTrace();
		        	                        showMesage("Error Occured");
		        	 					}
		        	 					
		        	 				}
        	 				});
		        	      }
		        	    
		        	    }
		        	});
		        }
		        // The main screen starts as soon as the requests are queued, not after they
		        // finish; the callbacks still run later and show their toasts.
		        Intent intent =new Intent(getApplicationContext(),SMSMainActivity.class);
				   startActivity(intent);
                    
                }
		        	
		    }
		});
	        }catch(Exception e){e.printStackTrace();}
	        
	        
	    }
	    }
	    public void displayInterstitial() {
	        // Shows the interstitial only once it has finished loading; otherwise the call does
	        // nothing.
	        if (interstitial.isLoaded()) {
	          interstitial.show();
	        }
	      }
	   
	    
	    /**
	     * Also acts as the list's click listener, so a click can read the same sms list that this
	     * task filled.
	     */
	    private class RemoteDataTaskListview extends AsyncTask<Void, Void, Void> implements AdapterView.OnItemClickListener{
			
			 
		    @Override
		    protected Void doInBackground(Void... params){
		    	try{
				    ParseQuery<ParseObject> query = 
				      new ParseQuery<ParseObject>(table);
				    // Tries the network first and falls back to the locally cached result of this
				    // query if the network fails.
				    query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
				    query.orderByDescending("createdAt");
				    
				    try{
				    	// Limits rows to those whose from_user is the signed-in user. If adding
				    	// this constraint throws, the query runs without it.
				    	query.whereEqualTo("from_user", ParseUser.getCurrentUser());}catch(Exception e){e.printStackTrace();}
				    // find blocks, which is acceptable on this worker thread. If it throws, sms
				    // keeps its previous value, which is null on the first run.
				    sms = query.find();
		    	}catch(Exception e){
		    		e.printStackTrace();
		    		}

		      return null;
		    }
		 
		    @Override
		    protected void onPreExecute(){
				try {
					super.onPreExecute();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		 
		   
		    @Override
		    protected void onProgressUpdate(Void... values) {
		        super.onProgressUpdate(values);
		 
		      }
		 
		    @Override
		    protected void onPostExecute(Void result) {
		    	// rowItems is built in the same order as sms, so a tapped list position maps to
		    	// the matching ParseObject.
		    	rowItems = new ArrayList<RowItem>();
		    	if(sms!=null){
		    		delete.setVisibility(View.VISIBLE);
		    		for (ParseObject row : sms) {
		    			
		    	     RowItem item = new RowItem( R.drawable.ic_launcher,
		    	                  (String) row.get(title), (String) row.get(message));
		    	     rowItems.add(item);
		    	}
		    
		    		// A successful query with no rows shows the empty text and hides delete all. A
		    		// failed query, with sms null, only makes the empty view visible with its
		    		// layout text.
		    		if(sms.size()==0){
		    			empty.setVisibility(View.VISIBLE);
			    		empty.setText("No Sent SMS :(");
			    		delete.setVisibility(View.GONE);
		    		}
		    		
		    	}else{
		    		empty.setVisibility(View.VISIBLE);
		    		
		    	}
		    	
		    	
		    	
		    	// Wrapped because progress is null if the dialog could not be created in onCreate.
		    	try{progress.dismiss();}catch(Exception e){e.printStackTrace();}
		    	listView = (ListView) findViewById(R.id.list);
		        CustomListViewAdapter adapter = new CustomListViewAdapter(getApplicationContext(),
		                R.layout.sent_row, rowItems);
		        listView.setAdapter(adapter);
		        listView.setOnItemClickListener(this);
		    }

			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
				Intent i=new Intent(getApplicationContext(),SentSMSDetail.class);
				// position indexes sms directly because rowItems mirrors it one to one.
				i.putExtra("object_id", sms.get(position).getObjectId());
				i.putExtra("message", sms.get(position).getString(message));
				startActivity(i);			
			}
		  }
	   /**
	    * Every key, not only back, opens the main screen and is reported as handled, so no key
	    * reaches the default handling.
	    */
	   @Override
		    public boolean onKeyDown(int keyCode, KeyEvent event) 
		    {        
		                    Intent i=new Intent(getApplicationContext(),SMSMainActivity.class);
		        	        startActivity(i);
		           
		        return true;
		    }
	   /**
	    * Plain alert whose Ok button only closes it.
	    */
	   private void showMesage(String string) {
		   new AlertDialog.Builder(SentSMSListActivity.this)
			.setTitle("Message")
			.setMessage(string)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) { 
			    }
			 })
			.show();		
			
		}
}
