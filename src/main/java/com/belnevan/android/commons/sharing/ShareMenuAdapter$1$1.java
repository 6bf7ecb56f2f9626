package com.belnevan.android.commons.sharing;

import android.util.Log;

import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

class ShareMenuAdapter$1$1 implements SocialAuthListener {
	ShareMenuAdapter$1$1(ShareMenuAdapter$1 dialogListener) { outer = dialogListener; }
	final ShareMenuAdapter$1 outer;

	@Override
	public void onExecute(String s, Object o) {
		// o must be the Integer status, or this cast throws ClassCastException.
		Integer status = (Integer)o;
		handleResult(s, status);
	}

	public void handleResult(String provider, Integer responseCode) {
		this.outer.adapter.setBusy(false);
		// Busy is cleared on every result. Only status 200 with a listener set reports success.
		if(responseCode == 200 && this.outer.adapter.listener != null){

			// Provider ids not matched below are ignored silently.
			switch (provider) {

				case "facebook":

					this.outer.adapter.listener.onShared(ShareMenuAdapter$SocialNetwork.FACEBOOK);
					break;

				case "twitter":

					this.outer.adapter.listener.onShared(ShareMenuAdapter$SocialNetwork.TWITTER);
					break;

				case "vk":

					this.outer.adapter.listener.onShared(ShareMenuAdapter$SocialNetwork.VK);
					break;
			}
		}
	}

	@Override
	public void onError(SocialAuthError e) {
		this.outer.adapter.setBusy(false);
		Log.e(ShareMenuAdapter.class.getName(), e.toString());
	}

}
