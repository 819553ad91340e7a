/*
 * Runs the splash step: it shows the version, decides whether to prepare an ad and which kind,
 * starts a background service, creates a home shortcut once, and then either requests runtime
 * permissions or waits one second before moving on. checkInitAd stores the ad type in mAdType, and
 * the delayed runnable later reads it to choose between the ad screen and the main screen. When
 * permissions are requested, the screen moves on from the permission result, the settings dialog
 * or the return from app settings. onDestroy removes any pending delayed start.
 */
package com.telbevex.smartcleaner.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import butterknife.InjectView;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.ad.NativeAdManager;
import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.service.CoreService;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;
import com.telbevex.smartcleaner.utils.PrefUtils;

public class SplishActivity extends BaseActivity {
    @InjectView(R.id.tv_version)
    TextView tv_version;
    /**
     * Set only in delayOpenMainActivity; null means no delayed start was posted, which onDestroy
     * checks.
     */
    private Handler mHandler = null;
    /**
     * Stays -1 unless checkInitAd picks a type; any value other than 1, 2 or 3 sends the delayed
     * start to MainActivity.
     */
    private int mAdType = -1;

    private void checkInitAd() {
        // On the first run this stores the current time and prepares no ad. Later runs pick an ad
        // type only after an hour has passed since that time (60*60*1000 = 3,600,000 ms).
        long firstLaunch = PrefUtils.getLong(SplishActivity.this, "firs_launch");
        if (firstLaunch <= 0) {
            PrefUtils.putLong(SplishActivity.this, "firs_launch", System.currentTimeMillis());
        } else if (System.currentTimeMillis() - firstLaunch >= 60 * 60 * 1000) {
            mAdType = getShowAdType();
            switch (mAdType) {
                // Only type 1 creates and loads a native ad manager here; types 2 and 3 leave
                // mAdManager as it was.
                case 1: {
                    mAdManager = new NativeAdManager(SplishActivity.this);
                    mAdManager.setScene(7);
                    mAdManager.loadAd(9);
                }
                break;
                default:
                    break;
            }
        }
    }


    private void createShortCut() {
        // The shortcut is created and then flagged in preferences, so onCreate skips this on later
        // launches.
        PackageUtil.createShortcut(mContext, R.drawable.short_cut_icon, mContext.getString(R.string.action_short_cut), getString(R.string.short_cut_name));
        PrefUtils.setShortcutCreated(mContext, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_splish);
            tv_version.setText("V" + PackageUtil.getVersionName(SplishActivity.this));
            checkInitAd();
            // The service is started on every splash launch; repeated startService calls reach the
            // running service rather than creating a second one.
            startService(new Intent(SplishActivity.this, CoreService.class));
            if (!PrefUtils.isShortcutCreated(mContext)) {
                createShortCut();
            }
            // From API 23 the app asks first for any permissions the helper lists. The delayed
            // start runs only when that list is null or empty; otherwise
            // onRequestPermissionsResult moves the app on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = PackageUtil.getPermissions(mContext);
                if (permissions != null && permissions.length > 0) {
                    ActivityCompat.requestPermissions(SplishActivity.this, permissions, 1);
                } else {
                    delayOpenMainActivity();
                }
            } else {
                delayOpenMainActivity();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Waits 1000 ms, opens the screen chosen by mAdType, then finishes the splash, so going back
     * from the next screen does not return here.
     */
    private void delayOpenMainActivity() {
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (mAdType) {
                    // Types 1, 2 and 3 all open MainAdActivity, which receives the type as an
                    // extra.
                    case 1:
                        startMainAdActivity();
                        break;
                    case 2:
                    case 3:
                        startMainAdActivity();
                        break;

                    default:
                        startActivity(MainActivity.class);
                        break;
                }
                SplishActivity.this.finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks cancels the pending start if the splash closes within the
        // one-second delay, so no screen opens after it is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1 matches the request code used in onCreate.
        if (requestCode == 1) {
            boolean permission_pass = true;
            // permissions[i] and grantResults[i] describe the same permission. Only a denied
            // external-storage write with no rationale to show, as after the user chose not to be
            // asked again, blocks moving on and opens the settings dialog. Other denials are only
            // logged.
            for (int i = 0; i < permissions.length; i++) {
                boolean state = false;
                if ((grantResults[i] == PackageManager.PERMISSION_GRANTED) == true) {
                    state = true;
                } else {
                    state = false;
                }
                if (!state && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean show = shouldShowRequestPermissionRationale(permissions[i]);
                    if (!show && permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        permission_pass = false;
                        openPermissionDialog();
                    }
                }
                LogUtil.logDebug(permissions[i] + " state is " + state);
            }
            // On this path the main screen opens directly, with no ad, unlike the delayed path.
            if (permission_pass) {
                startActivity(MainActivity.class);
                finish();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void openPermissionDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
            builder.setTitle(getString(R.string.stroageUnavailable));
            builder.setMessage(getString(R.string.stroageDescribe));
            builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goToAppSetting();
                }
            });
            builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startActivity(MainActivity.class);
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Opens this app's details page in system settings; request code 2 lets onActivityResult move
     * on when the user comes back.
     */
    public void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so returning from settings always opens the main screen,
        // whatever the user changed.
        if (requestCode == 2) {
            startActivity(MainActivity.class);
            finish();
        }
    }


    /**
     * The show counter cycles 0, 1, 2. The first two calls return 1 and increment the counter. The
     * third resets it to 0 and returns 3 if the self counter is even or 2 if it is odd, then
     * increments that counter. With fresh preferences the sequence is 1, 1, 3, 1, 1, 2, 1, 1, 3.
     * Any exception returns 1.
     */
    private int getShowAdType() {
        int adType = 1;
        try {
            int count = PrefUtils.getInt(this, "main_ad_show_count", 0);
            if (count < 2) {
                PrefUtils.putInt(this, "main_ad_show_count", ++count);
            } else {
                // Reset the show counter
                PrefUtils.putInt(this, "main_ad_show_count", 0);
                int selfCount = PrefUtils.getInt(this, "main_ad_self_count", 0);
                final long newCount = (long) selfCount + 1;
                // When selfCount is Integer.MAX_VALUE it restarts at 0, so the stored value
                // becomes 1 instead of wrapping negative, and that call returns 3.
                if (newCount > Integer.MAX_VALUE) {
                    selfCount = 0;
                }
                PrefUtils.putInt(this, "main_ad_self_count", selfCount + 1);
                adType = selfCount % 2 == 0 ? 3 : 2;
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return adType;
    }

    private void startMainAdActivity() {
        // Passes mAdType under the "main_ad_type" extra.
        Intent intent = new Intent(this, MainAdActivity.class);
        intent.putExtra("main_ad_type", mAdType);
        startActivity(intent);
    }
}
