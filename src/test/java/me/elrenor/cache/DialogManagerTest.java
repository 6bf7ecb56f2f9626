/*
 * Checks that the dialog cache, once filled from the server, is rebuilt from SQLite by a fresh
 * DialogManager with the same order and contents. Another user starts two dialogs a second apart,
 * then answers the older one, so the older one has the newest photo. After one refresh request,
 * reflection clears the static instance field, and the next getInstance must return the same ids
 * in the same order. Location, interests, flags and messages must also match, with timestamps
 * compared only to whole seconds.
 */
package me.elrenor.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.elrenor.AppWorld;
import me.elrenor.server.entities.Dialog;
import me.elrenor.server.entities.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest extends AppWorld {

    @Test
    public void dialogsComeBackFromSqliteNewestFirstInANewProcess() throws Exception {
        int me = signUp("female");
        int other = server.addUser("vkother" + System.nanoTime(), "male");
        // The other user picks categories 1 and 4, which every cached dialog must later report as
        // its interests.
        server.selectCategories(other, 1, 4);
        int older = server.startDialogAs(other, me, server.imageUrl("first.jpg"), 55.75, 37.62);
        nextSecond();
        int newer = server.startDialogAs(other, me, server.imageUrl("second.jpg"), 59.93, 30.31);
        nextSecond();
        // the older dialog gets the newest photo, so it comes first by recency
        server.answerAs(other, older, server.imageUrl("third.jpg"));
        // The refresh must run before getInstance so the cache holds what the server sent.
        request("doObtainDialogs", new Bundle());

        List<Dialog> fromServer = DialogManager.getInstance(app()).getDialogsSorted();
        // Sorted by latest photo: older got third.jpg in the third second, so it leads newer.
        assertEquals(Arrays.asList(older, newer), ids(fromServer));

        // a new process: the singleton is gone and the cache is read from SQLite
        Field instance = DialogManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target sets the static field; the following getInstance then has no live instance
        // to return.
        instance.set(null, null);
        List<Dialog> fromCache = DialogManager.getInstance(app()).getDialogsSorted();

        assertEquals(ids(fromServer), ids(fromCache));
        for (int i = 0; i < fromServer.size(); i++) {
            Dialog expected = fromServer.get(i);
            Dialog cached = fromCache.get(i);
            assertEquals(expected.getLocation().latitude, cached.getLocation().latitude, 1e-9);
            assertEquals(expected.getLocation().longitude, cached.getLocation().longitude, 1e-9);
            assertArrayEquals(new int[] {1, 4}, cached.getInterests());
            assertEquals(expected.isRead(), cached.isRead());
            assertEquals(expected.isDirect(), cached.isDirect());
            assertEquals(expected.getMessages().size(), cached.getMessages().size());
            for (int m = 0; m < expected.getMessages().size(); m++) {
                Message sent = expected.getMessages().get(m);
                Message kept = cached.getMessages().get(m);
                assertEquals(sent.getImageUrl(), kept.getImageUrl());
                assertEquals(sent.isReal(), kept.isReal());
                // stored in seconds
                assertEquals(sent.getDatetime() / 1000 * 1000, kept.getDatetime());
            }
        }
    }

    /**
     * Reduces dialogs to their ids in list order, so order differences fail the assertions.
     */
    private static List<Integer> ids(List<Dialog> dialogs) {
        List<Integer> ids = new ArrayList<>();
        for (Dialog dialog : dialogs) {
            ids.add(dialog.getId());
        }
        return ids;
    }

    /** The cache keeps whole seconds: photos a second apart keep their order there. */
    private static void nextSecond() throws InterruptedException {
        // Waits until the second changes, e.g. from 1712345678 to 1712345679, polling every 10 ms.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(10);
        }
    }
}
