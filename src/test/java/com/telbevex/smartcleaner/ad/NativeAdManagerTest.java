/*
 * Opens CPUCoolingActivity under Robolectric with an ad server that has no configs, so the
 * screen's default keys are the ad sources. The test then checks that a native ad appears in
 * cpu_adLayout, and that the back key shows the interstitial's toast and finishes the activity.
 * setUp points the first of the shared CPU_TEMP_PATHS at a temporary file that the screen can
 * read. tearDown copies the saved paths back into that same array, because it is static and later
 * tests read it.
 */
package com.telbevex.smartcleaner.ad;

import static com.telbevex.smartcleaner.utils.CleanConstants.CPU_TEMP_PATHS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.online.sdk.api.PANativeAd;
import com.online.sdk.balinter.SdkTestSupport;
import com.online.sdk.server.AdServerStandIn;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.TestSupport;
import com.telbevex.smartcleaner.engine.ForegroundAppDetector;
import com.telbevex.smartcleaner.engine.MemoryCleaner;
import com.telbevex.smartcleaner.ui.CPUCoolingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The copy is made when the test instance is built, before setUp overwrites index 0.
     */
    private final String[] saved = CPU_TEMP_PATHS.clone();
    private AdServerStandIn server;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        // These singletons would otherwise keep a context from an earlier test.
        TestSupport.resetSingletons(MemoryCleaner.class, ForegroundAppDetector.class);
        // The ad server serves no config, so the screen's default keys are the sources.
        server = SdkTestSupport.startServer(app, folder.newFolder());
        // The screen reads this file through the first entry of CPU_TEMP_PATHS.
        File thermal = folder.newFile();
        Files.write(thermal.toPath(), "42500\n".getBytes("UTF-8"));
        CPU_TEMP_PATHS[0] = thermal.getPath();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SdkTestSupport.resetSdk();
        System.arraycopy(saved, 0, CPU_TEMP_PATHS, 0, saved.length);
    }

    @Test
    public void cpuScreenShowsItsNativeAdAndAnInterstitialOnBack() throws Exception {
        CPUCoolingActivity activity = Robolectric.buildActivity(CPUCoolingActivity.class).setup().get();
        LinearLayout adLayout = activity.findViewById(R.id.cpu_adLayout);
        // Each of the up to 60 rounds moves the main looper's clock forward 250 ms, which also
        // runs delayed posts, and gives background threads 10 ms of real time.
        for (int i = 0; i < 60 && !texts(adLayout).contains("Facebook ad"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        assertTrue(adLayout.getChildAt(0) instanceof PANativeAd);
        // The layout holds exactly one text, because texts ends every TextView with "|".
        assertEquals("Facebook ad|", texts(adLayout));

        // The back key comes through onKeyDown, just as a key press on the activity would.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Facebook interstitial\nPlacement YOUR_PLACEMENT_ID_11", ShadowToast.getTextOfLatestToast());
        // After the interstitial is shown, back still closes the screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * A TextView returns its text plus "|" and is not searched further. A group joins its
     * children's results in order, and any other view gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
