/*
 * Posts one installed package's name, the app id and the current time as JSON to the server's
 * install path, on whatever thread runs it; a failed request is only logged.
 */
package com.online.sdk.balinter;

import org.json.JSONObject;

/**
 * Reports an installed package to the ad server.
 */
public final class PackageAddTask implements Runnable {

    private final SdkContext sdkContext;
    private final String packageName;

    public PackageAddTask(SdkContext sdkContext, String packageName) {
        this.sdkContext = sdkContext;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        try {
            JSONObject report = new JSONObject();
            report.put("app_id", ConfigStore.getAppId(sdkContext.context));
            report.put("package", packageName);
            report.put("time", System.currentTimeMillis());
            // A non-null body makes this a POST; the reply text is ignored, and a non-OK status
            // throws and is logged below.
            ConfigFetcher.request(sdkContext.context, "/install", report.toString());
            Logger.debug("Install reported: " + packageName);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
