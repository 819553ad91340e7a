/*
 * Runs a junk scan and file clean-up screen. initData starts FileScanner, whose callbacks in
 * apkmediaInterface fill four categories of JunkItem lists, and CacheScanner, whose callbacks in
 * mCleanInterface add up system and app cache sizes; updateScanFinish shows the result list only
 * once all five done flags are set. Pressing start gathers the selected items of the four lists
 * into deleteList and runs a delete chain through mHandler while MSG_UPDATE_PROGRESS ticks move
 * the bar. The end of that chain, a full bar or cancel opens the finish page, whose two chained
 * animations lead to the ad page. sdcardItemList rows, mediaInfoMap and mediaAdapterMap share keys
 * taken from CleanConstants.ITEM_INDEXES, which JunkItem.getItemIndex also carries.
 */
package com.telbevex.smartcleaner.ui;

import android.animation.ArgbEvaluator;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.adapter.AppSizeAdapter;
import com.telbevex.smartcleaner.adapter.CleanItemAdapter;
import com.telbevex.smartcleaner.adapter.SdCardAdapter;
import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.listener.CleanListener;
import com.telbevex.smartcleaner.listener.ScanListener;
import com.telbevex.smartcleaner.engine.CacheScanner;
import com.telbevex.smartcleaner.engine.FileScanner;
import com.telbevex.smartcleaner.model.AppCacheItem;
import com.telbevex.smartcleaner.model.JunkItem;
import com.telbevex.smartcleaner.model.ListItem;
import com.telbevex.smartcleaner.model.ScoredLabel;
import com.telbevex.smartcleaner.model.ValueHolder;
import com.telbevex.smartcleaner.utils.AnimUtil;
import com.telbevex.smartcleaner.utils.AppIconUtil;
import com.telbevex.smartcleaner.utils.CleanConstants;
import com.telbevex.smartcleaner.utils.EventTracker;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;
import com.telbevex.smartcleaner.utils.PrefUtils;
import com.telbevex.smartcleaner.utils.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mContext, mAdManager, showNativeAd, showAd, valueAnimator, changeBgColor, fromBgColor and
 * toBgColor are used here without a declaration, so they come from BaseActivity or its supertypes.
 */
public class RubbishCleanActivity extends BaseActivity {
	@InjectView(R.id.recycle_view_rubish)
	RecyclerView recycle_view_rubish;
	@InjectView(R.id.recycle_view_sdcard)
	RecyclerView recycle_view_sdcard;

	@InjectView(R.id.tv_scaning_total_rubbish)
	TextView tv_scaning_total_rubbish;// 扫描的文件大小
	@InjectView(R.id.tv_scaning_total_sufix)
	TextView tv_scaning_total_sufix;// 扫描的文件大小单位
	@InjectView(R.id.tv_scanning_state)
	TextView tv_scanning_state;
	@InjectView(R.id.tv_startclean_rubbish)
	TextView tv_startclean_rubbish;

	@InjectView(R.id.pb_system_rubbish)
	ProgressBar pb_system_rubbish;
	@InjectView(R.id.pb_nosystem_rubbish)
	ProgressBar pb_nosystem_rubbish;
	@InjectView(R.id.pb_clean_rubbishcache)
	ProgressBar pb_clean_rubbishcache;
	@InjectView(R.id.iv_nosystem_cleanok)
	ImageView iv_nosystem_cleanok;
	@InjectView(R.id.iv_system_cleanok)
	ImageView iv_system_cleanok;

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
	@InjectView(R.id.tv_actionbar_title)
	TextView tv_actionbar_title;
	@InjectView(R.id.tv_scanning_path)
	TextView tv_scanning_path;// 扫描时的路径
	/**
	 * Static, so it outlives this activity instance; showScanFinishPage replaces it only with a
	 * non-empty cache result.
	 */
	private static List<AppCacheItem> appInfoList = null;
	private List<JunkItem> apkList;
	private CleanItemAdapter apkListAdapter;
	private List<JunkItem> videoList;
	private CleanItemAdapter videoListAdapter;
	private List<JunkItem> logList;
	private CleanItemAdapter logListAdapter;
	private List<JunkItem> bigFileList;
	private CleanItemAdapter bigFileListAdapter;
	/**
	 * Built fresh on each start click from the selected items of the four file lists, then
	 * consumed from the head by the delete chain until it is empty.
	 */
	private List<JunkItem> deleteList;
	/**
	 * Both maps are keyed by the row keys ITEM_INDEXES[2] to ITEM_INDEXES[5], filled in
	 * apkmediaInterface.onFinish, and read during deletion through JunkItem.getItemIndex.
	 */
	private Map<Integer, CleanItemAdapter> mediaAdapterMap;
	private Map<Integer, List<JunkItem>> mediaInfoMap;
	private CacheScanner clearRubbishManager;
	private FileScanner mediaManager;
	AppSizeAdapter rubishRecyclerAdapter;
	private SdCardAdapter sdcardAdapter;
	private ArrayList<ListItem> sdcardItemList;
	private long systemCacheSize;
	private long appCacheSize;
	/**
	 * Running sum of both cache sizes and every reported file size; the start click subtracts the
	 * cache parts and each deleted file subtracts its own size, so during cleaning the shown total
	 * falls.
	 */
	private long totalCacheSize;
	private int from;
	private int cleanCurrentProgress = 0;// 清理垃圾的进度
	private int deleteListSize;// 删除列表大小
	private int deleteApkCount;// 已经删除APK的个数
	private int apkListCount;// apk列表大小
	private long apkTotalSize = 0;
	private long videoTotalSize = 0;
	private long logTotalSize = 0;
	private long bigFileTotalSize = 0;
	/**
	 * Both counters start at 1 and only grow: scanPercent up to SCAN_PROGRESS[0] from cache
	 * callbacks, which show it alone, and scansdcardPercent up to SCAN_PROGRESS[1] * 4 from file
	 * callbacks, which show the sum of the two.
	 */
	private int scanPercent = 1;// 扫描垃圾的百分比
	private int scansdcardPercent = 1;// 扫描sdcard百分比

