/*
 * Runs a three-page intro and login pager. When page 0 reports its image size, the countries block
 * is sized and six flip images are set up, each with a target point; scrolling away from page 0
 * scales and moves the images toward those points. On page 1 the images flip one after another
 * every IMAGE_FLIP_DELAY ms, cycling through per-image drawable sets. Page 2 logs in: an OAuth
 * token is stored and a sign-up request is sent, and an "afterLogin" client broadcast finishes the
 * activity with RESULT_OK. The adapter, the flip listener and the page callbacks share state
 * through the activity's package-private fields.
 */
package me.elrenor.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belnevan.android.commons.utils.BitmapUtils;
import com.belnevan.android.commons.view.FlipImageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import me.elrenor.R;
import me.elrenor.activity.fragments.auth.OAuthFragment;
import me.elrenor.activity.fragments.login.AbstractInfoFragment;
import me.elrenor.activity.fragments.login.LoginFragment;
import me.elrenor.server.Broadcast;
import me.elrenor.utils.Utils;

public class LoginActivity extends BaseScrollActivity implements ViewPager.OnPageChangeListener, OAuthFragment.AccessTokenHandler {

	private static final int IMAGE_FLIP_DELAY = 2000;
	ViewPager mViewPager;
	RelativeLayout mCountriesBlock;
	/**
	 * One pair per flip image, holding the view and the point it moves toward while the user
	 * scrolls off page 0; the list order is also the flip order.
	 */
	List<Pair<FlipImageView, Point>> mImageToEndPosition;
	final OnFlipListener mOnFlip = new OnFlipListener(this);
	/**
	 * Index into mImageToEndPosition of the image that flips next.
	 */
	int mCurrentFace = 0;
	/**
	 * Extra scale an image reaches at a full page offset; 0 means the image does not grow.
	 */
	float mTotalScaleDiff;

	@Override
	protected void onBroadcastReceived(Intent intent) {
		switch (intent.getStringExtra(Intent.EXTRA_SUBJECT)) {
			case "afterLogin":
				afterLogin();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// A recreated activity gets page 0 back from the fragment manager without its image
		// listener; removed, it is built again by getItem and reports the image size.
		Fragment intro = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		if (intro != null) {
			getSupportFragmentManager().beginTransaction().remove(intro).commitNow();
		}
		mViewPager.setAdapter(new FragmentAdapter(this, getSupportFragmentManager()));
		// A limit of 2 keeps all three pages alive at once, so page 0 and its image listener are
		// not destroyed while pages 1 and 2 are shown.
		mViewPager.setOffscreenPageLimit(2);
		CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.titles);
		titleIndicator.setViewPager(mViewPager);
		// The indicator takes over as the pager's listener, so page callbacks come to this
		// activity through the indicator.
		titleIndicator.setOnPageChangeListener(this);
		mCountriesBlock = (RelativeLayout) findViewById(R.id.countriesBlock);
		mImageToEndPosition = new ArrayList<Pair<FlipImageView, Point>>(6);
	}

	@Override
	public void handleAccessToken(OAuthFragment fragment, String accessToken, String id, String name) {
		// The sign-up login is the social network's code followed by the user id; the token is
		// saved to preferences before the request is sent.
		String soc_code = Utils.SOCIAL_CODES.get(name);
		Bundle args = new Bundle();
		args.putString("signup_login", soc_code + id);
		mSharedPreferences.edit().putString("access_token", accessToken).apply();
		getBroadcastManager().sendBroadcast(Broadcast.createServerIntent("signUp", args));
	}

	@Override
	public void handleAccessTokenError(OAuthFragment fragment, Exception e) {
		// Resets the OAuth fragment so the user can try again, and shows the error message.
		fragment.reset();
		Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
	}

