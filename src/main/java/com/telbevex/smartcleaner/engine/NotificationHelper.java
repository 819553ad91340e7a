/*
 * Posts one notification that prompts either a memory clean or a rubbish clean; tapping it opens
 * the matching activity with a "from" extra. Clean type 2 selects the rubbish-clean strings and
 * RubbishCleanActivity, and any other value selects the memory-clean ones. The notification id is
 * fixed, so each call replaces the previous one.
 */
package com.telbevex.smartcleaner.engine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.ui.MemoryCleanActivity;
import com.telbevex.smartcleaner.ui.RubbishCleanActivity;
import com.telbevex.smartcleaner.utils.LogUtil;

public class NotificationHelper {

	private Context context;
	/**
	 * Used as the builder's channel id and also as the channel's user-visible name.
	 */
	private final String channelId="channel";

	public NotificationHelper(Context context) {
		this.context = context;
	}

	/**
	 * cleanType is the request code, so type 2 and the other types get separate PendingIntents.
	 * FLAG_CANCEL_CURRENT cancels any matching one first, so the new extras apply. Returns null if
	 * building it throws.
	 */
	private PendingIntent buildPendingIntent(int cleanType) {
		PendingIntent pendingIntent=null;
		try {
			Class<?> cls = MemoryCleanActivity.class;
			// clean type 2 opens the rubbish cleaner
			if (cleanType == 2) {
				cls = RubbishCleanActivity.class;
			}
			Intent intent = new Intent(context, cls);
			intent.putExtra("from", 10);
			pendingIntent = PendingIntent.getActivity(context, cleanType, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return pendingIntent;
	}

	public void showNotification(int cleanType) {
		try {
			String title = context.getString(R.string.app_memory_clean);
			String content = context.getString(R.string.app_memory_clean_content);
			PendingIntent pendingIntent = buildPendingIntent(cleanType);
			if (cleanType == 2) {
				title = context.getString(R.string.app_rublish_clean);
				content = context.getString(R.string.app_rublish_clean_content);
			}
			NotificationManager notificationmgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			Bitmap bmpIcon=BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher);
			
			NotificationCompat.Builder mCompatBuilder = new NotificationCompat.Builder(context,channelId);
			mCompatBuilder.setContentTitle(title)
						  .setContentText(content)
				          .setContentIntent(pendingIntent)
		 		          .setTicker(title)
				 		  .setWhen(System.currentTimeMillis())
						  .setAutoCancel(true) // Dismiss After Click
						  .setOngoing(false)
				          .setDefaults(Notification.DEFAULT_VIBRATE)
						  .setLargeIcon(bmpIcon)
						  .setSmallIcon(R.drawable.ic_launcher);
			// From API 26 the channel's importance governs instead of this priority.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
				mCompatBuilder.setPriority(Notification.PRIORITY_DEFAULT);
			}
			
			// Creating a channel whose id already exists does not add a second channel, so this
			// runs on every call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel notificationChannel= new NotificationChannel(channelId,channelId, NotificationManager.IMPORTANCE_DEFAULT);
				notificationmgr.createNotificationChannel(notificationChannel);
			}
			// With the fixed id 100, a new call replaces the notification currently shown under
			// that id.
			notificationmgr.notify(100, mCompatBuilder.build());
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	
}
