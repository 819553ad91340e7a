/*
 * Drives the app-manager screen under Robolectric with two fixture apps: Notes, with storage
 * stats, and Clock, which the last asserts find on the system tab. The test builds the activity
 * and finds each tab's RecyclerView through its page fragment. It then checks the Notes row, its
 * uninstall prompt and the event it posts. It delivers the removal broadcast, then switches to the
 * system tab. The field `posted` is shared with the `onPosted` subscriber and is filled only while
 * this instance is registered on the default EventBus.
 */
package com.telbevex.smartcleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbevex.smartcleaner.AppFixtures;
import com.telbevex.smartcleaner.engine.InstalledAppScanner;
import com.telbevex.smartcleaner.TestSupport;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.model.AppCacheItem;
import com.telbevex.smartcleaner.model.ValueHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoftwareManageActivityTest {
    /**
     * Null until the uninstall click; afterwards it holds the value of the last ValueHolder the
     * bus delivered.
     */
    private Object posted;

    /**
     * With EventBus's default posting thread mode this runs synchronously inside the post, so
     * `posted` is already set when `performClick` returns.
     */
    @Subscribe
    public void onPosted(ValueHolder holder) {
        posted = holder.getValue();
    }

    /**
     * Job 1: the user tab lists the installed user app with its size; its row opens the system
     * uninstall prompt; once the removal broadcast arrives the row leaves the list. A tap on the
     * second tab shows the system app, whose row offers no uninstall. The size is code plus data,
     * which already holds the cache.
     */
    @Test
    public void listsAppsUninstallsUserAppAndSwitchesToSystemTab() throws Exception {
        // Runs before any fixture or activity exists, so the scanner the activity uses starts from
        // a reset singleton in this test.
        TestSupport.resetSingletons(InstalledAppScanner.class);
        AppFixtures.install("com.example.notes", "Notes", false, 2 * 1024 * 1024);
        AppFixtures.install("com.example.clock", "Clock", true, 0);
        StorageStats stats = new StorageStats();
        stats.codeBytes = 2 * 1024 * 1024;
        stats.dataBytes = 1024 * 1024;
        stats.cacheBytes = 512 * 1024;
        // Keyed by the default volume, the package name and the current user, which is the lookup
        // the screen must make to get these figures.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT, "com.example.notes", Process.myUserHandle(), stats);
        final SoftwareManageActivity activity = Robolectric.buildActivity(SoftwareManageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView userList = list(activity, 0);
        final RecyclerView systemList = list(activity, 1);
        // The rows appear only after the activity is up, so the test waits until each tab shows
        // exactly one row before reading any of them.
        AppFixtures.waitUntil(() -> userList.getChildCount() == 1 && systemList.getChildCount() == 1);

        View row = userList.getChildAt(0);
        assertEquals("Notes", text(row, R.id.app_name));
        // Code 2,097,152 plus data 1,048,576 is 3,145,728 bytes, shown as 3.0MB. Adding the
        // 524,288 cache bytes as well would give 3.5MB.
        assertEquals("3.0MB", text(row, R.id.app_size));
        assertEquals("App Manager", ((TextView) activity.findViewById(R.id.tv_actionbar_title)).getText().toString());
        // The uninstall button sits in the function panel, which this click expands; the next line
        // checks that it did.
        row.findViewById(R.id.btn_function_open).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_function).getVisibility());
        // The instance is registered only around the uninstall click, so `posted` captures that
        // click's event alone. Unregistering keeps the default bus from holding this instance into
        // later tests.
        EventBus.getDefault().register(this);
        row.findViewById(R.id.riple_uninstall).performClick();
        EventBus.getDefault().unregister(this);
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, prompt.getAction());
        assertEquals("package:com.example.notes", prompt.getDataString());
        assertEquals("com.example.notes", ((AppCacheItem) posted).getPackageName());

        // The package leaves the package manager first, so it is already gone when the removal
        // broadcast arrives.
        shadowOf(activity.getPackageManager()).removePackage("com.example.notes");
        TestSupport.deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        // This counts adapter items, which change at once, rather than child views, which change
        // only on the next layout.
        assertEquals(0, userList.getAdapter().getItemCount());

        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabs);
        assertEquals("System Apps", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The tab strip's child at index 1 is the second tab, so the pager should move to page 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pagerFragmentTask)).getCurrentItem());
        assertEquals("Clock", text(systemList.getChildAt(0), R.id.app_name));
        assertEquals(View.GONE, systemList.getChildAt(0).findViewById(R.id.riple_uninstall).getVisibility());
    }

    /**
     * Finds the page fragment whose `position` argument matches and returns its root view, which
     * each page uses as its RecyclerView. A fragment without arguments makes `getArguments()` null
     * and fails with a NullPointerException before the AssertionError is reached.
     */
    private static RecyclerView list(SoftwareManageActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == position) {
                return (RecyclerView) fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
