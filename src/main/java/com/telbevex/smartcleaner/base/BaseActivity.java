/*
 * Base for the app's activities. It registers each one with ActivityStack on create and
 * unregisters it on finish, and gives each its own NativeAdManager that is released on destroy. It
 * also offers helpers for showing ads, animating backgrounds, opening the app lock screen, showing
 * a loading dialog and starting activities. ButterKnife binds views whenever a layout id is set.
 */
package com.telbevex.smartcleaner.base;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.online.sdk.api.PANativeAd;
import com.online.sdk.api.PAInterstitialAd;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.ad.NativeAdManager;
import com.telbevex.smartcleaner.fragment.ProgressDialogFragment;
import com.telbevex.smartcleaner.ui.AppLockActivity;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PrefUtils;

import java.util.List;

public abstract class BaseActivity extends FragmentActivity {

	protected int toBgColor, fromBgColor;
	protected Context mContext;
	protected ActivityStack activityStack;
	protected boolean showNativeAd;
	public NativeAdManager mAdManager;
	private static String mDialogTag = "basedialog";
	protected ValueAnimator valueAnimator;
	ProgressDialogFragment mProgressDialogFragment;

	public BaseActivity() {
		super();
		// Fetched in the constructor, so finish can unregister even if onCreate has not run.
		activityStack = ActivityStack.getInstance();
	}

	public static void goHome(BaseActivity context) {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// Sends the user to the launcher and then closes this activity.
		context.startActivity(home);
		context.finish();
	}

	protected void changeBgColor(int startColor, int endColor, int duration,
			final View... views) {
		if (valueAnimator != null) {
			// Ending the old animator moves it to its end color, so two animators never write to
			// the same views at once.
			valueAnimator.end();
		}
		valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor,
				endColor);
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int color = (Integer) animation.getAnimatedValue();
						// With no views, the animator stops itself on the first update.
						if (views != null && views.length != 0) {
							for (View view : views) {
								view.setBackgroundColor(color);
							}
						} else
							animation.cancel();
					}
				});
		valueAnimator.setDuration(duration);
		valueAnimator.start();
	}

	protected void checkInfo() {
		try {
			String pwd = null;
			// A type of 0 reads the gesture password, and any other value reads the numeric one.
			if (PrefUtils.getInt(mContext, "applock_pwd_type", 0) == 0) {
				pwd = PrefUtils.getString(mContext, "applock_pwd_gesture", "");
			} else {
				pwd = PrefUtils.getString(mContext, "applock_pwd_num", "");
			}
			Intent intent = new Intent(mContext, AppLockActivity.class);
			// True when no password is stored for the chosen type, whether the value is missing or
			// empty.
			intent.putExtra("setpwd", TextUtils.isEmpty(pwd));
			intent.putExtra("applock_mainenter", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Removing the activity after super.finish is what lets the loop in ActivityStack.exitApp
		// shrink and end.
		activityStack.removeActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because checkInfo and the startActivity helpers use it.
		mContext = this;
		toBgColor = getResources().getColor(
				R.color.theme_blue_rubbish_scan_to_color);
		fromBgColor = getResources().getColor(R.color.theme_blue_bgcolor);
		activityStack.addActivity(this);
		FirebaseAnalytics.getInstance(this);
		// Each activity gets its own manager, so ads loaded in one activity are not visible from
		// another.
		mAdManager = new NativeAdManager(BaseActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdManager != null) {
			// After this runs, showAd does nothing, because it checks mAdManager for null.
			mAdManager.release();	
			mAdManager = null;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection runs after the layout is inflated, so the annotated views can be found.
		ButterKnife.inject(this);
	}

	public void showAd(boolean isInterstitial, LinearLayout container) {
		try {
			if (mAdManager != null) {
				if (isInterstitial) {
					PAInterstitialAd ad = mAdManager.getInterstitialAd();
					if (ad != null) {
						// An interstitial that has not finished loading is skipped silently, and
						// nothing retries.
						if (ad.isLoaded()) {
							ad.show();
						}
					}
				} else {
					if (container != null) {
						List<PANativeAd> adList = mAdManager.getNativeAds();
						if (adList != null && adList.size() != 0) {
							// Only the first native ad is shown, however many have been loaded.
							PANativeAd ad = adList.get(0);
							if (ad != null) {
								// Removing first lets repeat calls on the same container add the
								// view again without an already-has-a-parent error. A parent
								// elsewhere still throws, and the catch below handles it.
								container.removeView(ad);
								container.addView(ad);
								showNativeAd = true;
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialogLoading(String msg) {
		// Created once and reused. A null message keeps whatever text the dialog already had.
		if (mProgressDialogFragment == null)
			mProgressDialogFragment = ProgressDialogFragment.newInstance(0,
					null);
		if (msg != null)
			mProgressDialogFragment.setMessage(msg);
		mProgressDialogFragment.show(getFragmentManager(), mDialogTag);
	}

	protected void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(mContext, cls);
		// A null bundle starts the activity without extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

}
