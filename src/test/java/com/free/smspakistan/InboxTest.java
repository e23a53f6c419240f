package com.free.smspakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    private Inbox inbox;

    @Before
    public void openInbox() throws Exception {
        Wait.forConfig();
        inbox = Robolectric.buildActivity(Inbox.class).setup().get();
    }

    /** A reply that reaches the gateway for a number, as server 2's SOAP call leaves it. */
    static void deliver(String number, String from, String text) throws Exception {
        HttpURLConnection soap = (HttpURLConnection) new URL("http://127.0.0.1:8090/WebServiceForSmsPunch.asmx").openConnection();
        soap.setDoOutput(true);
        soap.setRequestProperty("Content-Type", "text/xml");
        try (OutputStream out = soap.getOutputStream()) {
            out.write(("<e><Mobile>" + number.substring(1) + "</Mobile><Sender>" + from + "</Sender><Sms>" + text
                    + "</Sms></e>").getBytes("UTF-8"));
        }
        assertEquals(200, soap.getResponseCode());
    }

    private String text(int id) {
        return ((TextView) inbox.findViewById(id)).getText().toString();
    }

    private void fetch(String number) {
        ((EditText) inbox.findViewById(R.id.toNumber)).setText(number);
        inbox.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void fetchShowsTheMessagesAndDeleteEmptiesTheInbox() throws Exception {
        String number = FreePakistanSMSTest.newNumber();
        deliver(number, "Bilal", "Reply one");
        deliver(number, "Bilal", "Reply two");
        fetch(number);
        Wait.until("the messages", () -> text(R.id.messages).contains("Reply two"));
        assertTrue(text(R.id.messages).contains("Bilal: Reply one"));
        assertFalse(text(R.id.messages).contains("Local Gateway"));
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.btnDelete).getVisibility());

        inbox.findViewById(R.id.btnDelete).performClick();
        Wait.until("the delete", () -> text(R.id.messages).contains("2 Messages Deleted"));
        fetch(number);
        Wait.until("the empty inbox", () -> text(R.id.messages).contains("No SMS Received"));
        assertFalse(FreePakistanSMSTest.inboxPage(number).contains("Reply"));
    }

    @Test
    public void anotherInboxChangesTheLabelsAndTheAddress() throws Exception {
        assertTrue(text(R.id.txtInbox1).contains("03000000011"));
        ((Spinner) inbox.findViewById(R.id.server)).setSelection(2);
        Wait.forAWhile();
        assertTrue(text(R.id.txtInbox1).contains("03000000022"));
        assertTrue(text(R.id.txtNoteInboxServer).contains("03000000022"));
        assertEquals(2, inbox.getSharedPreferences("sms_pref", 0).getInt("inbox_server", 0));
        fetch(FreePakistanSMSTest.newNumber());
        Wait.until("inbox 2", () -> text(R.id.messages).contains("Inbox 2"));
    }

    @Test
    public void aShortNumberIsRefused() {
        fetch("0333123");
        assertEquals("Please enter values and correct mobile number for example 03331234567",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpShowsTheConfiguredInboxNumber() {
        InboxHelp help = Robolectric.buildActivity(InboxHelp.class).setup().get();
        assertTrue(((TextView) help.findViewById(R.id.txtInbox1)).getText().toString().contains("03000000011"));
        assertTrue(((TextView) help.findViewById(R.id.txtInbox2)).getText().toString().contains("03000000011"));
        assertEquals("Local run: the inbox of the local gateway.",
                ((TextView) help.findViewById(R.id.txtNoteInbox)).getText().toString());
    }
}
