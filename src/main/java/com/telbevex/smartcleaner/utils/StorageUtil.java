package com.telbevex.smartcleaner.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The external storage root and small text files such as the thermal zones.
 */
public class StorageUtil {

    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The first line of a text file, trimmed, or null when the file is missing or unreadable.
     */
    public static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            return line != null ? line.trim() : null;
        } catch (IOException e) {
            LogUtil.logDebug("cannot read " + path);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.logException(e);
                }
            }
        }
    }
}
