/*
 * Drives the photo-sending flow under Robolectric, screen by screen. Each test builds one activity
 * itself, takes the intent that activity starts, and builds the next activity from it: the main
 * screen opens CameraActivity, a shot or a gallery pick plus a crop becomes a 640x640 JPEG in the
 * intent to SendActivity, and the send button uploads it to the server inherited from AppWorld.
 * Cameras are faked by PhotoCamera, registered for the whole class, or by PlainCamera for one
 * test. Their shots are gradient JPEGs, so the colour of a corner pixel shows which part of the
 * scene a crop kept. Results are fed back with receiveResult so the chain of screens closes in
 * order, and tests that change system properties put them back in finally blocks.
 */
package me.elrenor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import me.elrenor.AppWorld;
import me.elrenor.R;
import me.elrenor.activity.fragments.CameraFragment;
import me.elrenor.activity.fragments.RandomDialogsFragment;
import me.elrenor.cache.DialogManager;
import me.elrenor.server.entities.Dialog;
import me.elrenor.server.entities.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Sending a photo: from a list or a dialog, through the camera or the gallery and the crop, to the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SendFlowTest.PhotoCamera.class)
public class SendFlowTest extends AppWorld {

    /**
     * Extra key naming the activity to delegate to; the same string with "_RESULT_CODE" appended
     * carries the request code 301. EditFragmentTest writes both keys out literally, so the two
     * must stay in step.
     */
    private static final String DELEGATE = "com.belnevan.android.commons.activity.DELEGATE";

    /** Robolectric's camera with a lens: a shot is a JPEG of the picture size, turned by the rotation set. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * The real Camera behind this shadow, handed back through the JPEG callback so the app
         * receives its own camera object.
         */
        @RealObject Camera camera;

