/*
 * Drives each server request end to end and checks both sides: the stub server's state and what
 * the client kept. A receiver registered before each test and removed after collects every
 * CLIENT_ACTION broadcast into heard. subjects and lastHeard read the EXTRA_SUBJECT of those
 * intents to tell which callbacks fired and in what order. serverDialog finds a dialog in one
 * user's server list, so null there means it is gone. Tests that compare the whole subjects list
 * clear heard first so earlier sign-up broadcasts don't count.
 */
package me.elrenor.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import me.elrenor.AppWorld;
import me.elrenor.cache.AdditionalInfoHolder;
import me.elrenor.cache.DialogManager;
import me.elrenor.server.entities.Category;
import me.elrenor.server.entities.Dialog;
import me.elrenor.server.entities.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each server request as the app sends it: a local SERVER_ACTION broadcast, ClientService, the stub
 * server, then the client broadcast, DialogManager and the stored categories.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientServiceTest extends AppWorld {

    /**
     * Filled in arrival order by clientReceiver and read by subjects and lastHeard.
     */
    private final List<Intent> heard = new ArrayList<>();
    private final BroadcastReceiver clientReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            heard.add(intent);
        }
    };

    @Before
    public void listen() {
        // Registered before the test body runs, so replies to its first signUp are already caught;
        // stopListening undoes it.
        LocalBroadcastManager.getInstance(app()).registerReceiver(clientReceiver,
                new IntentFilter("me.elrenor.server.Broadcast.CLIENT_ACTION"));
    }

    @After
    public void stopListening() {
        LocalBroadcastManager.getInstance(app()).unregisterReceiver(clientReceiver);
    }

    @Test
    public void signUpOpensSessionAndStoresScrollId() {
        int me = signUp("female");
        assertTrue(me > 0);
        // The login saved in preferences maps on the server to the same scroll id that signUp
        // returned.
        assertEquals(me, (int) server.getScrollId(prefs().getString("user_login", null)));
        assertEquals("female", server.getGender(me));
        assertTrue(subjects().contains("afterLogin"));
        // the session cookie is kept, so the next service instance is still signed in
        request("doObtainDialogs", new Bundle());
        assertTrue(DialogManager.getInstance(app()).isLoaded());
    }

    @Test
    public void obtainDialogsFillsCacheAndCategories() {
        int me = signUp("male");
        int other = server.addUser("vkother" + System.nanoTime(), "female");
        // Only this user's own choice, category 2, is expected to show as selected in the stored
        // list below.
        server.selectCategories(me, 2);
        int dialogId = server.startDialogAs(other, me, server.imageUrl("o.jpg"), 48.85, 2.35);

        request("doObtainDialogs", new Bundle());
        Dialog dialog = DialogManager.getInstance(app()).getDialog(dialogId);
        // The other user started it, so for this user it is unread, direct and not their own.
        assertTrue(dialog.isUnread() && dialog.isDirect() && !dialog.isMine());
        assertEquals(server.imageUrl("o.jpg"), dialog.getMessages().get(0).getImageUrl());
        // The coordinates given to startDialogAs come back on the cached dialog.
        assertEquals(48.85, dialog.getLocation().latitude, 1e-9);
        assertTrue(subjects().contains("onDialogs"));
        List<Category> selected = new ArrayList<>();
        for (Category category : AdditionalInfoHolder.getInstance(app()).getCategories()) {
            if (category.isSelected()) selected.add(category);
        }
        assertEquals(1, selected.size());
        assertEquals(2, selected.get(0).getId());

        // a push asks for the same refresh, then hands its extras back in the global broadcast
        int second = server.startDialogAs(other, me, server.imageUrl("p.jpg"), 48.85, 2.35);
        Bundle push = new Bundle();
        push.putString("message", "new photo");
        request("obtainDialogsForNotification", push);
        assertNotNull(DialogManager.getInstance(app()).getDialog(second));
        Intent global = lastGlobalBroadcast("me.elrenor.broadcast.GCMReceiver.BROADCAST");
        assertEquals("new photo", global.getStringExtra("message"));
    }

    @Test
    public void markMessageReadIsKeptOnServerAndInCache() {
        int me = signUp("female");
        int other = server.addUser("vkother" + System.nanoTime(), "male");
        int dialogId = server.startDialogAs(other, me, server.imageUrl("r.jpg"), 0, 0);
        request("doObtainDialogs", new Bundle());

        request("markMessageRead", dialogIdExtra(dialogId));
        // The server flag and the cached state must agree after a single request.
        assertTrue(serverDialog(me, dialogId).get("read").getAsBoolean());
        assertFalse(DialogManager.getInstance(app()).getDialog(dialogId).isUnread());
    }

    @Test
    public void doDialogRemoveDeletesOnServerAndInCache() {
        int me = signUp("female");
        int other = server.addUser("vkother" + System.nanoTime(), "male");
        int dialogId = server.startDialogAs(other, me, server.imageUrl("d.jpg"), 0, 0);
        request("doObtainDialogs", new Bundle());

        request("doDialogRemove", dialogIdExtra(dialogId));
        assertNull(serverDialog(me, dialogId));
        assertNull(DialogManager.getInstance(app()).getDialog(dialogId));
        // After a delete the server accepts, no locally removed set is left in preferences.
        assertFalse(prefs().contains("Preferences.User.LOCALLY_REMOVED_DIALOGS"));
        // The delete is one-sided: the collocutor keeps the dialog, flagged deletedByCollocutor.
        assertTrue(serverDialog(other, dialogId).get("deletedByCollocutor").getAsBoolean());
    }

    @Test
    public void doDialogAnswerAddsTheMessage() {
        int me = signUp("male");
        int other = server.addUser("vkother" + System.nanoTime(), "female");
        int dialogId = server.startDialogAs(other, me, server.imageUrl("q.jpg"), 0, 0);
        request("doObtainDialogs", new Bundle());

        Bundle extras = photoExtras("a.jpg");
        extras.putInt("dialog_key", dialogId);
        request("doDialogAnswer", extras);
        // Index 0 of the other user's message list is expected to be the answer just sent, and for
        // them it is not their own.
        JsonObject newest = serverDialog(other, dialogId).getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals(server.imageUrl("a.jpg"), newest.get("imageURL").getAsString());
        assertFalse(newest.get("isMine").getAsBoolean());
        Dialog cached = DialogManager.getInstance(app()).getDialog(dialogId);
        // The first photo plus the answer; the cached dialog is then marked waiting.
        assertEquals(2, cached.getMessages().size());
        assertTrue(cached.isWaiting());
        Message sent = lastHeard("onMessageSent").getParcelableExtra("response");
        assertEquals(server.imageUrl("a.jpg"), sent.getImageUrl());
    }

    @Test
    public void doDialogCreateRandomGoesToTheAskedGender() {
        int me = signUp("male");
        server.addUser("vkshe" + System.nanoTime(), "female");
        Bundle extras = photoExtras("c.jpg");
        // The create request carries the gender as a string; the assertion below expects the
        // collocutor to be female.
        extras.putString("gender", "1");
        request("doDialogCreate", extras);

        Dialog created = lastHeard("onMessageSent").getParcelableExtra("response");
        assertTrue(created.isMine() && !created.isDirect());
        assertNotNull(DialogManager.getInstance(app()).getDialog(created.getId()));
        int collocutor = -1;
        // The collocutor is found by searching every server user except this one for a copy of the
        // dialog.
        for (int user : server.getUsers().keySet()) {
            if (user != me && serverDialog(user, created.getId()) != null) collocutor = user;
        }
        assertEquals("female", server.getGender(collocutor));
        // sent from the stored location
        assertEquals(55.75, serverDialog(me, created.getId()).get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void doDialogCreateDirectGoesToTheUserId() {
        signUp("female");
        int other = server.addUser("vkdirect" + System.nanoTime(), "male");
        Bundle extras = photoExtras("u.jpg");
        extras.putString("userId", Integer.toString(other));
        request("doDialogCreate", extras);

        Dialog created = lastHeard("onMessageSent").getParcelableExtra("response");
        assertTrue(created.isDirect());
        assertEquals(server.imageUrl("u.jpg"), serverDialog(other, created.getId())
                .getAsJsonArray("messages").get(0).getAsJsonObject().get("imageURL").getAsString());
        assertTrue(DialogManager.getInstance(app()).getDialog(created.getId()).isMine());

        // an id nobody has is a server error, and nothing is cached
        extras.putString("userId", "999999");
        // Counted before the failing request so the cache size can be compared after it.
        int dialogs = DialogManager.getInstance(app()).getDialogsSorted().size();
        request("doDialogCreate", extras);
        // Only the last subject is checked, since heard still holds the sign-up and first create
        // broadcasts.
        assertEquals("serverError", subjects().get(subjects().size() - 1));
        assertEquals(dialogs, DialogManager.getInstance(app()).getDialogsSorted().size());
    }

    @Test
    public void remindersAreSentAndRemoved() {
        int me = signUp("female");
        int other = server.addUser("vkother" + System.nanoTime(), "male");
        // This user starts the dialog, so the reminder goes from her to the other user.
        int dialogId = server.startDialogAs(me, other, server.imageUrl("m.jpg"), 0, 0);
        request("doObtainDialogs", new Bundle());

        request("sendReminder", dialogIdExtra(dialogId));
        // The reminder shows on the recipient's server copy; removal is then checked on the
        // sender's copy.
        assertTrue(serverDialog(other, dialogId).get("reminder").getAsBoolean());
        assertTrue(DialogManager.getInstance(app()).getDialog(dialogId).hasReminder());
        Dialog reminded = lastHeard("reminderSent").getParcelableExtra("response");
        assertEquals(dialogId, reminded.getId());

        request("removeReminder", dialogIdExtra(dialogId));
        assertFalse(serverDialog(me, dialogId).get("reminder").getAsBoolean());
        assertFalse(DialogManager.getInstance(app()).getDialog(dialogId).hasReminder());
    }

    @Test
    public void updateCategoriesKeepsTheSelection() {
        int me = signUp("male");
        Bundle extras = new Bundle();
        // Category ids go as one comma-separated string.
        extras.putString("categories", "1,3");
        request("update_categories", extras);

        assertEquals(new HashSet<>(Arrays.asList(1, 3)), server.getSelectedCategories(me));
        List<Integer> selected = new ArrayList<>();
        for (Category category : AdditionalInfoHolder.getInstance(app()).getCategories()) {
            if (category.isSelected()) selected.add(category.getId());
        }
        // An ordered list is compared, so the stored categories must come back selected 1 then 3.
        assertEquals(Arrays.asList(1, 3), selected);
    }

    @Test
    public void deadSessionSignsUpAgainAndReplaysTheRequest() {
        int me = signUp("female");
        int other = server.addUser("vkother" + System.nanoTime(), "male");
        int dialogId = server.startDialogAs(other, me, server.imageUrl("s.jpg"), 0, 0);
        // the stored session cookie is lost
        prefs().edit().remove("me.elrenor.common.CookieHttpClient.COOKIES").commit();
        // Cleared so subjects holds only what the replayed request produces.
        heard.clear();

        request("doObtainDialogs", new Bundle());
        // Exactly a fresh sign-up and then the original request's reply, with no error between.
        assertEquals(Arrays.asList("afterLogin", "onDialogs"), subjects());
        // The re-sign-up stores the same scroll id, so the same account is reused.
        assertEquals(me, prefs().getInt("scrollId", -1));
        assertNotNull(DialogManager.getInstance(app()).getDialog(dialogId));

        // a push refresh is replayed as itself, so its broadcast still goes out
        int second = server.startDialogAs(other, me, server.imageUrl("t.jpg"), 0, 0);
        prefs().edit().remove("me.elrenor.common.CookieHttpClient.COOKIES").commit();
        Bundle push = new Bundle();
        push.putString("message", "after expiry");
        request("obtainDialogsForNotification", push);
        assertNotNull(DialogManager.getInstance(app()).getDialog(second));
        assertEquals("after expiry", lastGlobalBroadcast("me.elrenor.broadcast.GCMReceiver.BROADCAST").getStringExtra("message"));
    }

    @Test
    public void reportsBanTheUserWhoThenHearsUserBanned() {
        String login = "vkbanned" + System.nanoTime();
        int reported = server.addUser(login, "male");
        // Each pass signs up a new reporter who reports a dialog the same user started; after
        // three, the server lists that user as banned.
        for (int i = 0; i < 3; i++) {
            int reporter = signUp("female");
            int dialogId = server.startDialogAs(reported, reporter, server.imageUrl("b.jpg"), 0, 0);
            heard.clear();
            request("markDialogAsAbusive", dialogIdExtra(dialogId));
            // A report yields only claimSent, with no dialog refresh.
            assertEquals(Arrays.asList("claimSent"), subjects());
        }
        assertTrue(server.getBannedUsers().contains(reported));

        heard.clear();
        Bundle args = new Bundle();
        args.putString("signup_login", login);
        // Signing in with the banned login yields only userBanned.
        request("signUp", args);
        assertEquals(Arrays.asList("userBanned"), subjects());
    }

    @Test
    public void unreachableServerIsReportedAsServerError() throws Exception {
        signUp("male");
        // Port 0 picks a free port; closing the socket leaves a local port with nothing listening.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // With elrenor.server pointed at that port, the create request cannot connect and must end
        // as serverError.
        System.setProperty("elrenor.server", "http://127.0.0.1:" + closed.getLocalPort());
        heard.clear();

        Bundle extras = photoExtras("n.jpg");
        extras.putString("gender", "1");
        request("doDialogCreate", extras);
        assertEquals(Arrays.asList("serverError"), subjects());
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    private static Bundle dialogIdExtra(int dialogId) {
        Bundle extras = new Bundle();
        extras.putString("dialog_id", Integer.toString(dialogId));
        return extras;
    }

    /** What BaseSendFragment puts after an upload, with the location PhotoAwareFragment saved. */
    private static Bundle photoExtras(String name) {
        // Stored as strings, as the create tests read them; 55.75 is checked in the random create
        // test.
        prefs().edit().putString("last_lat", "55.75").putString("last_lon", "37.62").commit();
        Bundle extras = new Bundle();
        extras.putString("image_url", server.imageUrl(name));
        // Marks the photo as real; sent as an int, unlike the string extras.
        extras.putInt("is_real", 1);
        return extras;
    }

    private static JsonObject serverDialog(int scrollId, int dialogId) {
        for (JsonElement dialog : server.getDialogs(scrollId)) {
            // Returns null when the user's list lacks the id, which the delete test relies on.
            if (dialog.getAsJsonObject().get("id").getAsInt() == dialogId) return dialog.getAsJsonObject();
        }
        return null;
    }

    private List<String> subjects() {
        List<String> subjects = new ArrayList<>();
        for (Intent intent : heard) {
            subjects.add(intent.getStringExtra(Intent.EXTRA_SUBJECT));
        }
        return subjects;
    }

    private Intent lastHeard(String subject) {
        Intent last = null;
        for (Intent intent : heard) {
            // Keeps overwriting, so the latest intent with that subject wins.
            if (subject.equals(intent.getStringExtra(Intent.EXTRA_SUBJECT))) last = intent;
        }
        // Fails with the missing subject in the message rather than returning null.
        assertNotNull(subject + " not heard", last);
        return last;
    }

    private static Intent lastGlobalBroadcast(String action) {
        Intent last = null;
        // Robolectric's shadow records every broadcast sent through the application context,
        // oldest first.
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) last = intent;
        }
        assertNotNull(action + " not sent", last);
        return last;
    }
}
