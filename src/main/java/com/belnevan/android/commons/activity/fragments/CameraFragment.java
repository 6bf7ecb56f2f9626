/*
 * Runs a portrait camera preview on a SurfaceView with the legacy Camera API, lets the user tap to
 * focus, cycle flash modes and switch between the back and front cameras, then takes a picture and
 * hands a rotated copy, a crop rectangle and a sample factor to CropTask. The fragment lifecycle
 * drives the camera: onResume opens and configures it, onPause stops and releases it, and the
 * surface callback reattaches or reconfigures it as the surface changes. An orientation listener
 * keeps deviceOrientation and cameraRotation current, and configureCamera and getCropRect read
 * them, so the saved rotation and the chosen crop rectangle follow how the device is held.
 * Subclasses supply the layout, the flash modes, four crop rectangles in surface-view pixels,
 * extra camera parameters and the touch and result rules.
 */
package com.belnevan.android.commons.activity.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.graphics.drawable.GradientDrawable;

import com.belnevan.android.commons.R;
import com.belnevan.android.commons.async.CropTask;
import com.belnevan.android.commons.utils.BitmapUtils;
import com.belnevan.android.commons.utils.MediaUtils;
import com.belnevan.android.commons.utils.Utils;
import com.belnevan.android.commons.utils.intf.Function;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CameraFragment extends BaseFragment {
    private static final String TAG = CameraFragment.class.getName();

    protected SurfaceView surfaceView;
    protected ImageView focusCircle;
    protected DisplayMetrics displayMetrics;
    protected CameraFragment.FlashMode flashModes;
    protected int bottomBarHeight = 0;
    protected int topBarHeight = 0;

    public Camera camera;
    /**
     * Start and end angles of the switch button's spin; they are swapped each time the animation
     * starts, so successive taps turn the button 0 to 180, then 180 to 0.
     */
    int[] rotationAngles = {0, 180};
    /**
     * Last rotation in degrees pushed to the camera by the orientation listener, one of 0, 90, 180
     * or 270.
     */
    int cameraRotation;
    /**
     * Both sizes are stored with width and height swapped (x holds the camera height), so they
     * describe the frame as seen in the 90-degree portrait preview.
     */
    Point pictureSize;
    Point previewSize;
    /**
     * Holds a CAMERA_FACING constant, which openCamera and reopenCamera pass to Camera.open as the
     * camera index.
     */
    int cameraId;
    /**
     * Last tap position in surface-view pixels; each tap assigns a new Point, which the delayed
     * focus reset compares against.
     */
    Point focusPoint;
    View progressContainer;
    Handler handler = new Handler();
    private ImageButton shotButton;
    private ImageButton switchCameraButton;
    private ImageButton flashModeButton;
    private SurfaceHolder surfaceHolder;
    private String flashModeValue;

    /**
     * Static scratch objects shared by every instance of this class; updateSurfaceLayout
     * overwrites all three on each call.
     */
    private static final RectF previewRect = new RectF();
    private static final RectF viewRect = new RectF();
    private static final Matrix previewMatrix = new Matrix();

    /**
     * Device rotation rounded to the nearest quarter turn, kept in 0..270.
     */
    int deviceOrientation = 0;
    /**
     * True until the orientation listener applies its first reading; while true, configureCamera
     * assumes portrait instead of using cameraRotation.
     */
    boolean orientationPending = true;

    private OrientationEventListener orientationListener;

    /**
     * Each callback first checks that a camera is open, since the surface can outlive the camera
     * between onPause and onResume.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                if (camera != null) {
                    camera.setPreviewDisplay(holder);
                }
            } catch (IOException e) {
                Log.e(CameraFragment.class.getName(), e.getMessage());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (camera != null) {
                // configureCamera sets parameters, resizes the surface and restarts the preview,
                // so every surface size change re-runs the whole setup.
                configureCamera();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (camera != null) {
                camera.stopPreview();
            }
        }
    };
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] bytes, Camera camera) {
            focusCircle.setVisibility(View.INVISIBLE);
            CameraFragment.this.camera.stopPreview();
            // The crop rectangle is chosen from deviceOrientation as it is when the picture
            // arrives, and it is computed in unrotated picture coordinates.
            Rect imageRect = getCropRect();
            byte[] imageData = rotatePicture(bytes);

            // Sample factor derived from the picture size against the preview size, passed on so
            // CropTask can decode a smaller bitmap.
            int scaleFactor = BitmapUtils.calculateInSampleSize(pictureSize, previewSize);
            Bundle arguments = new Bundle();
            // Copies the fragment's arguments into a new Bundle so adding is_camera leaves the
            // fragment's own arguments unchanged.
            arguments.putAll(getArgumentsOrEmpty());
            arguments.putBoolean("is_camera", true);
            // Front-camera shots are cropped in grayscale; the progress view is shown from the
            // task's start to its finish.
            new CropTask(CameraFragment.this, imageData, arguments, imageRect, scaleFactor)
                    .setGrayscale(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    .setCallback(new CropTask.CropCallback() {
                        @Override
                        public void onStart() {
                            progressContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFinish() {
                            progressContainer.setVisibility(View.INVISIBLE);
                        }
                    })
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The subclass decides which touches count; returning false leaves the event unhandled
            // and starts no focus.
            if (isTouchIgnored(event)) {
                return false;
            }

            // Set a focus area if supported.
            Camera.Parameters parameters = camera.getParameters();
            // A maximum of zero focus areas means the camera cannot focus on a region, so the tap
            // is not consumed.
            if (parameters.getMaxNumFocusAreas() != 0) {
                // Any running autofocus is cancelled before switching to auto mode, since the
                // camera may be in continuous focus.
                camera.cancelAutoFocus();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                focusPoint = new Point((int) event.getX(), (int) event.getY());

                Rect focusRect = getFocusRect(event.getTouchMajor());
                // Focus and metering each get one area built from the same tap, weighted 600 and
                // 400 within Camera.Area's 1..1000 range.
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(focusRect, 600)));
                Rect meteringRect = getFocusRect(event.getTouchMajor());
                parameters.setMeteringAreas(Collections.singletonList(new Camera.Area(meteringRect, 400)));
                camera.setParameters(parameters);

                // Show the circle.
                showFocusCircle();

                // Start the auto focus.
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {

                        // Set the circle's color.
                        GradientDrawable background = (GradientDrawable) focusCircle.getBackground();
                        // Green marks a successful focus and red a failed one; the circle was set
                        // white when the tap was shown.
                        int colorId = success ? R.color.transparent_green : R.color.transparent_red;
                        background.setColor(getResources().getColor(colorId));

                        // Change the focus mode after a while.
                        handler.postDelayed(new Runnable() {
                            // Captures the tap that scheduled this reset; a later tap at other
                            // coordinates makes the check below fail, so only the latest tap
                            // restores focus and hides the circle, and a released camera is
                            // skipped.
                            Point initialFocusPoint = focusPoint;
                            @Override
                            public void run() {
                                if (initialFocusPoint.equals(focusPoint) && CameraFragment.this.camera != null) {
                                    Camera.Parameters parameters = CameraFragment.this.camera.getParameters();
                                    // Without continuous picture focus the camera stays in auto.
                                    if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                                    }
                                    // This is how you say, "Go back to what you were doing before".
                                    parameters.setFocusAreas(null);
                                    CameraFragment.this.camera.setParameters(parameters);
                                    focusCircle.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 1500);
                    }
                });
                return true;
            } else {
                return false;
            }
        }

        // Maps the tap from view pixels into the camera's -1000..1000 area space, which lies in
        // sensor orientation: the view's y becomes the camera x and the view's x, flipped, becomes
        // the camera y. On a 1080x1920 view a tap at (270, 960) gives centre (0, 500); with a
        // touch range of 100 the area is (-50, 450, 50, 550), clamped to ±1000.
        private Rect getFocusRect(float touchRange) {
            if (touchRange == 0) {
                // A touch-major of zero falls back to the camera_touch_area dimension, so the area
                // is never empty.
                touchRange = getResources().getDimensionPixelSize(R.dimen.camera_touch_area);
            }
            float centerX = (float) focusPoint.y / surfaceView.getHeight() * 2000 - 1000;
            float centerY = (float) (surfaceView.getWidth() - focusPoint.x) / surfaceView.getWidth() * 2000 - 1000;
            int halfTouchWidth = (int) (touchRange / 2);
            return new Rect(Math.max((int) centerX - halfTouchWidth, -1000),
                    Math.max((int) centerY - halfTouchWidth, -1000),
                    Math.min((int) centerX + halfTouchWidth, 1000),
                    Math.min((int) centerY + halfTouchWidth, 1000));
        }

        // Centres the circle on the tap through its left and top margins, using half its height
        // for both, and resets its colour to white until autofocus reports.
        private void showFocusCircle() {
            int halfHeight = focusCircle.getHeight() / 2;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusCircle.getLayoutParams();
            layoutParams.setMargins(focusPoint.x - halfHeight, focusPoint.y - halfHeight, 0, 0);
            focusCircle.setLayoutParams(layoutParams);
            GradientDrawable drawable = (GradientDrawable) focusCircle.getBackground();
            drawable.setColor(getResources().getColor(R.color.transparent_white));
            focusCircle.setVisibility(View.VISIBLE);
        }

        private boolean isTouchIgnored(MotionEvent event) {
            // Inverse of the subclass's isTouchConsumed: touches it does not consume are ignored
            // here.
            return !isTouchConsumed(event);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts on the back camera; the switch button toggles this.
        cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        initOrientationListener();
        displayMetrics = getResources().getDisplayMetrics();
        // The flash modes are built here because onCreateView's initFlashButton reads them.
        flashModes = createFlashMode();
    }

    @Override
    public void onStart() {
        super.onStart();
        orientationListener.enable();
    }

    @Override
    public void onStop() {
        super.onStop();
        orientationListener.disable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base getLayoutId returns 0, which names no layout, so subclasses override it with a
        // layout holding the views looked up below.
        View view = inflater.inflate(getLayoutId(), container, false);
        initShotButton(view);
        initSwitchCameraButton(view);
        initFlashButton(view);

        surfaceView = (SurfaceView) view.findViewById(R.id.cameraSurfaceView);
        surfaceView.setOnTouchListener(touchListener);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);

        focusCircle = (ImageView) view.findViewById(R.id.cameraFocusCircle);
        progressContainer = view.findViewById(R.id.progressContainer);
        return view;
    }

    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout listener removes itself after one pass, so it is registered again on each
        // resume.
        setupLayoutListener();
        // Opening happens on every resume because onPause releases the camera.
        openCamera();
        configureCamera();
    }

    protected void openCamera() {
        try {
            camera = Camera.open(cameraId);
            // The preview is fixed at a 90-degree display rotation, so the UI assumes portrait;
            // attaching the holder here covers a surface that already exists, while surfaceCreated
            // covers one created later.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            Log.e(CameraFragment.class.getName(), e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing frees the camera for other apps; nulling it makes the surface, orientation and
        // flash code skip it until onResume reopens it.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The subclass decides which results are passed on to the host activity, which then
        // finishes.
        if (isResultOk(requestCode, resultCode)) {
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
    }

    /**
     * Called once from onCreate; the returned modes drive the flash button.
     */
    protected abstract CameraFragment.FlashMode createFlashMode();

    /**
     * Each rectangle is in surface-view pixels, as convertToPictureRect maps it from the surface
     * view's bounds.
     */
    protected abstract RectF getPortraitRect();
    protected abstract RectF getLandscapeRect();
    protected abstract RectF getReversePortraitRect();
    protected abstract RectF getReverseLandscapeRect();
    /**
     * Runs last in configureCamera, so it can override any parameter set there before the single
     * setParameters call.
     */
    protected abstract void adjustParameters(Camera.Parameters parameters);
    /**
     * shift is the content view's height minus its width, passed once per layout pass registered
     * in setupLayoutListener.
     */
    protected abstract void onControlsLayout(ViewGroup controlsGroup, ViewGroup offsetAdjustGroup, int shift);
    protected abstract boolean isTouchConsumed(MotionEvent ev);
    protected abstract boolean isResultOk(int requestCode, int resultCode);


    /**
     * Reads the EXIF orientation from the JPEG bytes; an angle of -1 leaves the bytes unchanged,
     * otherwise the image is decoded, rotated and re-encoded as PNG, which is lossless and usually
     * larger than the JPEG.
     */
    private byte[] rotatePicture(byte[] bytes) {
        // Get the correct rotation.
        final byte[] original = bytes;
        int angle = MediaUtils.orientationToDegrees(MediaUtils.readExifOrientation(new Function() {
            @Override
            public Object get() {
                // The function builds a fresh stream over the same array each time it is asked, so
                // the EXIF reader can open its own stream.
                return new BufferedInputStream(new ByteArrayInputStream(original));
            }
        }));

        // Rotate the image.
        if (angle != -1) {
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Bitmap rotatedBitmap = BitmapUtils.rotate(decodedBitmap, angle);
            decodedBitmap.recycle();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            rotatedBitmap.recycle();
            bytes = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                Log.e(CameraFragment.class.getName(), e.toString());
            }
        }
        return bytes;
    }

    /**
     * The listener is enabled in onCreate and again in each onStart, after onStop disabled it.
     */
    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(getAppContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int newOrientation) {

                // Unknown orientation, such as a device lying flat, keeps the last values.
                if (newOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);

                // Rounds to the nearest quarter turn: 44 gives 0, 45 gives 90, 314 gives 270, and
                // 315 gives 360, which the modulo turns into 0.
                deviceOrientation = (newOrientation + 45) / 90 * 90;
                deviceOrientation = deviceOrientation % 360;

                int correctedRotation;
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // Front cameras mirror, so the device rotation is subtracted: a sensor at 270
                    // with the device at 90 gives 180. Back cameras add it: a sensor at 90 with
                    // the device at 270 gives 0.
                    correctedRotation = (cameraInfo.orientation - deviceOrientation + 360) % 360;
                } else {
                    correctedRotation = (cameraInfo.orientation + deviceOrientation) % 360;
                }

                // The first rotation is always applied, even when it equals the initial 0 of
                // cameraRotation; later ones only when they change.
                if (camera != null && (orientationPending || cameraRotation != correctedRotation)) {
                    Camera.Parameters parameters = camera.getParameters();
                    cameraRotation = correctedRotation;
                    parameters.setRotation(cameraRotation);
                    camera.setParameters(parameters);
                    // After the first reading, configureCamera uses cameraRotation rather than its
                    // portrait guess.
                    if (orientationPending) {
                        orientationPending = false;
                    }
                }
            }
        };
        orientationListener.enable();
    }

    /**
     * Calls onControlsLayout once the controls have been laid out, when the content view's size is
     * known; does nothing before the view exists.
     */
    public void setupLayoutListener() {
        if (getView() != null) {
            final ViewGroup controlsGroup = (ViewGroup) getView().findViewById(R.id.cameraMainControls);
            final ViewGroup offsetAdjustGroup = (ViewGroup) getView().findViewById(R.id.cameraSecondaryControls);
            ViewTreeObserver vto = controlsGroup.getViewTreeObserver();
            if (vto != null) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        View preview = getActivity().getWindow().findViewById(android.R.id.content);
                        // For a 1080x1794 content view the shift is 714 pixels.
                        int shift = preview.getHeight() - preview.getWidth();
                        onControlsLayout(controlsGroup, offsetAdjustGroup, shift);
                        // Before Jelly Bean only the older removeGlobalOnLayoutListener name
                        // exists.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }
    }

    private void initShotButton(View layout) {
        PackageManager pm = getAppContext().getPackageManager();
        shotButton = (ImageButton) layout.findViewById(R.id.shotButton);
        // The shot button works when the device reports either a back or a front camera and is
        // disabled otherwise.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            shotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePicture();
                }
            });
        } else {
            shotButton.setEnabled(false);
        }
    }

    protected void takePicture() {
        // Only the JPEG callback is passed; no shutter sound hook or raw data is requested.
        camera.takePicture(null, null, pictureCallback);
    }

    private void initSwitchCameraButton(View layout) {
        // With a single camera the button keeps its layout visibility and the field stays null,
        // which setControlsEnabled checks.
        if (Camera.getNumberOfCameras() > 1) {
            switchCameraButton = (ImageButton) layout.findViewById(R.id.switchCameraButton);
            switchCameraButton.setVisibility(View.VISIBLE);
            switchCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateSwitchButton();
                }
            });
        }
    }

    private void animateSwitchButton() {
        // Rotate the button.
        Animation rotation = new RotateAnimation(
                rotationAngles[0], rotationAngles[1],
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(200);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Flip the angles for the next rotation.
                int temp = rotationAngles[0];
                rotationAngles[0] = rotationAngles[1];
                rotationAngles[1] = temp;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The switch happens when the 200 ms spin ends, and only while a camera is open.
                try {
                    if (camera != null) {
                        reopenCamera();
                        configureCamera();
                    }
                } catch (IOException e) {
                    Log.e(CameraFragment.class.getName(), e.getMessage());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        switchCameraButton.startAnimation(rotation);
    }

    private void initFlashButton(View layout) {
        flashModeButton = (ImageButton) layout.findViewById(R.id.switchFlashModeButton);

        // Applies the current mode without advancing it; with no open camera only flashModeValue
        // and the icon change, and configureCamera applies the mode later.
        updateFlashMode(false);
        flashModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFlashMode(true);
            }
        });
    }

    private void updateFlashMode(boolean next) {
        Pair<String, Integer> flashMode;
        if (next) {
            flashMode = flashModes.nextMode();
        } else {
            flashMode = flashModes.getCurrentMode();
        }
        // Each pair holds a camera flash-mode string and the drawable shown on the button.
        flashModeValue = flashMode.first;
        flashModeButton.setImageResource(flashMode.second);
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            setSupportedFlashMode(parameters);
            camera.setParameters(parameters);
        }
    }

    /**
     * A camera without flash, often the front one, lists no flash modes and rejects any.
     */
    private void setSupportedFlashMode(Camera.Parameters parameters) {
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(flashModeValue)) {
            parameters.setFlashMode(flashModeValue);
        }
    }

    /**
     * Closes the current camera and opens the other facing one, updating cameraId. The caller runs
     * configureCamera to restart the preview; cameraRotation still holds the previous camera's
     * value until the listener's next reading differs.
     */
    final void reopenCamera() throws IOException {
        camera.stopPreview();
        camera.release();
        camera = Camera.open(toggleCameraId());
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(surfaceHolder);
    }

    /**
     * Requires an open camera. Builds one Parameters object, covering flash, preview and picture
     * sizes, focus, rotation and the subclass hook, applies it, then resizes the surface and
     * starts the preview.
     */
    final void configureCamera() {
        Camera.Parameters parameters = camera.getParameters();

        setSupportedFlashMode(parameters);

        Point desiredSize = Utils.getScreenSize(getAppContext(), true);

        // Set the closest supported preview size.
        Camera.Size previewSize = Utils.getOptimalSizeByRatio(parameters.getSupportedPreviewSizes(), desiredSize);
        this.previewSize = new Point(previewSize.height, previewSize.width);
        // The preview size is chosen by aspect ratio against the screen size, then stored swapped
        // for portrait.
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        // Set the closest supported picture size to the preview size.
        Camera.Size actualSize = Utils.getOptimalSize(parameters.getSupportedPictureSizes(), previewSize);
        this.pictureSize = new Point(actualSize.height, actualSize.width);
        parameters.setPictureSize(actualSize.width, actualSize.height);

        // Focus mode stuff.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }

        // Set rotation.
        int rotation;
        // Before any orientation reading, portrait is assumed: 90 degrees for the back camera and
        // 270 for the front.
        if (orientationPending) {
            // Portrait mode.
            rotation = 90;
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation += 180;
            }
        } else {
            rotation = cameraRotation;
        }
        parameters.setRotation(rotation);

        adjustParameters(parameters);

        camera.setParameters(parameters);
        try {
            updateSurfaceLayout();
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            camera.release();
            camera = null;
        }
    }

    /**
     * Sizes the surface so the preview, at its aspect ratio, covers the whole content view,
     * anchored top left. The inverse of the view-to-preview map scales by the larger ratio: a
     * 720x1280 preview in a 1080x1794 view becomes 1080x1920, overhanging the bottom by 126
     * pixels.
     */
    private void updateSurfaceLayout() {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // In landscape the stored portrait preview size is swapped back.
        boolean landscape = displayMetrics.widthPixels > displayMetrics.heightPixels;

        View preview = getActivity().getWindow().findViewById(android.R.id.content);
        viewRect.set(0, 0, preview.getWidth(), preview.getHeight());

        if (landscape) {
            previewRect.set(0, 0, previewSize.y, previewSize.x);
        } else {
            previewRect.set(0, 0, previewSize.x, previewSize.y);
        }
        previewMatrix.setRectToRect(viewRect, previewRect, Matrix.ScaleToFit.START);
        previewMatrix.invert(previewMatrix);
        previewMatrix.mapRect(previewRect);

        if (surfaceView.getHolder() != null) {
            surfaceView.getHolder().setFixedSize((int) previewRect.right, (int) previewRect.bottom);
        }
        surfaceHolder.setFixedSize((int) previewRect.right, (int) previewRect.bottom);

        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        if (params != null) {
            // The view's layout size matches the buffer size so the preview is shown unscaled.
            params.height = (int) previewRect.bottom;
            params.width = (int) previewRect.right;
            surfaceView.setLayoutParams(params);
        }
    }

    /**
     * Flips between back and front and stores the result in cameraId before returning it.
     */
    private int toggleCameraId() {
        int newCameraId;

        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            newCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            newCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        return newCameraId;
    }

    final Rect getCropRect() {
        // deviceOrientation 0, 90, 180 or 270 gives index 0 to 3. For 90 and 270 the landscape and
        // reverse-landscape rectangles swap between back and front cameras, matching the front
        // camera's mirrored rotation.
        int cornerIndex = deviceOrientation / 90;
        RectF rect = null;
        switch (cornerIndex) {
            case 0:
                rect = getPortraitRect();
                break;
            case 2:
                rect = getReversePortraitRect();
                break;
            case 1:
                if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    rect = getLandscapeRect();
                } else {
                    rect = getReverseLandscapeRect();
                }
                break;
            case 3:
                if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    rect = getLandscapeRect();
                } else {
                    rect = getReverseLandscapeRect();
                }
                break;
            default:
                // Any other value yields an empty rectangle.
                Log.e(CameraFragment.class.getName(), "Unknown device orientation:" + deviceOrientation);
                rect = new RectF();
        }
        return convertToPictureRect(rect);
    }

    /**
     * Maps the rectangle through a common frame: surface-view pixels are fitted centred into the
     * frame, then the inverse of fitting the picture into the same frame gives picture pixels.
     * With a 1080x1920 surface, a 3024x4032 frame and a 1440x1920 picture, the surface point (540,
     * 960) maps to (1512, 2016) and then to (720, 960), the picture's centre. The passed RectF is
     * changed in place.
     */
    private Rect convertToPictureRect(RectF rect) {
        // The first supported picture size only serves as the common frame.
        Camera.Size firstPictureSize = camera.getParameters().getSupportedPictureSizes().get(0);

        RectF preview = new RectF(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
        RectF picture = new RectF(0, 0, pictureSize.x, pictureSize.y);

        RectF outer = new RectF(0, 0, firstPictureSize.height, firstPictureSize.width);

        Matrix matrix = new Matrix();

        matrix.setRectToRect(preview, outer, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(rect);
        matrix.setRectToRect(picture, outer, Matrix.ScaleToFit.CENTER);
        matrix.invert(matrix);
        matrix.mapRect(rect);

        return Utils.toRect(rect);
    }

    /**
     * The switch button is skipped when the device has one camera and the field is null.
     */
    protected void setControlsEnabled(boolean enabled) {
        shotButton.setEnabled(enabled);
        flashModeButton.setEnabled(enabled);
        if (switchCameraButton != null) {
            switchCameraButton.setEnabled(enabled);
        }
    }

    /**
     * Cycles through an ordered list of flash modes. initModes runs from this constructor, before
     * any subclass field initializers, so it must fill flashModeList without relying on subclass
     * fields, and it must add at least one entry for the index arithmetic to work.
     */
    public static abstract class FlashMode {
        protected final List<Pair<String, Integer>> flashModeList = new ArrayList<Pair<String, Integer>>(3);
        /**
         * Starts at 0, so the first mode added is the initial one.
         */
        private int currentIndex = 0;

        protected abstract void initModes();

        public FlashMode() {
            initModes();
        }

        public Pair<String, Integer> getCurrentMode() {
            return flashModeList.get(currentIndex);
        }

        public Pair<String, Integer> nextMode() {
            // Wraps around: with three modes the index goes 0, 1, 2, 0.
            currentIndex = (currentIndex + 1) % flashModeList.size();
            return flashModeList.get(currentIndex);
        }
    }
}
