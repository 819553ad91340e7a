/*
 * Drives the SDK's receivers through broadcasts sent to the manifest's receivers, with
 * AdServerStandIn recording every request path. An unlock before anything is stored sends nothing.
 * Loading an interstitial fetches the unit's config, and a package install is reported as
 * /install. A later unlock sends /sync carrying the stored app id, the unit-to-app map and the
 * installed packages. The next load then shows the placement from the synced config without
 * another fetch.
 */
package com.online.sdk.receiver;

import static com.online.sdk.balinter.SdkTestSupport.waitFor;
import static com.telbevex.smartcleaner.TestSupport.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.online.sdk.api.PAInterstitialAd;
import com.online.sdk.balinter.ConfigFetcher;
import com.online.sdk.balinter.SdkTestSupport;
import com.online.sdk.server.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VReceiverTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private AdServerStandIn server;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        server = SdkTestSupport.startServer(app, folder.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SdkTestSupport.resetSdk();
    }

    @Test
    public void installIsReportedAndUnlockSyncsOnceAnAppIdAndKeyAreStored() throws Exception {
        // The test keeps polling this list's size, and later requests show up in it.
        final List<String> requests = server.getRequests();
        // Nothing is stored yet, so unlocking syncs nothing.
        deliver(new Intent(Intent.ACTION_USER_PRESENT));

        Files.write(new File(folder.getRoot(), "slot_4.json").toPath(), "{\"ads\":[{\"id\":\"fb_4\"}]}".getBytes("UTF-8"));
        // This load fetches slot_4's config, which is request 0.
        new PAInterstitialAd(app, "slot_4", "app_7").loadAd();
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        waitFor(() -> requests.size() == 2);
        // The request itself is the assertion message, so a failure shows what was actually sent.
        assertTrue(requests.get(0), requests.get(0).startsWith("/config?unit=slot_4"));
        assertTrue(requests.get(1), requests.get(1).startsWith("/install {") && requests.get(1).contains("\"package\":\"com.example.game\""));

        // The config changes before the unlock, so the toast later proves which config the sync
        // brought.
        Files.write(new File(folder.getRoot(), "slot_4.json").toPath(), "{\"ads\":[{\"id\":\"fb_synced\"}]}".getBytes("UTF-8"));
        deliver(new Intent(Intent.ACTION_USER_PRESENT));
        waitFor(() -> requests.size() == 3);
        String sync = requests.get(2);
        // The sync body has to hold the app id, the slot_4 to app_7 mapping, and the package
        // installed earlier.
        assertTrue(sync, sync.startsWith("/sync {") && sync.contains("\"app_id\":\"app_7\"")
                && sync.contains("\"slot_4\":\"app_7\"") && sync.contains("[\"com.example.game\"]"));

        // Once the sync is through, the unit's next load uses the config it brought, unfetched.
        CountDownLatch synced = new CountDownLatch(1);
        // A countdown task goes through ConfigFetcher, and the test waits up to 10 seconds for it
        // to run before the next load.
        ConfigFetcher.submit(synced::countDown);
        assertTrue(synced.await(10, TimeUnit.SECONDS));
        PAInterstitialAd next = new PAInterstitialAd(app, "slot_4", "app_7");
        next.loadAd();
        waitFor(next::isLoaded);
        next.show();
        assertEquals("Facebook interstitial\nPlacement synced", ShadowToast.getTextOfLatestToast());
        // The request count stays at three, so the last load used the synced config without
        // fetching.
        assertEquals(3, requests.size());
    }
}
