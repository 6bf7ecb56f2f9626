/*
 * Hosts a DialogFragment built from the intent extras and styles the action bar for the "dialog"
 * parcelable extra. The styling is a progress spinner, a translucent background whose colour
 * depends on whether the dialog is the user's own, up navigation, and zero elevation so that
 * nothing is drawn under the bar.
 */
package me.elrenor.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.elrenor.R;
import me.elrenor.activity.fragments.DialogFragment;
import me.elrenor.server.entities.Dialog;

public class DialogActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return DialogFragment.newInstance(getIntent().getExtras());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBarProgress();
		// The "dialog" extra must be present, because isMine is called on it right away.
		Dialog currentDialog = getIntent().getParcelableExtra("dialog");
		ColorDrawable background = getActionBarBackground(this, currentDialog.isMine());
		getSupportActionBar().setBackgroundDrawable(background);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setElevation(0f);
	}

	/**
	 * Picks my_dialog_bg or actionBarColor by isMyDialog and applies the alpha from the
	 * alphaProportion resource; it is static so that other screens can get the same background.
	 */
	public static ColorDrawable getActionBarBackground(Context context, boolean isMyDialog){
		ColorDrawable background;
		if (isMyDialog) {
			background = new ColorDrawable(context.getResources().getColor(R.color.my_dialog_bg));
		} else {
			background = new ColorDrawable(context.getResources().getColor(R.color.actionBarColor));
		}
		background.setAlpha(context.getResources().getInteger(R.integer.alphaProportion));
		return background;
	}
}
