/*
 * Shows one sent message passed in as intent extras and offers two actions on it. Delete looks up
 * the row in the Parse "Sent" class by the given object id, deletes it in the background, and on
 * success returns to the sent list. Forward hands the message text to the compose screen. Both
 * actions use the values read from the extras in onCreate, so they act on whatever object id and
 * text arrived there.
 */
package com.free.sentsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.free.smspakistan.FreePakistanSMS;
import com.free.smspakistan.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class SentSMSDetail extends Activity{
	/**
	 * Both default to empty strings, so the text view and the query still get a value when the
	 * extras are missing.
	 */
	private String message="",objectId="";
	private ImageView delete,forward;
	private int position;
	private TextView tv;
	
	 @Override
	    public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        setContentView(R.layout.sent_detail);
	        
	        //FOR ADMOD
	    	final AdView adView = (AdView) findViewById(R.id.adView);
    		AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            .build();
	    	adView.loadAd(adRequest);
	        
	        // Any failure while reading the extras, including a missing bundle, is only logged,
	        // and the empty defaults stay in place.
	        Bundle b=getIntent().getExtras();
	        try{message=b.getString("message");
	        objectId=b.getString("object_id");	        
	    	position=b.getInt("position");	    	
	    	Log.e("Get Extra", message+position+objectId);
	    		    	
	        }catch(Exception e){Log.e("error",e.getMessage());}
	    
	    tv=(TextView)findViewById(R.id.sms_detail);
	    delete=(ImageView)findViewById(R.id.delete);
	    forward=(ImageView)findViewById(R.id.forward);
	    // The text is parsed as HTML, so tags in the stored message are rendered instead of being
	    // shown literally.
	    tv.setText(Html.fromHtml(message));

	    //FOR DELTING THE MESSAGE
	    delete.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	Toast.makeText(getApplicationContext(),"Deleting Message...", Toast.LENGTH_LONG).show();
	        
	        	ParseQuery<ParseObject> query =ParseQuery.getQuery("Sent");
	        	// The row is fetched by objectId from "Sent" before deleting. A failed fetch or
	        	// delete shows the error dialog.
	        	query.getInBackground(objectId,new GetCallback<ParseObject>() {
	        	  
	        	public void done(final ParseObject object,ParseException e) {
	        	      
	        	 	        if (e == null) {
	        	 	        	
	        	 	        	object.deleteInBackground(new DeleteCallback() {
	        	 				
	        	 	        					@Override
	        	 				public void done(ParseException e) {
	        	 					if(e==null)
	        	 					{	        	 						
	        	 						   Toast.makeText(getApplicationContext(),"Message Deleted", Toast.LENGTH_LONG).show();
	        	 						   // After a successful delete a new list activity opens,
	        	 						   // and its own query runs again, so the deleted row no
	        	 						   // longer appears.
	        	 						   Intent intent =new Intent(getApplicationContext(),SentSMSListActivity.class);
	        	 						   startActivity(intent);
	        	 					}
	        	 					else
	        	 					{
	        	 						e.printStackTrace();
	        	                        showMesage("Error Occured");
	        	 					}
	        	 					
	        	 				}});
	        	      }
	        	 	        else
	        	 	        	showMesage("Error Occured");
	        	    
	        	    }
	        	});
	        	
	        }
	    });
	    //FORWARDING SMS
	    forward.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// The compose screen gets a "forward" marker and the raw message text, with any
	        	// HTML tags intact.
	        	Intent i=new Intent(getApplicationContext(),FreePakistanSMS.class);	        	
	        i.putExtra("forward","forward");
	        i.putExtra("message",message);
	        startActivity(i);	  
	        }
	    });
}	   
/**
 * Shows a titled alert whose Ok button does nothing beyond closing the dialog.
 */
private void showMesage(String string) {
	new AlertDialog.Builder(SentSMSDetail.this)
	.setTitle("Message")
	.setMessage(string)
	.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) { 
	    }
	 })
	.show();		
	
}
}
