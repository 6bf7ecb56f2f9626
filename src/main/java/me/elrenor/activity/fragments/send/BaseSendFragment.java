/*
 * Base screen for composing a message made from an edited image, with a map. onCreateView inflates
 * the layout chosen by the subclass, runs injection, wires the buttons and forwards lifecycle
 * calls to the MapView. Pressing send locks the UI, a background task takes the bitmap from the
 * ImageEditor, names it, caches it locally, and ImageSendTask uploads it. On success the callback
 * builds extras through the overridable buildExtras chain and passes them to the subclass's
 * onImageReady. On failure the UI is unlocked and an undo bar is shown. Server replies come back
 * as broadcasts to onBroadcastReceived, which finishes the activity on success or unlocks the UI
 * on error.
 */
package me.elrenor.activity.fragments.send;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cocosw.undobar.UndoBarController.UndoBar;
import com.cocosw.undobar.UndoBarStyle;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.belnevan.android.commons.activity.fragments.intf.ImageEditor;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import me.elrenor.R;
import me.elrenor.activity.fragments.BaseScrollFragment;
import me.elrenor.activity.helpers.MapHelper;
import me.elrenor.async.ImageSendParams;
import me.elrenor.async.ImageSendTask;
import me.elrenor.di.Injector;
import me.elrenor.server.entities.BaseParcelableEntity;
import me.elrenor.utils.AlertUtils;
import me.elrenor.utils.MediaUtils;
import me.elrenor.utils.Utils;

public abstract class BaseSendFragment extends BaseScrollFragment implements View.OnClickListener {

    /**
     * Null until Injector.inject runs in onCreateView, through the generated adapter.
     */
    @Inject protected LocalBroadcastManager localBroadcastManager;

    ProgressBar progressBar;
    /**
     * Never created here; setImageEditor must be called before any button is pressed, because
     * onClick, setLoading and the upload task all dereference it.
     */
    ImageEditor imageEditor;

    private MapView mapView;
    private GoogleMap googleMap;

    private Button sendButton;
    private ImageButton attachImageButton;
    private ImageButton galleryButton;
    private View buttonBar;
    UndoBar undoBar;

    private boolean sending = false;

    public BaseSendFragment withArguments(Bundle args) {
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutResId(), container, false);

        // The Maps library is initialized before the MapView is created and used below.
        MapsInitializer.initialize(getContext());
        Injector.inject(this);

        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        this.mapView = (MapView) view.findViewById(R.id.map_send);
        // MapView needs every lifecycle call forwarded, which is why onResume, onPause, onDestroy,
        // onLowMemory and onSaveInstanceState below pass theirs on.
        this.mapView.onCreate(savedInstanceState);

        this.sendButton = (Button) view.findViewById(R.id.send_button);
        this.sendButton.setOnClickListener(this);
        this.attachImageButton = (ImageButton) view.findViewById(R.id.attach_image);
        this.attachImageButton.setOnClickListener(this);
        this.galleryButton = (ImageButton) view.findViewById(R.id.select_from_gallery);
        this.galleryButton.setOnClickListener(this);
        this.buttonBar = view.findViewById(R.id.button_bar);