	/**
	 * updateScanFinish and the row click handler wait for all five flags; each is set only when
	 * its scanner reports completion, and a file type that finishes with a null list leaves its
	 * flag false.
	 */
	private boolean isCacheScanFinish = false;// 扫描缓存是否结束
	private boolean isScanBigFileFinish = false;// 扫描大文件是否结束
	private boolean isScanApkFinish = false;// 扫描apk文件是否结束
	private boolean isScanLogFinish = false;// 扫描日志文件是否结束
	private boolean isScanVideoFinish = false;// 扫描视频文件是否结束
	@InjectView(R.id.titleLayout)
	LinearLayout titleLayout;
	@InjectView(R.id.topLayout)
	LinearLayout topLayout;
	/**
	 * 垃圾缓存扫描结果
	 */
	private List<AppCacheItem> cacheList = null;// 缓存扫描结果
	/**
	 * Cache scanner callbacks: scaning reports each increment of system and app cache, scanFinish
	 * hands over the full result list.
	 */
	private ScanListener mCleanInterface = new ScanListener() {

		@Override
		public void scanFinish(List<AppCacheItem> cacheList) {
			// The flag and the result are stored before updateScanFinish so its check already sees
			// this scan as done.
			isCacheScanFinish = true;
			RubbishCleanActivity.this.cacheList = cacheList;
			updateScanFinish();
		}

		public void cleanFinish() {

		}

		@Override
		public void scaning(long systemCache, long appcache) {
			// One step per callback, capped at SCAN_PROGRESS[0]; starting at 1, the first callback
			// shows 2.
			if (scanPercent < CleanConstants.SCAN_PROGRESS[0]) {
				updateScanningProgress(++scanPercent);
			}
			systemCacheSize += systemCache;
			appCacheSize += appcache;
			totalCacheSize += (systemCache + appcache);
			// The rows are refreshed through mHandler, which runs on the main looper, instead of
			// inside this callback.
			mHandler.sendEmptyMessage(MSG_UPDATE_SIZE);
		}
	};
	private final int MSG_UPDATE_SIZE = 10;
	private final int MSG_UPDATE_PROGRESS = 11;
	private final int MSG_UPDATE_DELETE = 20;
	/**
	 * All three cases run on the main thread; any exception is caught and logged, and since the
	 * progress and delete cases post their next step only on normal completion, a failure there
	 * ends that chain.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case MSG_UPDATE_SIZE:
						// Rows ITEM_INDEXES[0] and [1] show the running system and app cache
						// totals accumulated by scaning.
						sdcardItemList.get(CleanConstants.ITEM_INDEXES[0])
								.setSize(systemCacheSize);
						sdcardItemList.get(CleanConstants.ITEM_INDEXES[1]).setSize(
								appCacheSize);
						sdcardAdapter.notifyDataSetChanged();
						updateScaningSize();
						break;
					case MSG_UPDATE_PROGRESS:
						// Step per 200 ms tick: under 10 files it is size/size = 1, otherwise the
						// integer size/10, but the bar never passes the files already deleted, so
						// the end of the delete chain is what shows the finish page. With an empty
						// list both values are 0, the division throws, the catch logs it, and no
						// further tick is posted.
						int tickCount = 10;
						if (deleteListSize < 10){
							tickCount = deleteListSize;
						}
						cleanCurrentProgress += Math.ceil(deleteListSize
								/ tickCount);
						cleanCurrentProgress = Math.min(cleanCurrentProgress,
								deleteListSize - deleteList.size());
						pb_clean_rubbishcache
								.setProgress(cleanCurrentProgress);
						// For 25 files with 8 deleted: 8 / 25 * 100 = 32%, which passes the 30%
						// mark in updateCleanView.
						float curPercentage = (float) cleanCurrentProgress
								/ deleteListSize * 100;
						updateCleanView(curPercentage);
						// Ticks stop once the bar reaches deleteListSize; at that value the
						// percentage is 100, so updateCleanView has already opened the finish
						// page.
						if (cleanCurrentProgress < deleteListSize) {
							mHandler.sendEmptyMessageDelayed(
									MSG_UPDATE_PROGRESS, 200);
						}
						break;
					// The second half of the delete chain. It drops the head item (arg1 is always
					// 0) from the delete list and drops the same item from its category list,
					// then calls delete() for the next head.
					case MSG_UPDATE_DELETE:
						List<JunkItem> listInfo = (List<JunkItem>) msg.obj;
						int posi = msg.arg1;

						if (listInfo != null && listInfo.size() > 0) {
							JunkItem info = listInfo.get(posi);
							listInfo.remove(posi);
							int type = info.getItemIndex();
							// remove(Object) takes the same item out of its category list, so the
							// category adapter stops showing it on the next line's refresh.
							mediaInfoMap.get(type).remove(info);
							LogUtil.logDebug("type " + type + "index "
									+ posi);

							checkCloseApkItem(type);
							mediaAdapterMap.get(type).notifyDataSetChanged();
							// An emptied category row is collapsed and redrawn on its own.
							if (mediaInfoMap.get(type).size() == 0) {
								sdcardItemList.get(type).setExpanded(
										false);
								sdcardAdapter.notifyItemChanged(type);
							}
						}
						// Called even when the list was empty, so delete() reaches its empty
						// branch and opens the finish page.
						deleteMediaFile();
						break;
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	};

	/**
	 * File scanner callbacks: onProgress for each file found, onFinish once per category with its
	 * full list.
	 */
	private CleanListener apkmediaInterface = new CleanListener() {

		@Override
		public void onProgress(int type, JunkItem junk) {
			// Type 5 reports are ignored; types 1 to 4 map to rows ITEM_INDEXES[type + 1], so type
			// 1 lands on ITEM_INDEXES[2].
			if (type != 5) {
				totalCacheSize += junk.getSize();
				// The row key stored on the item is what MSG_UPDATE_DELETE and delete() use to
				// find its category list and adapter.
				junk.setItemIndex(CleanConstants.ITEM_INDEXES[type + 1]);
				if (scansdcardPercent < CleanConstants.SCAN_PROGRESS[1] * 4) {
					// File progress shows the sum of both counters, so it starts above whatever
					// the cache scan had shown.
					updateScanningProgress((++scansdcardPercent + scanPercent));
				}
				getMediaTotalSize(type, junk);
				updateScaningSize();
			}

		}

		// Each case stores the list, wraps it in a new CleanItemAdapter, registers both under the
		// category's row key and sets the row's size before setting its flag; the shared maps are
		// then pushed to sdcardAdapter on every call, null list or not.
		@Override
		public void onFinish(int type, List<JunkItem> listInfo) {
			try {
				if (listInfo != null) {
					switch (type) {
						case 1:
							apkList = listInfo;
							// Captured once here; checkCloseApkItem compares its count of deleted
							// APK items against this value.
							apkListCount = apkList.size();
							apkListAdapter = new CleanItemAdapter(
									mContext, R.layout.listview_memory_clean,
									apkList);
							initCustomAdapter(CleanConstants.ITEM_INDEXES[2],
									apkListAdapter);
							mediaInfoMap.put(CleanConstants.ITEM_INDEXES[2],
									apkList);
							updateSdcardItem(CleanConstants.ITEM_INDEXES[2]);
							isScanApkFinish = true;
							break;
						case 2:
							videoList = listInfo;
							videoListAdapter = new CleanItemAdapter(mContext,
									R.layout.listview_memory_clean, videoList);
							initCustomAdapter(CleanConstants.ITEM_INDEXES[3],
									videoListAdapter);
							mediaInfoMap.put(
									CleanConstants.ITEM_INDEXES[3],
									videoList);
							updateSdcardItem(CleanConstants.ITEM_INDEXES[3]);
							isScanVideoFinish = true;
							break;
						case 3:
							logList = listInfo;
							logListAdapter = new CleanItemAdapter(mContext,
									R.layout.listview_memory_clean, logList);
							initCustomAdapter(CleanConstants.ITEM_INDEXES[4],
									logListAdapter);
							mediaInfoMap.put(
									CleanConstants.ITEM_INDEXES[4],
									logList);
							updateSdcardItem(CleanConstants.ITEM_INDEXES[4]);
							isScanLogFinish = true;
							break;
						case 4:
							bigFileList = listInfo;
							bigFileListAdapter = new CleanItemAdapter(
									mContext, R.layout.listview_memory_clean,
									bigFileList);
							initCustomAdapter(CleanConstants.ITEM_INDEXES[5],
									bigFileListAdapter);
							mediaInfoMap.put(
									CleanConstants.ITEM_INDEXES[5],
									bigFileList);
							updateSdcardItem(CleanConstants.ITEM_INDEXES[5]);
							isScanBigFileFinish = true;
							break;
					}
				}
				sdcardAdapter.setChildAdapters(mediaAdapterMap);
				sdcardAdapter.setChildItems(mediaInfoMap);
				updateScanFinish();
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	};

	/**
	 * from values 10, 11 and 12 open MainActivity before this screen closes; every path then calls
	 * showAd(true, null), checkSaveLog and finish.
	 */
	private void back() {
		switch (from) {
			// 从通知打开时返回主页
			case 10:
			case 11:
			case 12:
				startActivity(MainActivity.class);
				break;
		}
		showAd(true,null);
		checkSaveLog();
		finish();
	}

	/**
	 * 检测apk类型文件删除完毕后收起该项
	 */
	private void checkCloseApkItem(int type) {
		// Counts deleted APK items. When the count reaches apkListCount the APK row collapses
		// and the count restarts at 0.
		try {
			// Example: with apkListCount 3 the APK row collapses on the third APK removal. With an
			// empty APK list both counts stay 0, so any call collapses that row.
			if (type == CleanConstants.ITEM_INDEXES[2]) {
				deleteApkCount++;
			}
			if (apkList != null
					&& (deleteApkCount == apkListCount)) {
				deleteApkCount = 0;
				sdcardItemList.get(CleanConstants.ITEM_INDEXES[2]).setExpanded(
						false);
				sdcardAdapter.notifyItemChanged(CleanConstants.ITEM_INDEXES[2]);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * 检查权限
	 */
	private void checkPermission() {
		try {
			// Only PERMISSIONS[0] is checked; request code 1 is the value
			// onRequestPermissionsResult waits for, and initData runs either here or from that
			// callback.
			String permission = CleanConstants.PERMISSIONS[0];
			if (!PackageUtil.hasPermission(mContext, permission)) {
				ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
			} else {
				initData();
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	private void checkSaveLog() {
		// The event is recorded only when a native ad was shown and has loaded.
		if (showNativeAd && mAdManager != null && mAdManager.isNativeLoaded()){
			EventTracker.getInstance(this).trackEvent("bm_clean_nativead_back_click");
		}
	}

	/**
	 * 清理垃圾文件
	 */
	private void delete(List<JunkItem> deleteList) {
		// Handles only the head of the list. Each deleted (or already gone) file posts
		// MSG_UPDATE_DELETE 200 ms later, which removes the head and calls back here. That gives one
		// file per 200 ms until the list is empty. A head that is unselected or cannot be deleted
		// leaves the delete list at once and stays in its category.
		if (deleteList != null && deleteList.size() > 0) {
			JunkItem info = deleteList.get(0);
			File file = new File(info.getPath());
			if (info.isSelected() && (!file.exists() || file.delete())) {
				tv_scanning_path.setText(getString(R.string.cleanPath)
						+ file.getPath());
				info.setCleaned(true);
				totalCacheSize -= info.getSize();
				updateScaningSize();
				int type = info.getItemIndex();
				mediaAdapterMap.get(type).notifyDataSetChanged();
				Message msg = new Message();
				// The message carries the list itself and index 0, since only the head is ever
				// handled.
				msg.obj = deleteList;
				msg.arg1 = 0;
				msg.what = MSG_UPDATE_DELETE;
				mHandler.sendMessageDelayed(msg, 200);
			} else {
				deleteList.remove(0);
				// Skipped items recurse straight away, one stack frame per consecutive skipped
				// item, with no 200 ms wait.
				delete(deleteList);
			}
		} else {
			// Pending ticks are removed first so no MSG_UPDATE_PROGRESS runs after the finish page
			// opens.
			mHandler.removeMessages(MSG_UPDATE_PROGRESS);
			showCleanFinishPage();
		}
	}

	/**
	 * 删除选中的文件
	 */
	private void deleteMediaFile() {
		// Entry point for the delete chain from both the start click and MSG_UPDATE_DELETE; the
		// catch keeps an exception in delete() from reaching the caller.
		try {
			delete(deleteList);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * 累计各类文件大小
	 */
	private void getMediaTotalSize(int type, JunkItem info) {
		// Type n from 1 to 4 adds to its own running total and redraws row ITEM_INDEXES[n + 1];
		// any other type changes nothing.
		switch (type) {
			case 1:
				try {
					apkTotalSize += info.getSize();
					sdcardItemList.get(CleanConstants.ITEM_INDEXES[2]).setSize(
							apkTotalSize);
					sdcardAdapter.notifyItemChanged(CleanConstants.ITEM_INDEXES[2]);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
				break;
			case 2:
				try {
					videoTotalSize += info.getSize();
					sdcardItemList.get(CleanConstants.ITEM_INDEXES[3]).setSize(
							videoTotalSize);
					sdcardAdapter.notifyItemChanged(CleanConstants.ITEM_INDEXES[3]);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
				break;
			case 3:
				try {
					logTotalSize += info.getSize();
					sdcardItemList.get(CleanConstants.ITEM_INDEXES[4]).setSize(
							logTotalSize);
					sdcardAdapter.notifyItemChanged(CleanConstants.ITEM_INDEXES[4]);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
				break;
			case 4:
				try {
					bigFileTotalSize += info.getSize();
					sdcardItemList.get(CleanConstants.ITEM_INDEXES[5]).setSize(
							bigFileTotalSize);
					sdcardAdapter.notifyItemChanged(CleanConstants.ITEM_INDEXES[5]);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
				break;
		}
	}

	private void initAd() {
		if (mAdManager != null) {
			mAdManager.loadAd(1);
			mAdManager.loadAd(2);
			mAdManager.loadAd(4);
		}
	}

	/**
	 * Registers the adapter under its row key so the delete chain can refresh it through
	 * JunkItem.getItemIndex.
	 */
	private void initCustomAdapter(int type, CleanItemAdapter adapter) {
		try {
			adapter.notifyDataSetChanged();
			mediaAdapterMap.put(type, adapter);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	private void initData() {
		// The maps and rows have to exist before either scanner starts, since their callbacks
		// write into them; the file scan is started before the cache scan.
		mediaAdapterMap = new HashMap<Integer, CleanItemAdapter>();
		mediaInfoMap = new HashMap<Integer, List<JunkItem>>();
		initSdcardItem();
		initSdcardAdapter();
		tv_actionbar_title.setText(getString(R.string.app_rublish_clean));
		clearRubbishManager = CacheScanner.getInstance(this);
		mediaManager = FileScanner.getInstance(this);
		mediaManager.startScan(apkmediaInterface);
		initRubbishData();
	}

	/**
	 * 初始化扫描缓存列表
	 */
	private void initRubbishData() {
		try {
			// On API 26 and above PackageUtil.createChannel is called with the screen title before
			// the cache scan begins.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				PackageUtil.createChannel(mContext, mContext.getString(R.string.app_rublish_clean));
			}
			clearRubbishManager.scanPackages(mCleanInterface);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	private void initSdcardAdapter() {
		try {
			// The adapter works on sdcardItemList, so initSdcardItem must have run first; the row
			// click listener is attached here too.
			sdcardAdapter = new SdCardAdapter(mContext, R.layout.itemsdcard,
					sdcardItemList);
			recycle_view_sdcard.setAdapter(sdcardAdapter);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(
					mContext);
			recycle_view_sdcard.setLayoutManager(mLayoutManager);
			selectSdcardListener();
			sdcardAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	private void initSdcardItem() {
		new ArgbEvaluator();
		ContextCompat.getColor(this, R.color.red_500);
		ContextCompat.getColor(this, R.color.blue_500);
		sdcardItemList = new ArrayList<ListItem>();
		// One row per ITEM_ICONS entry, titled from ITEM_TITLES at the same index, so ITEM_TITLES
		// needs at least as many entries.
		for (int i = 0; i < CleanConstants.ITEM_ICONS.length; i++) {
			ListItem item = new ListItem();
			item.setIcon(this.getResources().getDrawable(CleanConstants.ITEM_ICONS[i]));
			item.setName(getString(CleanConstants.ITEM_TITLES[i]));
			sdcardItemList.add(item);
		}
	}

	/**
	 * 判断扫描是否完成
	 */
	private boolean isScanFinish() {
		return isCacheScanFinish && isScanApkFinish
				&& isScanBigFileFinish && isScanLogFinish
				&& isScanVideoFinish;
	}

	/**
	 * 设置sdcard文件列表的点击事件
	 */
	private void selectSdcardListener() {
		try {
			if (sdcardAdapter != null) {
				sdcardAdapter
						.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

							@Override
							public void onItemClick(BaseQuickAdapter baseQuickAdapter,
													View view, int position) {
								// Row clicks do nothing until every scan has finished, and only
								// the four file rows respond; the cache rows have no list to open.
								if (isScanFinish()) {
									if (position == CleanConstants.ITEM_INDEXES[2]) {
										updateMediaListShow(view, position,
												apkList, apkListAdapter);
									} else if (position == CleanConstants.ITEM_INDEXES[3]) {
										updateMediaListShow(view, position,
												videoList, videoListAdapter);
									} else if (position == CleanConstants.ITEM_INDEXES[4]) {
										updateMediaListShow(view, position,
												logList, logListAdapter);
									} else if (position == CleanConstants.ITEM_INDEXES[5]) {
										updateMediaListShow(view, position,
												bigFileList, bigFileListAdapter);
									}
								}

							}
						});
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * 显示清理完成页面
	 */
	private void showCleanFinishPage() {
		// Reached from the end of the delete chain, a full progress bar, cancel, and onCreate when
		// a clean began under a minute ago. The image's translate animation hands over to
		// translateListener, which swaps the image and starts a set animation whose end, in
		// animationListener, replaces the finish page with the ad page.
		try {
			if (valueAnimator != null) {
				valueAnimator.end();
			}
			pb_nosystem_rubbish.setVisibility(View.GONE);
			iv_nosystem_cleanok.setVisibility(View.VISIBLE);
			Animation scanAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.anim_below_top);
			ll_scanningToCleanfinish.startAnimation(scanAnim);
			Animation cleanFinishAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.anim_below100_top);
			ll_clean_finish_page.startAnimation(cleanFinishAnim);
			ll_clean_finish_page.setVisibility(View.VISIBLE);
			TranslateAnimation finishAnim = AnimUtil.createTranslateAnimation(1000L);
			iv_cleanfinish_rb_state.startAnimation(finishAnim);
			finishAnim.setAnimationListener(translateListener);
		} catch (Exception e) {
			LogUtil.logException(e);
		}

	}

	private Animation.AnimationListener translateListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Second stage: a new image and a 1000 ms set animation whose listener shows the ad
			// page when it ends.
			iv_cleanfinish_rb_state.setImageResource(R.drawable.iv_cleanfinish_rb_icon2);
			AnimationSet fadeOutAnimation = AnimUtil.createSetAnimation(1000L);
			fadeOutAnimation.setAnimationListener(animationListener);
			iv_cleanfinish_rb_state.startAnimation(fadeOutAnimation);

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Last stage: the ad page replaces the finish page and showAd fills
			// ll_clean_rubbish_adpage.
			ll_clean_rubbish_adpage.setVisibility(View.VISIBLE);
			ll_clean_finish_page.setVisibility(View.GONE);
			showAd(false, ll_clean_rubbish_adpage);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * 点击清理后清理进度显示UI
	 */
	private void showCleanView() {
		try {
			pb_system_rubbish.setVisibility(View.VISIBLE);
			pb_nosystem_rubbish.setVisibility(View.VISIBLE);
			// deleteListSize is fixed here as the bar maximum and the tick divisor, so deleteList
			// must already be filled; the first tick follows 200 ms later.
			deleteListSize = deleteList.size();
			pb_clean_rubbishcache.setMax(deleteListSize);
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 200);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}


	/**
	 * 扫描完成后显示可以操作的文件，可以点击查看，选择
	 */
	private void showScanFinishList() {
		// Starts at index 2, past the two cache rows, and expands each row i whose list under key
		// i in mediaInfoMap is non-empty, so its files are listed when the page redraws.
		for (int i = 2; i < CleanConstants.ITEM_INDEXES.length; i++) {
			List<JunkItem> itemList = mediaInfoMap.get(i);
			if (itemList != null && itemList.size() > 0) {
				sdcardItemList.get(i).setExpanded(true);
			}
		}
	}
	/**
	 * 扫描完成需要展示的页面
	 */
	private void showScanFinishPage(List<AppCacheItem> cacheList) {
		try {
			tv_scanning_state.setText(getString(R.string.scanned));
			tv_startclean_rubbish.setVisibility(View.VISIBLE);
			// A null or empty cache result leaves appInfoList as it was.
			if (cacheList != null && cacheList.size() > 0) {
				appInfoList = cacheList;
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}


	/**
	 * 扫描完成后更新UI
	 */
	private void updateScanFinish() {
		try {
			// Every scanner completion calls this, and only the call that finds all five flags set
			// does the work.
			if (isScanFinish()) {
				if (valueAnimator != null) {
					valueAnimator.end();
				}
				updateScanningProgress(CleanConstants.SCAN_PROGRESS[2]);
				showScanFinishPage(cacheList);
				showScanFinishList();
				sdcardAdapter.notifyDataSetChanged();
				tv_scanning_path.setText(getString(R.string.scanned));
				// lastValue 0 differs from any non-zero score, so the following updateScaningSize
				// shows the exact total.
				lastValue = 0;
				updateScaningSize();
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	private void updateCleanView(float curPercentage) {
		// Two thresholds: above 30 percent the system spinner turns into its done icon, and at 100
		// the ticks stop and the finish page opens.
		if (curPercentage > 30) {
			pb_system_rubbish.setVisibility(View.GONE);
			iv_system_cleanok.setVisibility(View.VISIBLE);
		}
		if (curPercentage >= 100) {
			mHandler.removeMessages(MSG_UPDATE_PROGRESS);
			showCleanFinishPage();
		}
	}

	/**
	 * 更新删除文件列表
	 */
	private void updateDeleteList(List<JunkItem> listInfo) {
		// Appends selected items in list order; the start click calls it for apkList, videoList,
		// logList and bigFileList in that order, which becomes the delete order.
		if (listInfo != null && listInfo.size() > 0) {
			for (int i = 0; i < listInfo.size(); i++) {
				JunkItem info = listInfo.get(i);
				if (info.isSelected()) {
					deleteList.add(info);
				}
			}
		}
	}

	/**
	 * 设置列表文件选中状态
	 */
	private void updateMediaCheckState(List<JunkItem> listInfo,
									   boolean checked) {
		// Sets every item to the row's checked flag, so each expand or collapse click overwrites
		// any per-item selected state.
		if (listInfo != null && listInfo.size() > 0) {
			for (int i = 0; i < listInfo.size(); i++) {
				JunkItem info = listInfo.get(i);
				info.setSelected(checked);
			}
		}
	}

	/**
	 * 更新文件列表显示
	 */
	private void updateMediaListShow(View view, int position,
									 List<JunkItem> listInfo, CleanItemAdapter adapter) {
		try {
			// A null adapter or an empty list leaves the row as it is.
			if (adapter != null && listInfo != null
					&& listInfo.size() != 0) {
				// The nested RecyclerView sits inside the clicked row's view; its visibility
				// follows the toggled expanded flag, and adapter and layout manager are set again
				// on every click.
				RecyclerView recyclerInfo = (RecyclerView) view
						.findViewById(R.id.recycle_view_sdcard_info);
				ListItem item = sdcardItemList
						.get(position);
				boolean checked = item.isChecked();
				if (item.isExpanded()) {
					item.setExpanded(false);
					recyclerInfo.setVisibility(View.GONE);
				} else {
					item.setExpanded(true);
					recyclerInfo.setVisibility(View.VISIBLE);
				}
				updateMediaCheckState(listInfo, checked);
				recyclerInfo.setAdapter(adapter);
				recyclerInfo.setLayoutManager(new LinearLayoutManager(
						mContext));
				adapter.notifyDataSetChanged();

			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * Last score shown by updateScaningSize, compared with the next score to detect that it has
	 * not changed.
	 */
	private float lastValue;

	/**
	 * 更新扫描文件大小
	 */
	private void updateScaningSize() {
		try {
			ScoredLabel sizeLabel = SizeFormatter.format(totalCacheSize);
			float value = sizeLabel.score;
			String vstr = null;
			// When the score is unchanged and the unit is GB, the text becomes the score plus
			// k/1000, with k from AppIconUtil.randomInt(1, 9), rounded by SizeFormatter.round and
			// printed with three decimals; e.g. 1.2 with k = 4 gives 1.204 before rounding.
			// Otherwise the new score is stored and shown as it is.
			if (lastValue == value && "GB".equals(sizeLabel.label)) {
				vstr = String.format("%.03f", SizeFormatter.round(value + 1f * AppIconUtil.randomInt(1, 9) / 1000));
			} else {
				lastValue = value;
				vstr = String.valueOf(value);
			}

			tv_scaning_total_rubbish.setText(vstr);
			tv_scaning_total_sufix.setText(sizeLabel.label);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	private void updateScanningProgress(int progress) {
		// Every scan update resets the maximum to SCAN_PROGRESS[2]; showCleanView later replaces
		// it with deleteListSize.
		pb_clean_rubbishcache.setProgress(progress);
		pb_clean_rubbishcache.setMax(CleanConstants.SCAN_PROGRESS[2]);
	}

	/**
	 * 更新sdcard列表项
	 */
	private void updateSdcardItem(int position) {
		try {
			// Sets the row's size from the matching running total and, for file rows, the row key;
			// only the APK and log rows are marked checked here, which updateMediaCheckState then
			// copies onto their items.
			ListItem listItem = sdcardItemList.get(position);
			if (position == CleanConstants.ITEM_INDEXES[0]) {
				listItem.setSize(systemCacheSize);
			} else if (position == CleanConstants.ITEM_INDEXES[1]) {
				listItem.setSize(appCacheSize);
			} else if (position == CleanConstants.ITEM_INDEXES[2]) {
				listItem.setChecked(true);
				listItem.setItemIndex(CleanConstants.ITEM_INDEXES[2]);
				listItem.setSize(apkTotalSize);
			} else if (position == CleanConstants.ITEM_INDEXES[3]) {
				listItem.setSize(videoTotalSize);
				listItem.setItemIndex(CleanConstants.ITEM_INDEXES[3]);
			} else if (position == CleanConstants.ITEM_INDEXES[4]) {
				listItem.setChecked(true);
				listItem.setSize(logTotalSize);
				listItem.setItemIndex(CleanConstants.ITEM_INDEXES[4]);
			} else if (position == CleanConstants.ITEM_INDEXES[5]) {
				listItem.setSize(bigFileTotalSize);
				listItem.setItemIndex(CleanConstants.ITEM_INDEXES[5]);
			} else {
				listItem.setSize(apkTotalSize);
			}
			sdcardAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	@OnClick({R.id.iv_actionbar_back, R.id.tv_canceltclean_rubbish,
			R.id.tv_startclean_rubbish})
	public void onClickClear(View view) {
		try {
			switch (view.getId()) {
				case R.id.iv_actionbar_back:
					back();
					break;
				case R.id.tv_startclean_rubbish:
					// changeBgColor gets the colour pair reversed from onCreate's call, over 8000
					// ms.
					changeBgColor(toBgColor, fromBgColor, 8000,titleLayout,topLayout);
					EventTracker.getInstance(getApplicationContext()).trackEvent("bm_clean_startclean_click");
					// last_clear_rubbish_time is what onCreate reads to skip straight to the
					// finish page within 60 s.
					PrefUtils.putLong(mContext,
							"last_clear_rubbish_time",
							System.currentTimeMillis());
					PrefUtils.putLong(
							mContext,
							"last_clear_rubbish_notifi_time",
							System.currentTimeMillis());
					tv_scanning_state
							.setText(getString(R.string.app_rublish_clean));
					pb_clean_rubbishcache.setVisibility(View.VISIBLE);
					tv_startclean_rubbish.setVisibility(View.GONE);
					tv_canceltclean_rubbish.setVisibility(View.VISIBLE);
					// Cache sizes are taken off the total because only the file lists are deleted
					// below, so the total now holds file sizes alone.
					totalCacheSize -= appCacheSize;
					totalCacheSize -= systemCacheSize;
					deleteList = new ArrayList<JunkItem>();
					updateDeleteList(apkList);
					updateDeleteList(videoList);
					updateDeleteList(logList);
					updateDeleteList(bigFileList);
					// Order matters: deleteList is filled before showCleanView reads its size, and
					// the chain starts only after the bar is set up.
					showCleanView();
					deleteMediaFile();
					break;
				case R.id.tv_canceltclean_rubbish:
					// Removing both message types stops the chain and freezes the bar; files still
					// queued in deleteList are not deleted.
					mHandler.removeMessages(MSG_UPDATE_DELETE);
					mHandler.removeMessages(MSG_UPDATE_PROGRESS);
					showCleanFinishPage();
					EventTracker.getInstance(getApplicationContext()).trackEvent("bm_clean_cancelclean_click");
					break;
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_rublish_clean);
			if (getIntent() != null) {
				// from is 0 without the extra; 10 and 11 record their own events, and 10 to 12
				// also matter in back().
				from = getIntent().getIntExtra("from", 0);
				switch (from) {
					case 10:
						EventTracker.getInstance(RubbishCleanActivity.this).trackEvent("bm_notification_clean_click");
						break;
					case 11:
						EventTracker.getInstance(RubbishCleanActivity.this).trackEvent("bm_noti_clean_click");
						break;
				}
			}
			initAd();

			long lastClearTime = PrefUtils.getLong(mContext,
					"last_clear_rubbish_time");
			// Example: a clean started 30 s ago gives 30000 < 60000, so the finish page opens and
			// no scan or permission check runs.
			if ((System.currentTimeMillis() - lastClearTime) < 60 * 1000) {
				showCleanFinishPage();
			} else {
				// On API 23 and above the permission check may defer initData until
				// onRequestPermissionsResult.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					checkPermission();
				} else {
					initData();
				}
				changeBgColor(fromBgColor,toBgColor,10000,titleLayout,topLayout);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}

	}

	@Override
	public void onDestroy() {
		// Drops every pending delete, tick and size message so none runs against a destroyed
		// activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// back() finishes the activity and the key is then still passed to super.onKeyDown.
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		// Paired with the registration in onResume; updateFile may already have unregistered once
		// every scan finished.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			try {
				// An empty result array throws here. The catch logs it,
				// and the activity stays open without data.
				boolean allowed = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
				if (allowed) {
					initData();
				} else {
					finish();
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	/**
	 * Runs on the main thread per ThreadMode.MAIN; while scans continue it shows the reported
	 * path, cast from the holder value to String, and refreshes the total. The first event after
	 * all scans finish unregisters this subscriber instead.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateFile(ValueHolder item) {
		if (isScanFinish()) {
			EventBus.getDefault().unregister(this);
		} else {
			String path = (String) item.getValue();
			tv_scanning_path.setText(getString(R.string.scanningPath) + path);
			updateScaningSize();
		}
	}
}
