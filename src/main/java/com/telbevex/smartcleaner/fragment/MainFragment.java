/*
 * Shows the home screen: it inflates fragment_main and gives its five entry views one shared click
 * listener. The listener switches on the clicked view's id and opens that feature's activity
 * through BaseFragment's startActivity(Class).
 */
package com.telbevex.smartcleaner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.base.BaseFragment;
import com.telbevex.smartcleaner.ui.CPUCoolingActivity;
import com.telbevex.smartcleaner.ui.MemoryCleanActivity;
import com.telbevex.smartcleaner.ui.MoreActivity;
import com.telbevex.smartcleaner.ui.RubbishCleanActivity;
import com.telbevex.smartcleaner.ui.TemperatureActivity;
import com.telbevex.smartcleaner.utils.LogUtil;

/**
 * The home: one entry per feature, each opening its screen.
 */
public class MainFragment extends BaseFragment {

    /**
     * The five entries share this one listener. Any id not listed in the switch falls through to
     * default and does nothing.
     */
    private View.OnClickListener mEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_home_rubbish:
                    startActivity(RubbishCleanActivity.class);
                    break;
                case R.id.tv_home_memory:
                    startActivity(MemoryCleanActivity.class);
                    break;
                case R.id.tv_home_cpu:
                    startActivity(CPUCoolingActivity.class);
                    break;
                case R.id.tv_home_temperature:
                    startActivity(TemperatureActivity.class);
                    break;
                case R.id.tv_home_more:
                    startActivity(MoreActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // If inflating or wiring the entries throws, the exception is logged and no other handling
        // follows. Entries after the failing lookup get no listener.
        try {
            view = inflater.inflate(R.layout.fragment_main, container, false);
            view.findViewById(R.id.tv_home_rubbish).setOnClickListener(mEntryListener);
            view.findViewById(R.id.tv_home_memory).setOnClickListener(mEntryListener);
            view.findViewById(R.id.tv_home_cpu).setOnClickListener(mEntryListener);
            view.findViewById(R.id.tv_home_temperature).setOnClickListener(mEntryListener);
            view.findViewById(R.id.tv_home_more).setOnClickListener(mEntryListener);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        // This returns null when inflation itself threw, because view was never set.
        return view;
    }
}