        /**
         * Runs on every read of the parameters and adds three colour effects and two focus modes
         * to what the base shadow reports, so the effect list has three entries and continuous
         * focus is offered; PlainCamera narrows the focus list again on top of this.
         */
        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            parameters.set("effect-values", "none,mono,sepia");
            parameters.set("focus-mode-values", "auto,continuous-picture");
            return parameters;
        }

        /**
         * Answers only the JPEG callback, at once on the calling thread, and ignores the shutter
         * and raw callbacks; with a picture size of 640x480 and rotation 90 the callback gets a
         * 480x640 scene.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Camera.Parameters parameters = getParameters();
            Camera.Size size = parameters.getPictureSize();
            // % 180 is zero for 0 and 180, so width and height stay as they are, and non-zero for
            // 90 and 270, so they are swapped.
            boolean turned = parameters.getInt("rotation") % 180 != 0;
            jpeg.onPictureTaken(jpeg(turned ? size.height : size.width, turned ? size.width : size.height), camera);
        }
    }

    /** A phone's camera: no continuous focus, no flash at the front, and it refuses what it does not list. */
    @Implements(Camera.class)
    public static class PlainCamera extends PhotoCamera {
        /**
         * Starts from PhotoCamera's parameters, so the effect list survives while the focus list
         * shrinks to auto only.
         */
        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            parameters.set("focus-mode-values", "auto");
            // installCameras registers each camera under its facing constant as its id, so the
            // last opened id tells the front camera apart; removing both the list and the current
            // value makes getFlashMode and getSupportedFlashModes return null there.
            if (getLastOpenedCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                parameters.remove("flash-mode-values");
                parameters.remove("flash-mode");
            }
            return parameters;
        }

        /**
         * Makes a rejected setting fail the way a device does, by throwing. A focus mode outside
         * the supported list always fails. A flash mode fails when the camera lists none or lists
         * others, and a null flash mode always passes, which is how the front camera without flash
         * is accepted. && binds tighter than ||, so the flash test only applies once a flash mode
         * is set.
         */
        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            List<String> flash = parameters.getSupportedFlashModes();
            if (!parameters.getSupportedFocusModes().contains(parameters.getFocusMode())
                    || parameters.getFlashMode() != null && (flash == null || !flash.contains(parameters.getFlashMode()))) {
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(parameters);
        }
    }

    /** The scene: red grows to the right and green downwards, so a crop shows which square it took. */
    private static byte[] jpeg(int width, int height) {
        // Pixels are row-major, so index i is column i % width and row i / width.
        int[] scene = new int[width * height];
        for (int i = 0; i < scene.length; i++) {
            // Red rises with the column and green with the row, with blue fixed at 160. For a
            // 640x480 scene, i = 640*240 + 320 is column 320, row 240, giving red 320*255/640 =
            // 127 and green 240*255/480 = 127. The product is taken before the division so integer
            // division does not round every value to zero.
            scene[i] = Color.rgb(i % width * 255 / width, i / width * 255 / height, 160);
        }
        Bitmap bitmap = Bitmap.createBitmap(scene, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 shifts colours a little, which is why pixel comparisons in the tests allow a
        // tolerance of 6.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A back and a front camera, as a phone has. */
    public static void installCameras() {
        // Makes a query for FEATURE_CAMERA answer true before the two cameras are registered.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            // Ids 0 and 1 equal the facing constants; the back sensor is mounted at 90 degrees and
            // the front at 270, as on a typical phone.
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** The intent PhotoAwareFragment opens the camera with, for a screen of this send option. */
    private static Intent cameraIntent(SendActivity.SendOption option) {
        // Carries the delegate class, the request code 301 and the send option. sendIntent reuses
        // all of these extras and only changes the target class.
        return new Intent(app(), CameraActivity.class)
                .putExtra(DELEGATE, SendActivity.class.getName())
                .putExtra(DELEGATE + "_RESULT_CODE", 301)
                .putExtra(SendActivity.SEND_OPTION, option);
    }

    /** The intent CropTask opens SendActivity with. */
    private static Intent sendIntent(SendActivity.SendOption option, boolean camera) {
        // Supplies a ready 640x640 photo and the camera flag, so a test can start at SendActivity
        // without passing through the camera or the crop.
        return cameraIntent(option).setClass(app(), SendActivity.class)
                .putExtra("cropped_image", jpeg(640, 640)).putExtra("is_camera", camera);
    }

    /** The random dialogs list's "new dialog" button on a started main screen. */
    private static View newRandomDialogButton(MainActivity main) {
        // Settles first so MainActivity's fragments are attached. The first RandomDialogsFragment
        // found supplies the button, and a screen without one fails the test instead of returning
        // null.
        settle();
        for (Fragment list : main.getSupportFragmentManager().getFragments()) {
            if (list instanceof RandomDialogsFragment) {
                return list.getView().findViewById(R.id.new_dialog_button);
            }
        }
        throw new AssertionError("no random dialogs list");
    }

    private static SendActivity openSend(Intent intent) {
        // setup() takes the activity through create, start and resume, and settle() is called
        // before returning, so no test touches its views straight out of setup.
        SendActivity send = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        settle();
        return send;
    }

    private static Intent waitForStart(Activity activity) {
        // Polls with peek, which leaves the pending start queued, and only then takes it with get,
        // which removes it; a second call therefore waits for a second start.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** SendActivity gets a JPEG of result_image_width x result_image_height (640). */
    private static void assertSquarePhoto(Intent send) {
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
        byte[] photo = send.getByteArrayExtra("cropped_image");
        // inJustDecodeBounds reads only the header, so the type and size are checked without
        // decoding pixels; joining them into one string makes a failure show all three values at
        // once.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(photo, 0, photo.length, bounds);
        assertEquals("image/jpeg 640x640", bounds.outMimeType + " " + bounds.outWidth + "x" + bounds.outHeight);
    }

    /** The newest message of the user's dialog on the server. */
    private static JsonObject serverMessage(int scrollId, int dialogId) {
        // Scans the user's dialogs on the server for the given id and takes element 0 of its
        // messages as the newest, so it relies on the server listing the newest first; a missing
        // dialog fails the test.
        for (JsonElement dialog : server.getDialogs(scrollId)) {
            if (dialog.getAsJsonObject().get("id").getAsInt() == dialogId) {
                return dialog.getAsJsonObject().getAsJsonArray("messages").get(0).getAsJsonObject();
            }
        }
        throw new AssertionError("user " + scrollId + " has no dialog " + dialogId);
    }

    private static <T> T result(Activity activity, Class<T> type) {
        // RESULT_OK is checked before the cast. A result of the wrong type surfaces as a
        // ClassCastException rather than an assertion failure.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return type.cast(shadowOf(activity).getResultIntent()
                .getParcelableExtra("me.elrenor.activity.fragments.send.BaseSendFragment.RESULT"));
    }

    /**
     * Covers the whole random path: main list, camera shot, SendActivity with the female choice,
     * upload, the local dialog cache, the server copy and the image cache.
     */
    @Test
    public void randomPhotoGoesFromTheListThroughTheCameraToAWoman() {
        installCameras();
        int me = signUp("male");
        int her = server.addUser("her" + me, "female");
        int him = server.addUser("him" + me, "male");
        // Category ids are offset by the user's id so they differ from one test to the next. The
        // man shares both categories with the user and the woman only the first; the test then
        // expects the dialog to reach her.
        server.selectCategories(me, 9000 + me, 9001 + me);
        server.selectCategories(her, 9000 + me);
        server.selectCategories(him, 9000 + me, 9001 + me);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        newRandomDialogButton(main).performClick();
        // Read right after the click, with no waiting, so the button must start the camera screen
        // immediately.
        Intent cameraIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        settle();
        camera.findViewById(R.id.shotButton).performClick();
        // Unlike the camera screen's own start, the start of SendActivity after the shot is waited
        // for rather than read at once.
        Intent sendIntent = waitForStart(camera);
        assertSquarePhoto(sendIntent);

        SendActivity send = openSend(sendIntent);
        send.findViewById(R.id.radio_female).performClick();
        send.findViewById(R.id.send_button).performClick();
        // Checked right after the click, while the upload is still running.
        assertEquals(View.VISIBLE, send.findViewById(R.id.progress_bar).getVisibility());
        waitUntil(send::isFinishing);

        Dialog dialog = result(send, Dialog.class);
        assertNotNull(DialogManager.getInstance(app()).getDialog(dialog.getId()));
        JsonObject message = serverMessage(her, dialog.getId());
        String url = message.get("imageURL").getAsString();
        // A random photo taken with the camera is stored with isReal 1; the direct test below
        // expects 2 for a gallery photo sent directly.
        assertEquals(1, message.get("isReal").getAsInt());
        // The stored image is looked up by the last path segment of its URL and must decode to the
        // full 640 px width.
        byte[] stored = server.getImage(url.substring(url.lastIndexOf('/') + 1));
        assertEquals(640, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
        assertTrue(ImageLoader.getInstance().getDiscCache().get(url).exists());

        // the answer climbs back: the camera screen closes with it
        shadowOf(camera).receiveResult(sendIntent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        // Feeding SendActivity's result back under the intent the camera screen started it with
        // must make the camera screen finish.
        assertTrue(camera.isFinishing());
    }

    /** On a phone's screen the preview the camera picks is wider than the screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void cameraControlsFlashEffectsSwitchingAndFocus() {
        installCameras();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent(SendActivity.SendOption.RANDOM)).setup().get();
        settle();
        CameraFragment fragment = (CameraFragment) camera.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The fragment's camera field must already be previewing once the screen has settled.
        assertTrue(shadowOf(fragment.camera).isPreviewing());
        View shot = camera.findViewById(R.id.shotButton);
        shot.performClick();
        // Bottom-right pixel of the first back-camera shot, kept so the last shot can be compared
        // with it.
        int before = bottomRight(waitForStart(camera));

        View flash = camera.findViewById(R.id.switchFlashModeButton);
        flash.performClick();
        // Each click moves the flash to the next mode: the first gives ON, the second AUTO.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, fragment.camera.getParameters().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, fragment.camera.getParameters().getFlashMode());

        camera.findViewById(R.id.effect).performClick();
        // While the effect list is open, the shot button is disabled.
        assertFalse(shot.isEnabled());
        ViewGroup root = (ViewGroup) fragment.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ListView) {
                // Clicks position 2 in every ListView child of the fragment's root; with
                // PhotoCamera's "none,mono,sepia" list that is sepia.
                shadowOf((ListView) root.getChildAt(i)).performItemClick(2);
            }
        }
        assertEquals("sepia", fragment.camera.getParameters().getColorEffect());
        assertTrue(shot.isEnabled());

        camera.findViewById(R.id.switchCameraButton).performClick();
        // Switching cameras completes only after delayed main-thread work, so a second of looper
        // time is let pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(fragment.camera).isPreviewing());
        // The front camera must come up with the effect chosen on the back camera still applied.
        assertEquals("sepia", fragment.camera.getParameters().getColorEffect());

        View surface = camera.findViewById(R.id.cameraSurfaceView);
        // A single ACTION_DOWN, centred horizontally and a third of the way down the preview, is
        // enough to request autofocus and show the focus circle.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, surface.getWidth() / 2f, surface.getHeight() / 3f, 0));
        assertTrue(shadowOf(fragment.camera).hasRequestedAutoFocus());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.cameraFocusCircle).getVisibility());
        shadowOf(fragment.camera).invokeAutoFocusCallback(true, fragment.camera);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once focus succeeds and two seconds pass, the camera returns to continuous-picture focus
        // and the circle is hidden.
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, fragment.camera.getParameters().getFocusMode());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.cameraFocusCircle).getVisibility());

        // back to the back camera: the photo holds the same square of the scene as before
        camera.findViewById(R.id.switchCameraButton).performClick();
        // After the switch back, a new shot is taken and compared with the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shot.performClick();
        int after = bottomRight(waitForStart(camera));
        // Red and green each encode one axis of the scene, so bottom-right pixels that agree
        // within the JPEG tolerance of 6 mean the same square of the scene was kept.
        assertEquals(Color.red(before), Color.red(after), 6);
        assertEquals(Color.green(before), Color.green(after), 6);
    }

    /** The bottom right pixel of the photo sent to SendActivity. */
    private static int bottomRight(Intent send) {
        byte[] photo = send.getByteArrayExtra("cropped_image");
        // (639, 639) is the last pixel of the 640x640 photo; because red rises to the right and
        // green downwards, its colour shows how far into the scene the crop reached.
        return BitmapFactory.decodeByteArray(photo, 0, photo.length).getPixel(639, 639);
    }

    @Test
    public void galleryPickIsCroppedSquare() {
        installCameras();
        // Any content Uri will do here; only the mapping below, which types the "jpg" extension as
        // image/jpeg, and the registered stream matter.
        Uri picked = Uri.parse("content://media/external/images/media/17.jpg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        // The supplier builds a new stream for every open, so the picked 1200x900 landscape image
        // can be read more than once.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg(1200, 900)));

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent(SendActivity.SendOption.DIRECT)).setup().get();
        settle();
        camera.findViewById(R.id.choose).performClick();
        Intent chooser = shadowOf(camera).getNextStartedActivityForResult().intent;
        // Answers the chooser as a gallery would, with the picked Uri as the data; the camera
        // screen then starts the crop screen.
        shadowOf(camera).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        Intent cropIntent = shadowOf(camera).getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        settle();
        RectF box = ((CropImageView) crop.findViewById(R.id.crop_view)).getActualCropRect();
        // Cropping a 1200x900 image to a 640x640 result needs a square crop box, allowed to be 1
        // px off.
        assertEquals(box.width(), box.height(), 1f);
        crop.findViewById(R.id.button_crop).performClick();
        Intent sendIntent = waitForStart(crop);
        assertSquarePhoto(sendIntent);
        // The default of true makes a missing extra fail this check.
        assertFalse(sendIntent.getBooleanExtra("is_camera", true));
        assertEquals(SendActivity.SendOption.DIRECT, sendIntent.getSerializableExtra(SendActivity.SEND_OPTION));

        // the answer climbs back through the crop and the camera screens
        shadowOf(crop).receiveResult(sendIntent, Activity.RESULT_OK, new Intent());
        // The crop screen's own result, produced by the line before, is passed on to the camera
        // screen so both finish.
        shadowOf(camera).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(crop.isFinishing() && camera.isFinishing());
    }

    /**
     * Checks that the typed id is required, that the user's own id is refused, that an unknown id
     * brings back the controls, and that a friend's id sends.
     */
    @Test
    public void directPhotoGoesToTheTypedIdOnly() {
        int me = signUp("female");
        int friend = server.addUser("friend" + me, "male");
        SendActivity send = openSend(sendIntent(SendActivity.SendOption.DIRECT, false));
        TextView userId = (TextView) send.findViewById(R.id.user_id);
        View sendButton = send.findViewById(R.id.send_button);
        // Image count on the server before any click, to show that the refused attempts upload
        // nothing.
        int images = server.getImageNames().size();

        sendButton.performClick();
        userId.setText(String.valueOf(me));
        sendButton.performClick();
        // The first click, with the field empty, and the second, with the user's own id, upload
        // nothing; the toast shows the select_your_id_error message.
        assertEquals(send.getString(R.string.select_your_id_error), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(images, server.getImageNames().size());
        assertEquals(View.VISIBLE, sendButton.getVisibility());

        // an id nobody has: the server refuses, the user is told and may try again
        userId.setText("999999");
        // An id that no user has gives the server_error toast, and the send button stays available
        // for another try.
        sendButton.performClick();
        waitUntil(() -> send.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, sendButton.getVisibility());

        userId.setText(String.valueOf(friend));
        sendButton.performClick();
        waitUntil(send::isFinishing);
        Dialog dialog = result(send, Dialog.class);
        assertTrue(DialogManager.getInstance(app()).getDialog(dialog.getId()).isDirect());
        // A direct, non-camera photo is stored with isReal 2, against 1 for the camera photo in
        // the random test.
        assertEquals(2, serverMessage(friend, dialog.getId()).get("isReal").getAsInt());
    }

    @Test
    public void answerPhotoJoinsTheDialogOnItsMap() {
        int me = signUp("male");
        int other = server.addUser("other" + me, "female");
        // The other user opens a dialog with the user, with a first image and a position that the
        // answer screen must centre its map on.
        int dialogId = server.startDialogAs(other, me, server.imageUrl("first.jpg"), 48.85, 2.35);
        request("doObtainDialogs", new Bundle());
        Intent intent = sendIntent(SendActivity.SendOption.ANSWER, true)
                .putExtra("dialog_key", dialogId).putExtra("latitude", 48.85).putExtra("longitude", 2.35);
        SendActivity send = openSend(intent);
        MapView map = (MapView) send.findViewById(R.id.map_send);
        assertEquals(new LatLng(48.85, 2.35), map.getMap().getCameraPosition().target);

        send.findViewById(R.id.send_button).performClick();
        waitUntil(send::isFinishing);
        Message answer = result(send, Message.class);
        assertEquals(answer.getImageUrl(), serverMessage(other, dialogId).get("imageURL").getAsString());
        // The answer's image URL must be the newest message both on the server and in the local
        // copy of the dialog.
        assertEquals(answer.getImageUrl(), DialogManager.getInstance(app()).getDialog(dialogId).getMessages().get(0).getImageUrl());
    }

    @Test
    public void failedUploadBringsTheControlsBackWithTheUndoBar() throws Exception {
        signUp("female");
        SendActivity send = openSend(sendIntent(SendActivity.SendOption.RANDOM, true));
        String address = System.getProperty("elrenor.server");
        // Binding port 0 gets a free port, and closing it straight away leaves nothing listening
        // there, so connecting to it is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // The server address is changed only after the screen has opened, so the upload has to
        // look the address up when it runs.
        System.setProperty("elrenor.server", "http://127.0.0.1:" + closed.getLocalPort());
        try {
            send.findViewById(R.id.send_button).performClick();
            waitUntil(() -> send.findViewById(R.id.send_button).getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("elrenor.server", address);
        }
        View undoBar = send.findViewById(com.cocosw.undobar.R.id._undobar);
        // After the failure the undo bar is shown with the send-failed message, and the send
        // button is visible again.
        assertEquals(View.VISIBLE, undoBar.getVisibility());
        assertEquals(send.getString(R.string.toast_send_failed),
                ((TextView) undoBar.findViewById(com.cocosw.undobar.R.id.undobar_message)).getText().toString());
    }

    @Test
    public void withoutASavedLocationTheCameraWaitsForOne() {
        String location = System.getProperty("elrenor.location");
        // With the saved location cleared, each click on the new-dialog button depends on the
        // state of the location providers.
        System.clearProperty("elrenor.location");
        try {
            signUp("male");
            LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            // With both providers off, the first click offers the location settings instead of
            // opening the camera.
            shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View newDialog = newRandomDialogButton(main);

            // location off: the settings are offered
            newDialog.performClick();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.location_disabled_title), shadowOf(prompt).getTitle().toString());
            assertEquals(main.getString(R.string.location_disabled_message), shadowOf(prompt).getMessage().toString());
            // The positive button of the prompt starts the location source settings screen.
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

            // location on, and the device finds itself: updates are asked for, the user waits, and
            // LocationService keeps the fix
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            // GPS is back on and the property now holds "59.93,30.31". The next click only shows
            // the wait toast and starts nothing, and after settling the latitude is saved as the
            // string "59.93" under last_lat.
            System.setProperty("elrenor.location", "59.93,30.31");
            newDialog.performClick();
            assertEquals(main.getString(R.string.wait_for_gps_signal), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
            settle();
            assertEquals("59.93", PreferenceManager.getDefaultSharedPreferences(app()).getString("last_lat", null));

            newDialog.performClick();
            // With a saved fix, the third click starts the camera screen as a plain start, not for
            // a result, carrying the RANDOM option.
            Intent camera = shadowOf(main).getNextStartedActivity();
            assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
            assertEquals(SendActivity.SendOption.RANDOM, camera.getSerializableExtra(SendActivity.SEND_OPTION));
        } finally {
            System.setProperty("elrenor.location", location);
        }
    }

    /**
     * Runs with PlainCamera, so any unsupported focus or flash setting throws inside the app.
     */
    @Test
    @Config(shadows = PlainCamera.class)
    public void cameraWithoutContinuousFocusOrAFrontFlashFocusesSwitchesAndShoots() {
        installCameras();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent(SendActivity.SendOption.RANDOM)).setup().get();
        settle();
        CameraFragment fragment = (CameraFragment) camera.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        View flash = camera.findViewById(R.id.switchFlashModeButton);
        flash.performClick();
        // The back camera still has a flash, so ON is accepted.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, fragment.camera.getParameters().getFlashMode());

        View surface = camera.findViewById(R.id.cameraSurfaceView);
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, surface.getWidth() / 2f, surface.getHeight() / 3f, 0));
        shadowOf(fragment.camera).invokeAutoFocusCallback(true, fragment.camera);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Without continuous-picture in the list, the camera stays on auto focus after the focus
        // callback; switching to continuous would have thrown.
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, fragment.camera.getParameters().getFocusMode());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.cameraFocusCircle).getVisibility());

        // the front camera has no flash: switching to it and tapping the flash button leave it off
        camera.findViewById(R.id.switchCameraButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        flash.performClick();
        assertTrue(shadowOf(fragment.camera).isPreviewing());
        // On the front camera the flash click leaves the flash mode null, and the preview is still
        // running.
        assertNull(fragment.camera.getParameters().getFlashMode());
        camera.findViewById(R.id.shotButton).performClick();
        // The shot still yields a 640x640 JPEG.
        assertSquarePhoto(waitForStart(camera));
    }

    /** The user leaves the camera screen while the shot is cropped: the photo goes nowhere, and nothing breaks. */
    @Test
    public void shotCroppedAfterTheCameraScreenClosedOpensNothing() {
        installCameras();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, cameraIntent(SendActivity.SendOption.RANDOM)).setup();
        settle();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Snapshot of finished AsyncTasks, so the wait below ends only when the crop started by
        // this shot has finished.
        long done = pool.getCompletedTaskCount();
        controller.get().findViewById(R.id.shotButton).performClick();
        // The screen is destroyed right after the click, while the crop is still running.
        controller.pause().stop().destroy();
        waitUntil(() -> pool.getCompletedTaskCount() > done);
        settle();
        // Once the crop has finished, the destroyed screen must have started nothing.
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
    }

    /** The picture's rotation follows the device, the first turn too, and again once the screen is back. */
    @Test
    public void pictureRotationFollowsTheDeviceAlsoAfterTheScreenReturns() {
        installCameras();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // Registers an accelerometer with the sensor manager so the camera screen can listen to
        // it.
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, cameraIntent(SendActivity.SendOption.RANDOM)).setup();
        settle();
        CameraFragment fragment = (CameraFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

        // held sideways, the back camera's picture stands as the sensor gives it
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {9.8f, 0, 0}).build());
        // Gravity along x alone, the device held sideways, gives the back camera a picture
        // rotation of 0.
        assertEquals(0, fragment.camera.getParameters().getInt("rotation"));

        // A full stop and restart of the screen; the rotation must still follow the sensor
        // afterwards.
        controller.pause().stop().restart().resume();
        settle();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 9.8f, 0}).build());
        // Gravity along y alone, the device upright, gives a rotation of 90, matching the back
        // camera's mounting.
        assertEquals(90, fragment.camera.getParameters().getInt("rotation"));
    }

    @Test
    public void aDisabledGenderButtonIsNotChosenByAClick() {
        signUp("male");
        SendActivity send = openSend(sendIntent(SendActivity.SendOption.RANDOM, true));
        CompoundButton female = send.findViewById(R.id.radio_female);
        // The button is disabled first, then sent an accessibility click.
        female.setEnabled(false);
        female.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null);
        assertFalse(female.isChecked());
        // The group keeps radio_random checked, so the disabled button took nothing from the
        // click.
        assertEquals(R.id.radio_random, ((RadioGroup) send.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
    }
}
