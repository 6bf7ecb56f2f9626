/*
 * Starts the launcher activity as a tap on the app icon would, checks that it hands over to the
 * main screen, and checks that backing out of the main screen finishes it. The test relies on the
 * launcher being declared no-history in the manifest, and it signs a user up first so the main
 * screen has someone to show.
 */
package me.elrenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import me.elrenor.AppWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppWorld {

    @Test
    public void launcherOpensMainActivityAndBackThereLeavesTheApp() throws PackageManager.NameNotFoundException {
        signUp("female");
        // Building with the MAIN intent and LAUNCHER category mirrors the icon tap, and setup()
        // runs create, start and resume.
        MapInitializerActivity launcher = Robolectric.buildActivity(MapInitializerActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The next started activity is read only after settle(), once the launcher's queued work
        // has had its turn.
        settle();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Android drops a no-history activity once the main screen covers it, so back on the main
        // screen leaves no activity of the app
        ActivityInfo info = app().getPackageManager().getActivityInfo(launcher.getComponentName(), 0);
        // A nonzero masked value means the manifest declares the launcher no-history.
        assertNotEquals(0, info.flags & ActivityInfo.FLAG_NO_HISTORY);
        // The main screen is built from the very intent the launcher started, so it sees the same
        // component and extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
