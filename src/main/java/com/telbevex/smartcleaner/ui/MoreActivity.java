/*
 * Shows the "more" screen: a native ad area, shortcut icons for the flashlight and app lock, and a
 * one-time GIF guide. onCreate loads the layout, starts the GIF and hides the guide if it was
 * dismissed before. It then asks the inherited ad manager to load an ad with mHandler as the
 * callback and adds long-press listeners. The handler's messages switch the screen between the ad
 * and the empty state on the main thread. Taps are dispatched by view id in onClick, long-press
 * offers a home-screen shortcut, and leaving by the back button or key first logs an ad event when
 * an ad was shown.
 */
package com.telbevex.smartcleaner.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.engine.FlashController;
import com.telbevex.smartcleaner.gif.GifView;
import com.telbevex.smartcleaner.utils.EventTracker;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;
import com.telbevex.smartcleaner.utils.PrefUtils;

/**
 *         更多界面
 * 
 */
public class MoreActivity extends BaseActivity {

	@InjectView(R.id.more_adContainer)
	LinearLayout adContainerLayout;
	@InjectView(R.id.more_loadingLayout)
	LinearLayout loadingLayout;
	@InjectView(R.id.more_progress)
	ProgressBar progressBar;
	@InjectView(R.id.more_nullText)
	TextView nullTextView;
	@InjectView(R.id.more_scrollView)
	ScrollView scrollView;
	@InjectView(R.id.iv_flashlight_short)
	ImageView iv_flashlight_short;
	@InjectView(R.id.iv_applock_short)
	ImageView iv_applock_short;
	@InjectView(R.id.gifView)
	GifView gifView;
	@InjectView(R.id.ll_more_gitview)
	LinearLayout ll_more_gitview;

	/**
	 * Bound to the main looper so messages from the ad manager touch views only on the UI thread;
	 * any what value other than 10 or 20 is ignored.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10:
					showAd();
					break;
				case 20:
					showNullText();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Logs the back-click event only when this screen set showNativeAd and the manager still
	 * reports a loaded native ad, so nothing is recorded when no ad was displayed.
	 */
	private void checkSaveLog() {
		if (showNativeAd) {
			if (mAdManager != null && mAdManager.isNativeLoaded()) {
				EventTracker.getInstance(MoreActivity.this).trackEvent("bm_moread_nativead_back_click");
			}
		}	
	}

	/**
	 * The handler is set before loadAd so the manager has somewhere to post its result. With no ad
	 * manager nothing is requested and the loading layout stays as laid out.
	 */
	private void initAd() {
		if (mAdManager != null) {
			mAdManager.setHandler(mHandler);
			// 请求广告
			mAdManager.setScene(5);
			// 设置广告类型
			mAdManager.loadAd(7);
		}
	}

	/**
	 * Static, so it needs only a Context. Any id other than the app lock icon falls through to the
	 * flashlight title, icon and action; passing R.id.iv_flashlight_short or an unrelated id both
	 * give the flashlight shortcut. Errors while building or showing the dialog are logged, not
	 * thrown.
	 */
	public static void openDialog(final Context mContext, final int id) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getString(R.string.more_hint));
			builder.setMessage(mContext.getString(R.string.more_message));

			builder.setPositiveButton(mContext.getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String title = mContext
									.getString(R.string.flashlight_name);
							int resId = R.drawable.more_flashlight;
							String action = mContext
									.getString(R.string.action_more_short_cut);
							if (id == R.id.iv_applock_short) {
								title = mContext.getString(R.string.applock);
								resId = R.drawable.more_applock;
								action = mContext
										.getString(R.string.action_more_short_cut_applock);
							}
							PackageUtil.createShortcut(mContext, resId,
									action, title);
						}
					});
			builder.setNegativeButton(mContext.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builder.create();
			// Not cancelable, so back or an outside touch does not close it and the user must
			// press one of the two buttons.
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * Returning true consumes the long press, so the same press does not also reach onClick and
	 * toggle the flashlight or open the app lock.
	 */
	private void setClickListener() {
		iv_flashlight_short
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						openDialog(mContext, R.id.iv_flashlight_short);
						return true;
					}
				});
		iv_applock_short.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				openDialog(mContext, R.id.iv_applock_short);
				return true;
			}
		});
	}

	/**
	 * Falls back to the empty state when the ad view is null. removeAllViews first keeps a single
	 * ad in the container even if message 10 arrives more than once.
	 */
	private void showAd() {
		try {
			if (mAdManager != null && mAdManager.getPageAd() != null) {
				showNativeAd = true;
				loadingLayout.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				adContainerLayout.removeAllViews();
				adContainerLayout.addView(mAdManager.getPageAd());
			} else {
				showNullText();
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * The loading layout doubles as the empty state: the spinner is hidden, the message text is
	 * shown and the scroll content is hidden.
	 */
	private void showNullText() {
		try {
			scrollView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			nullTextView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	@OnClick({ R.id.iv_actionbar_back, R.id.iv_applock_short,
			R.id.iv_flashlight_short, R.id.tv_applock_okbtn })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_back:
				checkSaveLog();
				finish();
				break;
			case R.id.iv_flashlight_short:
				// Only API levels above LOLLIPOP (22 and up) use the FlashController instance;
				// level 21 and below take the static toggleFlash path.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
					FlashController.getInstance(mContext).switchFlash();
				} else {
					FlashController.toggleFlash(mContext);
				}
				break;
			case R.id.iv_applock_short:
				checkInfo();
				break;
			case R.id.tv_applock_okbtn:
				ll_more_gitview.setVisibility(View.GONE);
				// Persisting this flag makes onCreate hide the guide on later visits.
				PrefUtils.putBoolean(mContext, "click_more_ok", true);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		
		gifView.setMovieResource(R.raw.more_gif);
		if (PrefUtils.getBoolean(mContext, "click_more_ok", false)) {
			ll_more_gitview.setVisibility(View.GONE);
		}
		initAd();
		setClickListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish runs before the key is passed on to super, so the ad event is logged on every
		// back press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkSaveLog();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
