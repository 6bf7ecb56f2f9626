/*
 * Base for activities that, while in the foreground, receive two kinds of broadcast: local client
 * broadcasts, which are passed to the overridable onBroadcastReceived, and push broadcasts, which
 * are consumed and turned into a "doObtainDialogs" server request. Both receivers are registered
 * in onResume and unregistered in onPause, so only a resumed activity reacts. It also sets the
 * back-transition animation and offers a hidden progress spinner in the action bar.
 */
package me.elrenor.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.belnevan.android.commons.activity.BaseActivity;

import me.elrenor.R;
import me.elrenor.broadcast.GCMReceiver;
import me.elrenor.server.Broadcast;

@SuppressLint("Registered")
public abstract class BaseScrollActivity extends BaseActivity {

	/**
	 * Priority 2 orders this receiver ahead of lower-priority receivers of the same ordered
	 * broadcast, so it can abort the broadcast before they see it.
	 */
	private final static IntentFilter GCM_FILTER = new IntentFilter(GCMReceiver.BROADCAST);
	static {
		GCM_FILTER.setPriority(2);
	}
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onBroadcastReceived(intent);
		}
	};

	private final BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Aborting keeps lower-priority receivers from also handling a push while an activity
			// is visible; instead the server layer is asked to fetch dialogs.
			abortBroadcast();
			getBroadcastManager().sendBroadcast(Broadcast.createServerIntent("doObtainDialogs"));
		}
	};

	/**
	 * Called for every local broadcast on the client action; the default does nothing.
	 */
	protected void onBroadcastReceived(Intent intent) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		getBroadcastManager().registerReceiver(mBroadcastReceiver, new IntentFilter("me.elrenor.server.Broadcast.CLIENT_ACTION"));
		registerReceiver(mPushReceiver, GCM_FILTER);
	}

	@Override
	protected void onPause() {
		// Unregistered in the reverse order of onResume, before super.onPause.
		unregisterReceiver(mPushReceiver);
		getBroadcastManager().unregisterReceiver(mBroadcastReceiver);
		super.onPause();
	}

	@Override
	protected void performActivityBackwardTransition() {
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * Adds an indeterminate ProgressBar as the action bar's custom view, at the end and centred
	 * vertically; it starts as GONE, so it takes no space until it is made visible.
	 */
	protected void setupActionBarProgress(){
		ProgressBar progIndicator = new ProgressBar(this);
		progIndicator.setIndeterminate(true);
		progIndicator.setVisibility(View.GONE);
		final int indicatorSize = getResources().getDimensionPixelSize(R.dimen.ic_action_bar_image_size_small);
		ActionBar.LayoutParams indicatorParams = new ActionBar.LayoutParams(indicatorSize, indicatorSize);
		indicatorParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		indicatorParams.leftMargin = indicatorParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.indicator_margin);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(progIndicator, indicatorParams);
	}

}
