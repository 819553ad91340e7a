package com.telbevex.smartcleaner.storage;

import android.content.Context;

import com.telbevex.smartcleaner.model.ApplockInfo;

import java.util.List;

/**
 * The locked apps, one ApplockInfo row per package. Type 1 is the lock state: lockState true means
 * the app was unlocked with the password since the screen was last unlocked. Type 2 is the count
 * of wrong passwords.
 */
public class AppLockStore {
    private static AppLockStore instance;

    /**
     * Sugar holds the database, so the context is not kept.
     */
    public static AppLockStore getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLockStore.class) {
                if (instance == null) {
                    instance = new AppLockStore();
                }
            }
        }
        return instance;
    }

    public ApplockInfo findByPackage(String packageName) {
        List<ApplockInfo> list = ApplockInfo.find(ApplockInfo.class, "package_name = ?", packageName);
        return list.isEmpty() ? null : list.get(0);
    }

    public void removeByPackage(String packageName) {
        ApplockInfo.deleteAll(ApplockInfo.class, "package_name = ?", packageName);
    }

    /**
     * Type 1 marks the app unlocked, type 2 adds one wrong try. A package that is not locked is
     * left out.
     */
    public void updateState(String packageName, int type) {
        ApplockInfo info = findByPackage(packageName);
        if (info != null) {
            if (type == 1) {
                info.setLockState(true);
            } else if (type == 2) {
                info.setErrorCount(info.getErrorCount() + 1);
            }
            info.save();
        }
    }

    /**
     * Type 1 locks every app again, type 2 clears every wrong-try count.
     */
    public void resetState(int type) {
        for (ApplockInfo info : ApplockInfo.listAll(ApplockInfo.class)) {
            if (type == 1) {
                info.setLockState(false);
            } else if (type == 2) {
                info.setErrorCount(0);
            }
            info.save();
        }
    }
}
