/*
 * Shows the uninstall-residue cleaning screen: it lists three trash sizes taken from the launching
 * intent, plays a timed cleaning run, then moves to a finish page and an ad. onCreate reads the
 * intent and starts ad loading. On Android M and later it may wait for a permission result before
 * initData runs. initData builds the list and adapter, shows the total, and starts two independent
 * loops on mHandler: one ticks the progress bar, the other checks list items one message at a
 * time. At 100 percent progress, a two-step animation chain ends by swapping the finish page for
 * the ad container.
 */
package com.telbevex.smartcleaner.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.adapter.SdCardAdapter;
import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.model.ListItem;
import com.telbevex.smartcleaner.model.ScoredLabel;
import com.telbevex.smartcleaner.utils.AnimUtil;
import com.telbevex.smartcleaner.utils.CleanConstants;
import com.telbevex.smartcleaner.utils.EventTracker;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;
import com.telbevex.smartcleaner.utils.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class UninstallRubbishCleanActivity extends BaseActivity {


    /**
     * Message codes for mHandler: 11 advances the progress bar and 20 checks the next list item.
     */
    private final int MSG_UPDATE_PROGRESS = 11;
    private final int MSG_UPDATE_DELETE = 20;

    @InjectView(R.id.recycle_view_sdcard)
    RecyclerView recycle_view_sdcard;
    @InjectView(R.id.tv_scanning_state)
    TextView tv_scanning_state;
    @InjectView(R.id.tv_startclean_rubbish)
    TextView tv_startclean_rubbish;
    @InjectView(R.id.pb_clean_rubbishcache)
    ProgressBar pb_clean_rubbishcache;
    @InjectView(R.id.ll_scanningToCleanfinish)
    LinearLayout ll_scanningToCleanfinish;
    @InjectView(R.id.ll_clean_finish_page)
    FrameLayout ll_clean_finish_page;
    @InjectView(R.id.ll_clean_rubbish_adpage)
    LinearLayout ll_clean_rubbish_adpage;
    @InjectView(R.id.iv_cleanfinish_rb_state)
    ImageView iv_cleanfinish_rb_state;
    @InjectView(R.id.tv_canceltclean_rubbish)
    TextView tv_canceltclean_rubbish;
    private SdCardAdapter sdcardAdapter;
    private ArrayList<ListItem> sdcardItemList;
    private int cleanCurrentProgress = 0;

    @InjectView(R.id.tv_actionbar_title)
    TextView tv_actionbar_title;

    /**
     * index is the next list item that delete marks as checked. deleteListSize is a fixed
     * progress-bar maximum, set apart from how many items the list holds.
     */
    private int index = 0;
    private int deleteListSize = 3;

    @InjectView(R.id.tv_scanning_path)
    TextView tv_scanning_path;
    @InjectView(R.id.tv_scaning_total_rubbish)
    TextView tv_scaning_total_rubbish;
    @InjectView(R.id.tv_scaning_total_sufix)
    TextView tv_scaning_total_sufix;

    /**
     * Sizes are in bytes. totalTrashSize is the sum of the other three and is set in initIntent.
     */
    private long totalTrashSize;
    private long apptrashSize;
    private long adtrashSize;
    private long memoryTrashSize;
    /**
     * Launch-source code from the intent. The values 10, 11 and 12 make the back key open
     * MainActivity before finishing.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_rublish_clean);
            initIntent();
            initAd();
            // Below Android M, permissions are granted at install, so data loads at once. From M
            // on, checkPermission decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermission();
            } else {
                initData();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void checkPermission() {
        try {
            String permission = CleanConstants.PERMISSIONS[0];
            // If the permission is missing, it is requested with code 1, the value
            // onRequestPermissionsResult checks, and initData waits for that callback.
            if (!PackageUtil.hasPermission(mContext, permission)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        1);
            } else {
                initData();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initAd() {
        if (mAdManager != null) {
            mAdManager.setScene(1);
            mAdManager.loadAd(2);
            mAdManager.loadAd(4);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            try {
                // Only the first grant result is read. If the array is empty, as when the request
                // is interrupted, the index throws and is only logged, so neither initData nor
                // finish runs. A denial closes the screen.
                boolean granted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (granted) {
                    initData();
                } else {
                    finish();
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
    }

    private void initData() {
        try {
            // The list must exist before the adapter is built. The adapter is given that list
            // instance, and later setChecked changes on its items show up through
            // notifyItemChanged.
            initSdcardItem();
            initSdcardAdapter();
            tv_actionbar_title.setText(getString(R.string.uninstallResidue));
            tv_scanning_state.setText(getString(R.string.scanned));
            // SizeFormatter splits the byte total into a number and a unit label, shown in two
            // TextViews. score + "" turns the number into text.
            ScoredLabel trashSizelabel = SizeFormatter.format(totalTrashSize);
            tv_scaning_total_rubbish.setText(trashSizelabel.score + "");
            tv_scaning_total_sufix.setText(trashSizelabel.label);
            pb_clean_rubbishcache.setVisibility(View.VISIBLE);
            tv_scanning_path.setVisibility(View.GONE);
            // Starts both timed loops. showCleanView schedules the first progress tick, and delete
            // checks item 0 and schedules the next; the two run side by side on mHandler.
            showCleanView();
            delete(sdcardItemList);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void initIntent() {
        if (getIntent() != null) {
            // Missing extras default to 0, so a bare launch shows a total of 0, and from 0 matches
            // none of the back-key cases.
            from = getIntent().getIntExtra("from", 0);
            apptrashSize = getIntent().getLongExtra("uninstall_app", 0);
            // ad and memory sizes arrive in MB, the app size in bytes: 2.7 MB becomes 2,831,155
            // bytes.
            adtrashSize = (long) (getIntent().getFloatExtra("uninstall_ad", 0) * 1024 * 1024);
            memoryTrashSize = (long) (getIntent().getFloatExtra("uninstall_memory", 0) * 1024 * 1024);
            // For example, 1,000,000 app bytes plus 2.7 MB of ads and 0 of memory gives 3,831,155
            // bytes. The float-to-long cast drops any fraction of a byte.
            totalTrashSize = apptrashSize + adtrashSize + memoryTrashSize;
        }

    }

    private void initSdcardAdapter() {
        try {
            sdcardAdapter = new SdCardAdapter(mContext, R.layout.itemsdcard, sdcardItemList);
            recycle_view_sdcard.setAdapter(sdcardAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            recycle_view_sdcard.setLayoutManager(linearLayoutManager);
            sdcardAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.logException(e);
        }

    }

    private void initSdcardItem() {
        try {
            sdcardItemList = new ArrayList<ListItem>();
            // Builds one row per name id, so ITEM_ICON_IDS must be at least as long; otherwise the
            // lookup throws and the list keeps only the rows added so far. Row 0 takes the app
            // size, row 1 the ad size, and every later row the memory size.
            for (int i = 0; i < CleanConstants.ITEM_NAME_IDS.length; i++) {
                ListItem item = new ListItem();
                item.setIcon(getResources().getDrawable(CleanConstants.ITEM_ICON_IDS[i]));
                item.setName(getString(CleanConstants.ITEM_NAME_IDS[i]));
                if (i == 0) {
                    item.setSize(apptrashSize);
                } else if (i == 1) {
                    item.setSize(adtrashSize);
                } else {
                    item.setSize(memoryTrashSize);
                }
                sdcardItemList.add(item);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }

    }

    private void showCleanFinishPage() {
        try {
            // The scanning area slides away while the finish page slides in and becomes visible.
            // The icon then runs a one-second translate, and its end, through translateListener,
            // starts the next animation.
            Animation animation_intoCleanfinish = AnimationUtils.loadAnimation(mContext, R.anim.anim_below_top);
            ll_scanningToCleanfinish.startAnimation(animation_intoCleanfinish);

            Animation animation_intoCleanfinishingpage = AnimationUtils.loadAnimation(mContext, R.anim.anim_below100_top);
            ll_clean_finish_page.startAnimation(animation_intoCleanfinishingpage);
            ll_clean_finish_page.setVisibility(View.VISIBLE);

            TranslateAnimation translateAnimation = AnimUtil.createTranslateAnimation(1000);
            iv_cleanfinish_rb_state.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(translateListener);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }


    private void showCleanView() {
        try {
            // With deleteListSize 3, the bar runs from 0 to 3, and the first tick comes 200 ms
            // after initData.
            pb_clean_rubbishcache.setMax(deleteListSize);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 200);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void updateCleanView(float size) {
        // Receives the percent from each tick. At 100 or more it removes any queued tick and opens
        // the finish page; no tick is scheduled after that, so the page opens once.
        if (size >= 100) {
            mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            showCleanFinishPage();
        }

    }

    // Drives the progress bar and marks the list items as cleaned one by one
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so both loops may touch views. onDestroy empties its queue, so
        // no message reaches the views after the activity is gone.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_UPDATE_PROGRESS: {
                        // tickCount is deleteListSize capped at 10, and deleteListSize / tickCount
                        // is integer division done before Math.ceil. With 3 the step is 3 / 3 = 1,
                        // so progress goes 1, 2, 3 (33.3, 66.7, 100 percent) and the page opens
                        // about 600 ms in. With 25 the step would be 25 / 10 = 2. The += casts the
                        // double back to int.
                        int tickCount = deleteListSize < 10 ? deleteListSize : 10;
                        cleanCurrentProgress += Math.ceil(deleteListSize / tickCount);
                        pb_clean_rubbishcache.setProgress(cleanCurrentProgress);
                        float pointsFinished = (float) cleanCurrentProgress / (float) deleteListSize;
                        float percent = pointsFinished * 100;
                        updateCleanView(percent);
                        // Rescheduling stops once progress reaches the maximum. At that point
                        // updateCleanView has already removed any queued tick.
                        if (cleanCurrentProgress < deleteListSize) {
                            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 200);
                        }
                        break;
                    }
                    case MSG_UPDATE_DELETE: {
                        // index is advanced before delete runs, so each message checks the
                        // following item.
                        index++;
                        delete(sdcardItemList);
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
    };


    @OnClick({R.id.tv_canceltclean_rubbish, R.id.tv_startclean_rubbish, R.id.iv_actionbar_back})
    public void onClickClear(View view) {
        try {
            // Only the back arrow has a case. Clicks on the start and cancel views arrive here but
            // match nothing and do nothing.
            switch (view.getId()) {
                case R.id.iv_actionbar_back:
                    showAd(true, null);
                    checkSaveLog();
                    finish();
                    break;
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void delete(List<ListItem> list) {
        try {
            // A null or empty list, or an index past the end, does nothing, and that ends the
            // loop. Items 0 to size - 1 are checked 200 ms apart, one per MSG_UPDATE_DELETE.
            if (list != null && list.size() > 0) {
                if (index < list.size()) {
                    list.get(index).setChecked(true);
                    sdcardAdapter.notifyItemChanged(index);
                    Message message = new Message();
                    message.what = MSG_UPDATE_DELETE;
                    mHandler.sendMessageDelayed(message, 200);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }


    @Override
    public void onDestroy() {
        // A null argument matches every callback and message, so pending progress ticks and delete
        // messages are both dropped.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The from codes 10, 11 and 12 first open MainActivity. Every back press then runs
            // showAd, the log check and finish, and the key still passes to super.
            switch (from) {
                case 10:
                case 11:
                case 12:
                    startActivity(MainActivity.class);
                    break;
            }
            showAd(true, null);
            checkSaveLog();
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void checkSaveLog() {
        // The back-click event is tracked only when showNativeAd is set and the native ad has
        // loaded.
        if (showNativeAd && mAdManager != null) {
            if (mAdManager != null && mAdManager.isNativeLoaded()) {
                EventTracker.getInstance(UninstallRubbishCleanActivity.this).
                        trackEvent("bm_clean_nativead_back_click");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home option finishes directly, without the showAd and checkSaveLog calls that the
        // back key and the back arrow make.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private TranslateAnimation.AnimationListener translateListener = new TranslateAnimation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Second stage: swaps the icon image and runs a one-second animation set whose end is
            // handled by animationListener.
            iv_cleanfinish_rb_state.setImageResource(R.drawable.iv_cleanfinish_rb_icon2);
            AnimationSet balloonAnimationSet = AnimUtil.createSetAnimation(1000);
            balloonAnimationSet.setAnimationListener(animationListener);
            iv_cleanfinish_rb_state.startAnimation(balloonAnimationSet);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    private TranslateAnimation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Last stage: the ad container replaces the finish page and is passed to showAd.
            ll_clean_rubbish_adpage.setVisibility(View.VISIBLE);
            ll_clean_finish_page.setVisibility(View.GONE);
            showAd(false, ll_clean_rubbish_adpage);
        }
    };

}
