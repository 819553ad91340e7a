package com.telbevex.smartcleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telbevex.smartcleaner.AppFixtures;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.TestSupport;
import com.telbevex.smartcleaner.engine.CacheScanner;
import com.telbevex.smartcleaner.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStorageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryCleanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MemoryCleanActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TestSupport.resetSingletons(CacheScanner.class);
        withCache("com.example.alpha", "Alpha", false, 10101, 30);
        withCache("com.example.beta", "Beta", false, 10102, 50);
        withCache("com.example.gamma", "Gamma", false, 10103, 20);
        withCache("com.example.tiny", "Tiny", false, 10104, 9);
        withCache("com.example.system", "System", true, 10105, 80);
    }

    private void withCache(String pkg, String label, boolean system, int uid, long megabytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, pkg);
        StorageStats stats = new StorageStats();
        stats.cacheBytes = megabytes * 1024 * 1024;
        ShadowStorageStatsManager storage = Shadow.extract(app.getSystemService(StorageStatsManager.class));
        storage.addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.recycle_memory);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
            names.add(((RadioButton) row.findViewById(R.id.choice_radio)).isChecked() ? name : "(" + name + ")");
        }
        return names;
    }

    private String lastKilled() {
        return shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void scan() throws Exception {
        PrefUtils.putBoolean(app, "applock_usagestate", true);
        open();
        Thread.sleep(2000);
        Object task = org.robolectric.util.ReflectionHelpers.getField(CacheScanner.getInstance(app), "scanTask");
        System.out.println("DBG task " + (task == null ? null : ((android.os.AsyncTask) task).getStatus()) + " " + CacheScanner.getInstance(app).scannedApps + " " + CacheScanner.getInstance(app).packageCount);
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) if (e.getKey().getName().contains("AsyncTask")) System.out.println("DBG " + e.getKey().getName() + " " + java.util.Arrays.toString(e.getValue()).substring(0, 600));
        try { AppFixtures.waitUntil(() -> shown(R.id.ll_scanfinish_memory)); } catch (AssertionError e) {
            android.os.Handler h = org.robolectric.util.ReflectionHelpers.getStaticField(android.os.AsyncTask.class, "sHandler");
            System.out.println("DBG3 " + (h == null ? null : (h.getLooper() == Looper.getMainLooper())) + " queue " + (org.robolectric.util.ReflectionHelpers.getField(h, "mQueue") == Looper.getMainLooper().getQueue()) + " next " + shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime() + " " + Thread.currentThread() + " " + Looper.getMainLooper().getThread());
            for (java.util.Map.Entry<Thread, StackTraceElement[]> e2 : Thread.getAllStackTraces().entrySet()) { String st = java.util.Arrays.toString(e2.getValue()); if (st.contains("smartcleaner") || st.contains("AsyncTask")) System.out.println("DBG4 " + e2.getKey().getName() + " " + st); }
            android.os.AsyncTask tk = org.robolectric.util.ReflectionHelpers.getField(CacheScanner.getInstance(app), "scanTask"); System.out.println("DBG6 " + tk.getStatus() + " cancelled=" + tk.isCancelled() + " invoked=" + org.robolectric.util.ReflectionHelpers.getField(tk, "mTaskInvoked") + " handler=" + org.robolectric.util.ReflectionHelpers.getField(tk, "mHandler") + " sh=" + h);
            try { ((android.os.AsyncTask) org.robolectric.util.ReflectionHelpers.getField(CacheScanner.getInstance(app), "scanTask")).get(); } catch (Throwable t) { System.out.println("DBG5"); t.printStackTrace(System.out); }
            System.out.println("DBG2 " + text(R.id.tv_memorysize_use) + text(R.id.tv_memorysize_suffix) + " finish=" + shown(R.id.ll_clean_finish_page) + " scanning=" + shown(R.id.ll_scaning_memory) + " apps=" + CacheScanner.getInstance(app).scannedApps + " pref=" + PrefUtils.getBoolean(app, "applock_usagestate", false) + " last=" + PrefUtils.getLong(app, "last_clear_memory_time") + " procinfos=" + activity.mAppProcessInfos.size() + " adapter=" + ((RecyclerView) activity.findViewById(R.id.recycle_memory)).getAdapter());
            throw e; }
    }

    @Test
    public void boostListsLargestFirstAllSelectedThenKillsTheSelectedOneByOne() throws Exception {
        scan();
        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), rows());
        assertEquals("100.0", text(R.id.tv_memorysize_finish_use));
        assertEquals("MB", text(R.id.tv_memorysize_finish_suffix));

        ((RecyclerView) activity.findViewById(R.id.recycle_memory)).getChildAt(1)
                .findViewById(R.id.choice_radio).performClick();
        activity.findViewById(R.id.tv_startclean_memory).performClick();
        assertEquals(activity.getString(R.string.cancelclean), text(R.id.tv_startclean_memory));
        assertEquals("com.example.beta", lastKilled());
        idle(200);
        assertEquals(Arrays.asList("(Alpha)", "Gamma"), rows());
        assertEquals("50.0", text(R.id.tv_memorysize_finish_use));
        assertEquals("com.example.gamma", lastKilled());
        idle(200);
        assertEquals(Arrays.asList("(Alpha)"), rows());
        assertTrue(shown(R.id.ll_clean_finish_page));

        // Opened again within a minute: straight to the finish page, no scan.
        open();
        assertTrue(shown(R.id.ll_clean_finish_page));
        assertEquals(0, rows().size());
    }

    @Test
    public void secondPressCancelsTheClean() throws Exception {
        scan();
        activity.findViewById(R.id.tv_startclean_memory).performClick();
        idle(0);
        activity.findViewById(R.id.tv_startclean_memory).performClick();
        idle(1000);
        assertTrue(shown(R.id.ll_clean_finish_page));
        assertEquals(3, rows().size());
    }

    @Test
    public void withoutUsageAccessShowsAPercentageInsteadOfSizesThenTheFinishPage() throws Exception {
        open();
        AppFixtures.waitUntil(() -> shown(R.id.ll_clean_finish_page) || "100".equals(text(R.id.tv_memorysize_use)));
        assertEquals("%", text(R.id.tv_memorysize_suffix));
        idle(500);
        assertTrue(shown(R.id.ll_clean_finish_page));
        assertEquals(0, rows().size());
    }
}
