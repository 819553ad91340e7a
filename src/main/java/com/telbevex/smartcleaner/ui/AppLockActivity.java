/*
 * Shows the lock screen that either sets or checks an app lock password, entered as a 3 by 3
 * pattern or a 4-digit PIN depending on a stored preference. onCreate reads the launch intent
 * first, because the package name and set-password flag it carries decide the icon, the guide
 * animation and how each entry is judged. Both input listeners hand their entry to checkPwd,
 * tagged 0 for a pattern and 1 for a PIN. checkPwd either collects two matching entries and saves
 * them, or compares one entry with the saved value and, after repeated failures, has the intruder
 * camera take a photo through this screen's surface.
 */
package com.telbevex.smartcleaner.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.engine.IntruderCamera;
import com.telbevex.smartcleaner.gif.GifView;
import com.telbevex.smartcleaner.model.ApplockInfo;
import com.telbevex.smartcleaner.storage.AppLockStore;
import com.telbevex.smartcleaner.utils.EventTracker;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;
import com.telbevex.smartcleaner.utils.PrefUtils;

import java.util.List;

public class AppLockActivity extends BaseActivity {

    @InjectView(R.id.pattern_lock_view)
    PatternLockView mPatternLockView;

    @InjectView(R.id.ll_num_lock_view)
    LinearLayout ll_num_lock_view;

    @InjectView(R.id.pin_lock_view)
    PinLockView mPinLockView;

    @InjectView(R.id.indicator_dots)
    IndicatorDots mIndicatorDots;

    @InjectView(R.id.tv_notifi_state)
    TextView tv_notifi_state;
    @InjectView(R.id.profile_image)
    ImageView profile_image;
    @InjectView(R.id.sv_applock_surfaceview)
    SurfaceView sv_applock_surfaceview;
    @InjectView(R.id.adLayout)
    LinearLayout adLayout;

    @InjectView(R.id.gifLayout)
    LinearLayout gifLayout;
    @InjectView(R.id.gifView)
    GifView gifView;
    @InjectView(R.id.okBtn)
    TextView okBtn;

