package com.free.smschat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.free.smspakistan.R;
import com.parse.CountCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.UUID;

/**
 * A user new to chat picks a name here. The user is saved with that name and this device's ids,
 * then the chat opens through DispatchActivity.
 */
public class ChatRegisterActivity extends Activity {

    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    // Set by identify(): this device's ids, the user, and whether a banned user used this device.
    public static boolean banned = false;
    public static ParseUser current_user;
    public static String uniqueID, uniqueID2, uniqueID3;

    private EditText username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_register);
        username = (EditText) findViewById(R.id.username_edit_text);
        Button signup = (Button) findViewById(R.id.signup_button);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register(username.getText().toString().trim());
            }
        });
    }

    private void register(final String name) {
        if (name.length() == 0) {
            Toast.makeText(this, R.string.error_blank_username, Toast.LENGTH_LONG).show();
            return;
        }
        final ParseUser user = ParseUser.getCurrentUser();
        // The automatic user is saved before it takes a name, so that it stays the same user.
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (failed(e)) {
                    return;
                }
                user.setUsername(name);
                user.put("device", uniqueID);
                user.put("device2", uniqueID2);
                user.put("device3", uniqueID3);
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (failed(e)) {
                            return;
                        }
                        startActivity(new Intent(ChatRegisterActivity.this, DispatchActivity.class));
                        finish();
                    }
                });
            }
        });
    }

    // Shows a failed save's error; true when there was one.
    private boolean failed(ParseException e) {
        if (e != null) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return e != null;
    }

    /**
     * Fills the statics that the chat reads, and looks in the background for a banned user that
     * registered from this device (again each time the chat opens, so an unblock counts).
     */
    static void identify(Context context) {
        current_user = ParseUser.getCurrentUser();
        uniqueID = id(context);
        uniqueID2 = id2();
        uniqueID3 = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        ParseUser.getQuery().whereEqualTo("device", uniqueID).whereEqualTo("banned", true)
                .countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        banned = e == null && count > 0;
                    }
                });
    }

    // An id made once for this installation and kept in its preferences.
    public static synchronized String id(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_UNIQUE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_UNIQUE_ID, id).commit();
        }
        return id;
    }

    // An id derived from the device's build, the same after a reinstall.
    public static String id2() {
        return Integer.toHexString((Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT).hashCode());
    }
}
