package com.belnevan.android.commons.sharing;

import android.os.Bundle;
import android.util.Log;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthError;

class ShareMenuAdapter$1 implements DialogListener {
	ShareMenuAdapter$1(ShareMenuAdapter shareMenuAdapter) { adapter=shareMenuAdapter; }
	final ShareMenuAdapter adapter;

	@Override
	public void onComplete(Bundle bundle) {
		try{
			// Busy is set before the upload. It is cleared by the upload listener, or here if
			// starting the upload throws.
			this.adapter.setBusy(true);
			// Uploads the bitmap as scroll.jpg with quality 100.
			this.adapter.socialAuth.uploadImageAsync(this.adapter.getImageUrl(), "scroll.jpg", this.adapter.getBitmap(), 100, new ShareMenuAdapter$1$1(this));
		} catch (Exception ex) {

			this.adapter.setBusy(false);
			Log.e(ShareMenuAdapter.class.getName(), ex.toString());
		}
	}

	@Override
	public void onError(SocialAuthError e) {

		this.adapter.setBusy(false);
		Log.e(ShareMenuAdapter.class.getName(), e.toString());
	}

	@Override
	public void onCancel() {
		this.adapter.setBusy(false);
		Log.e(ShareMenuAdapter.class.getName(), "cancel");
	}

	@Override
	public void onBack() {
		this.adapter.setBusy(false);
		Log.e(ShareMenuAdapter.class.getName(), "back");
	}
}
