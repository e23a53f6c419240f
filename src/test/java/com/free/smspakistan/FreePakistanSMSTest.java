/*
 * Tests the SMS send screen against a local gateway that keeps an inbox page for each number. open
 * selects the server through the sms_pref preference, builds FreePakistanSMS and waits for the
 * captcha image and, on server 3, for the scraped random_hidden value. press fills the four fields
 * and clicks send, while send also waits until the result dialog has replaced its "Wait" text.
 * Each send uses a new number from newNumber, so the inbox page read by inboxPage holds only that
 * message. Outcomes are compared with the three fixed texts the screen shows.
 */
package com.free.smspakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class FreePakistanSMSTest {

    /**
     * SENT and FAILED appear in the result dialog; ERROR appears as a toast, as
     * aFailedSendIsToldAndClosesTheProgress checks.
     */
    static final String SENT = "Message has been successfully sent";
    static final String FAILED = "Looks like some error occured, Make sure Captcha Code and Number are correct";
    static final String ERROR = "Error Occured....Looks like your internet is not Connected/Slow";

    /**
     * Set by open and then used by type, press and send.
     */
    private FreePakistanSMS screen;

    @Before
    public void fetchConfig() throws Exception {
        Wait.forConfig();
        PhoneProviders.register();
    }

    /** A number of its own for each send, so that its inbox holds only that send. */
    static String newNumber() {
        // Seven random digits from 1000000 to 9999999 after 0333 give an 11-digit number such as
        // 03331234567.
        return "0333" + (1000000 + new Random().nextInt(9000000));
    }

    /** Opens the send screen on a server, as the spinner left it, with the captcha loaded. */
    private FreePakistanSMS open(int server, Intent intent) throws Exception {
        // Written before the activity is built, so the screen starts on that server.
        RuntimeEnvironment.getApplication().getSharedPreferences("sms_pref", 0).edit().putInt("server", server).commit();
        screen = Robolectric.buildActivity(FreePakistanSMS.class, intent).setup().get();
        Wait.until("the captcha", () -> ((ImageView) screen.findViewById(R.id.imgCaptcha)).getDrawable() != null);
        // The form page, fetched after the captcha, gives server 3 its random value.
        Field random = FreePakistanSMS.class.getDeclaredField("random_hidden");
        random.setAccessible(true);
        Wait.until("the form page", () -> server != 3 || random.get(screen) != null);
        Wait.forAWhile();
        return screen;
    }

    private void type(int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private void press(String name, String number, String message, String code) {
        type(R.id.txtName, name);
        type(R.id.toNumber, number);
        type(R.id.txtMessage, message);
        type(R.id.txtCaptcha, code);
        screen.findViewById(R.id.btnSend).performClick();
    }

    /** Sends and returns the text of the dialog that tells the result. */
    private String send(String name, String number, String message, String code) throws Exception {
        press(name, number, message, code);
        // A dialog whose message still starts with "Wait" is the progress; the wait ends when the
        // result text replaces it.
        Wait.until("the result", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Wait"));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static String inboxPage(String number) throws Exception {
        // substring(1) drops the leading 0 and 92 goes in front, so 03331234567 is read from the
        // page for 923331234567; the \A delimiter returns the whole page as one token.
        try (Scanner page = new Scanner(new URL("http://127.0.0.1:8090/inbox1/92" + number.substring(1)).openStream(), "UTF-8")) {
            return page.useDelimiter("\\A").next();
        }
    }

    @Test
    public void sendReachesTheGatewayAndIsKeptAsSent() throws Exception {
        open(1, new Intent());
        String number = newNumber();
        assertEquals(SENT, send("Ali", number, "Hello from server 1", "1234"));
        assertTrue(inboxPage(number).contains("Ali: Hello from server 1"));

        ParseQuery<ParseObject> sent = ParseQuery.getQuery("Sent");
        sent.whereEqualTo("from_user", ParseUser.getCurrentUser()).whereEqualTo("to_mobile", number);
        // The Sent row is saved in the background; narrowing the query to this number means
        // exactly one row is expected.
        Wait.until("the Sent row", () -> sent.count() == 1);
        ParseObject row = sent.getFirst();
        assertEquals(number, row.getString("to_mobile"));
        // to_name holds the number, not the typed name "Ali".
        assertEquals(number, row.getString("to_name"));
        assertEquals("Hello from server 1", row.getString("message"));
    }

    @Test
    public void eachServerSendsItsOwnWay() throws Exception {
        // Server 2 calls the SOAP service; server 3 posts the scraped random value with no
        // captcha; server 4 sends the field names of the config.
        for (int server = 2; server <= 4; server++) {
            open(server, new Intent());
            String number = newNumber();
            // The number is given in the form "Home - " plus the number, so the screen must
            // extract it; server 3 gets an empty captcha.
            assertEquals(SENT, send("Sara", "Home - " + number, "Via server " + server, server == 3 ? "" : "77"));
            assertTrue(inboxPage(number).contains("Sara: Via server " + server));
        }
    }

    @Test
    public void aFailedSendIsToldAndClosesTheProgress() throws Exception {
        // Server 1 sends by GET and server 3 by POST, here to an address that the gateway lacks.
        for (int server : new int[] {1, 3}) {
            open(server, new Intent());
            // url_post is swapped by reflection for a path that the gateway does not serve.
            Field post = FreePakistanSMS.class.getDeclaredField("url_post");
            post.setAccessible(true);
            post.set(screen, "http://127.0.0.1:8090/s" + server + "/gone");
            // Clears earlier toasts so that only this send's error can match.
            ShadowToast.reset();
            press("Ali", newNumber(), "Lost", "1234");
            Wait.until("the error", () -> ERROR.equals(ShadowToast.getTextOfLatestToast()));
            // The progress dialog must be closed after the error.
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
    }

    @Test
    public void anEmptyCaptchaIsRefusedAndCleared() throws Exception {
        open(1, new Intent());
        String number = newNumber();
        // An empty captcha on server 1 gives FAILED, leaves the inbox without the message and
        // clears the captcha field.
        assertEquals(FAILED, send("Ali", number, "No code", ""));
        assertTrue(!inboxPage(number).contains("No code"));
        assertEquals("", ((EditText) screen.findViewById(R.id.txtCaptcha)).getText().toString());
    }

    @Test
    public void shortNumbersAndEmptyFieldsAreNotSent() throws Exception {
        open(1, new Intent());
        // A 7-digit number is refused first; then a valid number with an empty message hits the
        // check for empty fields.
        type(R.id.toNumber, "0333123");
        type(R.id.txtName, "Ali");
        type(R.id.txtMessage, "Hi");
        screen.findViewById(R.id.btnSend).performClick();
        assertEquals("Please Enter Correct Mobile Number for example 03331234567", ShadowToast.getTextOfLatestToast());
        type(R.id.toNumber, newNumber());
        type(R.id.txtMessage, "");
        screen.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter all values", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void extrasPrefillTheMessage() throws Exception {
        open(1, new Intent().putExtra("forward", "forward").putExtra("message", "Forwarded text"));
        assertEquals("Forwarded text", ((TextView) screen.findViewById(R.id.txtMessage)).getText().toString());
        // An image upload prefills the config's image viewer URL followed by the objectId.
        open(1, new Intent().putExtra("image_upload", "image_upload").putExtra("objectId", "abc123"));
        assertEquals(Application.getConfigHelper().getImageViewerURL() + "abc123",
                ((TextView) screen.findViewById(R.id.txtMessage)).getText().toString());
        // The help text includes the stored sender name.
        RuntimeEnvironment.getApplication().getSharedPreferences("sms_pref", 0).edit().putString("sender", "Ali").commit();
        open(1, new Intent().putExtra("help", "help"));
        assertEquals("My Name is 'Ali', If you want to chat with me kindly reply on 03000000011",
                ((TextView) screen.findViewById(R.id.txtMessage)).getText().toString());
    }

    @Test
    public void contactsAreSuggestedAndTheCounterCounts() throws Exception {
        open(1, new Intent());
        // The contacts arrive in the background; the number field is visible only after they have
        // loaded.
        Wait.until("the contacts", () -> screen.findViewById(R.id.toNumber).getVisibility() == android.view.View.VISIBLE);
        ListAdapter suggestions = ((android.widget.AutoCompleteTextView) screen.findViewById(R.id.toNumber)).getAdapter();
        assertEquals("Home Phone", suggestions.getItem(0));
        assertEquals("03331234567", suggestions.getItem(1));
        type(R.id.txtMessage, "Hello");
        // "Hello" has 5 characters, so the counter reads 5 out of 270.
        assertEquals("Counter : 5/270", ((TextView) screen.findViewById(R.id.sms_count)).getText().toString());
    }
}
