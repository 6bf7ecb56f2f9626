/*
 * Camera screen that adds a color-effect picker, a gallery picker and square framing to the shared
 * camera fragment. openCamera builds the effect adapter from the effects the camera supports.
 * Tapping the effect button inflates a list, and picking an item stores selectedEffect, applies it
 * and restarts the preview; adjustParameters applies the same effect again when it is handed
 * camera parameters. Choosing a gallery image returns through onActivityResult, which sends images
 * to CropActivity under CROP_REQUEST. onControlsLayout sets the bar heights that isTouchConsumed
 * and showEffectList read.
 */
package me.elrenor.activity.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.belnevan.android.commons.activity.helpers.ActivityTransitionHelper;
import com.belnevan.android.commons.utils.MediaUtils;

import me.elrenor.R;
import me.elrenor.activity.CropActivity;

public class CameraFragment extends com.belnevan.android.commons.activity.fragments.CameraFragment implements View.OnClickListener {
    /**
     * Request codes keep the three round trips apart in onActivityResult and isResultOk;
     * EDIT_EFFECT_REQUEST is package-visible because CropFragment checks it too.
     */
    private static final int SELECT_REQUEST = 101;
    private static final int CROP_REQUEST = 201;
    static final int EDIT_EFFECT_REQUEST = 301;

    /**
     * The fade and slide_down animations are applied to the hosting activity each time
     * onLaunchIntent runs.
     */
    private final ActivityTransitionHelper transitionHelper = new ActivityTransitionHelper(R.anim.fade, R.anim.slide_down);

    /**
     * Null until initEffectAdapter finds supported effects, and stays null on a camera that
     * reports none.
     */
    ArrayAdapter<String> effectAdapter;
    private ImageButton effectButton;
    /**
     * Null until the user picks an effect, so adjustParameters leaves the color effect alone
     * before that.
     */
    String selectedEffect;
    /**
     * Inflated from the stub on first use, then only shown or hidden.
     */
    ListView effectList;

