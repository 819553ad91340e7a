/*
 * Shows an ongoing notification with a custom layout that holds the app icon and three shortcut
 * buttons: flashlight, memory clean and rubbish clean. showNotification builds the RemoteViews and
 * keeps them, the Notification and the NotificationManager in fields. updateFlashlightState
 * changes the flashlight icon on those views and posts again under the same id, 10. It therefore
 * has an effect only after showNotification has succeeded. Each button's PendingIntent uses the
 * button's view id as its request code, so the three do not replace one another.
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
import android.widget.RemoteViews;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.ui.MemoryCleanActivity;
import com.telbevex.smartcleaner.ui.RubbishCleanActivity;
import com.telbevex.smartcleaner.ui.TransparentActivity;
import com.telbevex.smartcleaner.utils.BitmapUtil;
import com.telbevex.smartcleaner.utils.LogUtil;

public class SelfNotification {
    /**
     * Volatile so that a thread reading the field without the lock sees a fully built instance.
     */
    private static volatile SelfNotification instance;
    private Context context;
    private final String channelId = "self_channel";
    private Notification notification;
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;

    /**
     * An id that matches no case falls back to RubbishCleanActivity. FLAG_CANCEL_CURRENT replaces
     * any earlier PendingIntent with the same request code, so rebuilding the views refreshes all
     * three. Returns null if an exception is thrown.
     */
    private PendingIntent createPendingIntent(int viewId) {
        Class targetActivity = RubbishCleanActivity.class;
        PendingIntent result = null;
        try {
            switch (viewId) {
                case R.id.ll_notifi_flashlight:
                    // From API 26 the flashlight button opens TransparentActivity; below that it
                    // sends a "com.action.flashlight" broadcast and returns straight away,
                    // skipping the activity setup below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        targetActivity = TransparentActivity.class;
                    } else {
                        Intent intent = new Intent("com.action.flashlight");
                        return PendingIntent.getBroadcast(context, viewId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                    break;
                case R.id.ll_notifi_memoryspeed:
                    targetActivity = MemoryCleanActivity.class;
                    break;
                case R.id.ll_notifi_rubbishclean:
                    targetActivity = RubbishCleanActivity.class;
                    break;
            }

            // The new-task and clear-task flags are added only for the flashlight activity. The
            // other two screens open with the default task behaviour.
            Intent intent = new Intent(context, targetActivity);
            if (viewId == R.id.ll_notifi_flashlight) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // Every activity launched from this notification gets the extra "from" set to 11, so
            // the opened screen can tell where it came from.
            intent.putExtra("from", 11);
            return PendingIntent.getActivity(context, viewId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return result;
    }

    /**
     * Keeps the views in a field so updateFlashlightState can change the same object later. On
     * failure it returns null, and the notification is built with no custom content.
     */
    private RemoteViews createRemoteViews() {
        try {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notifi_self);
            Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            // The launcher icon is decoded and passed to BitmapUtil.toRoundCorner with 30 and
            // HalfType.ALL before it is placed in the layout.
            iconBitmap = BitmapUtil.toRoundCorner(iconBitmap, 30, BitmapUtil.HalfType.ALL);
            remoteViews.setImageViewBitmap(R.id.iv_selfNotifi_icon, iconBitmap);
            remoteViews.setOnClickPendingIntent(R.id.ll_notifi_flashlight, createPendingIntent(R.id.ll_notifi_flashlight));
            remoteViews.setOnClickPendingIntent(R.id.ll_notifi_memoryspeed, createPendingIntent(R.id.ll_notifi_memoryspeed));
            remoteViews.setOnClickPendingIntent(R.id.ll_notifi_rubbishclean, createPendingIntent(R.id.ll_notifi_rubbishclean));
            return remoteViews;
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }

    public static SelfNotification getInstance(Context context) {
        if (instance == null) {
            synchronized (SelfNotification.class) {
                if (instance == null) {
                    instance = new SelfNotification(context);
                }
            }
        }
        return instance;
    }

    /**
     * Public, so instances can also be made without getInstance. Such an instance keeps its own
     * views and notification, separate from the singleton's.
     */
    public SelfNotification(Context context) {
        this.context = context;
    }

    /**
     * Ongoing with auto-cancel off, so a tap on the notification does not remove it. Each call
     * rebuilds the views and replaces the stored notification.
     */
    public void showNotification() {
        try {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContent(createRemoteViews());
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(Notification.PRIORITY_DEFAULT);
            }
            // From API 26 the channel must exist before notify, or the notification is not shown.
            // The channel uses "self_channel" as both its id and its name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            notification = builder.build();
            // Id 10 is reused by updateFlashlightState, so both post the same notification rather
            // than adding a second one.
            notificationManager.notify(10, notification);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Does nothing when no views have been built yet. Otherwise it changes the stored views and
     * posts the stored notification again under id 10.
     */
    public void updateFlashlightState(boolean isOpen) {
        try {
            if (remoteViews != null) {
                if (isOpen) {
                    remoteViews.setImageViewResource(R.id.iv_notifi_flashlight, R.drawable.flashlight_open);
                } else {
                    remoteViews.setImageViewResource(R.id.iv_notifi_flashlight, R.drawable.flashlight_close);
                }
                notificationManager.notify(10, notification);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }
}
