/*
 * Scans installed packages off the main thread to find apps whose cache is at least 10 MB,
 * building an AppCacheItem for each and adding its size to totalCacheSize. From API 26 the size is
 * read synchronously from StorageStats in collectCacheSize. Below that, the hidden
 * getPackageSizeInfo method, resolved by reflection in the constructor, is invoked with an
 * observer that reports back asynchronously. A CountDownLatch sized to the package list is counted
 * down once per package by whichever branch handles it, and doInBackground waits on it before
 * returning. onPostExecute hands the list to the listener and keeps it in scannedApps.
 */
package com.telbevex.smartcleaner.engine;

import android.app.usage.StorageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Build;

import com.telbevex.smartcleaner.listener.ScanListener;
import com.telbevex.smartcleaner.model.AppCacheItem;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Singleton that keeps the results of the latest scan in public fields for other screens to read.
 */
public class CacheScanner {

	private Context context;
	private Method packageSizeInfoMethod;
	private Method freeStorageMethod;
	/**
	 * Number of packages returned by the last scan, this app's own package included.
	 */
	public int packageCount;
	
	private static CacheScanner instance;
	public List<AppCacheItem> scannedApps=null;
	/**
	 * Reset to 0 when a scan starts; it sums only the items that pass the 10 MB threshold.
	 */
	public long totalCacheSize=0;
	private AsyncTask<Void, Integer, List<AppCacheItem>> scanTask=null;
	private AsyncTask<Void, Void, Long> cleanTask=null;
	
	/**
	 * Double-checked lock: the first context passed is kept for the life of the process, and later
	 * arguments are ignored.
	 */
	public static CacheScanner getInstance(Context context){
		if(instance==null){
			synchronized (CacheScanner.class) {
				if(instance==null){
					instance=new CacheScanner(context);
				}
			}
		}
		return instance;
	}
	
	private CacheScanner(Context context) {
		 packageCount = 0;
	    this.context = context;
	    resolveMethods();
	}
	
    /**
     * Looks up hidden PackageManager methods by reflection. If the lookup throws, the trace is
     * printed and the fields stay null.
     */
    private void resolveMethods() {
        try {
            packageSizeInfoMethod = context.getPackageManager().getClass()
                    .getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            freeStorageMethod = context.getPackageManager().getClass()
                    .getMethod("freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class);
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
    
	/**
	 * Path for API 26 and above, run synchronously on the scan thread. It must count the latch
	 * down exactly once for the item, or the await in doInBackground never returns.
	 */
	private void collectCacheSize(final CountDownLatch latch, final List<AppCacheItem> results,final AppCacheItem item,
    		int uid,final ScanListener listener){
    	try {
			long size=0;
			StorageStats stats=PackageUtil.queryStorageStats(context, uid);
			// Null stats, or an older API, leave size at 0, which falls below the threshold, so
			// the item is dropped.
			if(stats!=null&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
				size=stats.getCacheBytes();
			}
			// only apps with at least 10 MB of cache are reported
			if(size>=10485760L){
				item.setSize(size);
				totalCacheSize += size;
				results.add(item);
				synchronized (latch) {
					latch.countDown();
				}
				// User apps report their size in the second argument of scaning, system apps in the
				// first.
				if (item.isUserApp()) {
					listener.scaning(0, size);
				} else {
					listener.scaning(size, 0);
				}
			}else{
				synchronized (latch) {
					latch.countDown();
				}
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
    }
    
    /**
     * Each call builds and starts a new task. The listener's scaning callback fires during the
     * scan from the worker or observer thread, and scanFinish fires on the main thread.
     */
    public void scanPackages( final ScanListener listener) {
    	scanTask = new AsyncTask<Void, Integer, List<AppCacheItem>>() {
            @Override
            protected void onPreExecute() {
            }
            
            @Override
            protected void onProgressUpdate(Integer... times) {
            	
            }

            @Override
            protected List<AppCacheItem> doInBackground(final Void... params) {
                totalCacheSize = 0;
                final List<PackageInfo> apps = PackageUtil.getInstalledPackages(context);
                if(apps!=null){
                	packageCount=apps.size();
                }
                // The latch count matches the package list, so the await below returns only after
                // every package has been counted down once.
                final CountDownLatch latch = new CountDownLatch(apps==null?0:apps.size());
                final List<AppCacheItem> results = new ArrayList<AppCacheItem>();
                PackageManager pm = context.getPackageManager();
                try {
                	for (final PackageInfo app : apps) {
                		final AppCacheItem item=new AppCacheItem();
                		// System apps get userApp=false and all other apps userApp=true.
                		if((app.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)!=0){
                			item.setUserApp(false);
                		}else{
                			item.setUserApp(true);
                		}
                		item.setIcon(app.applicationInfo.loadIcon(pm));
                		item.setLabel(app.applicationInfo.loadLabel(pm).toString());
                		final String packageName = app.packageName;
                		// This app is skipped, but the latch is still counted down so the count
                		// stays matched.
                		if(packageName.equals(context.getPackageName())){
            				synchronized (latch) {
                          	    latch.countDown();
                          	}
                			continue;
                		}
                		item.setPackageName(packageName);
                		int uid=app.applicationInfo.uid;
                		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    		collectCacheSize(latch,results,item,uid,listener);
                		}else{
                			IPackageStatsObserver.Stub observer = new IPackageStatsObserver.Stub() {
								@Override
                				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                					// Example: a cache of 5242880 bytes (5 MB) is below 10485760,
                					// so only the latch is counted down and the item is not added.
                					if(pStats==null||pStats.cacheSize<10485760L){
                						synchronized (latch) {
                							latch.countDown();
                						}
                					}else{
                						// Guards results and totalCacheSize, because observer
                						// callbacks for different packages arrive outside the scan
                						// thread.
                						synchronized (results) {
                							// The item is added even when the query failed. In
                							// that case it is added without a size being set.
                							if (succeeded && pStats.cacheSize > 0) {
                								item.setSize(pStats.cacheSize);
                								totalCacheSize += pStats.cacheSize;
                							}
                							if(listener!=null){
                								if (item.isUserApp()) {
                									listener.scaning(0, pStats.cacheSize);
                								} else {
                									listener.scaning(pStats.cacheSize, 0);
                								}
                							}
                							results.add(item);
						                }
                						synchronized (latch) {
                							latch.countDown();
                						}
                					}
                				}
                			};
                			// The call returns at once; the size arrives later in
                			// onGetStatsCompleted.
                			packageSizeInfoMethod.invoke(pm, packageName, observer);
                		}
                	}
                	// Blocks the background thread until every package's branch has counted down.
                	latch.await();
				} catch (Exception e) {
					LogUtil.logException(e);
				}
                return results;
            }

            @Override
            protected void onPostExecute(List<AppCacheItem> result) {
            	if(listener!=null){
            		listener.scanFinish(result);
            	}
            	// The first scan keeps the result list itself; later scans copy into that same
            	// list, so references taken earlier see the new contents.
            	if(scannedApps==null){
            		scannedApps=result;
            	} else{
            		scannedApps.clear();
            		scannedApps.addAll(result);
            	}
            }
        };
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // on the default serial executor.
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
    
    
}
