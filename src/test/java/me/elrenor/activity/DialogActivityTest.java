/*
 * Opens the dialog screen over dialogs built on the stub server and checks what it shows and what
 * its actions send back. Tests sign up users and make dialogs from small one-colour JPEGs that
 * photo uploads. They fetch the dialogs so DialogManager caches them, then open the screen with
 * the cached dialog in its intent. Row 0 of the list is the map header, so row reads views of the
 * first photo at child 1. confirm presses the latest alert's positive button, and serverDialog
 * reads server state back as JSON.
 */
package me.elrenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.elrenor.AppWorld;
import me.elrenor.R;
import me.elrenor.cache.DialogManager;
import me.elrenor.server.entities.Dialog;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest extends AppWorld {

    @Test
    public void showsTwoPhotosMapAndCategoriesAndMarksRead() {
        int me = signUp("female");
        int other = server.addUser("fb" + System.nanoTime(), "male");
        server.selectCategories(me, 1, 2);
        int id = server.startDialogAs(me, other, photo(Color.RED), 48.85, 2.35);
        // Two photos: this user started with red, and the other user answered with blue.
        server.answerAs(other, id, photo(Color.BLUE));
        DialogActivity activity = open(cached(id));

        ListView list = activity.findViewById(R.id.fragment_dialog_messages_list);
        // The header sits outside the wrapped adapter, which holds just the two photos.
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // Children 1 and 2 are the two photo rows under the header.
        waitUntil(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.mListItemPhoto)).getDrawable() != null
                && ((ImageView) list.getChildAt(2).findViewById(R.id.mListItemPhoto)).getDrawable() != null);
        GoogleMap map = ((MapView) activity.findViewById(R.id.gm)).getMap();
        assertEquals(new LatLng(48.85, 2.35), map.getMarkers().get(0).getPosition());
        // The map centres on the dialog's position at zoom 9.
        assertEquals(9.0f, map.getCameraPosition().zoom, 0f);
        // The categories text starts with two spaces and a bullet character.
        assertTrue(text(activity, R.id.fragment_dialog_map_categories).startsWith("  \u2022"));
        // For a dialog this user started and the other user answered, the action button reads the
        // thank label.
        assertEquals(activity.getString(R.string.btn_thank), text(activity, R.id.fragment_dialog_action_button));
        // Opening the screen marks the dialog as read on the server.
        assertTrue(serverDialog(me, id).get("read").getAsBoolean());
    }

    @Test
    public void answerButtonOpensTheSendFlowForThisDialog() {
        int me = signUp("male");
        int other = server.addUser("fb" + System.nanoTime(), "female");
        int id = server.startDialogAs(other, me, photo(Color.RED), 40.0, -3.5);
        DialogActivity activity = open(cached(id));

        // Here the other user started the dialog, so the button offers an answer.
        assertEquals(activity.getString(R.string.fragment_dialog_answer_btn), text(activity, R.id.fragment_dialog_action_button));
        activity.findViewById(R.id.fragment_dialog_action_button).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(SendActivity.SendOption.ANSWER, camera.getSerializableExtra("me.elrenor.activity.SendActivity.SEND_OPTION"));
        assertEquals(id, camera.getIntExtra("dialog_key", 0));
        assertEquals(40.0, camera.getDoubleExtra("latitude", 0), 0);
        assertEquals(-3.5, camera.getDoubleExtra("longitude", 0), 0);
    }

    @Test
    public void deleteOfACompletedDialogReachesServerAndCloses() {
        int other = signUp("female");
        int me = signUp("male");
        int id = server.startDialogAs(other, me, photo(Color.GREEN), 10.0, 10.0);
        // The other user removes the dialog first, which leaves it completed for this user; actAs
        // then switches the device back.
        actAs(other);
        request("doDialogRemove", dialogId(id));
        actAs(me);
        DialogActivity activity = open(cached(id));

        assertEquals(activity.getString(R.string.completed), text(activity, R.id.fragment_dialog_action_button));
        // This is the dialog action button, a different ID from the labelled button checked above;
        // it acts after the confirmation.
        activity.findViewById(R.id.fragment_dialog_dialog_action_button).performClick();
        confirm();
        // The dialog is gone from this user's list on the server, and the screen closes.
        assertNull(serverDialog(me, id));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remindReachesServerAndADueReminderIsRemovedOnResume() {
        int me = signUp("female");
        server.addUser("tw" + System.nanoTime(), "male");
        // Stores a last position before the create request.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("last_lat", "50.0").putString("last_lon", "30.0").apply();
        Bundle create = new Bundle();
        create.putString("image_url", photo(Color.YELLOW));
        create.putString("gender", "0");
        request("doDialogCreate", create);
        // The newly created dialog is this user's only one, at index 0.
        int id = server.getDialogs(me).get(0).getAsJsonObject().get("id").getAsInt();
        DialogActivity activity = open(cached(id));

        // Nobody has answered yet, so the button carries the already_answer label, and pressing it
        // sets a reminder.
        assertEquals(activity.getString(R.string.already_answer), text(activity, R.id.fragment_dialog_action_button));
        activity.findViewById(R.id.fragment_dialog_dialog_action_button).performClick();
        confirm();
        assertTrue(serverDialog(me, id).get("reminder").getAsBoolean());
        // Opening the screen again with the freshly cached dialog clears the reminder flag on the
        // server.
        open(DialogManager.getInstance(app()).getDialog(id));
        assertFalse(serverDialog(me, id).get("reminder").getAsBoolean());
    }

    @Test
    public void selectedPhotoShowsSenderAndTimeAndReportReachesServer() {
        int me = signUp("female");
        int other = server.addUser("vk" + System.nanoTime(), "male");
        int id = server.startDialogAs(other, me, photo(Color.CYAN), 10.0, 10.0);
        DialogActivity activity = open(cached(id));

        select(activity);
        assertEquals(activity.getString(R.string.them), ((TextView) row(activity, R.id.mMessageType)).getText().toString());
        // The date text spans two lines.
        assertTrue(((TextView) row(activity, R.id.mMessageDate)).getText().toString().contains("\n"));
        row(activity, R.id.mMessageReport).performClick();
        confirm();
        // A report needs confirmation, and success shows the claim_send toast.
        assertEquals(activity.getString(R.string.claim_send), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesAJpeg() throws Exception {
        DialogActivity activity = open(photoFromOther());
        select(activity);
        row(activity, R.id.mMessageSave).performClick();

        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The test expects the save in a folder with this name under the public pictures directory
        // and reads the first file there.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "com.belnevan.android.commons");
        byte[] saved = Files.readAllBytes(folder.listFiles()[0].toPath());
        // A JPEG file starts with the bytes FF D8.
        assertEquals((byte) 0xFF, saved[0]);
        assertEquals((byte) 0xD8, saved[1]);
    }

    @Test
    public void saveWhereItsFolderCannotBeMadeSaysItFailed() throws Exception {
        // the app's pictures folder cannot be made: its name links to a place inside a file
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(pictures, "file");
        assertTrue(file.createNewFile());
        // A path below a regular file can never become a directory.
        Files.createSymbolicLink(new File(pictures, "com.belnevan.android.commons").toPath(), new File(file, "folder").toPath());
        DialogActivity activity = open(photoFromOther());
        select(activity);
        row(activity, R.id.mMessageSave).performClick();

        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareListsNetworksAndAChoiceReachesTheNetwork() {
        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "com.instagram.share.Share";
        // Registers one app that takes image sends; the share list puts it at index 0.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), instagram);
        DialogActivity activity = open(photoFromOther());
        select(activity);
        // Counting the uploads first and checking for one more keeps the check independent of
        // earlier uploads.
        int uploads = SocialAuthAdapter.getUploads().size();

        row(activity, R.id.mMessageShare).performClick();
        AlertDialog networks = ShadowAlertDialog.getLatestAlertDialog();
        // Four entries: the registered app first and VK at index 3.
        assertEquals(4, networks.getListView().getAdapter().getCount());
        shadowOf(networks).clickOnItem(3);
        settle();
        assertEquals(uploads + 1, SocialAuthAdapter.getUploads().size());
        // Choosing VK goes through the social auth adapter's upload rather than an intent.
        assertEquals(SocialAuthAdapter.Provider.VK, SocialAuthAdapter.getUploads().get(uploads).provider);

        row(activity, R.id.mMessageShare).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Choosing the registered app starts it directly, with the photo as a stream extra.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", sent.getComponent().getPackageName());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    @Config(shadows = FoundGeocoder.class)
    public void distanceReadsInKilometresForRussiaAndMilesForUs() {
        int me = signUp("male");
        int other = server.addUser("fb" + System.nanoTime(), "female");
        int id = server.startDialogAs(other, me, photo(Color.RED), 59.94, 30.31);
        Dialog dialog = cached(id);
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("last_lat", "55.75").putString("last_lon", "37.62").apply();
        android.location.Address found = new android.location.Address(Locale.US);
        found.setCountryName("Russia");
        found.setLocality("Saint Petersburg");
        // The shadow returns this list for any coordinates.
        FoundGeocoder.found = Collections.singletonList(found);

        RuntimeEnvironment.setQualifiers("ru-rRU");
        DialogActivity activity = open(dialog);
        waitUntil(() -> text(activity, R.id.fragment_dialog_map_address).startsWith("Russia, "));
        assertEquals("Russia, 636 " + activity.getString(R.string.kilometers), text(activity, R.id.fragment_dialog_map_address));
        // The locality found becomes the action bar title.
        assertEquals("Saint Petersburg", activity.getSupportActionBar().getTitle());

        // With an empty geocoder result, the second screen must still read Russia.
        FoundGeocoder.found = Collections.emptyList();
        RuntimeEnvironment.setQualifiers("en-rUS");
        DialogActivity american = open(dialog);
        waitUntil(() -> text(american, R.id.fragment_dialog_map_address).startsWith("Russia, "));
        assertEquals("Russia, 395 " + american.getString(R.string.miles), text(american, R.id.fragment_dialog_map_address));
    }

    @Test
    public void serverErrorShowsItsToast() {
        int me = signUp("female");
        int other = server.addUser("vk" + System.nanoTime(), "male");
        Dialog dialog = cached(server.startDialogAs(me, other, photo(Color.RED), 10.0, 10.0));
        // The device now acts as a third user, so the server rejects the report and the screen
        // shows the error toast.
        signUp("male");
        DialogActivity activity = open(dialog);
        select(activity);
        row(activity, R.id.mMessageReport).performClick();
        confirm();
        assertEquals(activity.getString(R.string.server_error_claim_send), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuItemTogglesTheHeader() {
        DialogActivity activity = open(photoFromOther());
        View header = activity.findViewById(R.id.fragment_dialog_map_overlay);
        settle();
        // the content lies under the see-through bar; at rest the header hides behind it, the
        // photos below it
        View bar = activity.findViewById(R.id.action_bar_container);
        // Bottom edge of the bar, in window coordinates.
        int barBottom = top(bar) + bar.getHeight();
        assertEquals(top(bar), top(activity.findViewById(R.id.fragment_dialog_messages_list)));
        assertEquals(barBottom, top(header) + header.getHeight());
        assertTrue(top(row(activity, R.id.mListItemPhoto)) >= barBottom);

        shadowOf(activity).clickMenuItem(R.id.menu_item_toggle_header);
        settle();
        assertTrue(header.getHeight() > 0);
        // Shown: the header's top meets the bar's bottom and it is fully opaque. Hidden again: it
        // returns behind the bar and is transparent.
        assertEquals(barBottom, top(header));
        assertEquals(1f, header.getAlpha(), 0f);
        shadowOf(activity).clickMenuItem(R.id.menu_item_toggle_header);
        settle();
        assertEquals(barBottom, top(header) + header.getHeight());
        assertEquals(0f, header.getAlpha(), 0f);
    }

    private static int top(View view) {
        int[] place = new int[2];
        // Window coordinates let views in different parents be compared.
        view.getLocationInWindow(place);
        return place[1];
    }

    // ---- helpers

    /** Robolectric's own Geocoder shadow takes results per instance; the app makes its own. */
    @Implements(Geocoder.class)
    public static class FoundGeocoder {
        /**
         * Shared by every Geocoder, so a test that needs two answers changes it between opens.
         */
        static List<android.location.Address> found;

        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int max) {
            return found;
        }
    }

    private static String photo(int color) {
        // Each photo is a 64 by 64 square of one colour, JPEG at quality 90, stored under a
        // nanoTime name so calls get distinct names.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        String name = "p" + System.nanoTime() + ".jpg";
        server.putImage(name, jpeg.toByteArray());
        return server.imageUrl(name);
    }

    /** The dialog as the app caches it after fetching this user's dialogs. */
    private static Dialog cached(int id) {
        // The fetch fills the manager's cache, so the dialog is read from there as the app would
        // read it.
        request("doObtainDialogs", new Bundle());
        return DialogManager.getInstance(app()).getDialog(id);
    }

    private static Dialog photoFromOther() {
        int me = signUp("female");
        int other = server.addUser("vk" + System.nanoTime(), "male");
        return cached(server.startDialogAs(other, me, photo(Color.MAGENTA), 10.0, 10.0));
    }

    /** Signs this device in again as a user it signed up before. */
    private static void actAs(int scrollId) {
        Bundle args = new Bundle();
        // The server's user map gives the login stored for this ID, and signing up with it again
        // switches the device to that user.
        args.putString("signup_login", server.getUsers().get(scrollId));
        request("signUp", args);
    }

    private static Bundle dialogId(int id) {
        Bundle args = new Bundle();
        args.putString("dialog_id", Integer.toString(id));
        return args;
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps the first photo's select button, once its image has loaded. */
    private static void select(DialogActivity activity) {
        waitUntil(() -> ((ImageView) row(activity, R.id.mListItemPhoto)).getDrawable() != null);
        row(activity, R.id.mMessageSelect).performClick();
    }

    /** A view of the first photo's row (the map header is the list's row 0). */
    private static View row(DialogActivity activity, int id) {
        // Child 1 is the first photo row only while the list is scrolled to the top, since child
        // indexes count visible rows.
        return ((ListView) activity.findViewById(R.id.fragment_dialog_messages_list)).getChildAt(1).findViewById(id);
    }

    private static DialogActivity open(Dialog dialog) {
        Intent intent = new Intent(app(), DialogActivity.class).putExtra("dialog", dialog);
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.fragment_dialog_messages_list);
        // Returns once the wrapped adapter holds a photo, so callers can read rows at once.
        waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        return activity;
    }

    private static JsonObject serverDialog(int scrollId, int id) {
        for (JsonElement dialog : server.getDialogs(scrollId)) {
            // Returns null when the user's list lacks the ID, as after a delete.
            if (dialog.getAsJsonObject().get("id").getAsInt() == id) {
                return dialog.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(DialogActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aDragStartedOnAPhotoButtonScrollsThePhotos() {
        int me = signUp("female");
        int other = server.addUser("fb" + System.nanoTime(), "male");
        int id = server.startDialogAs(me, other, photo(Color.RED), 48.85, 2.35);
        server.answerAs(other, id, photo(Color.BLUE));
        DialogActivity activity = open(cached(id));
        ListView list = activity.findViewById(R.id.fragment_dialog_messages_list);
        settle();
        int[] at = new int[2];
        row(activity, R.id.mMessageSelect).getLocationInWindow(at);
        int headerTop = list.getChildAt(0).getTop();
        long time = android.os.SystemClock.uptimeMillis();
        // Seven events 20 ms apart: a down, five moves and an up. Each is 30 px higher than the
        // last, so the finger travels 180 px upward from 5 px inside the select button.
        for (int step = 0; step <= 6; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(time, time + step * 20, action, at[0] + 5, at[1] + 5 - step * 30, 0));
        }
        // Either the header moved up or the list scrolled past it.
        assertTrue(list.getChildAt(0).getTop() < headerTop || list.getFirstVisiblePosition() > 0);
    }

    @Test
    public void aPhotoMeasuredWithoutAGivenWidthIsASquareOfItsImage() {
        DialogActivity activity = open(photoFromOther());
        waitUntil(() -> ((ImageView) row(activity, R.id.mListItemPhoto)).getDrawable() != null);
        ImageView photo = (ImageView) row(activity, R.id.mListItemPhoto);
        // Passing UNSPECIFIED as the whole spec means size 0 with no limit; the view must then
        // measure to its drawable's width on both sides.
        photo.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int side = photo.getDrawable().getIntrinsicWidth();
        assertTrue(side > 0);
        assertEquals(side + "x" + side, photo.getMeasuredWidth() + "x" + photo.getMeasuredHeight());
    }
}
