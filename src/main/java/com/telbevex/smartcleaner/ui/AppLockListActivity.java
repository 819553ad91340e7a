/*
 * Lists the apps supplied by a shared scanner so the user can manage app locks. onCreate inflates
 * the screen, fills a RecyclerView and, on Lollipop and later, asks for usage access until a
 * preference records it. The adapter is built once around mAppInfoList, which is refilled in place
 * as scan results arrive and then redrawn; partial results are redrawn through a main-thread
 * handler. The back and settings buttons share one click handler.
 */
package com.telbevex.smartcleaner.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.adapter.AppLockAdapter;
import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.engine.AppScanner;
import com.telbevex.smartcleaner.model.AppCacheItem;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;
import com.telbevex.smartcleaner.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class AppLockListActivity extends BaseActivity {

    @InjectView(R.id.recycle_view_applock)
    RecyclerView recycle_view_applock;
    @InjectView(R.id.iv_actionbar_setting)
    ImageView iv_actionbar_setting;
    @InjectView(R.id.progressBar)
    View mProgressBar;
    @InjectView(R.id.tv_actionbar_title)
    TextView tv_actionbar_title;

    private AppLockAdapter mAppLockAdapter;
    /**
     * The only list object handed to the adapter; it is refilled in place and never replaced.
     */
    private List<AppCacheItem> mAppInfoList = new ArrayList<AppCacheItem>();
    private AppScanner appListManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_applock_aplist);
            tv_actionbar_title.setText(getString(R.string.applock));
            iv_actionbar_setting.setVisibility(View.VISIBLE);
            initAppList();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Usage access is requested only on API 21 and later, and only while
                // applock_usagestate is false.
                if (!PrefUtils.getBoolean(mContext, "applock_usagestate", false)) {
                    PackageUtil.requestUsageAccess(mContext, getString(R.string.applock));
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void initAdapter(List<AppCacheItem> appList) {
        try {
            mAppLockAdapter = new AppLockAdapter(mContext, R.layout.listview_item_applock, appList);
            mAppLockAdapter.setDisplayMode(2);
            mAppLockAdapter.setAnimated(false);
            recycle_view_applock.setAdapter(mAppLockAdapter);
            LinearLayoutManager mlinearLayoutManager = new LinearLayoutManager(mContext);
            recycle_view_applock.setLayoutManager(mlinearLayoutManager);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @OnClick({R.id.iv_actionbar_back, R.id.iv_actionbar_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_actionbar_setting:
                startActivity(SettingApplock.class);
                break;
        }
    }

    private void initAppList() {
        try {
            // The adapter is attached with the empty list first, so later updates only need to
            // refill that list and notify.
            initAdapter(mAppInfoList);
            appListManager = AppScanner.getInstance(mContext);
            List<AppCacheItem> temp = appListManager.apps;
            // Results cached from an earlier scan appear at once, without animation, before a new
            // scan starts.
            if (temp != null && temp.size() > 0) {//直接显示内容
                updateAppInfoList(temp);
                showAppList(false);
            }

            // Every call starts a scan, even when cached results were already shown.
            appListManager.startScan(new AppScanner.OnScanCompleteListener() {
                @Override
                public void onCompleted(List<AppCacheItem> list) {
                    updateAppInfoList(list);
                    showAppList(false);
                }

                public void onProgress(List<AppCacheItem> list) {
                    updateAppInfoList(list);
                    // Partial results are redrawn with animation through mHandler on the main
                    // thread, while completion redraws directly without animation.
                    mHandler.sendEmptyMessage(10);
                }
            });
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Any message redraws with animation; the 10 sent from onProgress is not inspected.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            showAppList(true);
        }
    };

    private void updateAppInfoList(List<AppCacheItem> appList) {
        try {
            // The progress bar is hidden on the first batch and again on each later one.
            showProgressBar(false);
            // Both branches leave the list equal to appList, replacing rather than appending; a
            // null appList throws in addAll and is only logged, after old items were cleared.
            if (mAppInfoList.size() > 0) {
                mAppInfoList.clear();
                mAppInfoList.addAll(appList);
            } else {
                mAppInfoList.addAll(appList);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void showAppList(boolean isAnimated) {
        try {
            mAppLockAdapter.notifyDataSetChanged();
            mAppLockAdapter.setAnimated(isAnimated);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void showProgressBar(boolean show) {
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            // The fade-out is started and the view set to GONE in the same call.
            Animation fadeout = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
            mProgressBar.startAnimation(fadeout);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_locklist, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The action bar home item closes this screen and opens MainActivity explicitly.
            finish();
            startActivity(MainActivity.class);
            return true;
        }
        // Settings opens SettingApplock and still falls through to the default handling.
        if (id == R.id.action_settings) {
            startActivity(SettingApplock.class);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
