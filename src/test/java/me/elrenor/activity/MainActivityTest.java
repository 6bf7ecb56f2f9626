/*
 * Checks the main screen's two dialog grids, their hints, taps and new-dialog buttons against
 * dialogs built on the server. Each test first signs a user up through users(), creates dialogs
 * with start and answer, and sends app requests with request. When a request must come from the
 * other user it goes through asOther. Only then does open() build the activity. Grids are read
 * through ids, which waits until every cell shows its image, so the order and icon checks see a
 * fully drawn grid.
 */
package me.elrenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.elrenor.AppWorld;
import me.elrenor.R;
import me.elrenor.activity.fragments.DirectDialogsFragment;
import me.elrenor.activity.fragments.RandomDialogsFragment;
import me.elrenor.server.entities.Dialog;
import me.elrenor.view.HintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppWorld {
    /**
     * The count is static so every photo in the whole test run gets its own image name on the
     * server.
     */
    private static int photos = 0;

    private int me;
    private int other;
    private String otherLogin;
    private MainActivity main;

    /** A signed-up user of the app and another user of the stub server who can sign in too. */
    private void users() {
        me = signUp("male");
        // nanoTime keeps the other user's login distinct between tests.
        otherLogin = "fb" + System.nanoTime();
        other = server.addUser(otherLogin, "female");
    }

    private String photo() {
        // A small solid-colour JPEG is enough for a dialog photo; it is stored on the server and
        // passed on by URL.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 230));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        String name = "main" + (++photos) + ".jpg";
        server.putImage(name, bytes.toByteArray());
        return server.imageUrl(name);
    }

    /** A dialog that {@code from} starts with {@code to}; messages a millisecond apart keep the order. */
    private int start(int from, int to) throws InterruptedException {
        // The sleep makes each new dialog later than the last, so the newest-first orders the
        // tests expect are fixed.
        Thread.sleep(3);
        return server.startDialogAs(from, to, photo(), 55.75, 37.62);
    }

    private void answer(int from, int dialog) throws InterruptedException {
        Thread.sleep(3);
        server.answerAs(from, dialog, photo());
    }

    private Bundle dialogId(int dialog) {
        Bundle extras = new Bundle();
        extras.putString("dialog_id", Integer.toString(dialog));
        return extras;
    }

    /** Sends one request signed in as the other user, then signs this user in again. */
    private void asOther(String subject, Bundle extras) {
        // The current login is read first so this user can be switched back in after the other
        // user's request.
        String mine = PreferenceManager.getDefaultSharedPreferences(app()).getString("user_login", null);
        signIn(otherLogin);
        request(subject, extras);
        signIn(mine);
    }

    private void signIn(String login) {
        Bundle extras = new Bundle();
        extras.putString("signup_login", login);
        // Switching users goes through the signUp request, with the login to switch to under
        // signup_login.
        request("signUp", extras);
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first attached fragment of the type and fails the test when there is none.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private GridView grid(Class<? extends Fragment> type) {
        return fragment(type).getView().findViewById(R.id.dialogs_grid);
    }

    /** The dialog ids of the grid in order, once every cell has shown its image. */
    private List<Integer> ids(GridView grid) {
        waitUntil(() -> {
            // A grid with fewer children than items has not laid out every cell yet; a cell counts
            // as ready once its dialog_container is visible.
            if (grid.getChildCount() != grid.getCount()) {
                return false;
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (grid.getChildAt(i).findViewById(R.id.dialog_container).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            ids.add(((Dialog) grid.getItemAtPosition(i)).getId());
        }
        return ids;
    }

    /** The cell at this position shows this sub-icon, and the removed filter only when asked. */
    private void assertIcon(GridView grid, int position, int drawable, boolean removed) {
        View cell = grid.getChildAt(position);
        ImageView icon = cell.findViewById(R.id.dialog_sub_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Each getDrawable call returns a new object, so the constant states are compared to tell
        // whether both come from the same resource.
        assertEquals(ContextCompat.getDrawable(main, drawable).getConstantState(), icon.getDrawable().getConstantState());
        assertEquals(removed ? View.VISIBLE : View.GONE, cell.findViewById(R.id.dialog_removed_filter).getVisibility());
    }

    @Test
    public void gridsListUnreadAndOwnDialogsNewestFirstWithTheirIcons() throws InterruptedException {
        users();
        // Five dialogs in time order: one started by the other user and four by this user, two of
        // which the other user answers.
        int received = start(other, me);
        int waiting = start(me, other);
        int replied = start(me, other);
        int removed = start(me, other);
        int answered = start(me, other);
        answer(other, replied);
        answer(other, answered);
        // Marking the replied dialog read and having the other user remove one set up the replied
        // and removed states the icons must show.
        request("doObtainDialogs", new Bundle());
        request("markMessageRead", dialogId(replied));
        asOther("doDialogRemove", dialogId(removed));

        open();

        GridView random = grid(RandomDialogsFragment.class);
        // The random grid holds only dialogs with something unread, so the read replied dialog
        // drops out. The direct grid orders by latest message: answered got the last answer and
        // replied the one before, then removed and waiting follow by start time.
        assertEquals(List.of(answered, received), ids(random));
        assertIcon(random, 0, R.drawable.ic_dialog_unread, false);
        assertIcon(random, 1, R.drawable.ic_dialog_unread, false);
        GridView direct = grid(DirectDialogsFragment.class);
        assertEquals(List.of(answered, replied, removed, waiting), ids(direct));
        assertIcon(direct, 0, R.drawable.ic_dialog_unread, false);
        assertIcon(direct, 1, R.drawable.ic_dialog_replied, false);
        assertIcon(direct, 2, R.drawable.ic_dialog_removed, true);
        assertIcon(direct, 3, R.drawable.ic_dialog_waiting, false);
    }

    @Test
    public void onDialogsRedrawsTheGrids() throws InterruptedException {
        users();
        int first = start(other, me);
        open();
        GridView random = grid(RandomDialogsFragment.class);
        assertEquals(List.of(first), ids(random));

        int second = start(other, me);
        // The open screen learns of the new dialog only through doObtainDialogs, and the same grid
        // object must then list it first.
        request("doObtainDialogs", new Bundle());

        assertEquals(List.of(second, first), ids(random));
    }

    @Test
    public void hintStatesShowTheirTextsAndImages() throws InterruptedException {
        users();
        open();
        HintView random = assertHint(RandomDialogsFragment.class, R.string.no_random_chats, R.string.take_first_photo);
        assertFalse(random.isHintImageVisible());
        HintView direct = assertHint(DirectDialogsFragment.class, R.string.no_messages_sent, R.string.if_dialogs);
        assertTrue(hintImage(direct).startsWith("hint_direct_"));

        // Only a dialog of this user's own, unanswered: nobody online, the images rotate.
        start(me, other);
        request("doObtainDialogs", new Bundle());
        assertHint(RandomDialogsFragment.class, R.string.no_one_online, R.string.try_again_later);
        assertTrue(hintImage(random).startsWith("hint_random_"));
        assertFalse(random.isHintImageFlipped());
        // Three seconds on the main looper's clock is enough for the rotating hint image to flip
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(random.isHintImageFlipped());
        // The user's own dialog gives the direct grid content, so its hint is gone.
        assertEquals(View.GONE, direct.getVisibility());

        // Exactly one unread dialog: the dialogs hint.
        start(other, me);
        request("doObtainDialogs", new Bundle());
        assertHint(RandomDialogsFragment.class, R.string.no_random_chats, R.string.take_first_photo);
    }

    @Test
    public void noMatchHintOpensCategoriesUntilOneIsChosen() throws InterruptedException {
        users();
        start(other, me);
        start(other, me);
        open();
        // Two unread dialogs from the other user give the no_matching_chats hint rather than the
        // dialogs hint that a single one gives.
        HintView hint = assertHint(RandomDialogsFragment.class, R.string.no_matching_chats, R.string.change_category);

        hint.findViewById(R.id.sub_hint).performClick();
        assertEquals(CategoriesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After categories are chosen on the server, a fresh doObtainDialogs is what hides the
        // hint.
        server.selectCategories(me, 3);
        request("doObtainDialogs", new Bundle());
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void tapOpensTheDialog() throws InterruptedException {
        users();
        start(other, me);
        int tapped = start(other, me);
        open();
        GridView random = grid(RandomDialogsFragment.class);
        ids(random);

        // Child 0 holds the newest dialog, so the tap must open the one started last.
        random.performItemClick(random.getChildAt(0), 0, 0);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tapped, next.<Dialog>getParcelableExtra("dialog").getId());
    }

    @Test
    public void newDialogButtonsOpenTheCameraWithTheirSendOption() {
        users();
        open();

        fragment(RandomDialogsFragment.class).getView().findViewById(R.id.new_dialog_button).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The send option travels as a Serializable extra under SendActivity's key, RANDOM from
        // one grid and DIRECT from the other.
        assertEquals(SendActivity.SendOption.RANDOM, camera.getSerializableExtra("me.elrenor.activity.SendActivity.SEND_OPTION"));

        fragment(DirectDialogsFragment.class).getView().findViewById(R.id.new_dialog_button).performClick();
        camera = shadowOf(main).getNextStartedActivity();
        assertEquals(SendActivity.SendOption.DIRECT, camera.getSerializableExtra("me.elrenor.activity.SendActivity.SEND_OPTION"));
    }

    @Test
    public void hintTextFromXmlShowsInTheHint() {
        // A HintView built from an attribute set alone, with no activity, must take its texts from
        // the hintText and subHintText attributes.
        HintView hint = new HintView(app(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hintText, "Hint").addAttribute(R.attr.subHintText, "Sub-hint").build());

        assertEquals("Hint", ((TextView) hint.findViewById(R.id.hint)).getText().toString());
        assertEquals("Sub-hint", ((TextView) hint.findViewById(R.id.sub_hint)).getText().toString());
    }

    /** The fragment's hint, visible with these texts. */
    private HintView assertHint(Class<? extends Fragment> type, int hint, int subHint) {
        View root = fragment(type).getView();
        TextView hintText = root.findViewById(R.id.hint);
        // The hint text's parent is taken to be the HintView itself, whose visibility is what
        // hides or shows the whole hint.
        HintView view = (HintView) hintText.getParent();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(main.getString(hint), hintText.getText().toString());
        assertEquals(main.getString(subHint), ((TextView) root.findViewById(R.id.sub_hint)).getText().toString());
        return view;
    }

    /** The name of the raw image the hint shows. */
    private String hintImage(HintView hint) {
        ImageView image = hint.findViewById(R.id.hint_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Robolectric records the resource id a bitmap was decoded from, which gives back the
        // entry name of the shown image.
        return main.getResources().getResourceEntryName(
                shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());
    }
}
