package me.elrenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.elrenor.activity.MapInitializerActivity;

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
 * main screen shows a dialog, which is then opened.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppWorld {
    private final List<Activity> screens = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final File folder = new File("target/screens");
    private int shots = 0;

    @Test
    public void start() throws IOException {
        folder.mkdirs();
        int other = server.addUser("fb" + System.nanoTime() % 100000, "female");
        server.putImage("welcome.jpg", photo(Color.rgb(230, 120, 40)));

        open(new Intent(Intent.ACTION_MAIN).setClassName(app(), MapInitializerActivity.class.getName()));
        follow(screens.get(0));
        follow(screens.get(1));
        Activity login = screens.get(2);
        login.findViewById(R.id.sign_in_vkontakte).performClick();
        waitUntil(login::isFinishing);
        shadowOf(screens.get(1)).receiveResult(shadowOf(screens.get(1)).getNextStartedActivityForResult().intent,
                shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();

        int me = server.getScrollId("vk100001");
        server.startDialogAs(other, me, server.imageUrl("welcome.jpg"), 48.85, 2.35);
        Activity main = screens.get(1);
        controllers.get(1).pause().resume();
        GridView grid = main.findViewById(R.id.dialogs_grid);
        waitUntil(() -> grid.getCount() > 0);
        shoot(main);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        follow(main);
        for (Activity screen : screens) {
            System.out.println("ran: " + screen.getClass().getName());
        }
    }

    private void follow(Activity from) throws IOException {
        Intent next = shadowOf(from).peekNextStartedActivity();
        if (next == null) {
            next = shadowOf(app()).getNextStartedActivity();
        } else {
            shadowOf(from).getNextStartedActivity();
        }
        open(next);
    }

    private void open(Intent intent) throws IOException {
        try {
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
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(folder, ++shots + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    private static byte[] photo(int color) {
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return bytes.toByteArray();
    }
}
