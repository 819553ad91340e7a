/*
 * Shows a CPU temperature and a count of apps from usage stats, with a looping scan animation
 * until the reading is ready. onCreate starts the animation, reads thermal files on a background
 * executor, and reads usage stats on the main thread. The worker posts to a main-looper handler:
 * MSG_SHOWCPUDATA stops the animation and fills the result card, and MSG_REGISTCPURECEIVER
 * registers a battery receiver as a fallback temperature source. cpuTemperature and
 * power_app_count are shared by the worker, the receiver and the handler. onDestroy unregisters
 * the receiver if it was registered.
 */
package com.telbevex.smartcleaner.ui;

import android.app.usage.UsageStats;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.adapter.UsageStatsAdapter;
import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.engine.MemoryCleaner;
import com.telbevex.smartcleaner.utils.AppIconUtil;
import com.telbevex.smartcleaner.utils.CleanConstants;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;
import com.telbevex.smartcleaner.utils.PrefUtils;
import com.telbevex.smartcleaner.utils.SizeFormatter;
import com.telbevex.smartcleaner.utils.StorageUtil;
import com.telbevex.smartcleaner.utils.TaskExecutor;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CPUCoolingActivity extends BaseActivity {
	@InjectView(R.id.scanImg)
	ImageView scanImage;
	@InjectView(R.id.ll_scanned_cpu)
	LinearLayout ll_scanned_cpu;
	@InjectView(R.id.titleLayout)
	LinearLayout titleLayout;
	@InjectView(R.id.cpu_adLayout)
    LinearLayout adLayout;
	@InjectView(R.id.tv_current_cpu_temperature)
	TextView tv_current_cpu_temperature;
	@InjectView(R.id.tv_power_consumption_app)
	TextView tv_power_consumption_app;

	@InjectView(R.id.tv_actionbar_title)
	TextView tv_actionbar_title;
	@InjectView(R.id.recycle_view_power_consumption_app)
	RecyclerView recycle_view_power_consumption_app;
	@InjectView(R.id.ll_power_consumption_app)
	LinearLayout ll_power_consumption_app;
	@InjectView(R.id.cv_power_consumption)
	CardView cv_power_consumption;
	@InjectView(R.id.iv_cpu)
	ImageView iv_cpu;
	
	/**
	 * Loaded on first use and then reused. The end listener of each one starts the other, so they
	 * alternate until stopAnim removes the listeners.
	 */
	private Animation animationUp;
	private Animation animationDown;

	/**
	 * Holds the last raw line read from a thermal path, written on the worker thread.
	 */
	String cpu = "";
	/**
	 * The worker first stores the raw file value here and then replaces it with that value divided
	 * by 1000. The battery receiver overwrites it with a whole-degree value.
	 */
	float cpuTemperature = 0;
	
	/**
	 * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at once.
	 * For example, an extra of 315 becomes 31 by integer division and is shown as "31.0".
	 */
	class BatteryReceiver extends BroadcastReceiver {   
		  
        @Override   
        public void onReceive(Context context, Intent intent) {   
            String action = intent.getAction();   
              
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {   
                // battery temperature is reported in tenths of a degree
                int temperature = intent.getIntExtra("temperature", 0)/10;
                cpuTemperature = temperature;
                LogUtil.logDebug("receiver temperature "+cpuTemperature);
                // The first broadcast schedules the result card 6 seconds later.
                // isShowReceiverPage then stays true, so later broadcasts only update the text and
                // never schedule the card again.
                if(!isShowReceiverPage)
                	mHandler.sendEmptyMessageDelayed(MSG_SHOWCPUDATA, 6000);
                else
                	tv_current_cpu_temperature.setText(getString(R.string.current_temperature, String.valueOf(cpuTemperature)));
                isShowReceiverPage=true;
            }   
        }   
    }  

	/**
	 * Stays null unless the fallback path ran, which is why onDestroy checks it.
	 */
	private BatteryReceiver batteryReceiver;
	private List<UsageStats> usageStatsList;
	/**
	 * Keeps its earlier value, starting at 0, when the stats list is null or empty.
	 */
	private int power_app_count = 0;

	/**
	 * Asks for three ad slots by number and does nothing when mAdManager is null.
	 */
	private void initAd() {
		if(mAdManager!=null){
			mAdManager.loadAd(8);
			mAdManager.loadAd(10);
			mAdManager.loadAd(11);
		}
	}

	private boolean isShowReceiverPage = false;
	private final int MSG_SHOWCPUDATA = 10;
	private final int MSG_REGISTCPURECEIVER = 20;
	/**
	 * Bound to the main looper, so messages sent from the worker thread update views and register
	 * the receiver on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOWCPUDATA:
				stopAnim();
				ll_scanned_cpu.setVisibility(View.VISIBLE);
				titleLayout.setBackgroundColor(getResources().getColor(R.color.cpu_bg_color));
				tv_current_cpu_temperature.setText(getString(R.string.current_temperature, String.valueOf(cpuTemperature)));
				tv_power_consumption_app.setText(getString(R.string.power_consumption_app, String.valueOf(power_app_count)));
				showAd(false, adLayout);
				break;
			case MSG_REGISTCPURECEIVER:				
				 registerReceiver(batteryReceiver = new BatteryReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				break;
			}
		}
	};

	/**
	 * Sorts usageStatsList in place before binding it. A null list makes the sort throw, which the
	 * catch logs, and no adapter is set.
	 */
	private void initAdapter() {
		try {
			Collections.sort(usageStatsList, new SortByCount());
			UsageStatsAdapter mAdapter = new UsageStatsAdapter(mContext,R.layout.listview_power_consumption_app, usageStatsList);
			mAdapter.setDisplayMode(2); 
			mAdapter.setAnimated(false);
			recycle_view_power_consumption_app.setAdapter(mAdapter);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
			recycle_view_power_consumption_app.setLayoutManager(mLayoutManager);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * The scan animation starts before readCPUData so it plays while the worker reads.
	 * readPowerApp runs synchronously here, so power_app_count is set before any MSG_SHOWCPUDATA
	 * can show it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cpucooling);
		initAd();
		tv_actionbar_title.setText(getString(R.string.cpu_cooling));
		
		startAnimationUp();
		readCPUData();

		readPowerApp();

		final boolean usageStatusEnabled = PrefUtils.getBoolean(mContext, 
				"applock_usagestate", false);
		final boolean isOverAndroid5 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

		// UsageStats needs API 21, so the card is hidden below it. On API 21 and up without the
		// usage pref, a tip is shown instead.
		if (isOverAndroid5 && !usageStatusEnabled) {
			PackageUtil.showTip(mContext, getString(R.string.string_bottom_cpu));
		}
		if (!isOverAndroid5) {
			cv_power_consumption.setVisibility(View.GONE);
		}
		// Starts a memory clean and ignores the cleaned size in its empty callback.
		killProgress();
	}
	private void killProgress(){
		MemoryCleaner.getInstance(mContext).cleanMemory(new MemoryCleaner.OnCleanCompleteListener() {
			@Override
			public void onCompleted(long cleanSize) {

			}
		});
	}
	/**
	 * Tries each path in order and keeps the first value from 20000 to 50000. For example, "42500"
	 * becomes 42.5, is rounded to two decimals, and is shown after 1500 + 500 * r ms, so r = 3
	 * gives 3000 ms.
	 */
	private void readCPUData() {
		try {
			Runnable task = new Runnable() {
				@Override
				public void run() {
					float cpuTemp = 0;
					for (int i = 0; i < CleanConstants.CPU_TEMP_PATHS.length; i++) {
						String path = CleanConstants.CPU_TEMP_PATHS[i];
						LogUtil.logDebug(path);
						cpu = StorageUtil.readFirstLine(path);
						if (!TextUtils.isEmpty(cpu)) {
							cpuTemp = Float.parseFloat(cpu);
							// A value outside the range is skipped and the loop moves on, so
							// cpuTemperature is assigned only from an in-range reading.
							if (cpuTemp >= 20000 && cpuTemp <= 50000) {
								cpuTemperature = cpuTemp;
								break;
							}
						}
					}
					// If no path gave an in-range value, cpuTemperature is still 0 here.
					if (cpuTemperature > 0) {
						cpuTemperature = cpuTemperature / 1000;
						cpuTemperature = SizeFormatter.roundTo(cpuTemperature, 2);
						int mRandom = AppIconUtil.randomInt(0, 10);
						mHandler.sendEmptyMessageDelayed(MSG_SHOWCPUDATA, (1500 + 500 * mRandom));
						LogUtil.logDebug("CPU : " + cpuTemperature);
					} else {
						// no thermal file gave a usable value, fall back to the battery temperature
						mHandler.sendEmptyMessage(MSG_REGISTCPURECEIVER);
					}
				}
			};

			TaskExecutor.getExecutor().execute(task);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * Orders by launch count, higher first. Ties, and a failed field lookup, return 0. Below API 21
	 * it returns -1.
	 */
	class SortByCount implements Comparator {
		/**
		 * Reads mLaunchCount by reflection on each object's own class; getDeclaredField looks only
		 * at that exact class. If count1 is greater than count2, control falls through to -1,
		 * which puts the first element ahead.
		 */
		@Override
		public int compare(Object arg0, Object arg1) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					UsageStats mUsageStats1 = (UsageStats) arg0;
					UsageStats mUsageStats2 = (UsageStats) arg1;
					Field countField1 = mUsageStats1.getClass()
							.getDeclaredField("mLaunchCount");
					int count1 = countField1.getInt(mUsageStats1);
					Field countField2 = mUsageStats2.getClass()
							.getDeclaredField("mLaunchCount");
					int count2 = countField2.getInt(mUsageStats2);
					if (count1 < count2)
						return 1;
					if (count1 == count2)
						return 0;
				}
			} catch (Exception e) {
				LogUtil.logException(e);
				return 0;
			}
			return -1;
		}
	}

	/**
	 * Called from both onCreate and onResume, and each call replaces the list used by initAdapter.
	 */
	private void readPowerApp() {
		usageStatsList = PackageUtil.getUsageStats(mContext);
		if (usageStatsList != null && usageStatsList.size() > 0) {
			power_app_count = usageStatsList.size();
		}
	}

	/**
	 * Hides the scan and result views, switches the title colour and shows the list, built from
	 * the stats as of the last readPowerApp.
	 */
	private void showPowerAppList() {
		try {
			scanImage.setVisibility(View.GONE);
			iv_cpu.setVisibility(View.GONE);
			ll_scanned_cpu.setVisibility(View.GONE);
			titleLayout.setBackgroundColor(getResources().getColor(R.color.theme_blue_bgcolor));
			ll_power_consumption_app.setVisibility(View.VISIBLE);
			initAdapter();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	@OnClick({R.id.tv_power_consumption_app_detail, R.id.iv_actionbar_back})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_power_consumption_app_detail:
			showPowerAppList();
			break;
		case R.id.iv_actionbar_back:
			// The ad is shown with a null layout before the activity finishes.
			showAd(true, null);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is the only case, so there is no break. Every key, including back, is then also
		// passed to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回键的键值是 KeyEvent.KEYCODE_BACK
			showAd(true, null);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any exception, such as a failed resource load, is swallowed without logging, so the
	 * animation just does not run.
	 */
	private void startAnimationUp() {
		try {
			if (animationUp == null) {
				this.animationUp = AnimationUtils.loadAnimation(this,
						R.anim.anim_scan_up);
				animationUp.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						startAnimationDown();
					}
				});
			}
			scanImage.setImageResource(R.drawable.scan_up);
			scanImage.startAnimation(animationUp);
		} catch (Exception e) {
		}
	}

	private void startAnimationDown() {
		try {
			if (animationDown == null) {
				this.animationDown = AnimationUtils.loadAnimation(this,
						R.anim.anim_scan_down);
				animationDown.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						startAnimationUp();
					}
				});
			}
			scanImage.setImageResource(R.drawable.scan_down);
			scanImage.startAnimation(animationDown);
		} catch (Exception e) {
		}
	}

	/**
	 * Clearing the listeners keeps each animation's end callback from starting the other one
	 * again, which ends the loop.
	 */
	private void stopAnim() {
		try {
			if (animationUp != null) {
				animationUp.cancel();
				animationUp.setAnimationListener(null);
			}
			if (animationDown != null) {
				animationDown.cancel();
				animationDown.setAnimationListener(null);
			}

			if (scanImage != null) {
				scanImage.clearAnimation();
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * Also runs right after onCreate. On API 21 and up, the card's visibility follows the pref,
	 * and the count is re-read and shown at once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// refresh the power consumption card, usage access may have been granted meanwhile
		final boolean usageStatusEnabled = PrefUtils.getBoolean(mContext,
				"applock_usagestate", false);
		final boolean isOverAndroid5 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

		if (usageStatusEnabled && isOverAndroid5) {
			cv_power_consumption.setVisibility(View.VISIBLE);
			readPowerApp();
			tv_power_consumption_app.setText(getString(R.string.power_consumption_app, String.valueOf(power_app_count)));			
		} else {
			cv_power_consumption.setVisibility(View.GONE);
		}
	}

	/**
	 * Unregisters only when the fallback path registered the battery receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
		}
	}
}
