package com.telbevex.smartcleaner.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telbevex.smartcleaner.model.ApplockInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLockStoreTest {
    private final AppLockStore store = AppLockStore.getInstance(RuntimeEnvironment.getApplication());

    private static void lock(String packageName) {
        ApplockInfo info = new ApplockInfo();
        info.setPackagename(packageName);
        info.save();
    }

    @Test
    public void statesChangeOnlyForLockedAppsAndEachResetClearsOnlyItsOwnState() {
        lock("com.example.bank");
        lock("com.example.mail");
        store.updateState("com.example.notes", 2);
        assertNull(store.findByPackage("com.example.notes"));

        store.updateState("com.example.bank", 2);
        store.updateState("com.example.bank", 2);
        store.updateState("com.example.mail", 2);
        store.updateState("com.example.bank", 1);
        assertEquals(2, store.findByPackage("com.example.bank").getErrorCount());
        assertTrue(store.findByPackage("com.example.bank").isLockState());
        assertFalse(store.findByPackage("com.example.mail").isLockState());

        store.resetState(2);
        assertEquals(0, store.findByPackage("com.example.bank").getErrorCount());
        assertEquals(0, store.findByPackage("com.example.mail").getErrorCount());
        assertTrue(store.findByPackage("com.example.bank").isLockState());

        store.updateState("com.example.mail", 2);
        store.resetState(1);
        assertFalse(store.findByPackage("com.example.bank").isLockState());
        assertEquals(1, store.findByPackage("com.example.mail").getErrorCount());

        lock("com.example.mail");
        assertEquals(2, ApplockInfo.count(ApplockInfo.class));
        store.removeByPackage("com.example.bank");
        assertNull(store.findByPackage("com.example.bank"));
        assertNotNull(store.findByPackage("com.example.mail"));
    }
}
