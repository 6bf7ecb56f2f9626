/*
 * Checks the categories screen against the stub server. Items wrap into rows that fit the width,
 * and taps toggle choices with at most five held. Leaving the screen sends the selection, and the
 * next visit shows it first. Each test first signs up a user and fetches dialogs so the categories
 * exist. open waits until all ten items are laid out, and item finds an item's view by its visible
 * name.
 */
package me.elrenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TreeSet;

import me.elrenor.AppWorld;
import me.elrenor.R;
import me.elrenor.cache.AdditionalInfoHolder;
import me.elrenor.view.AutoFitListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest extends AppWorld {

    /** A signed-up user whose categories came with the dialogs, as the app fetches them. */
    private int userWithCategories() {
        int scrollId = signUp("female");
        request("doObtainDialogs", new Bundle());
        return scrollId;
    }

    private AutoFitListView open(ActivityController<CategoriesActivity> controller) {
        AutoFitListView list = controller.setup().get().findViewById(R.id.categories);
        // The screen counts as ready only once ten items are laid out; the wait fails if they
        // never are.
        waitUntil(() -> list.getChildCount() == 10);
        return list;
    }

    private CheckedTextView item(AutoFitListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckedTextView view = (CheckedTextView) list.getChildAt(i);
            if (view.getText().toString().equals(name)) {
                return view;
            }
        }
        // No visible item has that name.
        throw new AssertionError("no item " + name);
    }

    private void tap(AutoFitListView list, String... names) {
        for (String name : names) {
            item(list, name).performClick();
        }
    }

    @Test
    public void tapsToggleUpToFiveInRows() {
        userWithCategories();
        AutoFitListView list = open(Robolectric.buildActivity(CategoriesActivity.class));
        // Fashion sits right of Art in the same row, and Travel is in a lower row, so the list
        // wraps items into rows.
        assertTrue(item(list, "Fashion").getLeft() >= item(list, "Art").getRight());
        assertTrue(item(list, "Travel").getTop() > item(list, "Art").getTop());

        CheckedTextView travel = item(list, "Travel");
        travel.performClick();
        assertTrue(travel.isChecked());
        // Checking an item plays a scale animation on it.
        assertTrue(travel.getAnimation() instanceof ScaleAnimation);
        travel.performClick();
        assertFalse(travel.isChecked());

        tap(list, "Music", "Sports", "Food", "Art", "Nature", "Pets");
        // The sixth choice is refused: Pets stays unchecked and gets a translate animation
        // instead. The five checked IDs are 2 to 6.
        assertFalse(item(list, "Pets").isChecked());
        assertTrue(item(list, "Pets").getAnimation() instanceof TranslateAnimation);
        assertEquals(Arrays.asList(2, 3, 4, 5, 6), list.getChecked().stream().sorted().toList());
    }

    @Test
    public void leavingSendsSelectionAndNextVisitShowsItFirst() throws ReflectiveOperationException {
        int scrollId = userWithCategories();
        ActivityController<CategoriesActivity> first = Robolectric.buildActivity(CategoriesActivity.class);
        tap(open(first), "Pets", "Music");
        // Destroying the first screen sends the selection; settle lets the request finish before
        // the server is read.
        first.pause().stop().destroy();
        settle();
        // The set holds exactly the IDs of the two tapped items.
        assertEquals(new TreeSet<>(Arrays.asList(2, 7)), server.getSelectedCategories(scrollId));

        // A new process reads the categories from preferences, where the server's answer put them.
        Field instance = AdditionalInfoHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Resetting the static instance forces the holder to be rebuilt on next use.
        instance.set(null, null);
        AutoFitListView again = open(Robolectric.buildActivity(CategoriesActivity.class));
        CheckedTextView firstItem = (CheckedTextView) again.getChildAt(0);
        CheckedTextView secondItem = (CheckedTextView) again.getChildAt(1);
        // The selected items come first as Music then Pets, even though Pets was tapped first, and
        // the next item is unchecked.
        assertEquals("Music", firstItem.getText().toString());
        assertEquals("Pets", secondItem.getText().toString());
        assertTrue(firstItem.isChecked() && secondItem.isChecked());
        assertFalse(((CheckedTextView) again.getChildAt(2)).isChecked());
    }

    @Test
    public void comingBackToTheScreenCountsOnlyTheShownSelection() {
        int scrollId = userWithCategories();
        ActivityController<CategoriesActivity> screen = Robolectric.buildActivity(CategoriesActivity.class);
        AutoFitListView list = open(screen);
        tap(list, "Music", "Pets", "Travel");
        screen.pause().stop();
        settle();
        // Coming back reorders the list; the wait ends when the selected Music has moved to the
        // top.
        screen.restart().start().resume();
        waitUntil(() -> "Music".contentEquals(((CheckedTextView) list.getChildAt(0)).getText()));

        // Art and Food join the three shown as selected, making five. Untapping Pets leaves four,
        // and the server ends with exactly those IDs.
        tap(list, "Art", "Food");
        assertTrue(item(list, "Art").isChecked() && item(list, "Food").isChecked());
        tap(list, "Pets");
        screen.pause().stop();
        settle();
        assertEquals(new TreeSet<>(Arrays.asList(1, 2, 4, 5)), server.getSelectedCategories(scrollId));
    }

    @Test
    public void rowsFollowTheWidthWhenItChangesAndBack() {
        userWithCategories();
        AutoFitListView list = open(Robolectric.buildActivity(CategoriesActivity.class));
        // Every item's left and top position as one string, compared whole after the width
        // returns.
        String wide = places(list);
        View scroll = (View) list.getParent();
        int padding = scroll.getPaddingTop();
        // Four times the side padding narrows the list enough that item 5 wraps below item 4.
        scroll.setPadding(padding * 4, padding, padding * 4, padding);
        settle();
        assertTrue(list.getChildAt(5).getTop() > list.getChildAt(4).getTop());
        scroll.setPadding(padding, padding, padding, padding);
        settle();
        // Restoring the padding must give back exactly the first layout.
        assertEquals(wide, places(list));
    }

    private static String places(AutoFitListView list) {
        StringBuilder places = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            places.append(list.getChildAt(i).getLeft()).append(',').append(list.getChildAt(i).getTop()).append(' ');
        }
        return places.toString();
    }
}
