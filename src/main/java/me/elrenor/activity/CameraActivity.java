/*
 * Hosts a CameraFragment, built from the launching intent's extras, as the single fragment.
 */
package me.elrenor.activity;

import android.support.v4.app.Fragment;

import me.elrenor.activity.fragments.CameraFragment;

public class CameraActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return CameraFragment.newInstance(getIntent().getExtras());
	}

}
