/*
 * Crop screen built on the shared crop fragment, supplying its layout, the request that counts as
 * a successful result, and the fade and slide_down transition applied when an intent is launched.
 */
package me.elrenor.activity.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belnevan.android.commons.activity.helpers.ActivityTransitionHelper;

import me.elrenor.R;

public class CropFragment extends com.belnevan.android.commons.activity.fragments.CropFragment implements View.OnClickListener {

    public static Fragment newInstance(final Bundle arguments) {
        final CropFragment fragment = new CropFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Held for the fragment's lifetime and applied to the hosting activity on each onLaunchIntent.
     */
    private final ActivityTransitionHelper transitionHelper = new ActivityTransitionHelper(R.anim.fade, R.anim.slide_down);

    @Override
    protected int getLayoutId() {
        return R.layout.crop_fragment;
    }

    @Override
    protected boolean isResultOk(int requestCode, int resultCode) {
        // only RESULT_OK for CameraFragment's EDIT_EFFECT_REQUEST counts.
        return requestCode == CameraFragment.EDIT_EFFECT_REQUEST && resultCode == Activity.RESULT_OK;
    }

    @Override
    protected void onLaunchIntent() {
        transitionHelper.apply(getActivity());
    }
}
