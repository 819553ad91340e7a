package com.telbevex.smartcleaner.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telbevex.smartcleaner.AppFixtures;
import com.telbevex.smartcleaner.TestSupport;
import com.telbevex.smartcleaner.model.AppCacheItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppScanner2Test {

    /** Type 0 lists user apps without this app itself, type 1 system apps; each fills its own list. */
    @Test
    public void splitsUserAndSystemAppsAndSkipsItself() throws Exception {
        TestSupport.resetSingletons(AppScanner2.class);
        AppFixtures.install("com.example.notes", "Notes", false, 3 * 1024 * 1024);
        AppFixtures.install("com.example.clock", "Clock", true, 0);
        final AppScanner2 scanner = AppScanner2.getInstance(RuntimeEnvironment.getApplication());

        List<AppCacheItem> user = scan(scanner, 0);
        List<AppCacheItem> system = scan(scanner, 1);

        assertEquals(1, user.size());
        assertEquals("com.example.notes", user.get(0).getPackageName());
        assertEquals("Notes", user.get(0).getLabel());
        assertTrue(user.get(0).isHidden());
        assertEquals(3 * 1024 * 1024, user.get(0).getSize());
        assertEquals(1, system.size());
        assertEquals("com.example.clock", system.get(0).getPackageName());
        assertFalse(system.get(0).isHidden());
        assertEquals(user, scanner.userApps);
        assertEquals(system, scanner.systemApps);
    }

    private static List<AppCacheItem> scan(AppScanner2 scanner, int type) throws Exception {
        final List<AppCacheItem> result = new ArrayList<>();
        final boolean[] done = {false};
        scanner.scanApps(type, new AppScanner2.ScanListener() {
            @Override
            public void onScanProgress(AppCacheItem item) {
            }

            @Override
            public void onScanCompleted(List<AppCacheItem> list) {
                result.addAll(list);
                done[0] = true;
            }
        });
        AppFixtures.waitUntil(() -> done[0]);
        return result;
    }
}
