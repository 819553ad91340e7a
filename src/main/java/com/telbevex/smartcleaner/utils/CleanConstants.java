package com.telbevex.smartcleaner.utils;

import android.Manifest;

import com.telbevex.smartcleaner.R;

/**
 * The fixed tables the cleaning screens and scanners index.
 */
public class CleanConstants {

    /**
     * The junk clean rows: 0 system cache, 1 app cache, 2 apk, 3 video, 4 log, 5 big file. Each
     * value is both the row position and the key of that row's file list.
     */
    public static final int[] ITEM_INDEXES = {0, 1, 2, 3, 4, 5};

    /**
     * Icon of each junk clean row, in ITEM_INDEXES order.
     */
    public static final int[] ITEM_ICONS = {
            R.drawable.clean_item_system_cache,
            R.drawable.clean_item_app_cache,
            R.drawable.clean_item_apk,
            R.drawable.clean_item_video,
            R.drawable.clean_item_log,
            R.drawable.clean_item_big_file
    };

    /**
     * Title of each junk clean row, in ITEM_INDEXES order.
     */
    public static final int[] ITEM_TITLES = {
            R.string.clean_item_system_cache,
            R.string.clean_item_app_cache,
            R.string.clean_item_apk,
            R.string.clean_item_video,
            R.string.clean_item_log,
            R.string.clean_item_big_file
    };

    /**
     * The uninstall residue rows: app residue, ad files, memory.
     */
    public static final int[] ITEM_NAME_IDS = {
            R.string.appTrash,
            R.string.adTrash,
            R.string.memoryTrash
    };

    public static final int[] ITEM_ICON_IDS = {
            R.drawable.uninstall_item_app,
            R.drawable.uninstall_item_ad,
            R.drawable.uninstall_item_memory
    };

    /**
     * The runtime permissions the cleaning screens need; the first is storage.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Junk scan progress bar: [0] steps for the cache scan, [1] a quarter of the steps for the
     * file scan, [2] the bar's maximum ([0] + 4 * [1]).
     */
    public static final int[] SCAN_PROGRESS = {20, 20, 100};

    /**
     * Thermal files that hold the CPU temperature in thousandths of a degree, tried in order.
     */
    public static final String[] CPU_TEMP_PATHS = {
            "/sys/class/thermal/thermal_zone0/temp",
            "/sys/devices/virtual/thermal/thermal_zone0/temp",
            "/sys/class/thermal/thermal_zone1/temp",
            "/sys/devices/virtual/thermal/thermal_zone1/temp",
            "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp",
            "/sys/class/hwmon/hwmon0/device/temp1_input",
            "/sys/devices/platform/tegra_tmon/temp1_input",
            "/sys/devices/platform/s5p-tmu/temperature",
            "/sys/devices/platform/omap/omap_temp_sensor.0/temperature"
    };

    /**
     * Names of the junk kinds, in ITEM_INDEXES order; FileScanner names its files with 2 to 5.
     */
    public static final String[] TYPE_NAMES = {
            "System cache", "App cache", "APK file", "Video", "Archive", "Document"
    };

    /**
     * Groups of APK entry names; a package holding any name of a group belongs to that group
     * (0 Unity game, 1 Cocos game, 2 React Native app, 3 Flutter app).
     */
    public static final String[][] CATEGORY_PACKAGES = {
            {"lib/armeabi-v7a/libunity.so", "lib/arm64-v8a/libunity.so", "assets/bin/Data/data.unity3d"},
            {"lib/armeabi-v7a/libcocos2dcpp.so", "lib/arm64-v8a/libcocos2dcpp.so", "lib/armeabi-v7a/libcocos2djs.so"},
            {"assets/index.android.bundle", "lib/armeabi-v7a/libreactnativejni.so", "lib/arm64-v8a/libreactnativejni.so"},
            {"lib/armeabi-v7a/libflutter.so", "lib/arm64-v8a/libflutter.so", "assets/flutter_assets/AssetManifest.json"}
    };
}
