/*
 * Runs AdManager.requestAd on native ads under Robolectric, against an AdServerStandIn that serves
 * each unit's config from the file <unit>.json in a temporary folder. Before and after each test,
 * the SDK's singletons are dropped. The request helper blocks until the listener reports ads or no
 * ad, and then returns the served wrappers. The tests check several behaviours: ordering by bid, a
 * per-source display limit, reuse of cached ads, default keys used before any config exists, and a
 * refetch after the config's interval. In each case they also count the requests the server
 * received.
 */
package com.online.sdk.balinter;

import static com.online.sdk.balinter.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.online.sdk.ad.AdWrapper;
import com.online.sdk.model.AdInfo;
import com.online.sdk.server.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private AdServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // The reset runs before the context is taken, so no singleton from an earlier test keeps
        // that test's context.
        SdkTestSupport.resetSdk();
        context = RuntimeEnvironment.getApplication();
        server = SdkTestSupport.startServer(context, folder.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        // The server is stopped before the reset, so no late SDK work reaches a server that is
        // already gone.
        server.stop();
        SdkTestSupport.resetSdk();
    }

    @Test
    public void requestAdSortsByEcpmSkipsSourcesOverTheirLimitAndServesRepeatsFromCache() throws Exception {
        // The interval of 7200 keeps this config from being refetched during the test, and count 3
        // matches the three ads each request returns. Bids of 10, 5 and 1 set the expected order.
        // house_1 has no bid and only comes in as a fill. The values of 2 in valid and period are
        // the seconds the test sleeps past.
        writeConfig("unit_a", "{\"interval\":7200,\"count\":3,\"ads\":["
                + "{\"id\":\"am_low\",\"bid\":1,\"valid\":2},{\"id\":\"fb_high\",\"bid\":10,\"limit\":1,\"period\":2},"
                + "{\"id\":\"fb_mid\",\"bid\":5,\"valid\":2},{\"id\":\"house_1\",\"title\":\"Torch\",\"text\":\"A bright torch\"}]}");

        List<AdWrapper> first = request("unit_a");
        // Three of the four ads are served, highest bid first, and house_1 is left out.
        assertEquals("[fb_high, fb_mid, am_low]", ids(first).toString());

        // fb_high has been shown once, its limit for the period.
        DisplayLimiter.recordDisplay(context, first.get(0).getAdInfo());
        List<AdWrapper> second = request("unit_a");
        // The stored ad fills the slot fb_high leaves open; the others come from the cache.
        assertEquals("[fb_mid, am_low, house_1]", ids(second).toString());
        // fb_mid is the same wrapper object as in the first response, which shows it came from the
        // cache.
        assertSame(first.get(1), second.get(0));
        // There is only one server request, so the second call reused the config it already held.
        assertEquals(1, server.getRequests().size());

        // Past the limit period fb_high is shown again; past their valid time the
        // cached ads are loaded anew.
        Thread.sleep(2100);
        List<AdWrapper> third = request("unit_a");
        assertEquals("[fb_high, fb_mid, am_low]", ids(third).toString());
        // fb_mid is a new wrapper this time, so it was loaded again rather than taken from the
        // cache.
        assertNotSame(first.get(1), third.get(1));
    }

    @Test
    public void defaultKeysServeUntilAConfigIsServedWhichIsFetchedAgainAfterItsPeriod() throws Exception {
        // No unit_b.json exists yet, so the only source is the default key.
        ConfigStore.setDefaultKeys(context, "unit_b", "fb_default");
        assertEquals("[fb_default]", ids(request("unit_b")).toString());

        writeConfig("unit_b", "{\"interval\":2,\"ads\":[{\"id\":\"am_served\"}]}");
        assertEquals("[am_served]", ids(request("unit_b")).toString());

        writeConfig("unit_b", "{\"interval\":2,\"ads\":[{\"id\":\"fb_changed\"}]}");
        // The interval of 2 has not passed, so the old config is still used and the new file is
        // not read.
        assertEquals("[am_served]", ids(request("unit_b")).toString());
        Thread.sleep(2100);
        assertEquals("[fb_changed]", ids(request("unit_b")).toString());
        // This counts three fetches: with no file, after the first write, and after the sleep. The
        // request on the previous step before the sleep fetched nothing.
        assertEquals(3, server.getRequests().size());
    }

    private void writeConfig(String unit, String json) throws Exception {
        Files.write(new File(folder.getRoot(), unit + ".json").toPath(), json.getBytes("UTF-8"));
    }

    private List<AdWrapper> request(String unit) throws Exception {
        final List<List<AdWrapper>> result = new ArrayList<>();
        // Only the first callback counts. onNoAd adds an empty list, which ids turns into "[]".
        AdManager.getInstance(context).requestAd(unit, "app_1", new AdLoadListener() {
            @Override
            public void onNoAd() {
                result.add(new ArrayList<AdWrapper>());
            }

            @Override
            public void onAdsLoaded(List<AdWrapper> wrappers) {
                result.add(wrappers);
            }

            @Override
            public void onRewarded() {
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onClicked(AdInfo adInfo) {
            }

            @Override
            public void onImpression(AdInfo adInfo) {
            }
        }, AdManager.AD_FORM_NATIVE);
        // waitFor idles the main looper between polls, so listener callbacks posted to the main
        // thread get to run.
        waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    private static List<String> ids(List<AdWrapper> wrappers) {
        List<String> ids = new ArrayList<>();
        for (AdWrapper wrapper : wrappers) {
            ids.add(wrapper.getAdInfo().getAdId());
        }
        return ids;
    }
}