        // With adjust-resize the window shrinks when the soft keyboard opens, so the button bar
        // stays visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A new undo bar is built for each view; it is shown only when an upload fails.
        this.undoBar = new UndoBar(getActivity())
                .message(R.string.toast_send_failed)
                .style(new UndoBarStyle(0, 0).setAnim(
                        AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in),
                        AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out)));

        return view;
    }

    /**
     * Called from the upload callback with buildExtras' values plus "image_url"; subclasses use it
     * to issue the actual server request.
     */
    protected abstract void onImageReady(Bundle extras);

    /**
     * An overriding layout must still contain every view id looked up in onCreateView, or the
     * casts and calls there fail.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_send;
    }

    public void setImageEditor(ImageEditor imageEditor) {
        this.imageEditor = imageEditor;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.attach_image:
                this.imageEditor.reset();
                this.imageEditor.rollback();
                break;
            case R.id.select_from_gallery:
                this.imageEditor.save();
                this.imageEditor.close();
                break;
            case R.id.send_button:
                send();
                break;
        }
    }

    protected void send() {
        // The UI is locked first, which hides the send button before the upload starts and so
        // prevents a second send.
        this.setLoading(true);
        this.uploadImage();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    @Override
    public void onPause() {
        // Pause and teardown are forwarded to the map before super, the reverse of onResume's
        // order.
        this.mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        this.mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        this.mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        this.mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        // The intent must carry EXTRA_SUBJECT, because a Java switch on a null String throws
        // NullPointerException; any other subject is ignored.
        switch (intent.getStringExtra(Intent.EXTRA_SUBJECT)) {
            case "onMessageSent":
                BaseParcelableEntity response = intent.getParcelableExtra("response");
                // Only the flag is cleared and the buttons stay hidden, because the activity is
                // finished right after.
                setSending(false);
                getActivity().setResult(Activity.RESULT_OK, this.buildResultIntent(response));
                this.finishActivity(response);
                break;
            case "serverError":
                showServerError();
                break;
            case "userBanned":
                showUserBanned();
                break;
        }
    }

    protected Bundle buildExtras() {

        Bundle extras = new Bundle();
        // is_camera true gives 1; false or a missing argument gives 2.
        extras.putInt("is_real", (getArgumentsOrEmpty().getBoolean("is_camera", false)) ?
                1 :
                2);
        return extras;
    }

    protected GoogleMap getMap() {

        // The map is fetched lazily and its UI settings are applied only on this first call.
        if (this.googleMap == null) {
            this.googleMap = this.mapView.getMap();
            assert googleMap != null;
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        }

        return this.googleMap;
    }

    private void uploadImage() {

        // doInBackground runs off the UI thread to read and cache the bitmap; onPostExecute runs
        // on the UI thread and starts the upload.
        new AsyncTask<Void, Void, ImageUploadParams>() {

            @Override
            protected ImageUploadParams doInBackground(Void... ignore) {
                Bitmap bitmap = imageEditor.getBitmap();
                // Falls back to 0 when no id is stored; preferences comes from the superclass.
                int userId = preferences.getInt("scrollId", 0);
                String suffix = "." + Utils.getImageExtension();
                // For user id 42 the name is "42_", then the md5 of the current millisecond time,
                // then "." and the image extension, so names differ between sends made in
                // different milliseconds.
                String name = buildImageName(String.valueOf(userId), suffix);
                String imageUrl = ImageSendTask.getImageUrl(name);

                // Cached under the same URL the upload will have, before the upload starts.
                MediaUtils.cacheImage(getContext(), imageUrl, bitmap);

                return new ImageUploadParams(name, imageUrl, bitmap);
            }

            @Override
            protected void onPostExecute(ImageUploadParams imageUploadParams) {
                super.onPostExecute(imageUploadParams);
                // The callback holds the fragment only weakly, together with the final image URL.
                ImageUploadCallback uploadCallback = new ImageUploadCallback(
                        BaseSendFragment.this,
                        imageUploadParams.url
                );

                new ImageSendTask().execute(new ImageSendParams(
                        progressBar, imageUploadParams.bitmap,
                        imageUploadParams.name, uploadCallback)
                );
            }
        }.execute(null, null);
    }

    protected void setLoading(boolean isLoading) {
        // Loading hides every control and shows the progress bar; false restores them, and the
        // editor lock and sending flag follow the same value.
        sendButton.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        attachImageButton.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        galleryButton.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        buttonBar.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        setSending(isLoading);
        imageEditor.setLocked(isLoading);
    }

    protected Intent buildResultIntent(BaseParcelableEntity response) {
        return new Intent().putExtra("me.elrenor.activity.fragments.send.BaseSendFragment.RESULT", response);
    }

    private void showServerError() {
        setLoading(false);
        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_LONG).show();
    }

    private void showUserBanned() {
        setLoading(false);
        // getView() is null once the fragment's view is gone, and then no dialog is shown.
        final ViewGroup content = (ViewGroup) getView();
        if (content != null) {
            AlertUtils.showLinkDialog(getActivity(), content);
        }
    }

    /**
     * The response is not used here; overrides may use it.
     */
    protected void finishActivity(BaseParcelableEntity response) {
        getActivity().finish();
    }

    private String buildImageName(String userId, String suffix) {

        return userId + '_' + Utils.md5(String.valueOf(System.currentTimeMillis())) + suffix;
    }

    protected void showLocation(double latitude, double longitude) {
        LatLng myLocation = new LatLng(latitude, longitude);
        MapHelper mapHelper = new MapHelper(getContext(), this.getMap());
        mapHelper.addMarker(myLocation, false);
        // Zoom level 9 centers the camera on the given point.
        this.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 9));
    }

    public boolean isSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    /**
     * Carries the name, URL and bitmap from the background step to onPostExecute.
     */
    static final class ImageUploadParams {
        public final String name;
        public final String url;
        public final Bitmap bitmap;

        public ImageUploadParams(String name, String url, Bitmap bitmap) {
            this.name = name;
            this.url = url;
            this.bitmap = bitmap;
        }
    }

    static final class ImageUploadCallback implements ImageSendTask.ImageUploadCallbacks {

        /**
         * A weak reference, so a pending upload does not keep the fragment reachable.
         */
        private final WeakReference<BaseSendFragment> fragmentRef;
        private final String imageUrl;

        ImageUploadCallback(BaseSendFragment fragment, String imageUrl) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.imageUrl = imageUrl;
        }

        @Override
        public void onUploadSuccess() {
            // buildExtras is overridden by subclasses, so the extras contain "is_real" plus each
            // subclass's keys, and then "image_url".
            Bundle extras = fragmentRef.get().buildExtras();
            extras.putString("image_url", imageUrl);
            fragmentRef.get().onImageReady(extras);
        }

        @Override
        public void onUploadFailed() {
            fragmentRef.get().setLoading(false);
            // The undo bar's message is the send-failed text set in onCreateView.
            fragmentRef.get().undoBar.show();
        }
    }
}
