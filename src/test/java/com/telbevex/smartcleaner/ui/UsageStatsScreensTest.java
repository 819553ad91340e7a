/*
 * Runs the CPU cooling and temperature screens against Robolectric usage stats and thermal files
 * written by the test. `setUp` resets two singletons and forces ButterKnife's click gate open. It
 * points every entry of the shared static `CPU_TEMP_PATHS` at a file that does not exist, and
 * records two apps used today. Tests then replace single entries with temporary files; `tearDown`
 * copies the saved paths back. The helpers `rows` and `icons` lay out or read views, so assertions
 * compare plain lists of names and drawable ids.
 */
package com.telbevex.smartcleaner.ui;

import static com.telbevex.smartcleaner.utils.CleanConstants.CPU_TEMP_PATHS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telbevex.smartcleaner.AppFixtures;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.TestSupport;
import com.telbevex.smartcleaner.engine.ForegroundAppDetector;
import com.telbevex.smartcleaner.engine.MemoryCleaner;
import com.telbevex.smartcleaner.utils.PrefUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsageStatsScreensTest {
    /**
     * JUnit deletes this folder after each test, so every file written through `thermal` lasts for
     * one test only.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this copy is taken before `setUp` overwrites
     * the static array. Without the restore in `tearDown`, other tests would see the overwritten
     * paths.
     */
    private final String[] thermalPaths = CPU_TEMP_PATHS.clone();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons(MemoryCleaner.class, ForegroundAppDetector.class);
        // ButterKnife's debounced click closes this static gate on each click and reopens it by a
        // posted runnable. An earlier click whose post never ran could leave it closed, and the
        // next `performClick` would then be ignored.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Every path points at a file named `missing` that is never created. No real thermal file
        // is read, and an entry counts only after `thermal` replaces it.
        Arrays.fill(CPU_TEMP_PATHS, new File(folder.getRoot(), "missing").getPath());
        usedApp("com.example.alpha", "Alpha", 3);
        usedApp("com.example.beta", "Beta", 7);
    }

    @After
    public void tearDown() {
        System.arraycopy(thermalPaths, 0, CPU_TEMP_PATHS, 0, thermalPaths.length);
    }

    /** An installed app used today, launched the given number of times. */
    private void usedApp(String pkg, String label, int launches) {
        AppFixtures.install(pkg, label, false);
        // The last timestamp is now and the first is 1, so the stats span the present moment.
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(1).setLastTimeStamp(System.currentTimeMillis()).build();
        stats.mLaunchCount = launches;
        ShadowUsageStatsManager usage = Shadow.extract(app.getSystemService(UsageStatsManager.class));
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
    }

    /** The rows' names top to bottom, in brackets where the row's choice is unchecked. */
    static List<String> rows(RecyclerView list, int nameId) {
        // RecyclerView creates row views only during layout. Without this exact 480 by 2000 pass,
        // `getChildCount` would be 0, and only rows fitting in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String name = ((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString();
            RadioButton choice = list.getChildAt(i).findViewById(R.id.choice_radio);
            // A row with no `choice_radio` is listed without brackets, the same as a checked one.
            names.add(choice == null || choice.isChecked() ? name : "(" + name + ")");
        }
        return names;
    }

    private void thermal(int index, String value) throws Exception {
        File file = folder.newFile();
        // Each file holds the number followed by a newline.
        Files.write(file.toPath(), (value + "\n").getBytes("UTF-8"));
        CPU_TEMP_PATHS[index] = file.getPath();
    }

    private ActivityController<CPUCoolingActivity> cool() throws Exception {
        ActivityController<CPUCoolingActivity> controller = Robolectric.buildActivity(CPUCoolingActivity.class).setup();
        activity = controller.get();
        // The loop advances looper time by up to 60 steps of 250 ms, 15 seconds in all. A 10 ms
        // real sleep per step gives background work time. If the scanned layout never shows, the
        // assert below fails.
        for (int i = 0; i < 60 && !shown(R.id.ll_scanned_cpu); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        assertTrue(shown(R.id.ll_scanned_cpu));
        return controller;
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource ids of the four state images, then that of `rl_phone_bg`'s
     * background, in that order.
     */
    private List<Integer> icons() {
        List<Integer> ids = new ArrayList<>();
        for (int id : new int[] {R.id.iv_temperature_switch, R.id.iv_cpu_state, R.id.iv_dianchi_state, R.id.iv_phone_state}) {
            ids.add(shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId());
        }
        ids.add(shadowOf(activity.findViewById(R.id.rl_phone_bg).getBackground()).getCreatedFromResId());
        return ids;
    }

    @Test
    public void cpuCoolingShowsTheFirstThermalValueInRangeAndListsRecentAppsByLaunchCount() throws Exception {
        // Values are thousandths of a degree. The first file, 90 °C, is skipped, and the second
        // gives 42500 / 1000 = 42.5 °C.
        thermal(0, "90000");
        thermal(1, "42500");
        // With this flag set, the recent-apps card is filled at once. The out-of-range test leaves
        // it unset and sees the card hidden.
        PrefUtils.putBoolean(app, "applock_usagestate", true);
        cool();
        assertEquals("Current temperature: 42.5 °C", text(R.id.tv_current_cpu_temperature));
        assertEquals("2 apps used recently", text(R.id.tv_power_consumption_app));

        activity.findViewById(R.id.tv_power_consumption_app_detail).performClick();
        assertTrue(shown(R.id.ll_power_consumption_app));
        RecyclerView list = activity.findViewById(R.id.recycle_view_power_consumption_app);
        // Beta has 7 launches and Alpha 3, so Beta comes first.
        assertEquals(Arrays.asList("Beta", "Alpha"), rows(list, R.id.app_name));
        list.getChildAt(0).findViewById(R.id.tv_stop).performClick();
        assertEquals("package:com.example.beta", TestSupport.nextActivity().getDataString());
    }

    @Test
    public void outOfRangeThermalValuesFallBackToTheBatteryAndTheCardWaitsForUsageAccess() throws Exception {
        // Both files, 15 °C and 60 °C, are rejected, so the shown temperature comes from the
        // battery broadcast.
        thermal(0, "15000");
        thermal(1, "60000");
        // The broadcast is sticky, so a receiver registered for battery changes gets this intent
        // as soon as it registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 365));
        ActivityController<CPUCoolingActivity> controller = cool();
        assertEquals("Current temperature: 36.0 °C", text(R.id.tv_current_cpu_temperature));
        assertEquals(app.getString(R.string.string_bottom_cpu), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.cv_power_consumption).getVisibility());

        // The app-lock monitor's check finds usage access; the card shows when the user comes back.
        ForegroundAppDetector.getInstance(app).getForegroundPackage();
        // The card is checked again when the activity resumes, so a pause and resume is enough to
        // show it.
        controller.pause().resume();
        assertTrue(shown(R.id.cv_power_consumption));
        assertEquals("2 apps used recently", text(R.id.tv_power_consumption_app));
    }

    @Test
    public void temperatureListsAppsByLaunchCountAndTheSwitchSwapsIconsAndBackgrounds() {
        // A third app with 5 launches sits between Beta's 7 and Alpha's 3.
        usedApp("com.example.gamma", "Gamma", 5);
        activity = Robolectric.buildActivity(TemperatureActivity.class).setup().get();
        assertEquals("3 apps raise the phone temperature", text(R.id.tv_temperature_count));
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"),
                rows((RecyclerView) activity.findViewById(R.id.recycle_view_appcount), R.id.app_name));

        activity.findViewById(R.id.iv_temperature_switch).performClick();
        assertEquals(Arrays.asList(R.drawable.switch_on, R.drawable.cpu_open, R.drawable.dianchi_open,
                R.drawable.phone_open, R.drawable.selector_textview), icons());
        // Lets the runnable that reopens ButterKnife's click gate run; otherwise the second click
        // would be ignored.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_temperature_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(R.drawable.switch_off, R.drawable.cpu_close, R.drawable.dianchi_close,
                R.drawable.phone_close, -1), icons()); // -1: a plain colour, no drawable resource
    }
}
