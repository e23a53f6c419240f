/*
 * Sets up process-wide state when the Android app starts: it registers Parse object subclasses,
 * connects the Parse client, opens private preferences and starts a config fetch. The static
 * preferences and config helper are set only in onCreate, so getConfigHelper and setPostUrl depend
 * on it having run.
 */
package com.free.smspakistan;

import android.content.Context;
import android.content.SharedPreferences;

import com.free.smschat.ChatMessage;
import com.free.smschat.ChatMessageClass;
import com.free.smschat.ChatPM;
import com.free.smschat.ConfigHelper;
import com.free.smschat.SentSMSClass;
import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseUser;

public class Application extends android.app.Application {

    public static final String INTENT_EXTRA_LOCATION = "location";
    public static final int VERSION = 4;
    public static final int APP = 3;
    public static final boolean APPDEBUG = false;
    public static final String APPTAG = "SMS Pakistan";
    private static final String KEY_URLS = "smsUrls";
    private static SharedPreferences preferences;
    // to control config variables in Parse server
    private static ConfigHelper configHelper;

    public static ConfigHelper getConfigHelper() {

        return configHelper;

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Subclasses are registered before Parse.initialize, as the Parse SDK requires.
        ParseObject.registerSubclass(SentSMSClass.class);
        ParseObject.registerSubclass(ChatMessageClass.class);
        ParseObject.registerSubclass(ChatPM.class);
        ParseObject.registerSubclass(ChatMessage.class);

        Parse.initialize(new Parse.Configuration.Builder(getApplicationContext())
                .applicationId("YOUR_APP_ID")
                .server(System.getProperty("parse.server", "http://203.0.113.10:1337/parse2/"))
                .build());

        preferences = getSharedPreferences("com.free.smspakistan", Context.MODE_PRIVATE);
        configHelper = new ConfigHelper();
        configHelper.fetchConfigIfNeeded();

        // With no logged-in user, Parse supplies an anonymous current user.
        ParseUser.enableAutomaticUser();

    }

    public static void setPostUrl(String url) {
        // commit writes synchronously and blocks the caller until the value is stored.
        preferences.edit().putString(KEY_URLS, url).commit();
    }
}
