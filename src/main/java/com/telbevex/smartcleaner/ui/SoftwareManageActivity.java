/*
 * Shows a two-page tabbed screen, with one page per software list. onCreate sets the layout, then
 * builds the pager adapter, links the tab strip to the pager and styles the strip. Each page is a
 * new fragment that receives its page index through arguments. The back icon and the hardware back
 * key both show an ad, record a tracking event and finish the screen. The home item just finishes
 * the screen.
 */
package com.telbevex.smartcleaner.ui;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.fragment.SoftwareManageFragment;
import com.telbevex.smartcleaner.utils.EventTracker;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;
import com.telbevex.smartcleaner.views.SlidingTab;

public class SoftwareManageActivity extends BaseActivity {
    /**
     * Created once in onCreate; it supplies both pages and their titles to the pager.
     */
    private MyPagerAdapter adapter;
    @InjectView(R.id.pagerFragmentTask)
    ViewPager pager;
    @InjectView(R.id.tabs)
    SlidingTab tabs;
    @InjectView(R.id.tv_actionbar_title)
    TextView tv_actionbar_title;
    Resources res;
    ActionBar ab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_manage);
        // mAdManager is inherited and can be null here, so ad setup is skipped when there is no
        // manager.
        if (mAdManager != null) {
            mAdManager.setScene(3);
            mAdManager.loadAd(6);
        }
        // Any failure during setup is only logged, so the screen still opens rather than crashing.
        try {
            tv_actionbar_title.setText(getString(R.string.app_software_manage));
            res = getResources();
            adapter = new MyPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);

            // Converts 4dp to pixels for the current density; at density 2.0 the gap between pages
            // is 8 px, truncated by the int cast.
            final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            pager.setPageMargin(pageMargin);

            tabs.setViewPager(pager);
            setTabsValue();
            // Only on API 26 and above is PackageUtil.setTaskTitle called with the screen title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PackageUtil.setTaskTitle(mContext, mContext.getString(R.string.app_software_manage));
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * 设置TabPagerIndicator的属性
     */
    private void setTabsValue() {
        // The dp and sp sizes below all use these metrics; sp also follows the user's font scale,
        // so at density 2.0 and scale 1.0 the 16sp text becomes 32 px.
        final DisplayMetrics dm = getResources().getDisplayMetrics();

        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Title文字颜色
        tabs.setTextColor(Color.BLACK);
        // 设置Indicator的颜色
        tabs.setIndicatorColor(Color.WHITE);
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.WHITE);
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    @OnClick(R.id.iv_actionbar_back)
    public void onClick() {
        showAd(true, null);
        saveLog();
        finish();
    }

    /**
     * Records the back-click event through the tracker singleton; both back paths call it, so each
     * exit counts once.
     */
    private void saveLog() {
        EventTracker.getInstance(this).trackEvent("bm_appmanager_back_click");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers the ad, the log and finish; every key event is still passed
        // on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAd(true, null);
            saveLog();
            SoftwareManageActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Titles are read from resources when the adapter is constructed, so it needs the activity's
     * context and is built inside onCreate.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The array order fixes the page order (index 0 is user software, index 1 is system
         * software), and getCount follows this array's length.
         */
        private final String[] TITLES = {getString(R.string.user_software), getString(R.string.system_software)};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position; the
            // index, 0 or 1, is passed under "position" and matches TITLES.
            Fragment fragment = new SoftwareManageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes the screen directly, without the ad or the tracking event used
        // by the back paths.
        if (item.getItemId() == android.R.id.home) {
            SoftwareManageActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
