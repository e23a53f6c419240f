/*
 * Tests chat pictures and the profile picture, using users registered through ChatTest's helpers
 * against the live server. A click starts a chooser, then pick writes a one-colour PNG to a temp
 * file and returns a content uri naming it. When the activity asks MediaStore for that bitmap, the
 * DecodingMediaStore shadow decodes the file. The activity's check then either posts the picture
 * as a ChatPM or drops it, and pictures counts the sender's posted picture messages to tell which
 * happened. The colour passed to pick is the only input that differs between the passing and the
 * refused picture.
 */
package com.free.smschat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.free.smspakistan.PhoneProviders;
import com.free.smspakistan.R;
import com.free.smspakistan.Wait;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Pictures in the private chat, checked by the image recognition replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ChatPictureTest.DecodingMediaStore.class)
public class ChatPictureTest {

    @Before
    public void setUp() throws Exception {
        Wait.forConfig();
        PhoneProviders.register();
        // A fixed ANDROID_ID, set as ChatTest does, because Robolectric leaves it unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // With the storage permission granted, the image button does not need to ask for it;
        // theImageButtonAsksAgainForTheDeniedPictures takes it away again to reach the request
        // path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Decodes the picked picture as a phone does; Robolectric's own MediaStore gives a blank one. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        /**
         * Replaces the static getBitmap for the tests of this class; try-with-resources closes the
         * stream, and decodeStream returns null for bytes it cannot decode.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** The user picks a picture of one colour from the phone. */
    static void pick(Activity chat, int color) throws Exception {
        // A 40 by 40 bitmap filled with the single colour, written as lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // The click made just before pick must have started the chooser; this takes that intent
        // off the queue and answers it.
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media" + file)));
    }

    /**
     * Counts only ChatPM rows sent by from that carry an image, so text messages do not count.
     */
    static int pictures(ParseUser from) throws Exception {
        int pictures = 0;
        for (ChatPM message : ParseQuery.getQuery(ChatPM.class).whereEqualTo("userId", from.getObjectId()).find()) {
            pictures += message.getImage() != null ? 1 : 0;
        }
        return pictures;
    }

    @Test
    public void aPlainPicturePassesTheCheckAndOpensInPreview() throws Exception {
        ParseUser gul = ChatTest.register("gul");
        ParseUser hina = ChatTest.register("hina");
        ChatPMActivity chat = ChatTest.chatWith(gul);
        // The image button becomes enabled only after the chat has finished loading in the
        // background.
        Wait.until("the image button", () -> chat.findViewById(R.id.btImage).isEnabled());
        chat.findViewById(R.id.btImage).performClick();
        pick(chat, Color.rgb(40, 90, 200));
        // hina registered last and is still the current user, so the picture goes from hina to gul
        // and is counted under hina.
        Wait.until("the checked picture", () -> pictures(hina) == 1);

        ChatTest.as(gul);
        ChatPMActivity gulsChat = ChatTest.chatWith(hina);
        ListView list = (ListView) gulsChat.findViewById(R.id.lvChat);
        Wait.until("the picture message", () -> list.getAdapter().getCount() == 1);
        // A click on the picture message shows image_preview and hides the list; close brings the
        // list back.
        shadowOf(list).performItemClick(0);
        assertEquals(View.VISIBLE, gulsChat.findViewById(R.id.image_preview).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        gulsChat.findViewById(R.id.close).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(list).performItemClick(0);
        // Back, pressed while the preview is open, closes only the preview and leaves the activity
        // running.
        gulsChat.onBackPressed();
        assertEquals(View.GONE, gulsChat.findViewById(R.id.image_preview).getVisibility());
        assertEquals(false, gulsChat.isFinishing());
    }

    @Test
    public void aPictureScoredUnsafeIsNotPosted() throws Exception {
        ParseUser imran = ChatTest.register("imran");
        ParseUser javed = ChatTest.register("javed");
        ChatPMActivity chat = ChatTest.chatWith(imran);
        chat.findViewById(R.id.btImage).performClick();
        // The colour that this test expects the check to score unsafe.
        pick(chat, Color.rgb(224, 172, 105));
        // The check drops the unsafe picture.
        Wait.until("the check", () -> chat.file == null);
        // Gives any late save time to arrive before asserting that no picture was posted.
        Wait.forAWhile();
        assertEquals(0, pictures(javed));
    }

    @Test
    public void theImageButtonAsksAgainForTheDeniedPictures() throws Exception {
        ParseUser lubna = ChatTest.register("lubna");
        ChatPMActivity chat = ChatTest.chatWith(lubna);
        // The permission is denied only after the chat is open, so the button click reaches the
        // request path.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Denied once before, so Android asks for an explanation first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        chat.findViewById(R.id.btImage).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Granting the request must lead straight to the picture chooser.
        chat.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(chat).getNextStartedActivity().getAction());
    }

    @Test
    public void aProfilePictureIsSavedOnTheUser() throws Exception {
        ParseUser kamran = ChatTest.register("kamran");
        ChatPMActivity chat = ChatTest.chatWith(kamran);
        // The profile menu item uses the same chooser, but the result is stored on the user's
        // image field and in one Images row.
        shadowOf(chat).clickMenuItem(R.id.profile);
        pick(chat, Color.rgb(20, 160, 60));
        Wait.until("the profile picture", () -> ParseUser.getCurrentUser().fetch().getParseFile("image") != null);
        Wait.until("the Images row", () -> ParseQuery.getQuery("Images").whereEqualTo("userId", kamran.getObjectId()).count() == 1);
        assertNotNull(ParseUser.getCurrentUser().getParseFile("image").getUrl());
    }
}