	public void afterLogin(){
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the page on the left of the current scroll. From page 1 the countries block
		// is shown, and on page 2 it is hidden with no further work.
		if (position == 1) {
			mCountriesBlock.setVisibility(View.VISIBLE);
		} else if (position == 2) {
			mCountriesBlock.setVisibility(View.INVISIBLE);
			return;
		}
		// The size checks ensure the block has been laid out, which also keeps the divisions below
		// from dividing by zero.
		if (position == 0 && mCountriesBlock.getHeight() != 0 && mCountriesBlock.getWidth() != 0) {
			for (Pair<FlipImageView, Point> pair : mImageToEndPosition ) {
				// Grows linearly with the scroll fraction; for example, mTotalScaleDiff 1.0 at
				// half a page gives scaleBy 0.5, so the scale is 1.5.
				final float scaleBy = mTotalScaleDiff * positionOffsetPixels / mCountriesBlock.getWidth();
				pair.first.setScaleY(1 + scaleBy);
				pair.first.setScaleX(1 + scaleBy);
				// Moves the view from its layout position toward the target point in proportion to
				// the scroll. The size*scaleBy/2 term makes up for scaling around the view's
				// centre pivot, so the top-left corner follows the target.
				pair.first.setTranslationY((float) ((pair.second.y - pair.first.getTop()) * positionOffsetPixels) / mCountriesBlock.getWidth() + pair.first.getHeight() * scaleBy / 2);
				pair.first.setTranslationX((float) ((pair.second.x - pair.first.getLeft()) * positionOffsetPixels) / mCountriesBlock.getWidth() + pair.first.getHeight() * scaleBy / 2);
			}
		} else {
			// For the other pages the block slides left by the same number of pixels as the page.
			mCountriesBlock.setTranslationX(-positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once the pager settles on page 1, the current image flips, and its onFlip schedules the
		// next flip; any other state cancels a flip that is waiting.
		if (state == ViewPager.SCROLL_STATE_IDLE && mViewPager.getCurrentItem() == 1) {
			// start flipping animation
			mImageToEndPosition.get(mCurrentFace).first.flip();
		} else {
			// cancel pending flip
			mOnFlip.cancelPendingFlip();
		}
	}

	/**
	 * Called from page 0's image-size callback; it adds all six images in flip order and attaches
	 * the shared flip listener to each of them.
	 */
	final void buildImageToEndPositionList(Point position, int totalWidth, int spacing) {
		mImageToEndPosition.add(buildPair(R.id.img1, position, totalWidth, spacing));
		mImageToEndPosition.add(buildPair(R.id.img2, position, totalWidth, spacing));
		mImageToEndPosition.add(buildPair(R.id.img3, position, totalWidth, spacing));
		mImageToEndPosition.add(buildPair(R.id.img4, position, totalWidth, spacing));
		mImageToEndPosition.add(buildPair(R.id.img5, position, totalWidth, spacing));
		mImageToEndPosition.add(buildPair(R.id.img6, position, totalWidth, spacing));

		for (Pair<FlipImageView, Point> pair : mImageToEndPosition) {
			pair.first.setOnFlipListener(mOnFlip);
		}
	}

	/**
	 * The targets form a grid of three columns and two rows, with columns position.x + spacing
	 * apart and the second row at position.y + spacing. For example, size 100, spacing 10 and
	 * totalWidth 50 give (50,0), (50,110), (160,0), (160,110), (270,0) and (270,110).
	 */
	private Pair<FlipImageView, Point> buildPair(int imageId, Point position, int totalWidth, int spacing) {
		Point endPosition = new Point();
		switch (imageId) {
			case R.id.img1:
				endPosition.set(totalWidth, 0);
				break;
			case R.id.img2:
				endPosition.set(totalWidth, position.y + spacing);
				break;
			case R.id.img3:
				endPosition.set(position.x + totalWidth + spacing, 0);
				break;
			case R.id.img4:
				endPosition.set(position.x + totalWidth + spacing, position.y + spacing);
				break;
			case R.id.img5:
				endPosition.set(position.x * 2 + totalWidth + 2 * spacing, 0);
				break;
			case R.id.img6:
				endPosition.set(position.x * 2 + totalWidth + 2 * spacing, position.y + spacing);
				break;
		}
		return new Pair<FlipImageView, Point>(setupCountryInitialDrawables(position, imageId), endPosition);
	}

	/**
	 * The front and the flipped face take two consecutive drawables from this image's set.
	 */
	private FlipImageView setupCountryInitialDrawables(Point position, int imageId) {
		FlipImageView image = (FlipImageView) findViewById(imageId);
		image.setImageDrawable(loadScaledDrawable(Countries.nextDrawable(imageId), position));
		image.setFlippedDrawable(loadScaledDrawable(Countries.nextDrawable(imageId), position));
		return image;
	}

	/**
	 * Decodes twice: the first pass reads only the bitmap bounds, the sample size is worked out
	 * from the natural size and the target size, and the second pass decodes the scaled-down
	 * bitmap.
	 */
	final Drawable loadScaledDrawable(int resId, Point size) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), resId, bounds);
		bounds.inSampleSize = BitmapUtils.calculateInSampleSize(new Point(bounds.outWidth, bounds.outHeight), size);
		bounds.inJustDecodeBounds = false;
		return new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), resId, bounds));
	}

	/**
	 * Holds one cyclic iterator over seven drawables per image id; the indexes are static, so they
	 * keep their position across activity instances in the same process.
	 */
	static final class Countries{
		private Countries(){}

		// indexes start at the last element so the first call returns the first drawable
		private static int set1Index = 6, set2Index = 6, set3Index = 6, set4Index = 6, set5Index = 6, set6Index = 6;

		private static int[] set1Drawables = new int[]{
				R.drawable.countries_01_01,
				R.drawable.countries_01_02,
				R.drawable.countries_01_03,
				R.drawable.countries_01_04,
				R.drawable.countries_01_05,
				R.drawable.countries_01_06,
				R.drawable.countries_01_07
		};

		private static int[] set2Drawables = new int[]{
				R.drawable.countries_02_01,
				R.drawable.countries_02_02,
				R.drawable.countries_02_03,
				R.drawable.countries_02_04,
				R.drawable.countries_02_05,
				R.drawable.countries_02_06,
				R.drawable.countries_02_07
		};

		private static int[] set3Drawables = new int[]{
				R.drawable.countries_03_01,
				R.drawable.countries_03_02,
				R.drawable.countries_03_03,
				R.drawable.countries_03_04,
				R.drawable.countries_03_05,
				R.drawable.countries_03_06,
				R.drawable.countries_03_07
		};

		private static int[] set4Drawables = new int[]{
				R.drawable.countries_04_01,
				R.drawable.countries_04_02,
				R.drawable.countries_04_03,
				R.drawable.countries_04_04,
				R.drawable.countries_04_05,
				R.drawable.countries_04_06,
				R.drawable.countries_04_07
		};

		private static int[] set5Drawables = new int[]{
				R.drawable.countries_05_01,
				R.drawable.countries_05_02,
				R.drawable.countries_05_03,
				R.drawable.countries_05_04,
				R.drawable.countries_05_05,
				R.drawable.countries_05_06,
				R.drawable.countries_05_07
		};
		private static int[] set6Drawables = new int[]{
				R.drawable.countries_06_01,
				R.drawable.countries_06_02,
				R.drawable.countries_06_03,
				R.drawable.countries_06_04,
				R.drawable.countries_06_05,
				R.drawable.countries_06_06,
				R.drawable.countries_06_07
		};
		/**
		 * Pre-increments the index and wraps it modulo 7, so an index of 6 becomes 0. An unknown
		 * id returns -1.
		 */
		public static int nextDrawable(int imgId){
			int next = -1;
			switch (imgId){
				case R.id.img1:
					next = set1Drawables[set1Index = ++set1Index % set1Drawables.length];
					break;
				case R.id.img2:
					next = set2Drawables[set2Index = ++set2Index % set2Drawables.length];
					break;
				case R.id.img3:
					next = set3Drawables[set3Index = ++set3Index % set3Drawables.length];
					break;
				case R.id.img4:
					next = set4Drawables[set4Index = ++set4Index % set4Drawables.length];
					break;
				case R.id.img5:
					next = set5Drawables[set5Index = ++set5Index % set5Drawables.length];
					break;
				case R.id.img6:
					next = set6Drawables[set6Index = ++set6Index % set6Drawables.length];
					break;
			}
			return next;
		}
	}


	static final class FragmentAdapter extends FragmentPagerAdapter {

		final LoginActivity activity;

		public FragmentAdapter(LoginActivity ac, FragmentManager fm) {
			super(fm);
			activity = ac;
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment f = null;
			switch (pos) {
				case 0:
					f = new AbstractInfoFragment().withArguments(
							buildInfoArgs(R.string.introLoyaltyTitle, R.drawable.highlight_icon,
									R.string.introLoyaltyText, R.drawable.loyalty_main))
							.setOnImageLayoutListener(new AbstractInfoFragment.OnImageLayout() {
								@Override
								public void onImageSize(int width, int height) {
									ViewGroup.LayoutParams countriesBlockLayoutParams = activity.mCountriesBlock.getLayoutParams();
									countriesBlockLayoutParams.height = height;
									countriesBlockLayoutParams.width = width;
									activity.mCountriesBlock.setLayoutParams(countriesBlockLayoutParams);
									final int spacing = (int) activity.getResources().getDimension(R.dimen.margin_std);
									// Example: height 210 and spacing 10 give singleHeight 100; a
									// width of 500 then gives totalWidth (500 - 300 - 20) / 2 =
									// 90.
									int singleHeight = (height - spacing) / 2;
									int totalWidth = (width - singleHeight * 3 - spacing * 2) / 2;
									Point size = new Point(singleHeight, singleHeight);
									// The list is built before the flip listener gets the bitmap
									// size, and that size must be set before the first onFlip
									// loads a drawable.
									activity.buildImageToEndPositionList(size, totalWidth, spacing);
									activity.mOnFlip.setPosition(size);
									// The ratio of the tile size to the flip_image_width resource,
									// minus 1; for example, 100px against 50px gives 1.0, so
									// images double in size at a full offset.
									activity.mTotalScaleDiff = (singleHeight / activity.getResources().getDimension(R.dimen.flip_image_width)) - 1;
								}
							});
					break;
				case 1:
					f = new AbstractInfoFragment().withArguments(
							buildArgs(R.string.introManifestTitle, R.drawable.manifest_icon,
									R.string.introManifestText));
					break;
				case 2:
					f = new LoginFragment();
					break;
			}
			return f;
		}

		private Bundle buildArgs(int titleResId ,int imgId, int textResId) {
			// Passes -1 as the content image for pages that have none.
			return buildInfoArgs(titleResId, imgId, textResId, -1);
		}

		private Bundle buildInfoArgs(int titleResId, int titleImage, int textResId, int contentImage) {
			Bundle args = new Bundle();
			args.putInt("me.elrenor.activity.fragments.login.AbstractInfoFragment.title", titleResId);
			args.putInt("me.elrenor.activity.fragments.login.AbstractInfoFragment.title_img", titleImage);
			args.putInt("me.elrenor.activity.fragments.login.AbstractInfoFragment.text", textResId);
			args.putInt("me.elrenor.activity.fragments.login.AbstractInfoFragment.image", contentImage);
			return args;
		}

		@Override
		public int getCount() {
			return 3;
		}

	}

	/**
	 * Chains the flips: each flip that completes schedules the next one, and the waiting runnable
	 * is removed by cancelPendingFlip when the pager leaves page 1.
	 */
	static final class OnFlipListener implements FlipImageView.OnFlipListener {

		private final Handler handler;
		private final Runnable flipRunnable;
		final LoginActivity activity;
		private Point position;

		OnFlipListener(final LoginActivity ac) {
			activity = ac;
			handler = new Handler();
			flipRunnable = new Runnable() {
				@Override
				public void run() {
					// Flips the next image only if the pager is still on page 1, so a late
					// callback does not restart the chain on another page.
					final LoginActivity ac = activity;
					if (ac.mViewPager.getCurrentItem() == 1) {
						final FlipImageView curr = ac.mImageToEndPosition.get(ac.mCurrentFace).first;
						curr.flip();
					}
				}
			};
		}

		@Override
		public void onFlip(FlipImageView image) {
			// Schedules the next flip, moves mCurrentFace on, wrapping after the sixth image, and
			// loads a new drawable from the just-flipped image's set into the face that does not
			// match its current flip state.
			handler.postDelayed(flipRunnable, IMAGE_FLIP_DELAY);
			final LoginActivity ac = activity;
			final FlipImageView current = ac.mImageToEndPosition.get(ac.mCurrentFace).first;
			ac.mCurrentFace = (ac.mCurrentFace + 1) % ac.mImageToEndPosition.size();
			Drawable nextDrawable = ac.loadScaledDrawable(Countries.nextDrawable(current.getId()), position);
			if(current.isFlipped())
				current.setDrawable(nextDrawable);
			else
				current.setFlippedDrawable(nextDrawable);
		}

		/**
		 * Target bitmap size for the drawables loaded on each flip; it is set once page 0 reports
		 * its image size.
		 */
		public void setPosition(Point position) {
			this.position = position;
		}

		public void cancelPendingFlip() {
			handler.removeCallbacks(flipRunnable);
		}
	}

}
