/*
 * Scans apps for cleanable memory or cache, lists them and kills the selected processes step by
 * step, then shows an animated finish page followed by an ad. onCreate either goes straight to the
 * finish page if memory was cleaned within the last minute, or sets up the list and starts a scan
 * through CacheScanner (API 23+) or a bound CoreService. Both scan sources report to
 * mCleanInterface, which grows currentSize and hands the final list to scanFinish. The clear
 * button starts cleanMemory, which kills up to two selected packages and posts MSG_CLEANMEMORY;
 * the handler removes them and calls cleanMemory again until nothing selected is left. All these
 * steps run through mHandler on the main looper, and onPause drops every queued step.
 */
package com.telbevex.smartcleaner.ui;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.adapter.SelectableAppAdapter;
import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.listener.ScanListener;
import com.telbevex.smartcleaner.engine.CacheScanner;
import com.telbevex.smartcleaner.model.AppCacheItem;
import com.telbevex.smartcleaner.model.ScoredLabel;
import com.telbevex.smartcleaner.service.CoreService;
import com.telbevex.smartcleaner.utils.AnimUtil;
import com.telbevex.smartcleaner.utils.EventTracker;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;
import com.telbevex.smartcleaner.utils.PrefUtils;
import com.telbevex.smartcleaner.utils.SizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemoryCleanActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance; cleanCacheData empties it.
     */
    public static List<AppCacheItem> cleanMemoryListInfos = new ArrayList();
    public long Allmemory;
    ActionBar ab;
    private ActivityManager activityManager;
    @InjectView(R.id.header)
    RelativeLayout header;
    @InjectView(R.id.iv_cleanfinish_rb_state)
    ImageView iv_cleanfinish_rb_state;
    @InjectView(R.id.ll_clean_finish_page)
    FrameLayout ll_clean_finish_page;
    @InjectView(R.id.ll_clean_memory_adpage)
    LinearLayout ll_clean_rubbish_adpage;
    @InjectView(R.id.ll_scanfinish_memory)
    LinearLayout ll_scanfinish_memory;
    @InjectView(R.id.ll_scaning_memory)
    FrameLayout ll_scaning_memory;
    @InjectView(R.id.recycle_memory)
    RecyclerView mRecyclerView;
    @InjectView(R.id.sufix)
    TextView sufix;
    @InjectView(R.id.tv_memorysize_use)
    TextView tv_memorysize_use;
    @InjectView(R.id.tv_memorysize_suffix)
    TextView tv_memorysize_suffix;
    @InjectView(R.id.tv_memorysize_finish_use)
    TextView tv_memorysize_finish_use;
    @InjectView(R.id.tv_memorysize_finish_suffix)
    TextView tv_memorysize_finish_suffix;
    @InjectView(R.id.tv_startclean_memory)
    TextView tv_startclean_memory;
    @InjectView(R.id.tv_actionbar_title)
    TextView tv_actionbar_title;
    @InjectView(R.id.ll_memory_scanning_bg)
    LinearLayout memory_scan_bg;
    @InjectView(R.id.titleLayout)
    LinearLayout titleLayout;
    @InjectView(R.id.memoryTopLayout)
    LinearLayout topLayout;
    SelectableAppAdapter mClearMemoryAdapter;
    List<AppCacheItem> mAppProcessInfos = new ArrayList();

    private int from;
    private CacheScanner clearRubbishManager;

    private boolean isBindServiceOK;
    private CoreService mCoreService;
    /**
     * Index of the first selected item found by cleanMemory, read by the MSG_CLEANMEMORY step.
     */
    private int cleanIndex = 0;
    /**
     * -1 means no second item is pending; otherwise it holds cleanIndex + 1.
     */
    private int cleanNextIndex = -1;
    /**
     * Fake progress value shown without usage access; it starts at 5 and rises by 5 on each
     * update.
     */
    private int currentPercent = 5;
    /**
     * Becomes true after the first clear tap, so the next tap on the same button cancels.
     */
    private boolean isCancelClean = false;
    /**
     * Running total of cacheSize values reported during the scan.
     */
    private long currentSize = 0;
    /**
     * The same listener is passed to CacheScanner and to CoreService, so both scan paths end in
     * this activity's scanFinish.
     */
    private ScanListener mCleanInterface = new ScanListener() {

        @Override
        public void scaning(long scannedSize, long cacheSize) {
            // Sizes are only counted when usage access is granted. Otherwise
            // updateScanningMemory() shows the fake percentage instead.
            if (is80PermissionOK()) {
                currentSize += cacheSize;
                // The text update goes through mHandler, so it runs on the main looper.
                mHandler.sendEmptyMessage(MSG_UPDATEMEMORYSIZE);
            }

        }

        @Override
        public void scanFinish(List<AppCacheItem> cleanableList) {
            MemoryCleanActivity.this.scanFinish(cleanableList);
        }

        @Override
        public void cleanFinish() {

        }

    };
    /**
     * Total size of the listed items; the clean step subtracts each removed item so the header
     * counts down.
     */
    long scanfinishCache = 0;
    private final int MSG_CLEANMEMORY = 10;
    private final int MSG_UPDATEMEMORYSIZE = 20;
    private final int MSG_SHOWSCANFINISHPAGE = 30;
    private boolean useAnimation;

    /**
     * Bound to the main looper, so every step below may touch views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_UPDATEMEMORYSIZE:
                    updateScanningMemory();
                    return;
                case MSG_CLEANMEMORY:
                    try {
                        AppCacheItem mCleanMemoryCacheItem;
                        // The second item sits after cleanIndex, so removing it first leaves
                        // cleanIndex valid. Example: [A, B, C] with cleanIndex 0 and
                        // cleanNextIndex 1 removes B, then A at index 0, leaving [C].
                        if (cleanNextIndex != -1) {
                            mCleanMemoryCacheItem = mAppProcessInfos.get(cleanNextIndex);
                            mAppProcessInfos.remove(mCleanMemoryCacheItem);
                            scanfinishCache -= mCleanMemoryCacheItem.getSize();
                        }
                        mCleanMemoryCacheItem = mAppProcessInfos.get(cleanIndex);
                        mAppProcessInfos.remove(mCleanMemoryCacheItem);
                        scanfinishCache -= mCleanMemoryCacheItem.getSize();
                        updateScanFinishCache(scanfinishCache);
                        mClearMemoryAdapter.notifyDataSetChanged();
                        // Resets the pending marker so the next cleanMemory pass looks for a new
                        // pair from index 0.
                        cleanNextIndex = -1;
                        cleanMemory();
                        return;
                    } catch (Exception e) {
                        // After an exception the chain stops, because cleanMemory is not called
                        // again.
                        LogUtil.logException(e);
                        return;
                    }
                case MSG_SHOWSCANFINISHPAGE:
                    showCleanFinishPage();
                    return;
                default:
                    return;
            }
        }

    };
    private boolean isUseCache() {
        // True from API 23 upward, the level above LOLLIPOP_MR1 (22).
        return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * After the first 1000 ms icon movement, swaps the icon and starts a second 1000 ms set whose
     * end is handled by animationListener.
     */
    private Animation.AnimationListener translateListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
            iv_cleanfinish_rb_state.setImageResource(R.drawable.iv_cleanfinish_rb_icon2);
            AnimationSet set = AnimUtil.createSetAnimation(1000);
            set.setAnimationListener(animationListener);
            iv_cleanfinish_rb_state.startAnimation(set);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }

    };

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        // Last step of the finish sequence: the ad container replaces the finish page.
        public void onAnimationEnd(Animation animation) {
            ll_clean_rubbish_adpage.setVisibility(View.VISIBLE);
            ll_clean_finish_page.setVisibility


                    (View.GONE);
            showAd(false, ll_clean_rubbish_adpage);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }

    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // Registers the callback before starting the scan, so no scan results are missed;
        // isBindServiceOK then allows onDestroy to unbind.
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCoreService = ((CoreService.LocalBinder) service).getService();
            mCoreService.setScanCallback(mCleanInterface);
            mCoreService.startScan();
            isBindServiceOK = true;
        }

        public void onServiceDisconnected(ComponentName name) {
            mCoreService.setScanCallback(null);
            mCoreService = null;
        }
    };

    public MemoryCleanActivity() {
    }

    private void back() {
        // Launch sources 10, 11 and 13 return to MainActivity before this screen closes; other
        // sources just finish.
        switch (from) {
            case 10:
            case 11:
            case 13:
                startActivity(MainActivity.class);
                break;
        }
        showAd(true, null);
        checkSaveLog();
        finish();
    }

    private void check80Permission() {
        if (!is80PermissionOK()) {
            // Starts the fake progress loop; updateScanningMemory reposts itself every 500 ms.
            mHandler.sendEmptyMessage(MSG_UPDATEMEMORYSIZE);
        }
    }

    private void checkSaveLog() {
        if (showNativeAd && mAdManager != null && mAdManager.isNativeLoaded()) {
            EventTracker.getInstance(this).trackEvent("bm_boost_nativead_back_click");
        }
    }

    private void cleanCacheData() {
        cleanMemoryListInfos.clear();
        // Dropping all handler messages stops pending clean steps, the fake progress loop and a
        // delayed finish page.
        mHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Finds the first selected item, starting from index 0, and marks it checked. If the next item
     * is also selected, it is marked too and recorded in cleanNextIndex. Both items' packages are
     * passed to killProcess, and both are removed 200 ms later. If the list is empty or nothing
     * selected remains, the finish page is shown. Example: [A sel, B sel, C unsel] kills and
     * removes A and B. The next pass finds only C, so it shows the finish page.
     */
    private void cleanMemory() {
        try {
            // The search always restarts at 0 because items handled in earlier passes have already
            // been removed from the list.
            cleanIndex = 0;
            LogUtil.logDebug(mAppProcessInfos.size() + "   mAppProcessInfos");
            if (mAppProcessInfos != null && mAppProcessInfos.size() > 0) {
                while (cleanIndex < mAppProcessInfos.size()) {
                    AppCacheItem mCleanMemoryCacheItem = mAppProcessInfos.get(cleanIndex);
                    if (mCleanMemoryCacheItem.selected) {
                        mCleanMemoryCacheItem.setChecked(true);
                        if (cleanIndex + 1 < mAppProcessInfos.size()) {
                            AppCacheItem mCleanMemoryCacheItemNext = mAppProcessInfos.get(cleanIndex + 1);
                            if (mCleanMemoryCacheItemNext.selected) {
                                cleanNextIndex = cleanIndex + 1;
                                mCleanMemoryCacheItemNext.setChecked(true);
                            }
                        }
                        mClearMemoryAdapter.notifyDataSetChanged();
                        PackageUtil.killProcess(activityManager, mCleanMemoryCacheItem.getPackageName());
                        if (cleanNextIndex != -1) {
                            PackageUtil.killProcess(activityManager, mAppProcessInfos.get(cleanNextIndex).getPackageName());
                        }
                        // The 200 ms delay leaves the checked state visible before the handler
                        // removes the items.
                        mHandler.sendEmptyMessageDelayed(MSG_CLEANMEMORY, 200);
                        return;
                    }

                    cleanIndex++;
                    if (cleanIndex >= mAppProcessInfos.size()) {
                        showCleanFinishPage();
                    }
                }
                return;
            } else {
                showCleanFinishPage();
                return;
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void initClearMemoryAdapter() {
        try {
            // The adapter holds mAppProcessInfos itself, so later changes to that list appear
            // after notifyDataSetChanged.
            mClearMemoryAdapter = new SelectableAppAdapter(mContext, R.layout.listview_memory_clean, mAppProcessInfos);
            mClearMemoryAdapter.setDisplayMode(2);
            mClearMemoryAdapter.setAnimated(true);
            mRecyclerView.setAdapter(mClearMemoryAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(layoutManager);
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    /**
     * Below API 26 this always returns true; from API 26 it returns the stored
     * "applock_usagestate" flag, false if unset.
     */
    private boolean is80PermissionOK() {
        boolean usageAccessGranted = PrefUtils.getBoolean(mContext, "applock_usagestate", false);
        boolean isUsageAccessBlock;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            isUsageAccessBlock = true;
        } else {
            isUsageAccessBlock = false;
        }
        if (!isUsageAccessBlock) {
            return true;
        }
        return usageAccessGranted;
    }

    private void scanFinish(List<AppCacheItem> cleanableList) {

        try {
            List<AppCacheItem> allAppCacheList = new ArrayList<>();
            // scanfinishCache is passed in as the starting total and replaced by the result.
            scanfinishCache = updateMemoryList(cleanableList, allAppCacheList, scanfinishCache);
            Collections.sort(allAppCacheList, new SortByCount());
            if (!is80PermissionOK()) {
                LogUtil.logDebug("apps " + cleanableList.size());
                // Setting 100 makes the next update show 100 %, then step to 105, and the update
                // after that stops the loop.
                currentPercent = 100;
                updateScanningMemory();
                // The finish page appears 500 ms later, so 100 % stays visible briefly.
                mHandler.sendEmptyMessageDelayed(MSG_SHOWSCANFINISHPAGE, 500);
                return;
            }

            if (allAppCacheList != null && allAppCacheList.size() > 0) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_right_left);
                animation.setDuration(500);
                ll_scaning_memory.startAnimation(animation);
                Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_right100_left);
                animation1.setDuration(500);
                ll_scanfinish_memory.startAnimation(animation1);
                ll_scanfinish_memory.setVisibility(View.VISIBLE);
                updateScanFinishCache(scanfinishCache);
                // Clear then addAll keeps the same list instance the adapter holds.
                mAppProcessInfos.clear();
                mAppProcessInfos.addAll(allAppCacheList);
                mClearMemoryAdapter.notifyDataSetChanged();
                return;
            }
            showCleanFinishPage();
            return;

        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    private void showCleanFinishPage() {

        try {
            // Ends any running valueAnimator before the panels switch.
            if(valueAnimator != null){
                valueAnimator.end();
            }

            ll_scaning_memory.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_below_top);
            ll_scanfinish_memory.startAnimation(animation);
            iv_cleanfinish_rb_state.setImageResource(R.drawable.card_icon_speedup);
            Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_below100_top);
            ll_clean_finish_page.startAnimation(animation1);
            ll_clean_finish_page.setVisibility(View.VISIBLE);
            // The 1000 ms translate starts the chain: translateListener, then animationListener,
            // then the ad.
            TranslateAnimation animation2 = AnimUtil.createTranslateAnimation(1000);
            iv_cleanfinish_rb_state.startAnimation(animation2);
            animation2.setAnimationListener(translateListener);
            return;
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    /**
     * On the isUseCache path, only items where isUserApp() is true and the size is non-zero are
     * kept. They are pre-selected and their sizes are added to memory. On the other path, every
     * item is kept and the total is taken from currentSize. If an exception is thrown, the total
     * reached so far is returned.
     */
    private long updateMemoryList(List<AppCacheItem> cleanableList, List<AppCacheItem> allAppCacheList, long memory) {
        try {
            if (isUseCache()) {

                if (cleanableList != null && cleanableList.size() > 0) {
                    for (int i = 0; i < cleanableList.size(); i++) {
                        AppCacheItem cacheItem = cleanableList.get(i);
                        if (cacheItem.isUserApp() && cacheItem.getSize() != 0) {
                            memory += cacheItem.getSize();
                            cacheItem.setSelected(true);
                            allAppCacheList.add(cacheItem);
                        }
                    }
                }
            } else {
                // This path neither filters nor pre-selects items, and the total comes from the
                // sizes counted by the scan callback.
                allAppCacheList.addAll(cleanableList);
                memory = currentSize;
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
        return memory;
    }


    private void updateScanFinishCache(long cacheSize) {
        try {
            LogUtil.logInfo("update scan finish cache:" + cacheSize);
            ScoredLabel sizeInfo = SizeFormatter.format(cacheSize);
            tv_memorysize_finish_use.setText("" + sizeInfo.score);
            tv_memorysize_finish_suffix.setText(sizeInfo.label + "");

            // The threshold is 100 MB (104,857,600 bytes). Example: 150 MB switches both bars to
            // toBgColor and sets useAnimation, so clearing later fades them back.
            if (cacheSize > 1024 * 1024 * 100) {
                titleLayout.setBackgroundColor(toBgColor);
                topLayout.setBackgroundColor(toBgColor);
                useAnimation = true;
            }

        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }



    private void updateScanningMemory() {
        if (is80PermissionOK()) {
            // With usage access, shows the real running total as a number and a unit.
            ScoredLabel memorySize = SizeFormatter.format(currentSize);
            tv_memorysize_use.setText(memorySize.score + "");
            tv_memorysize_suffix.setText(memorySize.label + "");
        } else if (currentPercent <= 100) {
            // Without usage access no sizes are known, so a fake percentage is shown instead
            tv_memorysize_use.setText(currentPercent + "");
            tv_memorysize_suffix.setText("%");
            currentPercent += 5;
            // Example: 5, 10, … 100 are shown, 20 updates 500 ms apart, about 10 seconds.
            mHandler.sendEmptyMessageDelayed(MSG_UPDATEMEMORYSIZE, 500);
        }
    }


    /**
     * Orders larger sizes first: if f1 is smaller it returns 1. Example: sizes 5 and 9 give
     * compare(5, 9) = 1, so 9 comes first.
     */
    class SortByCount implements Comparator {

        public int compare(Object o1, Object o2) {
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    AppCacheItem f1 = (AppCacheItem) o1;
                    AppCacheItem f2 = (AppCacheItem) o2;
                    if (f1.getSize() < f2.getSize()) {
                        return 1;
                    }
                    if (f1.getSize() == f2.getSize()) {
                        return 0;
                    }
                    return -1;
                }
            } catch (Exception ex) {
                LogUtil.logException(ex);
            }
            return -1;
        }
    }

    /**
     * Only the back button is routed here.
     */
    @OnClick({R.id.iv_actionbar_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                back();
                break;
            default:
                break;
        }
    }

    /**
     * The first tap records the clean time, switches the button to its cancel text and starts
     * cleanMemory. The second tap clears queued steps and jumps to the finish page.
     */
    @OnClick({R.id.tv_startclean_memory})
    public void onClickClear() {

        try {
            // useAnimation is set only by updateScanFinishCache above 100 MB; the bars then shift
            // from toBgColor back to fromBgColor over 5000 ms.
            if(useAnimation) {
                changeBgColor(toBgColor, fromBgColor, 5000, titleLayout, topLayout);
            }

            if (isCancelClean) {
                cleanCacheData();
                showCleanFinishPage();
                EventTracker.getInstance(getApplicationContext()).trackEvent("bm_boost_cancelclean_click");
                return;
            } else {

                // onCreate reads last_clear_memory_time for its one-minute check.
                PrefUtils.putLong(mContext, "last_clear_memory_time", System.currentTimeMillis());
                PrefUtils.putLong(mContext, "clean_memory_last_time", System.currentTimeMillis());
                EventTracker.getInstance(getApplicationContext()).trackEvent("bm_boost_startclean_click");
                // This branch runs only when isCancelClean is false, so it always becomes true
                // here.
                if (isCancelClean) {
                    isCancelClean = false;
                } else {
                    isCancelClean = true;
                }
                tv_startclean_memory.setText(getString(R.string.cancelclean));
                cleanMemory();
                // On the CoreService path the service is also asked to clean, in addition to the
                // process kills in cleanMemory.
                if (!isUseCache() && mCoreService != null) {
                    mCoreService.startMemoryClean();
                }
                return;
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_memory_clean);
            if (getIntent() != null) {
                // Sources 10 and 11 are tracked here; 13 matters only in back().
                from = getIntent().getIntExtra("from", 0);
                switch (from) {
                    case 10:
                        EventTracker.getInstance(this).trackEvent("bm_notification_boost_click");
                        break;
                    case 11:
                        EventTracker.getInstance(this).trackEvent("bm_noti_boost_click");
                        break;
                }
            }
            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            if (mAdManager != null) {
                mAdManager.setScene(2);
                mAdManager.loadAd(1);
                mAdManager.loadAd(5);
            }
            tv_actionbar_title.setText(getString(R.string.app_memory_clean));
            // Example: a clean 30 s ago gives 30000 < 60000, so the finish page shows without a
            // scan or an adapter.
            long memorylast_cleantime = PrefUtils.getLong(mContext, "last_clear_memory_time");
            // Cleaned less than a minute ago: go straight to the finish page
            if (System.currentTimeMillis() - memorylast_cleantime < 60000L) {
                showCleanFinishPage();
            } else {
                initClearMemoryAdapter();

                if (isUseCache()) {
                    clearRubbishManager = CacheScanner.getInstance(MemoryCleanActivity.this);
                    clearRubbishManager.scanPackages(mCleanInterface);
                } else {
                    Intent intent = new Intent(mContext, CoreService.class);
                    bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                }
                // Runs after the scan has started, so without usage access the fake progress
                // starts at the same time as the scan.
                check80Permission();

                Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
                memory_scan_bg.startAnimation(animation);

                return;
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    public void onDestroy() {
        try {
            // isBindServiceOK is set only in onServiceConnected, so the activity unbinds only
            // after a connection was made.
            if (!isUseCache() && isBindServiceOK) {
                unbindService(this.mServiceConnection);
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }

        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back() finishes the activity, and the key is still passed on to the superclass.
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes directly, skipping back()'s navigation, ad and tracking.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        // Leaving the screen drops every queued clean step, so a clean that is under way stops at
        // its current item.
        cleanCacheData();
        super.onPause();
    }
}