    public static CameraFragment newInstance(Bundle arguments) {
        CameraFragment fragment = new CameraFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void openCamera() {
        super.openCamera();
        // The adapter is built after the base class opens the camera because it reads
        // camera.getParameters().
        initEffectAdapter();
    }

    @Override
    protected void onLaunchIntent() {
        transitionHelper.apply(getActivity());
    }

    @Override
    protected void setControlsEnabled(boolean enabled) {
        super.setControlsEnabled(enabled);
        // effectButton is assigned in onCreateView, so this relies on the view having been created
        // first.
        effectButton.setEnabled(enabled);
    }

    private void applyColorEffect(final Camera.Parameters parameters, final String effect) {
        // An effect the current camera does not list is skipped, leaving both parameters and
        // camera unchanged.
        if (parameters.getSupportedColorEffects().contains(effect)) {
            parameters.setColorEffect(effect);
            camera.setParameters(parameters);
        }
    }

    private void initEffectAdapter() {
        // While the adapter is still null this check repeats on every openCamera; once built it is
        // kept.
        if (effectAdapter == null) {
            if (camera.getParameters().getSupportedColorEffects() == null) {
                // With no supported effects the button is hidden but keeps its place in the
                // layout, since INVISIBLE is used rather than GONE.
                effectButton.setVisibility(View.INVISIBLE);
            } else {
                effectAdapter = new ArrayAdapter<String>(getAppContext(), R.layout.item_effect, camera.getParameters().getSupportedColorEffects());
            }
        }
    }

    @Override
    protected boolean isResultOk(int requestCode, int resultCode) {
        // SELECT_REQUEST is excluded, so a gallery pick on its own is never an ok result; only
        // crop and effect-edit results with RESULT_OK are.
        return resultCode == Activity.RESULT_OK && (requestCode == CROP_REQUEST || requestCode == EDIT_EFFECT_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only SELECT_REQUEST is handled here; other codes and non-OK results get nothing beyond
        // the superclass call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_REQUEST:
                    // A pick that MediaUtils does not report as an image shows a toast instead of
                    // starting the crop.
                    if (MediaUtils.isImage(getAppContext().getContentResolver(), data.getData())) {
                        final Intent intent = new Intent(getAppContext(), CropActivity.class);
                        // The fragment's own arguments are forwarded so CropActivity gets the same
                        // extras, plus the picked uri and is_camera false to mark a gallery
                        // source.
                        intent.putExtras(getArgumentsOrEmpty());
                        intent.putExtra("source_uri_extra", data.getData());
                        intent.putExtra("is_camera", false);
                        startActivityForResult(intent, CROP_REQUEST);
                    } else {
                        Toast.makeText(getAppContext(), R.string.error_cannot_select_image, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        rootView.findViewById(R.id.choose).setOnClickListener(this);
        // Both buttons route to onClick, which switches on the view id.
        effectButton = (ImageButton) rootView.findViewById(R.id.effect);
        effectButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    protected FlashMode createFlashMode() {
        return new ScrollFlashMode();
    }

    /**
     * only a press inside the preview, away from its edges, is handled
     */
    @Override
    protected boolean isTouchConsumed(final MotionEvent event) {
        // the half size comes from the focus circle height. E.g. circle 100 px gives a margin of
        // 50; on a 1080x1920 surface with bars 200 and 640 high, y must lie in (50, 1030) and x in
        // (50, 1030).
        final int halfWidth = focusCircle.getHeight() / 2;
        // The bounds are exclusive, so a press exactly on the margin, e.g. y equal to 50, is not
        // consumed; nothing is consumed while camera is null or for any action other than
        // ACTION_DOWN.
        return !(event.getY() <= halfWidth || event.getY() >= surfaceView.getHeight() - topBarHeight - bottomBarHeight - halfWidth
                || event.getX() <= halfWidth || event.getX() >= surfaceView.getWidth() - halfWidth) && camera != null && event.getAction() == MotionEvent.ACTION_DOWN;
    }

    @Override
    protected void onControlsLayout(final ViewGroup topLayout, final ViewGroup bottomLayout, final int shift) {
        // shift is the content height minus its width. The top bar height is kept and the bottom
        // bar gets the rest of the shift, so the square between them is the width, e.g. 1920 - 1080
        // - 200 = 640.
        topBarHeight = topLayout.getHeight();
        bottomBarHeight = shift - topBarHeight;
        // The new height is written into the bottom layout's existing params object rather than
        // set through setLayoutParams.
        bottomLayout.getLayoutParams().height = bottomBarHeight;
    }

    /**
     * apply the selected color effect
     */
    @Override
    protected void adjustParameters(final Camera.Parameters parameters) {
        if (selectedEffect != null) {
            applyColorEffect(parameters, selectedEffect);
        }
    }

    @Override
    protected RectF getPortraitRect() {
        final int surfaceWidth = surfaceView.getWidth();
        // A square with the surface width as its side at the origin; a 1080x1920 surface gives (0,
        // 0, 1080, 1080).
        return new RectF(0, 0, surfaceWidth, surfaceWidth);
    }

    @Override
    protected RectF getLandscapeRect() {
        final int surfaceWidth = surfaceView.getWidth();
        final int surfaceHeight = surfaceView.getHeight();
        // The same-size square placed at the far end of the x axis; for 1080x1920 that is (840, 0,
        // 1920, 1080).
        return new RectF(surfaceHeight - surfaceWidth, 0, surfaceHeight, surfaceWidth);
    }

    @Override
    protected RectF getReversePortraitRect() {
        final int surfaceWidth = surfaceView.getWidth();
        final int surfaceHeight = surfaceView.getHeight();
        // The square at the bottom of the surface; for 1080x1920 that is (0, 840, 1080, 1920).
        return new RectF(0, surfaceHeight - surfaceWidth, surfaceWidth, surfaceHeight);
    }

    @Override
    protected RectF getReverseLandscapeRect() {
        // Reverse landscape reuses the portrait square at the origin.
        return getPortraitRect();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.choose:
                final Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser offers apps that return image content; the pick comes back in
                // onActivityResult under SELECT_REQUEST.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), SELECT_REQUEST);
                break;
            case R.id.effect:
                showEffectList();
                break;
        }
    }

    private void showEffectList() {
        // Does nothing while the camera is closed or the fragment has no view.
        if (camera != null && getView() != null) {
            if (effectList == null) {
                // The preview is stopped only on this first showing; later calls just make the
                // list visible again.
                camera.stopPreview();
                final ViewStub viewStub = (ViewStub) getView().findViewById(R.id.effects_stub);
                // A ViewStub can be inflated only once, which is why the inflated list is kept and
                // checked for null.
                effectList = (ListView) viewStub.inflate();
                effectList.setAdapter(effectAdapter);
                effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        effectList.setVisibility(View.INVISIBLE);
                        // Stored so adjustParameters can apply the same effect later.
                        selectedEffect = effectAdapter.getItem(position);
                        applyColorEffect(camera.getParameters(), selectedEffect);
                        // Restarts the preview that was stopped when the list was first shown.
                        camera.startPreview();
                        // Undoes the setControlsEnabled(false) done when the list opened.
                        setControlsEnabled(true);
                    }
                });
                final ViewGroup.LayoutParams params = effectList.getLayoutParams();
                // this is heightPixels minus the shift last passed to onControlsLayout.
                params.height = displayMetrics.heightPixels - topBarHeight - bottomBarHeight;
                effectList.setLayoutParams(params);
            } else {
                effectList.setVisibility(View.VISIBLE);
            }
            // Controls, the effect button included, stay disabled until an effect is picked from
            // the list.
            setControlsEnabled(false);
        }
    }

    private static class ScrollFlashMode extends FlashMode {

        @Override
        protected void initModes() {
            // Insertion order, off then on then auto, is the order of flashModeList.
            flashModeList.add(new Pair<>(Camera.Parameters.FLASH_MODE_OFF, R.drawable.ic_flash_off));
            flashModeList.add(new Pair<>(Camera.Parameters.FLASH_MODE_ON, R.drawable.ic_flash_on));
            flashModeList.add(new Pair<>(Camera.Parameters.FLASH_MODE_AUTO, R.drawable.ic_flash_auto));
        }
    }
}
