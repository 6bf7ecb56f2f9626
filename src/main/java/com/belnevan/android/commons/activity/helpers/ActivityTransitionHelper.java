package com.belnevan.android.commons.activity.helpers;

import android.app.Activity;

public class ActivityTransitionHelper {

	private final int enterAnim;
	private final int exitAnim;

	/**
	 * @param enterAnim activity enter transition animation resource id
	 * @param exitAnim activity exit transition animation resource id
	 * */
	public ActivityTransitionHelper(int enterAnim, int exitAnim){
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}

	/**
	 * Call right after startActivity or finish, because overridePendingTransition only affects the
	 * transition that is pending.
	 */
	public void apply(Activity activity){
		activity.overridePendingTransition(enterAnim, exitAnim);
	}
}
