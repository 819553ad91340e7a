package com.telbevex.smartcleaner.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.Toast;

import java.util.Random;

/**
 * The app's own icon for the recent-tasks entry, toasts, image thumbnails and random numbers.
 */
public class AppIconUtil {

    private static final Random random = new Random();
    private static Bitmap appIcon;

    /**
     * Loads the app's launcher icon once, so screens can reuse it.
     */
    public static void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        appIcon = BitmapFactory.decodeResource(context.getResources(), info.icon);
    }

    /**
     * Shows the app's label and icon for this screen in the recent-tasks list.
     */
    public static void setAppIcon(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (appIcon == null) {
                init(activity);
            }
            PackageManager pm = activity.getPackageManager();
            String label = activity.getApplicationInfo().loadLabel(pm).toString();
            activity.setTaskDescription(new ActivityManager.TaskDescription(label, appIcon));
        }
    }

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Decodes an image file reduced by the largest power of two that keeps both sides at least
     * 64dp. Returns null if the file is not an image.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        int maxSide = (int) (64 * context.getResources().getDisplayMetrics().density);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxSide
                && options.outHeight / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A whole number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * A number from min (included) to max (excluded).
     */
    public static float randomInRange(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }
}
