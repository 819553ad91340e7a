/*
 * Lists apps from usage statistics, sorted by launch count with the most launched first, and shows
 * how many were found. A switch icon toggles three state icons and their backgrounds between an
 * open look and a closed look. onCreate fills usageStatsList through initRecycleview before the
 * count text reads it, so those two steps must stay in that order. isOpenSwitch holds the toggle
 * state, and updateSwitchData flips it on each tap.
 */
package com.telbevex.smartcleaner.ui;

import android.app.usage.UsageStats;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.adapter.UsageStatsAdapter;
import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TemperatureActivity extends BaseActivity {

    @InjectView(R.id.iv_temperature_switch)
    ImageView iv_temperature_switch;
    @InjectView(R.id.iv_cpu_state)
    ImageView iv_cpu_state;
    @InjectView(R.id.iv_dianchi_state)
    ImageView iv_dianchi_state;
    @InjectView(R.id.iv_phone_state)
    ImageView iv_phone_state;
    @InjectView(R.id.rl_cpu_bg)
    RelativeLayout rl_cpu_bg;
    @InjectView(R.id.rl_dianchi_bg)
    RelativeLayout rl_dianchi_bg;
    @InjectView(R.id.rl_phone_bg)
    RelativeLayout rl_phone_bg;
    @InjectView(R.id.recycle_view_appcount)
    RecyclerView recycle_view_appcount;
    @InjectView(R.id.tv_temperature_count)
    TextView tv_temperature_count;
    /**
     * Null when the helper returns none or loading throws; onCreate then leaves the count text as
     * it is.
     */
    private List<UsageStats> usageStatsList;
    /**
     * Starts false, so the first tap switches to the open look.
     */
    boolean isOpenSwitch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature);
        initRecycleview();
        if (usageStatsList != null && usageStatsList.size() > 0) {
            // The count is passed as a string into a formatted resource; 12 entries fill "12" into
            // the text. An empty list leaves the text unchanged.
            tv_temperature_count.setText(getString(R.string.app_temperature_count, usageStatsList.size() + ""));
        }
    }

    private void initRecycleview() {
        try {
            usageStatsList = PackageUtil.getUsageStats(mContext);
            if (usageStatsList != null) {
                // The list is sorted in place before it reaches the adapter, so the most launched
                // apps appear at the top.
                Collections.sort(usageStatsList, new SortByCount());
                UsageStatsAdapter usageStatsAdapter = new UsageStatsAdapter(mContext, R.layout.listview_rublish_clean, usageStatsList);
                usageStatsAdapter.setDisplayMode(2);
                usageStatsAdapter.setAnimated(false);
                recycle_view_appcount.setAdapter(usageStatsAdapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                recycle_view_appcount.setLayoutManager(linearLayoutManager);
                usageStatsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @OnClick({R.id.iv_temperature_switch})
    public void onClick(View view) {
        // Only the switch id is bound to this handler; any other id falls to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.iv_temperature_switch:
                updateSwitchData();
                break;
            default:
                break;
        }
    }

    private void updateSwitchData() {
        try {
            // The state flips before the look is chosen, so the branch shows the new state.
            // false→true picks the open images and selector backgrounds; true→false picks the
            // closed images and plain white backgrounds.
            isOpenSwitch = !isOpenSwitch;
            if (isOpenSwitch) {
                iv_temperature_switch.setImageResource(R.drawable.switch_on);
                iv_cpu_state.setImageResource(R.drawable.cpu_open);
                rl_cpu_bg.setBackgroundResource(R.drawable.selector_textview);
                iv_dianchi_state.setImageResource(R.drawable.dianchi_open);
                rl_dianchi_bg.setBackgroundResource(R.drawable.selector_textview);
                iv_phone_state.setImageResource(R.drawable.phone_open);
                rl_phone_bg.setBackgroundResource(R.drawable.selector_textview);
            } else {
                iv_temperature_switch.setImageResource(R.drawable.switch_off);
                iv_cpu_state.setImageResource(R.drawable.cpu_close);
                rl_cpu_bg.setBackgroundColor(Color.WHITE);
                iv_dianchi_state.setImageResource(R.drawable.dianchi_close);
                rl_dianchi_bg.setBackgroundColor(Color.WHITE);
                iv_phone_state.setImageResource(R.drawable.phone_close);
                rl_phone_bg.setBackgroundColor(Color.WHITE);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * 按启动次数从多到少排序
     */
    class SortByCount implements Comparator {
        /**
         * Reads each UsageStats object's mLaunchCount field by reflection and puts larger counts
         * first. Counts 9 and 4 return -1, so 9 sorts ahead; equal counts return 0. Below API 21,
         * or when the lookup or read throws, it returns -1.
         */
        @Override
        public int compare(Object arg0, Object arg1) {
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    final UsageStats stats0 = (UsageStats) arg0;
                    final UsageStats stats1 = (UsageStats) arg1;
                    Field field = stats0.getClass().getDeclaredField("mLaunchCount");
                    int count0 = field.getInt(stats0);
                    field = stats1.getClass().getDeclaredField("mLaunchCount");
                    int count1 = field.getInt(stats1);
                    if (count0 == count1) {
                        return 0;
                    }
                    return count0 < count1 ? 1 : -1;
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
            return -1;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes the screen; other items go to the base handling.
        if (item.getItemId() == android.R.id.home) {
            TemperatureActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