    /**
     * True when the screen sets a new password instead of checking one; it comes from the setpwd
     * extra or is forced in initIntent.
     */
    private boolean isSetPwd = false;
    /**
     * Previous entry of this session; set-password mode compares against it, and checkPwd
     * overwrites it after every entry.
     */
    private String lastPwd = "";
    /**
     * Label of the locked app, passed to the intruder camera; stays null when no package name was
     * supplied.
     */
    private String applock_Appname;
    private boolean isLocked = false;
    private String topPname;
    private AppLockStore mApplockDB;
    /**
     * True when opened from inside this app; success then opens the locked-app list, and Back
     * simply finishes.
     */
    boolean isMainEnter = false;
    /**
     * Set in initSurfaceHolder and used only as the camera target when a photo is taken.
     */
    private SurfaceHolder surfaceHolder;
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            LogUtil.logDebug("numPwd complete");
            // PIN entries are checked as type 1; the pad is cleared right after so the next digits
            // start a fresh entry.
            checkPwd(pin, 1);
            mPinLockView.resetPinLockView();
        }

        @Override
        public void onEmpty() {
            LogUtil.logDebug("Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            LogUtil.logDebug("Pin changed, new length " + pinLength);
        }
    };

    /**
     * Hides and empties the guide animation and drops both references, so a second tap finds them
     * null and does nothing.
     */
    @OnClick(R.id.okBtn)
    public void clickOkBtn() {
        try {
            if (gifLayout != null) {
                gifLayout.setVisibility(View.GONE);
                gifLayout.removeAllViews();
                gifLayout = null;
            }
            if (gifView != null) {
                gifView.setPaused(true);
                gifView.clearAnimation();
                gifView = null;
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // The pattern is turned into a string, which is the form saved and compared; it is
            // checked as type 0 and then cleared.
            String pw = PatternLockUtils.patternToString(mPatternLockView, pattern);
            LogUtil.logDebug("手势解锁onComplete");
            checkPwd(pw, 0);
            mPatternLockView.clearPattern();
        }

        @Override
        public void onCleared() {
            LogUtil.logDebug("手势解锁onCleared：");
        }
    };
 

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock);
        if (mAdManager != null) {
            mAdManager.setScene(4);
            mAdManager.loadAd(3);
        }
        showAd(false, adLayout);
        mApplockDB = AppLockStore.getInstance(mContext);
        // initIntent must run first: initView needs topPname, and the guide and checkPwd depend on
        // isSetPwd and isMainEnter.
        initIntent();
        initView();
        selectPwdType();
        // The holder must exist before a wrong entry can reach the intruder camera in checkPwd.
        initSurfaceHolder();
        EventTracker.getInstance(this).trackEvent("bm_applock_show_count");
        gifView.setMovieResource(R.raw.lock);
        checkShowGuide();
    }

    private void checkShowGuide() {
        try {
            // Only in set-password mode: the tip is shown, the guide appears when no pattern
            // password is saved yet, and any click listener on the guide container is removed.
            if (isSetPwd) {
                tv_notifi_state.setText(R.string.applock_set_pwd_tip);
                // Only the pattern key is checked, even when the PIN type is selected.
                if (TextUtils.isEmpty(PrefUtils.getString(mContext, "applock_pwd_gesture", ""))) {
                    gifLayout.setVisibility(View.VISIBLE);
                }
                gifLayout.setOnClickListener(null);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void initSurfaceHolder() {
        surfaceHolder = sv_applock_surfaceview.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    private void initView() {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            // Without a package name the icon and label are left unset.
            if (!TextUtils.isEmpty(topPname)) {
                PackageInfo packageInfo = PackageUtil.getPackageInfo(mContext, topPname);
                Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
                applock_Appname = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                profile_image.setImageDrawable(icon);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void selectPwdType() {
        try {
            // A stored type of 0, the default, shows the pattern grid; any other value hides it
            // and shows the PIN pad, so exactly one input listener is attached.
            int intPwdType = PrefUtils.getInt(mContext, "applock_pwd_type", 0);
            if (intPwdType == 0) {
                mPatternLockView.setVisibility(View.VISIBLE);
                initGestureView();
            } else {
                mPatternLockView.setVisibility(View.GONE);
                ll_num_lock_view.setVisibility(View.VISIBLE);
                initDataView();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void initDataView() {
        try {
            mPinLockView.setPinLockListener(mPinLockListener);
            mPinLockView.attachIndicatorDots(mIndicatorDots);
            // onComplete fires once four digits are entered, so every PIN saved or checked here
            // has length 4.
            mPinLockView.setPinLength(4);
            mPinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));
            mIndicatorDots.setIndicatorType(2);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void initGestureView() {
        try {
            mPatternLockView.addPatternLockListener(mPatternLockViewListener);
            // A dot count of 3 gives a 3 by 3 grid.
            mPatternLockView.setDotCount(3);
            mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
            mPatternLockView.setAspectRatioEnabled(true);
            mPatternLockView.setAspectRatio(2);
            mPatternLockView.setViewMode(0);
            mPatternLockView.setDotAnimationDuration(150);
            mPatternLockView.setPathEndAnimationDuration(100);
            mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(this, R.color.white));
            mPatternLockView.setInStealthMode(false);
            mPatternLockView.setTactileFeedbackEnabled(true);
            mPatternLockView.setInputEnabled(true);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void initIntent() {
        try {
            Intent mIntent = getIntent();
            isSetPwd = mIntent.getBooleanExtra("setpwd", false);
            isLocked = mIntent.getBooleanExtra("applock_lockstate", false);
            topPname = mIntent.getStringExtra("applock_topname");
            isMainEnter = mIntent.getBooleanExtra("applock_mainenter", false);
            // The shortcut action always counts as entry from inside the app, and forces
            // set-password mode only while no pattern password is saved.
            if ((mIntent != null) && (!TextUtils.isEmpty(mIntent.getAction())) && (mIntent.getAction().equals(getString(R.string.action_more_short_cut_applock)))) {
                if (TextUtils.isEmpty(PrefUtils.getString(mContext, "applock_pwd_gesture", ""))) {
                    isSetPwd = true;
                }
                isMainEnter = true;
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void checkPwd(String newPwd, int pwdType) {
        try {
            if (isSetPwd) {
                // First entry while setting: nothing is saved; the entry becomes lastPwd below and
                // the user is asked to repeat it.
                if (TextUtils.isEmpty(lastPwd)) {
                    tv_notifi_state.setText(getString(R.string.applock_second_input));
                } else if (!lastPwd.equals(newPwd)) {
                    tv_notifi_state.setText(getString(R.string.applock_pwd_dif));
                } else {
                    // The matching entry is saved under the key for its type; the screen then
                    // closes and opens the list only when entered from the app.
                    if (pwdType == 0) {
                        PrefUtils.putString(mContext, "applock_pwd_gesture", newPwd);
                    } else if (pwdType == 1) {
                        PrefUtils.putString(mContext, "applock_pwd_num", newPwd);
                    }
                    finish();
                    if (isMainEnter) {
                        startActivity(AppLockListActivity.class);
                    }
                }
            } else {
                String pwd = "";
                if (pwdType == 0) {
                    pwd = PrefUtils.getString(mContext, "applock_pwd_gesture", "");
                } else if (pwdType == 1) {
                    pwd = PrefUtils.getString(mContext, "applock_pwd_num", "");
                }
                if (pwd.equals(newPwd)) {
                    if (isLocked) {
                        mApplockDB.updateState(topPname, 1);
                    }
                    finish();
                    if (isMainEnter) {
                        startActivity(AppLockListActivity.class);
                    }
                } else {
                    tv_notifi_state.setText(getString(R.string.applock_pwd_error));
                    int intErrorTimes = 0;
                    if (!TextUtils.isEmpty(topPname)) {
                        // A wrong entry sets state 2 for the package and reads its error count
                        // back; without a package name the count stays 0 and no photo is taken.
                        mApplockDB.updateState(topPname, 2);
                        ApplockInfo appInfo = mApplockDB.findByPackage(topPname);
                        if (appInfo != null) intErrorTimes = appInfo.getErrorCount();
                    }
                    // A photo is taken only when the stored count is above 3, for example 4, after
                    // which resetState(2) is called on the store.
                    if (intErrorTimes > 3) {
                        LogUtil.logDebug("拍照");
                        IntruderCamera.getInstance(mContext).takePhoto(applock_Appname, surfaceHolder);
                        mApplockDB.resetState(2);
                    }
                }
            }
            // Runs after every branch that did not throw, including unlock mode, where lastPwd is
            // never read.
            lastPwd = newPwd;
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.logInfo("app lock activity: onKeyDown,isSetPwd = " + isSetPwd);
        LogUtil.logInfo("app lock activity: onKeyDown,isMainEnter = " + isMainEnter);
        // Opened from outside the app: Back is consumed by returning true, so the lock screen
        // stays; setup mode goes to MainActivity, otherwise goHome is called.
        if (!isMainEnter) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (isSetPwd) {
                    startActivity(MainActivity.class);
                } else {
                    goHome(this);
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
