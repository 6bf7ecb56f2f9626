/*
 * Walks the app from its launcher activity through sign-in, the main grid, a dialog, the camera
 * and the send screen, saving a PNG of each screen along the way. The helpers keep two lists in
 * opening order, so indexes 0 to 5 are the launcher, main, login, dialog, camera and send screens.
 * follow takes the intent the previous screen started, and open builds, records and shoots the
 * next activity. A running number prefixes each file so the images sort in the order they were
 * taken.
 */
package me.elrenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.elrenor.activity.MapInitializerActivity;
import me.elrenor.activity.SendFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the launcher activity starts as Android starts it, each activity it opens is
 * followed, the login screen is answered as a user does (VKontakte), and each screen reached is
 * written to target/screens/. Another user of the stub server has sent this user a photo, so the
 * main screen shows a dialog, which is then opened, its map header toggled, and answered: the
 * camera is switched to the front and back, shoots, and the text dialog of the send screen is
 * typed in. Then back is pressed on each screen, and each activity that ran is listed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = SendFlowTest.PhotoCamera.class)
public class StartApp extends AppWorld {
    /**
     * Activities in the order opened; the test addresses screens by these positions.
     */
    private final List<Activity> screens = new ArrayList<>();
    /**
     * Controllers kept in the same order as screens, so index 1 drives the main activity's
     * lifecycle.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final File folder = new File("target/screens");
    /**
     * File-name prefix, incremented before use, so the first file starts with 1-.
     */
    private int shots = 0;

    @Test
    public void start() throws IOException {
        folder.mkdirs();
        // The stub server signs in with this account; the user is later looked up by the login
        // "vk100001".
        server.setSignInAccount("100001");
        // Taking nanoTime modulo 100000 keeps the name short while still varying between runs.
        int other = server.addUser("fb" + System.nanoTime() % 100000, "female");
        server.putImage("welcome.jpg", photo(Color.rgb(230, 120, 40)));

        // The launcher is index 0; it starts the main screen, which in turn starts the login
        // screen.
        open(new Intent(Intent.ACTION_MAIN).setClassName(app(), MapInitializerActivity.class.getName()));
        follow(screens.get(0));
        follow(screens.get(1));
        Activity login = screens.get(2);
        login.findViewById(R.id.sign_in_vkontakte).performClick();
        // Once login finishes, its result goes to the main screen as Android would deliver it,
        // matched to the intent the main screen started it with.
        waitUntil(login::isFinishing);
        shadowOf(screens.get(1)).receiveResult(shadowOf(screens.get(1)).getNextStartedActivityForResult().intent,
                shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();

        int me = server.getScrollId("vk100001");
        // The photo is sent only after sign-in has given this user's ID, so the main screen needs
        // a pause and resume to fetch it.
        server.startDialogAs(other, me, server.imageUrl("welcome.jpg"), 48.85, 2.35);
        Activity main = screens.get(1);
        controllers.get(1).pause().resume();
        GridView grid = main.findViewById(R.id.dialogs_grid);
        waitUntil(() -> grid.getCount() > 0);
        shoot(main);
        // Clicking the first grid cell opens the dialog, which becomes index 3.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        follow(main);

        // "Map" slides the header out below the bar, "Map" again hides it
        Activity dialog = screens.get(3);
        // Each tap is shot, giving one image with the header out and one with it hidden, under the
        // same name.
        for (int tap = 0; tap < 2; tap++) {
            shadowOf(dialog).clickMenuItem(R.id.menu_item_toggle_header);
            settle();
            shoot(dialog.getWindow().getDecorView(), "DialogActivity-map");
        }

        // the answer: the camera, switched to the front and back, takes the photo
        SendFlowTest.installCameras();
        dialog.findViewById(R.id.fragment_dialog_action_button).performClick();
        follow(dialog);
        Activity camera = screens.get(4);
        for (int tap = 0; tap < 2; tap++) {
            camera.findViewById(R.id.switchCameraButton).performClick();
            // A second of main-looper idle time lets each switch finish before the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        camera.findViewById(R.id.shotButton).performClick();
        // The shot does not start the send screen at once, so the test waits until the camera
        // screen has started it.
        waitUntil(() -> shadowOf(camera).peekNextStartedActivity() != null);
        follow(camera);

        // a tap on the photo opens the text dialog, and the user types
        Activity send = screens.get(5);
        View image = send.findViewById(R.id.image);
        int[] at = new int[2];
        image.getLocationInWindow(at);
        // A down and an up 8 pixels inside the image's top-left corner make a tap that the view's
        // own touch handling receives.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            send.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 8, at[1] + 8, 0));
            settle();
        }
        Fragment editor = ((FragmentActivity) send).getSupportFragmentManager().findFragmentById(R.id.send_editor_container);
        // The text dialog is the first child fragment of the editor fragment.
        android.app.Dialog text = ((DialogFragment) editor.getChildFragmentManager().getFragments().get(0)).getDialog();
        ((EditText) text.findViewById(R.id.text_input)).setText("Hello from the start");
        shoot(text.getWindow().getDecorView(), "TextEditDialog");

        // back from every screen: the launcher left the history when the main screen covered it
        text.findViewById(R.id.button_edit_cancelled).performClick();
        // Presses back from the newest screen down to index 1, skipping the launcher at index 0.
        for (int i = screens.size() - 1; i > 0; i--) {
            screens.get(i).onBackPressed();
        }
        for (Activity screen : screens) {
            // Screens that have finished print plainly; those still open are marked.
            System.out.println("ran: " + screen.getClass().getName() + (screen.isFinishing() ? "" : " (still open)"));
        }
    }

    /** Opens the activity the screen started; as Android does, a no-history screen then goes. */
    private void follow(Activity from) throws IOException {
        // Most starts are recorded on the screen itself; when none is there, the start went
        // through the application context.
        Intent next = shadowOf(from).peekNextStartedActivity();
        if (next == null) {
            next = shadowOf(app()).getNextStartedActivity();
        } else {
            // Consumes the peeked intent so a later follow from this screen sees only newer
            // starts.
            shadowOf(from).getNextStartedActivity();
        }
        open(next);
        try {
            // Reads the manifest flags of the screen just left; a no-history screen is finished,
            // as Android would do on leaving it.
            if ((app().getPackageManager().getActivityInfo(from.getComponentName(), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0) {
                from.finish();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void open(Intent intent) throws IOException {
        try {
            // The intent must name a component, and the activity class is loaded by that name.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            controllers.add(controller);
            screens.add(activity);
            waitUntil(() -> true);
            shoot(activity);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void shoot(Activity activity) throws IOException {
        shoot(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private void shoot(View root, String name) throws IOException {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are named 1-Name.png, 2-Name.png and so on, in the order the shots are taken.
        File file = new File(folder, ++shots + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    private static byte[] photo(int color) {
        // A 320 by 320 square of one colour, encoded as JPEG at quality 90, serves as the other
        // user's photo.
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return bytes.toByteArray();
    }
}
