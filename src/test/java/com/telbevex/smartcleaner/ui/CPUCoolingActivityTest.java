package com.telbevex.smartcleaner.ui;

import static com.telbevex.smartcleaner.utils.CleanConstants.CPU_TEMP_PATHS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.TestSupport;
import com.telbevex.smartcleaner.engine.ForegroundAppDetector;
import com.telbevex.smartcleaner.engine.MemoryCleaner;
import com.telbevex.smartcleaner.utils.PrefUtils;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CPUCoolingActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final String[] saved = CPU_TEMP_PATHS.clone();
    private CPUCoolingActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons(MemoryCleaner.class, ForegroundAppDetector.class);
        Arrays.fill(CPU_TEMP_PATHS, new File(folder.getRoot(), "missing").getPath());
    }

    @After
    public void tearDown() {
        System.arraycopy(saved, 0, CPU_TEMP_PATHS, 0, saved.length);
    }

    private void thermal(int index, String value) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), (value + "\n").getBytes("UTF-8"));
        CPU_TEMP_PATHS[index] = file.getPath();
    }

    private ActivityController<CPUCoolingActivity> openAndWaitForTheScan() throws Exception {
        ActivityController<CPUCoolingActivity> controller = Robolectric.buildActivity(CPUCoolingActivity.class).setup();
        activity = controller.get();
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

    @Test
    public void showsTheFirstThermalValueInRangeAndListsRecentAppsByLaunchCount() throws Exception {
        thermal(0, "90000");
        thermal(1, "42500");
        thermal(2, "30000");
        PrefUtils.putBoolean(app, "applock_usagestate", true);
        TemperatureActivityTest.usedApp("com.example.alpha", "Alpha", 3);
        TemperatureActivityTest.usedApp("com.example.beta", "Beta", 7);
        openAndWaitForTheScan();
        assertEquals("Current temperature: 42.5 °C", text(R.id.tv_current_cpu_temperature));
        assertEquals("2 apps used recently", text(R.id.tv_power_consumption_app));
        assertTrue(shown(R.id.cv_power_consumption));

        activity.findViewById(R.id.tv_power_consumption_app_detail).performClick();
        assertTrue(shown(R.id.ll_power_consumption_app));
        RecyclerView list = activity.findViewById(R.id.recycle_view_power_consumption_app);
        assertEquals(Arrays.asList("Beta", "Alpha"), TemperatureActivityTest.rows(list));
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.app_size)).getText().toString().contains("7"));
        list.getChildAt(0).findViewById(R.id.tv_stop).performClick();
        Intent details = TestSupport.nextActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.beta", details.getDataString());
    }

    @Test
    public void outOfRangeThermalValuesFallBackToTheBatteryAndTheCardWaitsForUsageAccess() throws Exception {
        thermal(0, "15000");
        thermal(1, "60000");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 365));
        TemperatureActivityTest.usedApp("com.example.alpha", "Alpha", 3);
        TemperatureActivityTest.usedApp("com.example.beta", "Beta", 7);
        ActivityController<CPUCoolingActivity> controller = openAndWaitForTheScan();
        assertEquals("Current temperature: 36.0 °C", text(R.id.tv_current_cpu_temperature));
        assertEquals(activity.getString(R.string.string_bottom_cpu), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.cv_power_consumption).getVisibility());

        // The app-lock monitor's check finds usage access; the card shows when the user comes back.
        ForegroundAppDetector.getInstance(app).getForegroundPackage();
        controller.pause().resume();
        assertTrue(shown(R.id.cv_power_consumption));
        assertEquals("2 apps used recently", text(R.id.tv_power_consumption_app));
    }
}
