/*
 * Estimates the memory freed by killing running processes. After a three-second pause on an
 * AsyncTask, it reads the available memory, asks PackageUtil to kill each running app process,
 * reads the available memory again, and reports the difference on the main thread.
 */
package com.telbevex.smartcleaner.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;

import java.util.List;

public class MemoryCleaner {
	
	private Context context;
	private ActivityManager activityManager;
	private static MemoryCleaner instance;
	AsyncTask<Void, Void, Long> cleanTask;
	
	public static MemoryCleaner getInstance(Context context) {
		if(instance==null){
			synchronized (MemoryCleaner.class) {
				if(instance==null){
					instance=new MemoryCleaner(context);
				}
			}
		}
		return instance;
	}
	
	private MemoryCleaner(Context context){
		this.context=context;
		initActivityManager();
	}
	
	private void initActivityManager(){
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	public interface OnCleanCompleteListener{
		void onCompleted(long freedSize);
	}
	
	public void cleanMemory(final OnCleanCompleteListener listener){
		cleanTask=new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... params) {
				long availBefore=0;
				long availAfter=0;
				try {
					// Example: 1200000000 bytes available before and 1350000000 after report
					// 150000000. Killed memory is not always reclaimed at once, so the result can
					// be zero or negative.
					Thread.sleep(3000L);
					ActivityManager.MemoryInfo memoryInfo=new ActivityManager.MemoryInfo();
					activityManager.getMemoryInfo(memoryInfo);
					availBefore=memoryInfo.availMem;
					List<ActivityManager.RunningAppProcessInfo> list=activityManager.getRunningAppProcesses();
					for(ActivityManager.RunningAppProcessInfo procInfo : list){
						PackageUtil.killProcess(activityManager, procInfo.processName);
					}
					activityManager.getMemoryInfo(memoryInfo);
					availAfter=memoryInfo.availMem;
				} catch (Exception e) {
					// If this throws before the first read, both values stay 0 and 0 is reported.
					LogUtil.logException(e);
				}
				return availAfter-availBefore;
			}
			protected void onPostExecute(Long freedSize) {
				if(listener!=null){
					listener.onCompleted(freedSize);
				}
			};
		};
		// Plain execute() queues the task on AsyncTask's default serial executor.
		cleanTask.execute();
	}
	
}
