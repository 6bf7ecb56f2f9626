/*
 * A base activity that shows one screen fragment, named by the subclass through createFragment.
 * onCreate sets the layout before adding the fragment, because the container view must exist when
 * the transaction commits.
 */
package me.elrenor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.elrenor.R;

/**
 * Shows one fragment in the fragmentContainer of single_fragment_activity. The fragment is
 * created only on a fresh start; after a recreation the fragment manager restores it.
 */
public abstract class SingleFragmentActivity extends BaseScrollActivity {

	protected abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_fragment_activity);

		// This check keeps a restored fragment from getting a second copy beside it in the same
		// container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentContainer, createFragment())
					.commit();
		}
	}

}
