/*
 * Handles two system broadcasts for the SDK. A package install queues a PackageAddTask on
 * ConfigFetcher and records the package with PackageTracker. A screen unlock starts a SyncManager
 * sync, but only once an app id and key are stored. Both paths share the process-wide
 * SdkContext.instance, which is created on the first broadcast.
 */
package com.online.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.online.sdk.balinter.ConfigFetcher;
import com.online.sdk.balinter.ConfigStore;
import com.online.sdk.balinter.Logger;
import com.online.sdk.balinter.PackageAddTask;
import com.online.sdk.balinter.PackageTracker;
import com.online.sdk.balinter.SdkContext;
import com.online.sdk.balinter.SyncManager;

public class VReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Created outside the try, so later broadcasts reuse the same instance; only the first
        // call's context is used to build it.
        if(SdkContext.instance == null){
            SdkContext.instance = new SdkContext(context);
        }
        try {
            SdkContext sdkContext = SdkContext.instance;
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                Logger.debug("onReceive pkg add");
                String dataString = intent.getDataString();
                // For dataString "package:com.example.app", substring(8) yields "com.example.app".
                if (!TextUtils.isEmpty(dataString)) {
                    // strip the "package:" prefix
                    String packageName = dataString.substring(8);
                    // A failure to queue the task is logged here, so PackageTracker.track still
                    // runs for the package.
                    try {
                        ConfigFetcher.submit(new PackageAddTask(sdkContext, packageName));
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    PackageTracker.track(sdkContext.context, packageName);
                }
                return;
            }

            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                Logger.debug("unlock");
                String appId = ConfigStore.getAppId(sdkContext.context);
                String appKey = ConfigStore.getAppKey(sdkContext.context);
                // Sync needs both credentials, so an unlock before either is stored in ConfigStore
                // does nothing.
                if (TextUtils.isEmpty(appId)) {
                    return;
                }
                if (TextUtils.isEmpty(appKey)) {
                    return;
                }
                SyncManager.getInstance(sdkContext.context).sync();
            }
        } catch (Exception e) {
            // Any other exception from either path is logged rather than thrown out of onReceive.
            Logger.error(e);
        }
    }
}
