/*
 * Hosts a CropFragment, built from the launching intent's extras, as the single fragment.
 */
package me.elrenor.activity;

import android.support.v4.app.Fragment;

import me.elrenor.activity.fragments.CropFragment;

public class CropActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return CropFragment.newInstance(getIntent().getExtras());
	}

}
