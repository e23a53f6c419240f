package com.free.smschat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.free.smspakistan.Application;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseUser;

/**
 * The chat's entry: a user still anonymous registers a name first; a registered user opens the
 * private chat with the admin.
 */
public class DispatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatRegisterActivity.identify(this);
        if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
            startActivity(new Intent(this, ChatRegisterActivity.class));
        } else {
            Intent i = new Intent(this, ChatPMActivity.class);
            i.putExtra("rec_id", Application.getConfigHelper().getAdminId());
            startActivity(i);
        }
        finish();
    }
}
