/*
 * Shows a full-screen ad screen before the main screen and picks its content from the
 * "main_ad_type" extra. Type 1 loads an SDK ad through mAdManager, 2 shows the app-lock panel and
 * 3 the memory panel; any other value shows no panel here. Close buttons, the back key, handler
 * message 20 and resuming after a pause all go through closeAd, which opens MainActivity and
 * finishes. The two panel buttons instead open their feature screen and finish.
 */
package com.telbevex.smartcleaner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.utils.AppIconUtil;
import com.telbevex.smartcleaner.utils.EventTracker;
import com.telbevex.smartcleaner.utils.LogUtil;

public class MainAdActivity extends BaseActivity {

    private static final int COLOR_STATUSBAR = 0xFF4F4F4F;
    //SDK广告
    @InjectView(R.id.mainAdLayout)
    LinearLayout adLayout;
    @InjectView(R.id.mainAdContainer)
    LinearLayout adContainer;
    @InjectView(R.id.mainAdCloseBtn)
    ImageView adCloseBtn;
    //内存加速广告
    @InjectView(R.id.memoryAdLayout)
    LinearLayout memoryAdLayout;
    @InjectView(R.id.memoryLayClose)
    ImageView memoryLayClose;
    @InjectView(R.id.memoryLayBtn)
    TextView memoryLayBtn;
    //应用锁广告
    @InjectView(R.id.appLockAdLayout)
    LinearLayout appLockAdLayout;
    @InjectView(R.id.applockLayClose)
    ImageView applockLayClose;
    @InjectView(R.id.applockLayBtn)
    TextView applockLayBtn;
    //状态栏
    @InjectView(R.id.iv_actionbar_top)
    ImageView statusBar;

    /**
     * Read from the intent extra and 0 when absent; checkInitSdkAd and selectShowAd both branch on
     * it.
     */
    private int mAdType;
    /**
     * Set on the first pause so that onResume closes the screen when the user comes back.
     */
    private boolean isPause;
    /**
     * Records which color variant of the memory panel was shown, so the click and close events are
     * logged under the matching _b or _r name.
     */
    private boolean isMemoryAdBlue;

    /**
     * Handed to the ad manager; bound to the main looper, so its messages are handled on the UI
     * thread whatever thread sends them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 10:
                        // The container is emptied before showAd gets it, so repeated messages do
                        // not stack ad views.
                        adContainer.removeAllViews();
                        showAd(false, adContainer);
                        break;
                    case 20:
                        closeAd();
                        break;
                }
            } catch (Exception ex) {
                LogUtil.logException(ex);
            }
        }
    };

    private void checkInitSdkAd() {
        // Only the SDK ad type, with an ad manager present, loads anything.
        if (mAdType == 1 && mAdManager != null) {
            mAdManager.setHandler(mHandler);
            mAdManager.setScene(6);
            mAdManager.loadAd(9);
        }
    }

    private void releaseLayout(LinearLayout layout) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
            layout.removeAllViews();
        }
    }

    private void selectShowAd() {
        try {
            LogUtil.logInfo("main page,select show ad type:" + mAdType);
            switch (mAdType) {
                case 3:
                    showMemoryAd();
                    break;
                case 2:
                    showApplockAd();
                    break;
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    private void showMemoryAd() {
        try {
            // Values under 50 set the red background; otherwise the layout keeps its own
            // background, and that case is recorded as blue.
            int value = AppIconUtil.randomInt(0, 100);
            if (value < 50) {
                isMemoryAdBlue = false;
                memoryAdLayout.setBackgroundResource(R.drawable.shape_black_red);
            } else {
                isMemoryAdBlue = true;
            }
            // Each show method makes its own panel visible and hides the other two, so at most one
            // panel appears.
            memoryAdLayout.setVisibility(View.VISIBLE);
            appLockAdLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    private void showApplockAd() {
        try {
            appLockAdLayout.setVisibility(View.VISIBLE);
            memoryAdLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mAdType = intent.getIntExtra("main_ad_type", 0);
        }
        setContentView(R.layout.activity_main_ad);
        checkInitSdkAd();
        statusBar.setBackgroundColor(COLOR_STATUSBAR);
        selectShowAd();
    }

    @Override
    protected void onDestroy() {
        // Hides and empties each panel, then releases the ad manager; an exception stops the
        // remaining steps and is only logged.
        super.onDestroy();
        try {
            releaseLayout(adLayout);
            releaseLayout(memoryAdLayout);
            releaseLayout(appLockAdLayout);
            if (mAdManager != null) {
                mAdManager.release();
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    @OnClick(R.id.mainAdCloseBtn)
    void closeSdkAd() {
        EventTracker.getInstance(this).trackEvent("bm_openscreen_nativead_back_click");
        closeAd();
    }

    /**
     * Shared exit used by every close path, so each of them lands on MainActivity.
     */
    public void closeAd() {
        try {
            startActivity(MainActivity.class);
            finish();
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    @OnClick(R.id.memoryLayBtn)
    void memoryLayClick() {
        Intent intent = new Intent(mContext, MemoryCleanActivity.class);
        intent.putExtra("from", 13);
        startActivity(intent);
        if (isMemoryAdBlue) {
            EventTracker.getInstance(mContext).trackEvent("bm_openscreen_our_boost_click_b");
        } else {
            EventTracker.getInstance(mContext).trackEvent("bm_openscreen_our_boost_click_r");
        }
        finish();
    }

    @OnClick(R.id.memoryLayClose)
    void closeMemoryAd() {
        try {
            if (isMemoryAdBlue) {
                EventTracker.getInstance(mContext).trackEvent("bm_openscreen_our_boost_close_b");
            } else {
                EventTracker.getInstance(mContext).trackEvent("bm_openscreen_our_boost_close_r");
            }
            closeAd();
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    @OnClick(R.id.applockLayBtn)
    void applockLayClick() {
        Intent intent = new Intent(mContext, AppLockActivity.class);
        intent.putExtra("setpwd",true);
        startActivity(intent);
        EventTracker.getInstance(mContext).trackEvent("bm_openscreen_our_applocker_click");
        finish();
    }

    @OnClick(R.id.applockLayClose)
    void closeApplockAd() {
        EventTracker.getInstance(mContext).trackEvent("bm_openscreen_our_applocker_close");
        closeAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // closeAd already finishes the activity, and the default back handling still runs
            // afterwards.
            closeAd();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume follows no pause and keeps the screen; any later resume closes it.
        if (isPause) {
            closeAd();
        }
    }
}
