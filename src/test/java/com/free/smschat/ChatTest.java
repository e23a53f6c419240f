/*
 * End-to-end chat tests against a running Parse server, together with helpers that ChatPictureTest
 * reuses. register logs in anonymously, passes through DispatchActivity to ChatRegisterActivity,
 * signs up under a randomised name and records the session token in SESSIONS. as then switches the
 * current user with ParseUser.become, which lets one JVM act as several phones. say, shows, sent
 * and longPress drive or read a ChatPMActivity, and item builds a MenuItem proxy for
 * onContextItemSelected. answer and changed handle the admin's dialogs and wait for the edits on
 * the server. Only users returned by register or admin can be passed to as, because only those two
 * methods fill SESSIONS.
 */
package com.free.smschat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.free.smspakistan.R;
import com.free.smspakistan.Wait;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void fetchConfig() throws Exception {
        Wait.forConfig();
        // The device's id, which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /**
     * Maps a user's objectId to that user's session token; register and admin write it and as
     * reads it, so an unknown user makes as pass null to become.
     */
    private static final Map<String, String> SESSIONS = new HashMap<>();

    /** A new anonymous user of the app registers a chat name through the chat's entry. */
    static ParseUser register(String name) throws Exception {
        // The anonymous login comes first, because DispatchActivity must send an anonymous user on
        // to ChatRegisterActivity, as the next assertion checks.
        ParseAnonymousUtils.logInInBackground().waitForCompletion();
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        assertEquals(ChatRegisterActivity.class.getName(), shadowOf(dispatch).getNextStartedActivity().getComponent().getClassName());
        ChatRegisterActivity register = Robolectric.buildActivity(ChatRegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.username_edit_text)).setText(name + new Random().nextInt(1000000));
        register.findViewById(R.id.signup_button).performClick();
        // Sign-up finishes in the background; peek waits without taking the intent, and the next
        // line then takes it and checks that it returns to DispatchActivity.
        Wait.until("the registration", () -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(DispatchActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        ParseUser user = ParseUser.getCurrentUser();
        // After sign-up the current user is the new one, so its token is what as restores later.
        SESSIONS.put(user.getObjectId(), user.getSessionToken());
        return user;
    }

    /** Goes on as that user, as if on that user's phone. */
    static void as(ParseUser user) throws Exception {
        // become makes the user behind the stored token current for all later calls, until the
        // next switch.
        ParseUser.become(SESSIONS.get(user.getObjectId()));
    }

    static ChatPMActivity chatWith(ParseUser other) throws Exception {
        // rec_id names the other party of the chat.
        return open(new Intent().putExtra("rec_id", other.getObjectId()));
    }

    static ChatPMActivity open(Intent intent) throws Exception {
        ChatPMActivity chat = Robolectric.buildActivity(ChatPMActivity.class, intent).setup().get();
        // Gives the chat's background loads time to run before the caller reads its views.
        Wait.forAWhile();
        return chat;
    }

    /** The chat's admin of local runs, which server/start.sh registers. */
    static ParseUser admin() throws Exception {
        // The admin's name and password come from the CHAT_ADMIN_NAME and CHAT_ADMIN_PASSWORD
        // environment variables, with "admin" as the default for each.
        ParseUser admin = ParseUser.logIn(System.getenv().getOrDefault("CHAT_ADMIN_NAME", "admin"),
                System.getenv().getOrDefault("CHAT_ADMIN_PASSWORD", "admin"));
        SESSIONS.put(admin.getObjectId(), admin.getSessionToken());
        return admin;
    }

    /** The current user opens the Chat tile: the chat's entry opens the chat with the admin. */
    static ChatPMActivity chatFromTile() throws Exception {
        // For a registered user the dispatch goes straight to ChatPMActivity, and that intent is
        // reused to open the chat.
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        Intent chat = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(ChatPMActivity.class.getName(), chat.getComponent().getClassName());
        return open(chat);
    }

    /** The menu that a long press on the chat's list shows. */
    static ContextMenuBuilder longPress(ChatPMActivity chat) {
        // Lets the activity fill a real menu, so tests can check which items the current user is
        // offered.
        ContextMenuBuilder menu = new ContextMenuBuilder(chat);
        chat.onCreateContextMenu(menu, chat.findViewById(R.id.lvChat), null);
        return menu;
    }

    /** Types an answer into the dialog that a menu item opened and confirms it. */
    static void answer(String text) {
        // The dialog's custom view is taken to be the EditText; the positive button confirms the
        // typed text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for the admin's change to another user, which the admin makes as the admin. */
    static void changed(ParseUser admin, ParseUser user, Predicate<ParseUser> change) throws Exception {
        // Each poll reads the user from the server again; the assertion after it shows that the
        // admin was still the current user, so the admin's session made the change.
        Wait.until("the change", () -> change.test(ParseUser.getQuery().get(user.getObjectId())));
        assertEquals(admin.getObjectId(), ParseUser.getCurrentUser().getObjectId());
    }

    /**
     * Only fills the field and clicks send, without waiting for the server; callers wait with
     * shows or sent.
     */
    static void say(ChatPMActivity chat, String body) {
        ((EditText) chat.findViewById(R.id.etMessage)).setText(body);
        chat.findViewById(R.id.btSend).performClick();
    }

    /**
     * Looks for a ChatPM with exactly this body among the adapter's items and returns false when
     * the list is empty.
     */
    static boolean shows(ChatPMActivity chat, String body) {
        ListView list = (ListView) chat.findViewById(R.id.lvChat);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (body.equals(((ChatPM) list.getAdapter().getItem(i)).getBody())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts stored messages by sender and exact body, which proves whether a send reached the
     * server.
     */
    static int sent(ParseUser from, String body) throws Exception {
        return ParseQuery.getQuery(ChatPM.class).whereEqualTo("userId", from.getObjectId()).whereEqualTo("body", body).count();
    }

    /** A long-press menu item chosen on the message at a position of the list. */
    static MenuItem item(int id, int position) {
        // The proxy answers only getItemId and getMenuInfo; the menu info carries the list
        // position with no view and id 0, and every other method returns null.
        return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] {MenuItem.class},
                (proxy, method, args) -> method.getName().equals("getItemId") ? id
                        : method.getName().equals("getMenuInfo") ? new AdapterContextMenuInfo(null, position, 0) : null);
    }

    @Test
    public void twoUsersExchangeMessagesThroughTheServer() throws Exception {
        // bob registered last and is therefore current, so bobsChat is Bob's chat with Alice.
        ParseUser alice = register("alice");
        ParseUser bob = register("bob");
        ChatPMActivity bobsChat = chatWith(alice);
        say(bobsChat, "Hello Alice");
        Wait.until("Bob's own message", () -> shows(bobsChat, "Hello Alice"));

        as(alice);
        ChatPMActivity alicesChat = chatWith(bob);
        Wait.until("Bob's message at Alice", () -> shows(alicesChat, "Hello Alice"));
        say(alicesChat, "Hi Bob");

        // A message that Bob writes later reaches Alice's open chat when it polls, not a chat that she left.
        ActivityController<ChatPMActivity> left = Robolectric.buildActivity(ChatPMActivity.class,
                new Intent().putExtra("rec_id", bob.getObjectId())).setup();
        Wait.forAWhile();
        left.pause().stop().destroy();
        as(bob);
        // Saved directly as Bob and not through a screen, so only polling can bring it to Alice's
        // open chat.
        ChatPM later = new ChatPM();
        later.setUserId(bob.getObjectId());
        later.setUserIdRec(alice.getObjectId());
        later.setUser(bob);
        later.setBody("Are you there?");
        later.save();
        as(alice);
        // Runs the main looper's tasks due within the next 31 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Wait.until("the polled message", () -> shows(alicesChat, "Are you there?"));
        Wait.forAWhile();
        // The destroyed chat must still lack the message after the wait.
        assertFalse(shows(left.get(), "Are you there?"));

        as(bob);
        // Bob's newly opened chat loads Alice's reply from the server.
        ChatPMActivity bobsNewChat = chatWith(alice);
        Wait.until("Alice's reply at Bob", () -> shows(bobsNewChat, "Hi Bob"));
    }

    @Test
    public void repeatedAbusiveAndBannedMessagesAreRefused() throws Exception {
        ParseUser carol = register("carol");
        ParseUser dave = register("dave");
        as(carol);
        ChatPMActivity chat = chatWith(dave);
        say(chat, "Good morning");
        // Waits until the first message is stored, so the repeat is compared with a saved message.
        Wait.until("the first message", () -> sent(ParseUser.getCurrentUser(), "Good morning") == 1);
        say(chat, "Good morning");
        // The same text a second time is refused with a toast.
        assertEquals("Cant repeat message", ShadowToast.getTextOfLatestToast());
        // Each of the three messages that follow must be refused; after a pause, none of them is
        // stored.
        say(chat, "Idiot");
        say(chat, "spam");
        say(chat, ".....");
        Wait.forAWhile();
        assertEquals(1, sent(ParseUser.getCurrentUser(), "Good morning"));
        assertEquals(0, sent(ParseUser.getCurrentUser(), "Idiot") + sent(ParseUser.getCurrentUser(), "spam")
                + sent(ParseUser.getCurrentUser(), "....."));
    }

    @Test
    public void aBlankNameIsRefused() {
        // A name of only spaces is refused with the error_blank_username string.
        ChatRegisterActivity register = Robolectric.buildActivity(ChatRegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.username_edit_text)).setText("  ");
        register.findViewById(R.id.signup_button).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_blank_username), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLongPressMenuIgnoresAndOpensPrivateMessages() throws Exception {
        ParseUser erin = register("erin");
        // Opens a chat with a user made without data; the test only checks at the end that this
        // chat was created.
        ChatPMActivity erinsChat = chatWith(ParseUser.createWithoutData(ParseUser.class, "nobody"));
        ParseUser frank = register("frank");
        ChatPMActivity franksChat = chatWith(erin);
        say(franksChat, "Hello Erin");
        Wait.until("Frank's message", () -> sent(frank, "Hello Erin") == 1);

        as(erin);
        ChatPMActivity chat = chatWith(frank);
        Wait.until("Frank's message at Erin", () -> shows(chat, "Hello Erin"));
        ContextMenuBuilder menu = longPress(chat);
        // For a user who is not the admin, the long-press menu offers ignore but not block.
        assertTrue(menu.findItem(R.id.ignore) != null && menu.findItem(R.id.block) == null);

        // Choosing private_message on row 0 opens a new chat with that message's sender, Frank.
        chat.onContextItemSelected(item(R.id.private_message, 0));
        Intent pm = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatPMActivity.class.getName(), pm.getComponent().getClassName());
        assertEquals(frank.getObjectId(), pm.getStringExtra("rec_id"));

        // After ignore, a freshly opened chat with Frank no longer shows his message.
        chat.onContextItemSelected(item(R.id.ignore, 0));
        ChatPMActivity ignoring = chatWith(frank);
        assertFalse(shows(ignoring, "Hello Erin"));
        assertTrue(erinsChat != null);
    }

    @Test
    public void theAdminModeratesFromTheLongPressMenu() throws Exception {
        // The admin logs in first; gina registers afterwards and becomes the current user, so her
        // tile chat goes to the admin.
        ParseUser admin = admin();
        ParseUser gina = register("gina");
        say(chatFromTile(), "Hello admin");
        Wait.until("Gina's message", () -> sent(gina, "Hello admin") == 1);

        as(admin);
        // The admin, like anyone, sees no other user's session.
        assertNull(ParseUser.getQuery().get(gina.getObjectId()).getSessionToken());
        ChatPMActivity chat = chatWith(gina);
        Wait.until("Gina's message at the admin", () -> shows(chat, "Hello admin"));
        assertTrue(longPress(chat).findItem(R.id.block) != null);

        // Blocks the sender of row 0; changed waits until banned is set and banned_by points to
        // the admin.
        chat.onContextItemSelected(item(R.id.block, 0));
        changed(admin, gina, user -> user.getBoolean("banned") && user.getParseUser("banned_by").getObjectId().equals(admin.getObjectId()));
        as(gina);
        // A banned user's message must not be stored.
        say(chatFromTile(), "Still here");
        Wait.forAWhile();
        assertEquals(0, sent(gina, "Still here"));

        as(admin);
        // Only the admin who blocked a user unblocks that user.
        chatWith(gina).onContextItemSelected(item(R.id.unblock, 0));
        // The unblock dialog is confirmed with the blocked user's name.
        answer(gina.getUsername());
        changed(admin, gina, user -> !user.getBoolean("banned"));
        as(gina);
        say(chatFromTile(), "Back again");
        Wait.until("the message after the unblock", () -> sent(gina, "Back again") == 1);

        as(admin);
        // The earlier chat object is reused for the remaining menu actions on row 0.
        chat.onContextItemSelected(item(R.id.allow_image, 0));
        changed(admin, gina, user -> user.getBoolean("allow_image"));
        chat.onContextItemSelected(item(R.id.change_username, 0));
        // A new random name, so the change can be seen on the server.
        String name = "gina" + new Random().nextInt(1000000);
        answer(name);
        changed(admin, gina, user -> user.getUsername().equals(name));
    }
}
