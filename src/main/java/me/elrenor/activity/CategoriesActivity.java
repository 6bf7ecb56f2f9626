/*
 * Hosts a CategoriesFragment, built from the launching intent's extras, and turns on the action
 * bar's up/home button after super.onCreate.
 */
package me.elrenor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.elrenor.activity.fragments.CategoriesFragment;

public class CategoriesActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return CategoriesFragment.newInstance(getIntent().getExtras());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}
}
