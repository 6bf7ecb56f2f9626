/*
 * Drives the login screen under Robolectric. It covers the three-page intro pager, the country
 * image grid sized from page 0's image, the timed flip chain on page 1, and sign-in through each
 * provider with success and refusal. It also covers the hand-off from and back to the main screen,
 * recreation, and how a flip image keeps its faces. The pager moves only through swipeToNextPage,
 * which fakes a finger drag and steps scroll frames. Time passes only through idle, which advances
 * the main looper's clock. The AppWorld server decides which account a sign-in yields, so tests
 * that change it set it back.
 */
package me.elrenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnevan.android.commons.view.FlipImageView;

import java.time.Duration;

import me.elrenor.AppWorld;
import me.elrenor.R;
import me.elrenor.activity.fragments.auth.FacebookFragment;
import me.elrenor.activity.fragments.auth.TwitterFragment;
import me.elrenor.activity.fragments.auth.VKontakteFragment;
import me.elrenor.activity.fragments.login.AbstractInfoFragment;
import me.elrenor.activity.fragments.login.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen as a user meets it: the intro pages with the growing and flipping country
 * images, and signing in through a provider against the stub server's sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppWorld {

    /**
     * The six flip image ids in grid order: index i belongs in column i / 2 and row i % 2, the
     * positions the first test checks.
     */
    private static final int[] IMAGES = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6};

    @Test
    public void pagerShowsThreePagesAndTheImagesGrowIntoAGridSizedByPageZerosImage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        assertEquals(3, activity.mViewPager.getAdapter().getCount());
        assertTrue(page(activity, 0) instanceof AbstractInfoFragment);
        assertTrue(page(activity, 1) instanceof AbstractInfoFragment);
        assertTrue(page(activity, 2) instanceof LoginFragment);
        // page 0 shows an image, page 1 none
        assertTrue(((ViewGroup) page(activity, 0).getView()).getChildAt(1) instanceof ImageView);
        assertFalse(((ViewGroup) page(activity, 1).getView()).getChildAt(1) instanceof ImageView);

        // Child 1 of page 0's root is the image whose size the countries block copies.
        View image = ((ViewGroup) page(activity, 0).getView()).getChildAt(1);
        View block = activity.mCountriesBlock;
        assertEquals(image.getWidth(), block.getWidth());
        assertEquals(image.getHeight(), block.getHeight());
        // Worked through with image height 210 and spacing 10, two rows with one gap give a cell
        // of (210 - 10) / 2 = 100. Three columns then take 320, and a block 400 wide leaves a left
        // margin of (400 - 320) / 2 = 40.
        int spacing = (int) activity.getResources().getDimension(R.dimen.margin_std);
        int cell = (image.getHeight() - spacing) / 2;
        int left = (block.getWidth() - 3 * cell - 2 * spacing) / 2;
        for (int i = 0; i < 6; i++) {
            assertSame(activity.findViewById(IMAGES[i]), activity.mImageToEndPosition.get(i).first);
            // With cell 100 and spacing 10, image 3 sits in column 1, row 1, so its end position
            // is (40 + 110, 110) = (150, 110).
            assertEquals(new Point(left + i / 2 * (cell + spacing), i % 2 * (cell + spacing)),
                    activity.mImageToEndPosition.get(i).second);
        }

        // After one swipe every image must rest at its grid position; the checks below allow two
        // pixels of rounding.
        swipeToNextPage(activity.mViewPager);
        assertEquals(1, activity.mViewPager.getCurrentItem());
        assertEquals(View.VISIBLE, block.getVisibility());
        // the grid is built once, whatever the layout passes
        assertEquals(6, activity.mImageToEndPosition.size());
        for (int i = 0; i < 6; i++) {
            View flip = activity.findViewById(IMAGES[i]);
            Point end = activity.mImageToEndPosition.get(i).second;
            // The view is taken to scale around its centre, so the drawn size is width times scale
            // and the drawn edge moves in by half the shrink. For example, width 200 at scale 0.5
            // draws 100 and adds (200 - 100) / 2 = 50.
            float size = flip.getWidth() * flip.getScaleX();
            assertEquals(cell, size, 2);
            assertEquals(end.x, flip.getLeft() + flip.getTranslationX() + (flip.getWidth() - size) / 2, 2);
            assertEquals(end.y, flip.getTop() + flip.getTranslationY() + (flip.getHeight() - size) / 2, 2);
        }
    }

    @Test
    public void whilePageOneRestsTheImagesFlipOneAfterAnother() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        // coming to rest on page 1 flips the first image
        swipeToNextPage(activity.mViewPager);
        // Each round waits out one link of the chain: the next image must still show its old face
        // after 1.9 s and a new one 0.2 s later. Each flip therefore comes between 1.9 s and 2.1 s
        // after the one before.
        for (int round = 0; round < 7; round++) {
            // the seventh round is the first image again, back to its front (now a new country)
            assertEquals(round < 6, ((FlipImageView) activity.findViewById(IMAGES[round % 6])).isFlipped());
            // mCurrentFace always names the image due to flip next, one past the one just flipped,
            // wrapping from 5 back to 0.
            assertEquals((round + 1) % 6, activity.mCurrentFace);
            FlipImageView next = activity.findViewById(IMAGES[(round + 1) % 6]);
            Object face = next.getDrawable();
            idle(1900);
            assertSame(face, next.getDrawable());
            idle(200);
            assertNotSame(face, next.getDrawable());
        }
        // touching the pager stops the chain
        FlipImageView waiting = activity.findViewById(R.id.img3);
        Object face = waiting.getDrawable();
        // The fake drag counts as a touch. Six seconds would be about three more flips if the
        // chain still ran, yet mCurrentFace must stay at 2 and img3's face must stay the same.
        activity.mViewPager.beginFakeDrag();
        idle(6000);
        assertEquals(2, activity.mCurrentFace);
        assertSame(face, waiting.getDrawable());
    }

    @Test
    public void signingInThroughEachProviderEndsInResultOkWithTheServersScrollId() {
        // Buttons, fragment classes and login prefixes line up by index; the stored login is the
        // provider code followed by the account the server hands out.
        int[] buttons = {R.id.sign_in_vkontakte, R.id.sign_in_twitter, R.id.sign_in_facebook};
        Class<?>[] fragments = {VKontakteFragment.class, TwitterFragment.class, FacebookFragment.class};
        String[] codes = {"vk", "tw", "fb"};
        for (int i = 0; i < 3; i++) {
            // The index digit makes each provider's account differ, and nanoTime modulo 100000
            // varies it between runs. For example, i = 1 with a remainder of 2345 gives "512345".
            String account = "5" + i + System.nanoTime() % 100000;
            server.setSignInAccount(account);
            ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
            LoginActivity activity = controller.get();
            settle();
            activity.findViewById(buttons[i]).performClick();
            settle();
            // While signing in, the chosen provider's fragment must be the one at the content
            // root.
            assertTrue(fragments[i].isInstance(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)));
            waitUntil(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            assertEquals(codes[i] + account, prefs.getString("user_login", null));
            assertNotNull(server.getScrollId(codes[i] + account));
            // The stored scrollId must equal the one the server keeps for the same full login.
            assertEquals(server.getScrollId(codes[i] + account).intValue(), prefs.getInt("scrollId", -1));
            assertNotNull(prefs.getString("access_token", null));
            // Tearing the controller down before the next round keeps only one login screen alive
            // at a time.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aRefusedSignInShowsAToastAndLetsTheUserChooseAgain() {
        // A null account makes the server refuse the sign-in, and the toast must then carry the
        // 401 status.
        server.setSignInAccount(null);
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            settle();
            activity.findViewById(R.id.sign_in_twitter).performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            settle();
            assertTrue(ShadowToast.getTextOfLatestToast().contains("401"));
            // After the refusal no provider fragment is left at the content root and nothing is
            // stored, so the user can press a button again.
            assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
            assertFalse(activity.isFinishing());
            assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("user_login", null));

            String account = "6" + System.nanoTime() % 100000;
            server.setSignInAccount(account);
            activity.findViewById(R.id.sign_in_twitter).performClick();
            waitUntil(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        } finally {
            // The finally block resets the account even when an assertion fails halfway, so later
            // tests can still sign in.
            server.setSignInAccount("100001");
        }
    }

    @Test
    public void withoutALoginMainActivityOpensTheLoginScreenAndCarriesOnOnceSignedIn() {
        // With no stored login, main's setup starts the login screen for a result instead of going
        // on to its pager.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        server.setSignInAccount("8" + System.nanoTime() % 100000);
        // The login screen is built from the intent main started, and its result is handed back
        // through receiveResult as the framework would on return.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        settle();
        activity.findViewById(R.id.sign_in_vkontakte).performClick();
        waitUntil(activity::isFinishing);
        shadowOf(main).receiveResult(login.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertFalse(main.isFinishing());
        // Two pages in the main pager show that main carried on to its content once the result
        // came back.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_pager)).getAdapter().getCount());

        // leaving the login screen without signing in leaves the app
        PreferenceManager.getDefaultSharedPreferences(main).edit().clear().commit();
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        login = shadowOf(other).getNextStartedActivityForResult();
        shadowOf(other).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(other.isFinishing());
    }

    @Test
    public void aRecreatedLoginScreenStillBuildsTheGridAndFlipsOnPageOne() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        settle();
        // recreate() runs the destroy-and-create cycle a rotation would, so the grid and flip
        // chain must come back on the new instance.
        LoginActivity activity = controller.recreate().get();
        settle();
        assertEquals(6, activity.mImageToEndPosition.size());
        swipeToNextPage(activity.mViewPager);
        assertTrue(((FlipImageView) activity.findViewById(R.id.img1)).isFlipped());
    }

    private static Fragment page(LoginActivity activity, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which is
        // how each page is found here.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /** A finger drags the pager past half a page and lets go; it settles on the next page. */
    private static void swipeToNextPage(ViewPager pager) {
        pager.beginFakeDrag();
        // Dragging 0.6 of the width to the left passes the halfway point, so on release the pager
        // snaps forward rather than back.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // Steps the scroller in 16 ms frames until the offset is a whole multiple of the page
        // width. The cap of 100 frames keeps a stuck scroll from hanging the test.
        for (int frame = 0; frame < 100 && pager.getScrollX() % pager.getWidth() != 0; frame++) {
            idle(16);
            pager.computeScroll();
        }
        // the frame after the last step ends the scroll (idle state)
        pager.computeScroll();
        settle();
    }

    private static void idle(long millis) {
        // Runs every main-looper task due within the span; the timed flips and animations in these
        // tests move only through here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aCountryImageFlippedThereAndBackKeepsBothFacesWhole() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        FlipImageView image = activity.findViewById(R.id.img1);
        Drawable front = image.getDrawable();
        // Once flipped, the shown drawable must be the back face.
        image.flip(false);
        assertNotSame(front, image.getDrawable());
        // a new back face while the back is shown leaves the shown one whole
        image.setFlippedDrawable(activity.loadScaledDrawable(R.drawable.countries_01_01, new Point(40, 40)));
        assertWhole(image.getDrawable());
        image.flip(false);
        assertSame(front, image.getDrawable());

        // the block taken off the screen and put back: the next flip shows no recycled face
        ViewGroup parent = (ViewGroup) activity.mCountriesBlock.getParent();
        int index = parent.indexOfChild(activity.mCountriesBlock);
        // Removing and re-adding the block at the same index runs the detach and attach paths,
        // after which a flip must still show a bitmap that is not recycled.
        parent.removeView(activity.mCountriesBlock);
        parent.addView(activity.mCountriesBlock, index);
        image.flip(false);
        assertWhole(image.getDrawable());
        // faces that are no bitmaps
        image.setImageDrawable(new ColorDrawable(Color.RED));
        image.setFlippedDrawable(new ColorDrawable(Color.BLUE));
        image.setFlippedDrawable(new ColorDrawable(Color.GREEN));
        parent.removeView(activity.mCountriesBlock);
    }

    private static void assertWhole(Drawable face) {
        // Only a BitmapDrawable can be recycled; any other drawable counts as whole.
        assertFalse(face instanceof BitmapDrawable && ((BitmapDrawable) face).getBitmap().isRecycled());
    }
}
