/*
 * Drives push handling and the rate prompt through the main activity against the stub server. A
 * push arrives as a GCM receive broadcast to the app's own package. A resumed main screen must
 * list the new dialog without a notification. A paused one must post a notification that counts
 * the push and opens the map initializer. The rate tests seed the sent-messages counter in default
 * preferences around the prompt threshold, answer the chained dialogs, and check the started
 * intent and that the prompt stays off afterwards.
 */
package me.elrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

import me.elrenor.activity.MainActivity;
import me.elrenor.activity.MapInitializerActivity;
import me.elrenor.server.ClientService;
import me.elrenor.server.entities.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Push messages and the rate prompt, each from its trigger. */
@RunWith(RobolectricTestRunner.class)
public class PushRateTest extends AppWorld {

    /**
     * Preference key the app sets once the prompt is answered either way; both rate tests expect
     * it to be true afterwards.
     */
    private static final String RATE_DISABLED = "me.elrenor.utils.RateDialog.RATE_DISABLED";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    @Test
    public void signedInStartSubscribesToPushes() {
        int scrollId = signUp("m");
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        boolean subscribed = false;
        // Any subscription entry that lists this user's ID counts as subscribed.
        for (List<Integer> scrollIds : server.getSubscriptions().values()) {
            subscribed |= scrollIds.contains(scrollId);
        }
        assertTrue(subscribed);
    }

    @Test
    public void pushRefreshesAResumedScreenAndOtherwiseNotifies() {
        int me = signUp("m");
        int other = server.addUser("push" + System.nanoTime(), "f");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();

        // The other user starts a dialog with this user. With the activity resumed, the push must
        // refresh its grid.
        final int first = server.startDialogAs(other, me, server.imageUrl("push1.jpg"), 55.7, 37.6);
        push();
        final MainActivity activity = main.get();
        waitUntil(() -> mainScreenShows(activity, first));
        assertTrue(notifications().isEmpty());

        // A paused screen no longer takes the push, so the app must notify instead. For this
        // single push both the notification number and the stored counter are 1.
        main.pause();
        server.startDialogAs(other, me, server.imageUrl("push2.jpg"), 55.7, 37.6);
        push();
        waitUntil(() -> !notifications().isEmpty());
        Notification notification = notifications().get(0);
        assertEquals(1, notification.number);
        assertEquals(1, prefs().getInt("Preferences.User.NOTIFICATIONS_NUMBER", 0));
        assertEquals(MapInitializerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void ratePromptShowsAtThresholdThenOpensTheStore() {
        signUp("m");
        int other = server.addUser("rate" + System.nanoTime(), "f");
        int threshold = app().getResources().getInteger(R.integer.rate_prompt_threshold);
        // One below the threshold, so the prompt is not shown at start. A single sent photo raises
        // the counter to the threshold, and the prompt appears on the next resume.
        prefs().edit().putInt(ClientService.SENT_MESSAGES_COUNTER, threshold - 1).apply();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertFalse(ratePromptShowing());

        sendPhotoTo(other);
        // Pausing and resuming makes the main screen check the counter again.
        main.pause().resume();
        settle();
        AlertDialog rate = shownDialog("Do you like Elrenor?");
        tap(rate, DialogInterface.BUTTON_POSITIVE);
        tap(shownDialog("Would you rate it in the store?"), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=me.elrenor", store.getDataString());
        assertTrue(prefs().getBoolean(RATE_DISABLED, false));

        // Even at the threshold, a disabled prompt stays hidden.
        prefs().edit().putInt(ClientService.SENT_MESSAGES_COUNTER, threshold).apply();
        main.pause().resume();
        settle();
        assertFalse(ratePromptShowing());
    }

    @Test
    public void declinedPromptOffersMailAndStopsCounting() {
        signUp("f");
        int other = server.addUser("mail" + System.nanoTime(), "m");
        int threshold = app().getResources().getInteger(R.integer.rate_prompt_threshold);
        // Already at the threshold, so the prompt shows on the first start.
        prefs().edit().putInt(ClientService.SENT_MESSAGES_COUNTER, threshold).apply();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();

        tap(shownDialog("Do you like Elrenor?"), DialogInterface.BUTTON_NEGATIVE);
        tap(shownDialog("Would you tell us what to improve?"), DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@elrenor.example", mail.getData().getSchemeSpecificPart());
        assertTrue(prefs().getBoolean(RATE_DISABLED, false));

        // After declining, a send leaves the counter reading 0, whether it was reset or removed,
        // since the read defaults to 0.
        sendPhotoTo(other);
        assertEquals(0, prefs().getInt(ClientService.SENT_MESSAGES_COUNTER, 0));
    }

    /** GCM hands the app a push: its receive intent, to the app's package. */
    private static void push() {
        // Setting the package keeps the broadcast to the app's own receivers; settle lets the work
        // it queues run before the checks.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
                .putExtra("message", "new"));
        settle();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** One of the main screen's grids (random or direct) lists the dialog. */
    private static boolean mainScreenShows(MainActivity activity, int dialogId) {
        // Scans every fragment for a dialogs grid, skipping those without a view, grid or adapter,
        // and matches items by dialog ID.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            GridView grid = fragment.getView() == null ? null : (GridView) fragment.getView().findViewById(R.id.dialogs_grid);
            ListAdapter adapter = grid == null ? null : grid.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (((Dialog) adapter.getItem(i)).getId() == dialogId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A direct photo to another user, sent as SendActivity sends it. */
    private static void sendPhotoTo(int scrollId) {
        Bundle photo = new Bundle();
        // A fresh image name on each call keeps every sent photo distinct on the server.
        photo.putString("image_url", server.imageUrl("rate" + System.nanoTime() + ".jpg"));
        photo.putString("userId", String.valueOf(scrollId));
        // The request name and keys match the send screen's, so the app's counter update runs as
        // it does in use.
        request("doDialogCreate", photo);
    }

    private static AlertDialog shownDialog(String message) {
        // Only the newest dialog is checked, so callers read the prompt they expect right after it
        // appears; a different text fails the assertion.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static boolean ratePromptShowing() {
        // Looks at every dialog shown so far, not just the latest, and skips those without a
        // message view.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null && message.getText().toString().equals("Do you like Elrenor?")) {
                return true;
            }
        }
        return false;
    }

    private static void tap(AlertDialog dialog, int button) {
        // The dialog must be gone after the click; a button that leaves it open fails the test.
        dialog.getButton(button).performClick();
        settle();
        assertFalse(dialog.isShowing());
    }
}
