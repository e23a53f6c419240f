package com.free.smspakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import com.free.sentsms.SentSMSListActivity;
import com.free.smschat.DispatchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SMSMainActivityTest {

    private SMSMainActivity home;

    @Before
    public void startHome() throws Exception {
        Wait.forConfig();
        home = Robolectric.buildActivity(SMSMainActivity.class).setup().get();
    }

    private Intent press(int tile) {
        View view = home.findViewById(tile);
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        return shadowOf(home).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void configArrivesAndTilesOpenTheirScreens() {
        assertEquals("http://127.0.0.1:8090/s1/captcha", Application.getConfigHelper().getUrlImage());
        assertEquals(UploadImageActivity.class.getName(), target(press(R.id.mainnewmms)));
        assertEquals(Inbox.class.getName(), target(press(R.id.maininbox)));
        assertEquals(DispatchActivity.class.getName(), target(press(R.id.mainchat)));
        assertEquals(InboxHelp.class.getName(), target(press(R.id.mainhelp)));
        assertEquals(SentSMSListActivity.class.getName(), target(press(R.id.mainsent)));
        assertEquals("android.intent.action.VIEW market://details?id=com.free.smspakistan", target(press(R.id.mainrate)));
        assertEquals("android.intent.action.SENDTO mailto:feedback%40mail.example", target(press(R.id.mainemailadmin)));
        assertEquals(Intent.ACTION_SEND, ((Intent) press(R.id.mainshare).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A tile acts only while it is pressed.
        home.findViewById(R.id.maininbox).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void newSmsAsksForContactsFirst() {
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS null", target(press(R.id.mainnewsms)));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(FreePakistanSMS.class.getName(), target(shadowOf(home).getNextStartedActivity()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertEquals(FreePakistanSMS.class.getName(), target(press(R.id.mainnewsms)));
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        shadowOf(home).clickMenuItem(R.id.menu_inbox);
        assertEquals(Inbox.class.getName(), target(shadowOf(home).getNextStartedActivity()));
        shadowOf(home).clickMenuItem(R.id.menu_inbox_help);
        assertEquals(InboxHelp.class.getName(), target(shadowOf(home).getNextStartedActivity()));
        shadowOf(home).clickMenuItem(R.id.menu_rate);
        assertEquals("android.intent.action.VIEW market://details?id=com.free.smspakistan",
                target(shadowOf(home).getNextStartedActivity()));
        shadowOf(home).clickMenuItem(R.id.menu_email_admin);
        assertEquals("android.intent.action.SENDTO mailto:feedback%40mail.example",
                target(shadowOf(home).getNextStartedActivity()));
        shadowOf(home).clickMenuItem(R.id.menu_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutNetworkTheInternetScreenOpens() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home = Robolectric.buildActivity(SMSMainActivity.class).setup().get();
        assertEquals(Internet.class.getName(), target(shadowOf(home).getNextStartedActivity()));
        // Back from that screen, the tiles still open theirs.
        assertEquals(Inbox.class.getName(), target(press(R.id.maininbox)));
    }
}
