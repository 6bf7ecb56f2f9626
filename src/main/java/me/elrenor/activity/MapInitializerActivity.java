/*
 * Hosts a newly created MapInitializerFragment as the single fragment, without the intent's
 * extras.
 */
package me.elrenor.activity;

import android.support.v4.app.Fragment;

import me.elrenor.activity.fragments.MapInitializerFragment;

public class MapInitializerActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new MapInitializerFragment();
	}

}
