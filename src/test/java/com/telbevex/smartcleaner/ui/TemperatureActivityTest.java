package com.telbevex.smartcleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevex.smartcleaner.AppFixtures;
import com.telbevex.smartcleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemperatureActivityTest {

    /** An installed app used today, launched the given number of times. */
    static void usedApp(String pkg, String label, int launches) {
        AppFixtures.install(pkg, label, false);
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(1).setLastTimeStamp(System.currentTimeMillis()).build();
        stats.mLaunchCount = launches;
        ShadowUsageStatsManager usage = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class));
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
    }

    /** The app names of the list's rows, top to bottom. */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    private static int resId(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsAppsByLaunchCountAndTheSwitchSwapsIconsAndBackgrounds() {
        usedApp("com.example.alpha", "Alpha", 3);
        usedApp("com.example.beta", "Beta", 7);
        usedApp("com.example.gamma", "Gamma", 5);
        TemperatureActivity activity = Robolectric.buildActivity(TemperatureActivity.class).setup().get();
        assertEquals("3 apps raise the phone temperature",
                ((TextView) activity.findViewById(R.id.tv_temperature_count)).getText().toString());
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"),
                rows((RecyclerView) activity.findViewById(R.id.recycle_view_appcount)));

        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.iv_temperature_switch).performClick();
        assertEquals(R.drawable.switch_on, resId(root, R.id.iv_temperature_switch));
        assertEquals(R.drawable.cpu_open, resId(root, R.id.iv_cpu_state));
        assertEquals(R.drawable.dianchi_open, resId(root, R.id.iv_dianchi_state));
        assertEquals(R.drawable.phone_open, resId(root, R.id.iv_phone_state));
        assertEquals(R.drawable.selector_textview,
                shadowOf(activity.findViewById(R.id.rl_phone_bg).getBackground()).getCreatedFromResId());

        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_temperature_switch).performClick();
        assertEquals(R.drawable.switch_off, resId(root, R.id.iv_temperature_switch));
        assertEquals(R.drawable.cpu_close, resId(root, R.id.iv_cpu_state));
        assertEquals(R.drawable.dianchi_close, resId(root, R.id.iv_dianchi_state));
        assertEquals(R.drawable.phone_close, resId(root, R.id.iv_phone_state));
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.rl_cpu_bg).getBackground()).getColor());
    }
}
