/*
 * Decides at start whether a user is signed in, by the stored login, and either builds the dialog
 * pager at once or waits for LoginActivity's result. Once signed in it shows two pages, random and
 * direct dialogs, and on a fresh start also starts the push subscription service. Each resume
 * checks the sent-photo counter and may show the rating prompt.
 */
package me.elrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import me.elrenor.R;
import me.elrenor.activity.fragments.DirectDialogsFragment;
import me.elrenor.activity.fragments.RandomDialogsFragment;
import me.elrenor.server.ClientService;
import me.elrenor.server.NotificationSubscriberService;
import me.elrenor.utils.RateDialog;

/**
 * The main screen: a pager with the random and the direct dialogs. Without a stored login it
 * first opens LoginActivity and carries on once that answers RESULT_OK.
 */
public class MainActivity extends BaseScrollActivity {

	/**
	 * Used only to recognise the login result in onActivityResult.
	 */
	private static final int LOGIN_REQUEST_CODE = 501;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		if (isSignedIn()) {
			// savedInstanceState is null only on a fresh start, so the subscription runs once per
			// start and not again on every rotation.
			onSignedIn(savedInstanceState == null);
		} else if (savedInstanceState == null) {
			// After a recreation the login screen opened before is still on top and answers
			// here.
			startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOGIN_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// A fresh sign-in counts as a start, so the push subscription runs too.
				onSignedIn(true);
			} else {
				// Nothing here works without a user.
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult is delivered before onResume, so right after a successful login this
		// check already sees the stored login.
		if (isSignedIn()) {
			showRateDialogWhenDue();
		}
	}

	/**
	 * ClientService stores the login when it signs the user up.
	 */
	private boolean isSignedIn() {
		return mSharedPreferences.getString("user_login", null) != null;
	}

	/**
	 * Shows the dialogs. A start (not a recreation) also subscribes the user to push messages.
	 */
	private void onSignedIn(boolean start) {
		ViewPager pager = (ViewPager) findViewById(R.id.main_pager);
		// After a recreation FragmentPagerAdapter finds the pages already in the fragment manager
		// and reuses them instead of calling getItem.
		pager.setAdapter(new DialogsPagerAdapter(getSupportFragmentManager()));
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.main_pager_indicator);
		indicator.setViewPager(pager);

		if (start) {
			startService(new Intent(this, NotificationSubscriberService.class));
		}
	}

	/**
	 * ClientService counts the sent photos until rating is disabled. Once the count reaches
	 * rate_prompt_threshold the prompt shows and the count starts again, so a dismissed prompt
	 * comes back after as many photos more.
	 */
	private void showRateDialogWhenDue() {
		if (mSharedPreferences.getBoolean("me.elrenor.utils.RateDialog.RATE_DISABLED", false)) {
			return;
		}
		int sentMessages = mSharedPreferences.getInt(ClientService.SENT_MESSAGES_COUNTER, 0);
		// With a threshold of 5, the fifth sent photo shows the prompt and resets the counter to
		// 0; the sixth to ninth show nothing, and the tenth shows it again.
		if (sentMessages >= getResources().getInteger(R.integer.rate_prompt_threshold)) {
			// Reset before showing, so a resume while the prompt is open finds 0 and does not show
			// it a second time.
			mSharedPreferences.edit().putInt(ClientService.SENT_MESSAGES_COUNTER, 0).apply();
			new RateDialog(this).show();
		}
	}

	/**
	 * Page 0 holds the random dialogs, page 1 the direct ones.
	 */
	static final class DialogsPagerAdapter extends FragmentPagerAdapter {

		DialogsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Every position other than 0 gives the direct dialogs; getCount limits positions to 0
			// and 1.
			return position == 0 ? new RandomDialogsFragment() : new DirectDialogsFragment();
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
