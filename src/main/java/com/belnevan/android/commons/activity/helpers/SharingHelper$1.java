package com.belnevan.android.commons.activity.helpers;

import android.content.DialogInterface;

class SharingHelper$1 implements DialogInterface.OnClickListener {
	SharingHelper$1(SharingHelper sharingHelper) {  helper=sharingHelper; }
	final SharingHelper helper;

	@Override
	public void onClick(DialogInterface dialog, int position)
	{
		// The dialog is filled by this same adapter, so the clicked row position is the adapter
		// item position.
		this.helper.getAdapter().shareAt(position);
	}
}
