/*
 * Tests the sent-SMS list, its detail screen and the picture upload against the live Parse server
 * under Robolectric. Each test stores its own Sent rows with sent, then opens the list through
 * openList, which writes a sender name into the sms_pref preferences first. The tests drive the
 * screens by clicking views and read the intents that the activities start through their
 * Robolectric shadows. Server effects are checked by counting the current user's Sent rows, and
 * results that arrive in the background are awaited with Wait.until.
 */
package com.free.sentsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.free.smschat.SentSMSClass;
import com.free.smspakistan.FreePakistanSMS;
import com.free.smspakistan.R;
import com.free.smspakistan.SMSMainActivity;
import com.free.smspakistan.UploadImageActivity;
import com.free.smspakistan.Wait;
import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class SentSMSTest {

    /**
     * Runs before every test: it waits for the app config and logs out, so no user from an earlier
     * test stays current.
     */
    @Before
    public void newUser() throws Exception {
        Wait.forConfig();
        ParseUser.logOut();
    }

    /** A sent SMS of the current user, saved as FreePakistanSMS.success() saves it. */
    private static SentSMSClass sent(String name, String message) throws Exception {
        SentSMSClass post = new SentSMSClass();
        post.setMessage(message);
        post.setUser_uf(ParseUser.getCurrentUser());
        post.setToName(name);
        post.setToMobile("03331234567");
        // The ACL grants read and write access to the current user, so that user's later list
        // queries and deletes can reach the row.
        ParseACL acl = new ParseACL();
        acl.setReadAccess(ParseUser.getCurrentUser(), true);
        acl.setWriteAccess(ParseUser.getCurrentUser(), true);
        post.setACL(acl);
        // save() returns once the server has stored the row, so getObjectId() is filled; the
        // detail test compares it with an intent extra.
        post.save();
        return post;
    }

    /**
     * Counts Sent rows by from_user for the current user; the delete tests poll it until it
     * reaches 0.
     */
    private static int count() throws Exception {
        return ParseQuery.getQuery("Sent").whereEqualTo("from_user", ParseUser.getCurrentUser()).count();
    }

    /**
     * The sender preference is written before the activity is built; aUserWhoNeverSentIsSentHome
     * opens the list without it and expects SMSMainActivity instead.
     */
    private static SentSMSListActivity openList() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sms_pref", 0).edit().putString("sender", "Ali").commit();
        return Robolectric.buildActivity(SentSMSListActivity.class).setup().get();
    }

    @Test
    public void sentRowsShowNewestFirstAndOpenTheirDetail() throws Exception {
        sent("Ahmed", "First");
        SentSMSClass second = sent("Sana", "Second");
        SentSMSListActivity list = openList();
        ListView rows = (ListView) list.findViewById(R.id.list);
        // The adapter fills in the background, so the wait needs both an adapter and exactly the
        // two saved rows.
        Wait.until("the rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Sana was saved second but sits at position 0, which shows the newest row comes first;
        // "First" is then at position 1.
        assertEquals("Sana", ((RowItem) rows.getAdapter().getItem(0)).getTitle());
        assertEquals("First", ((RowItem) rows.getAdapter().getItem(1)).getDesc());

        // Clicking position 0 opens the newest row, so the object_id and message extras must be
        // those of the "Second" row.
        shadowOf(rows).performItemClick(0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(SentSMSDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(second.getObjectId(), detail.getStringExtra("object_id"));
        assertEquals("Second", detail.getStringExtra("message"));
    }

    @Test
    public void detailForwardsAndDeletesItsMessage() throws Exception {
        SentSMSClass row = sent("Ahmed", "Forward me");
        Intent open = new Intent().putExtra("object_id", row.getObjectId()).putExtra("message", "Forward me");
        // The detail screen is built straight from an intent carrying the same extras that the
        // list's click sends.
        SentSMSDetail detail = Robolectric.buildActivity(SentSMSDetail.class, open).setup().get();
        assertEquals("Forward me", ((TextView) detail.findViewById(R.id.sms_detail)).getText().toString());

        // Forward starts FreePakistanSMS with the marker value "forward" and the message text,
        // which that screen uses to prefill its message.
        detail.findViewById(R.id.forward).performClick();
        Intent forward = shadowOf(detail).getNextStartedActivity();
        assertEquals(FreePakistanSMS.class.getName(), forward.getComponent().getClassName());
        assertEquals("forward", forward.getStringExtra("forward"));
        assertEquals("Forward me", forward.getStringExtra("message"));

        // The delete finishes on the server before the list is started again; peek waits without
        // taking the intent, so the next line can still read it.
        detail.findViewById(R.id.delete).performClick();
        Wait.until("the list again", () -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(SentSMSListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, count());
    }

    @Test
    public void deleteAllEmptiesTheList() throws Exception {
        sent("Ahmed", "One");
        sent("Sana", "Two");
        SentSMSListActivity list = openList();
        ListView rows = (ListView) list.findViewById(R.id.list);
        Wait.until("the rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // After the list has shown both rows, delete_all_sent must remove every row on the server,
        // and the wait ends only when count() reaches 0.
        list.findViewById(R.id.delete_all_sent).performClick();
        Wait.until("the deletes", () -> count() == 0);

        // A freshly opened list finds no rows and shows the empty text once its query returns.
        SentSMSListActivity empty = openList();
        Wait.until("the empty text", () -> "No Sent SMS :(".equals(((TextView) empty.findViewById(R.id.empty)).getText().toString()));
    }

    @Test
    public void aUserWhoNeverSentIsSentHome() {
        // The sender preference is never written here, so the list sends the user on to
        // SMSMainActivity.
        Activity list = Robolectric.buildActivity(SentSMSListActivity.class).setup().get();
        assertEquals(SMSMainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUploadedPictureLandsOnTheServerAndPrefillsTheSendScreen() throws Exception {
        // An 8 by 8 PNG made in memory; its bytes are compared with the downloaded picture at the
        // end.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] picture = png.toByteArray();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registers the bytes as the content of the uri, so the activity reads this exact picture
        // when it opens the picked uri.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        UploadImageActivity upload = Robolectric.buildActivity(UploadImageActivity.class).setup().get();
        upload.findViewById(R.id.uploadBtn).performClick();
        Intent chooser = shadowOf(upload).getNextStartedActivity();
        // The upload button starts a chooser whose wrapped EXTRA_INTENT asks for any image type.
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Returns RESULT_OK with the uri to the chooser request, as if the user had picked the
        // picture.
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));

        Wait.until("the send screen", () -> shadowOf(upload).peekNextStartedActivity() != null);
        Intent send = shadowOf(upload).getNextStartedActivity();
        assertEquals(FreePakistanSMS.class.getName(), send.getComponent().getClassName());
        assertEquals("image_upload", send.getStringExtra("image_upload"));
        // The ImageUpload row named by the objectId extra must hold a file whose URL equals the
        // ImageFile extra.
        ParseObject stored = ParseQuery.getQuery("ImageUpload").get(send.getStringExtra("objectId"));
        assertEquals(send.getStringExtra("ImageFile"), stored.getParseFile("ImageFile").getUrl());
        // The link that the send screen writes into the SMS opens the picture.
        FreePakistanSMS screen = Robolectric.buildActivity(FreePakistanSMS.class, send).setup().get();
        String link = ((EditText) screen.findViewById(R.id.txtMessage)).getText().toString();
        // Reading the whole stream and comparing it byte for byte shows that the link leads to the
        // stored picture unchanged.
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(java.util.Arrays.equals(picture, in.readAllBytes()));
        }
    }
}
