/*
 * Drives the MinovexAd facade end to end under Robolectric. Each test builds a JSON config with
 * the unit, placement and config helpers, then blocks in init until the SDK answers. It then calls
 * load, show, destroy or pricing methods and checks two records. Listener callbacks land in calls
 * through RecordingADListener, and analytics events land in events as "name ad_id" strings. Events
 * come from another thread, so tests call flush (a marker event) or awaitExecutor before reading
 * them. tearDown resets MinovexAd, so every test starts from an uninitialised SDK.
 */
package com.minovex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.ExecutorUtils;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.network.DingTalkApi;
import com.minovex.adsdk.network.DingTalkServerStandIn;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MinovexAdTest {

    /**
     * Written by the SDK's event callback off the test thread and read on it, hence copy-on-write;
     * an event with no ad_id is stored with the text null, as in "adsdk_no_show null".
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Listener lines in arrival order, "placement what platform"; tests clear it between phases to
     * check only the newest calls.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Kept so a test can move the same activity the SDK watches through pause, stop and start.
     */
    private ActivityController<UnityPlayerActivity> game;
    private Activity activity;
    /**
     * Makes every flush marker unique, so a wait never matches a marker left by an earlier flush.
     */
    private int flushes;
    /**
     * Last adsdk_init bundle, written on the event thread; volatile so the test thread sees the
     * write.
     */
    private volatile Bundle initEvent;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so it is in the foreground
        // before any test code.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = game.get();
    }

    @After
    public void tearDown() {
        // Without this the next test's init would meet the SDK state this test left behind.
        MinovexAd.reset();
    }

    // ---- jobs ----

    @Test
    public void loadBeforeInitIsQueuedThenFullScreenShowReportsToListener() {
        // Nothing is configured yet; the test expects this request to be kept and run after init,
        // so the ad is valid with no second load.
        MinovexAd.load("inter");
        // A null result means onSuccess was called; an AdError means onError.
        assertNull(init(config("", placement("inter", "interstitial", 1, unit("I1", 1)))));
        listen("inter");
        assertEquals("test", MinovexAd.getConfigName());
        assertEquals("7", MinovexAd.getConfigVersion());
        assertTrue(MinovexAd.isValid("inter", false, "level"));

        MinovexAd.show("inter", "level");
        idle();
        // Full-screen order: show, reward, close, then a success after close that comes from a new
        // load.
        assertEquals(Arrays.asList("inter show unity", "inter reward unity", "inter close unity", "inter success unity"), calls);

        calls.clear();
        MinovexAd.show("inter", "level");  // within the 3 s between full-screen ads
        // The platform is empty here, so RecordingADListener joins "error", "" and the message
        // into two spaces in a row.
        assertEquals(Arrays.asList("inter error  AdShowFail:show interval"), calls);
        flush();
        // The refused show is reported as adsdk_no_show with no ad_id.
        assertTrue(events.containsAll(Arrays.asList("adsdk_is_ready I1", "adsdk_true_show I1", "adsdk_close I1", "adsdk_no_show null")));
    }

    @Test
    public void bannerShowsInContainerRefreshesAndIsDestroyed() {
        assertNull(init(config("", placement("ban", "banner", 1, unit("B1", 1)))));
        listen("ban");
        MinovexAd.load("ban");
        idle();
        FrameLayout container = new FrameLayout(activity);
        MinovexAd.show("ban", container, "home");
        idle();
        assertEquals(1, container.getChildCount());
        // For a banner, load success comes first and the show callback follows the show into the
        // container.
        assertEquals(Arrays.asList("ban success unity", "ban show unity"), calls);

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);  // two refreshes of 30 s: reload, then show the new one
        flush();
        // Two true shows in 60 s: the first show plus one refreshed banner; the child count
        // staying 1 means the new view replaces the old one.
        assertEquals(2, count("adsdk_true_show B1"));
        assertEquals(1, container.getChildCount());

        MinovexAd.destroyShowedBanner("ban");
        idle();
        // Destroying the shown banner takes its view out of the container.
        assertEquals(0, container.getChildCount());
        MinovexAd.close("ban");
        // close after destroy only hides the container: it is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void autoLoaderReloadsUntilTheAppGoesToTheBackgroundOrDestroyed() {
        assertNull(init(config("", placement("inter", "interstitial", 1, unit("I1", 1)))));
        // The main activity and the lifecycle callbacks let the SDK tell foreground from
        // background.
        MinovexAd.setMainActivity(activity);
        MinovexAd.registerActivityLifecycle(activity.getApplication());  // from the running game
        MinovexAd.load("inter");
        // The platform-and-type destroy drops only the loaded ad; the auto loader keeps running,
        // so 60 s later a fresh ad is valid.
        MinovexAd.destroy("inter", Platform.UNITY, AdType.INTERSTITIAL);
        assertFalse(MinovexAd.isValid("inter", false, "", false));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(MinovexAd.isValid("inter", false, "", false));

        game.pause().stop();  // the first trip to the background pauses
        MinovexAd.destroy("inter", Platform.UNITY, AdType.INTERSTITIAL);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // In the background no reload happens, so the ad stays invalid until start brings the app
        // back.
        assertFalse(MinovexAd.isValid("inter", false, "", false));
        game.start();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(MinovexAd.isValid("inter", false, "", false));

        // The one-argument destroy also stops reloading: even after 120 s nothing is valid.
        MinovexAd.destroy("inter");
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertFalse(MinovexAd.isValid("inter", false, "", false));
        MinovexAd.reset();
        // After reset the config name is the empty string again.
        assertEquals("", MinovexAd.getConfigName());
    }

    @Test
    public void priceIsParsedInCentsSavedAndReadBackWhenEmpty() {
        String config = config("", placement("inter", "interstitial", 1, unit("I1", 1)));
        assertNull(init(config));
        // Prices come in cents, so ecpm 250 becomes 2.5 and cpc 5 becomes 0.05. Only the entry
        // whose id and platform both match the unit is applied; the admob I1 entry with 900 leaves
        // the unity unit alone.
        MinovexAd.setAdConfigPrice("[{\"id\":\"I1\",\"platform\":\"unity\",\"ecpm\":250,\"cpc\":5},{\"id\":\"I1\",\"platform\":\"admob\",\"ecpm\":900}]");
        AdUnit unit = AdHelper.getInstance().getPlacementAdUnits("inter").getAdUnits().get(0);
        assertEquals(2.5, unit.ecpm, 1e-9);
        assertEquals(0.05, unit.cpc, 1e-9);
        // Lets the executor finish its work with the prices before reset starts over.
        awaitExecutor();

        MinovexAd.reset();
        assertNull(init(config));
        AdUnit fresh = AdHelper.getInstance().getPlacementAdUnits("inter").getAdUnits().get(0);
        assertEquals(10, fresh.ecpm, 1e-9);  // the config's price
        // An empty string makes the SDK read back the saved prices; they are applied only once the
        // executor has run, hence the wait before the asserts.
        MinovexAd.setAdConfigPrice("");
        awaitExecutor();
        assertEquals(2.5, fresh.ecpm, 1e-9);
        assertEquals(0.05, fresh.cpc, 1e-9);
    }

    @Test
    public void ltvSendsEachThresholdOnceAndRepeatsEveryStep() {
        // Settings must end with a comma, because config splices them straight before
        // platformConfigs.
        assertNull(init(config("\"ltv_report_limit\":[0.05,0.01],\"ltv_report_repeat\":0.02,",
                placement("inter", "interstitial", 1, unit("I1", 1)))));  // price 10: each show adds 0.01
        MinovexAd.setInstallTime(System.currentTimeMillis());
        // Interval 0 lets shows follow one another without the show interval error.
        MinovexAd.setShowInterval(0);
        MinovexAd.load("inter");
        pauseAndFlush();  // first save only creates the file

        showTimes("inter", 2);
        pauseAndFlush();
        // Two shows bring the total to 0.02, and exactly one grt_al_ event appears.
        assertEquals(Arrays.asList("grt_al_3_102 null"), ltvEvents());

        showTimes("inter", 2);
        pauseAndFlush();
        // Four shows bring the total to 0.04, which is still below the 0.05 limit; the test
        // expects one more event, a different one, and no repeat of the first.
        assertEquals(Arrays.asList("grt_al_3_102 null", "grt_al_2 null"), ltvEvents());

        pauseAndFlush();  // no new shows: nothing more
        assertEquals(2, ltvEvents().size());
    }

    @Test
    public void sampledEventsOnlyReachTheListenerWhenTheInstallIsInTheSample() {
        // sampleSize 0 leaves this install out of the sample.
        assertNull(init(config("\"sampleSize\":0,", placement("inter", "interstitial", 1, unit("I1", 1)))));
        MinovexAd.load("inter");
        MinovexAd.show("inter", "level");
        idle();
        flush();
        assertTrue(events.containsAll(Arrays.asList("adsdk_init null", "adsdk_true_show I1", "adsdk_close I1")));
        assertEquals("no", initEvent.getString("config_online"));  // init was told of no remote config
        // Request, fill and is_ready events are withheld from the event callback, while init,
        // true_show and close still reach it.
        assertEquals(0, count("adsdk_request I1") + count("adsdk_fill I1") + count("adsdk_is_ready I1"));
    }

    @Test
    public void versionBelowTheLimitIsPostedToDingTalk() throws Exception {
        DingTalkServerStandIn server = new DingTalkServerStandIn();
        String oldUrl = DingTalkApi.sBaseUrl;
        // sBaseUrl is static, so it is pointed at the local server here and restored in finally;
        // later tests would post to the server otherwise.
        DingTalkApi.sBaseUrl = server.url();
        CheckAdapterVersion check = CheckAdapterVersion.getInstance();
        try {
            MinovexAd.enableCheckAdapterVersion(true);
            assertNull(init(config("", placement("inter", "interstitial", 1, unit("I1", 1)))));
            MinovexAd.load("inter");  // UnityAdapter 3.5.1.36301 against 3.4.0.3: fine
            // sb collects the version complaint text; empty means no adapter was below its limit.
            assertEquals("", check.sb.toString());
            check.checkMinSupportVersion(Platform.UNITY, "4.0.0.0");  // a higher major decides: fine
            check.checkMinSupportVersion(Platform.UNITY, "3.3.9.9");
            assertEquals(Arrays.asList("unity  using_version =  3.3.9.9,  limit_version = 3.4.0.3  \n "),
                    ShadowLog.getLogsForTag(CheckAdapterVersion.TAG).stream().map(log -> log.msg)
                            .filter(msg -> msg.contains("using_version")).collect(Collectors.toList()));
            // The post arrives off the test thread, so poll waits up to 10 s for it.
            assertEquals("POST access_token=dingtalk-robot-token", server.posted.poll(10, TimeUnit.SECONDS));
        } finally {
            MinovexAd.enableCheckAdapterVersion(false);
            // CheckAdapterVersion is a singleton, so its buffer is cleared to keep the text out of
            // other tests.
            check.sb.setLength(0);
            DingTalkApi.sBaseUrl = oldUrl;
            server.close();
        }
    }

    // ---- rules ----

    @Test
    public void badConfigsFailInit() {
        String dup = unit("I1", 1);
        // Three inputs must fail: text that is not JSON, a config with no placements, and one unit
        // used by two placements.
        for (String bad : new String[]{"not json", config(""), config("", placement("a", "interstitial", 1, dup), placement("b", "rewarded", 1, dup))}) {
            AdError error = init(bad);
            assertNotNull(bad, error);
            assertEquals(AdError.AdsdkInitFail.getCode(), error.getCode());
            // Each bad input is tried on a freshly reset SDK.
            MinovexAd.reset();
        }
        // Duplicates are found by platform and id together, as the message unity:I1 shows.
        assertTrue(init(config("", placement("a", "interstitial", 1, dup), placement("b", "rewarded", 1, dup))).getMsg().contains("duplicate adUnit:unity:I1"));
        assertNull(init(config("", placement("a", "interstitial", 1, dup))));  // a good config after a failed init
    }

    @Test
    public void unknownTypesPlatformsAndDisabledPlatformsAreLeftOut() {
        // Disabled before init, so the yandex unit is dropped while the config is read.
        MinovexAd.disableAdPlatform(Platform.YANDEX);
        assertNull(init(config("", placement("inter", "interstitial", 1, unit("I1", 1), unit("nosuch", "N1", 2), unit("yandex", "Y1", 3)),
                placement("odd", "video", 1, unit("V1", 1)))));
        // The video placement keeps its id even though its type is not one the SDK serves.
        assertEquals(Arrays.asList("inter", "odd"), MinovexAd.getPlacementsId());
        List<AdUnit> units = AdHelper.getInstance().getPlacementAdUnits("inter").getAdUnits();
        assertEquals(1, units.size());
        // The nosuch platform and the disabled yandex unit are both left out, so only I1 remains.
        assertEquals("I1", units.get(0).getAdUnitId());
        assertFalse(MinovexAd.haveSplash("odd"));
        assertFalse(MinovexAd.isValid("odd", false, ""));
    }

    @Test
    public void showWithNothingValidTellsTheAppAndLoads() {
        assertNull(init(config("", placement("inter", "interstitial", 1, unit("I1", 1)))));
        listen("inter");
        MinovexAd.show("inter", "level");
        // The show fails at once with AdNotAvailable; the load it starts then reports success.
        assertEquals(Arrays.asList("inter error  AdNotAvailable", "inter success unity"), calls);
        flush();
        assertEquals(1, count("adsdk_no_show null"));
    }

    @Test
    public void waterfallLoadsAndShowsByGroupThenUnitPriority() {
        // Lower numbers go first. g2 (1) comes before g1 (2). Inside g1, R5 (0) comes before R3
        // (1). With loadUntilTopN 2 this requests R4 and R5.
        String grouped = "{\"placementId\":\"two\",\"adType\":\"rewarded\",\"loadUntilTopN\":2,\"group_priority\":{\"g1\":2,\"g2\":1},\"optionAdUnits\":["
                + "{\"adUnitPlatform\":\"unity\",\"adUnitId\":\"R3\",\"adUnitPriority\":1,\"customGroupName\":\"g1\"},"
                + "{\"adUnitPlatform\":\"unity\",\"adUnitId\":\"R4\",\"adUnitPriority\":5,\"customGroupName\":\"g2\"},"
                + "{\"adUnitPlatform\":\"unity\",\"adUnitId\":\"R5\",\"adUnitPriority\":0,\"customGroupName\":\"g1\"}]}";
        // In "one", I2 (priority 1) ranks above I1 (2), and loadUntilTopN 1 requests only I2.
        assertNull(init(config("", placement("one", "interstitial", 1, unit("I1", 2), unit("I2", 1)), grouped)));
        MinovexAd.load("one");
        MinovexAd.load("two");
        MinovexAd.show("one", "level");
        MinovexAd.show("two", "hint");
        idle();
        flush();
        // idsOf keeps only the first ids, so requests from later reloads do not count.
        assertEquals(Arrays.asList("I2", "R4", "R5"), idsOf("adsdk_request", 3));
        assertEquals(Arrays.asList("I2", "R4"), idsOf("adsdk_true_show", 2));
    }

    @Test
    public void failuresInARowWaitTheConfiguredPeriod() {
        // The tiktok platform config sets failCount 2 and failWaitPeriod 100.
        assertNull(init(config("", placement("tt", "interstitial", 1, unit("tiktok", "T1", 1)))));
        listen("tt");
        for (int i = 0; i < 3; i++) {
            MinovexAd.load("tt");
        }
        // Loads one and two each fail with a callback; the third comes after two failures in a row
        // and is dropped, with no callback.
        assertEquals(Arrays.asList("tt error  AdNotAvailable:tiktok", "tt error  AdNotAvailable:tiktok"), calls);
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);  // failCount 2, failWaitPeriod 100
        MinovexAd.load("tt");
        flush();
        // After the 100 s wait the fourth load is let through, so requests and fill errors both
        // total 3.
        assertEquals(3, count("adsdk_request T1"));
        assertEquals(3, count("adsdk_fill_error T1"));
    }

    // ---- helpers ----

    private static String unit(String id, int priority) {
        // Every unit has price 10, which the LTV and price tests rely on.
        return unit("unity", id, priority);
    }

    private static String unit(String platform, String id, int priority) {
        return "{\"adUnitPlatform\":\"" + platform + "\",\"adUnitId\":\"" + id + "\",\"adUnitPriority\":" + priority + ",\"price\":10}";
    }

    private static String placement(String id, String type, int topN, String... units) {
        return "{\"placementId\":\"" + id + "\",\"adType\":\"" + type + "\",\"loadUntilTopN\":" + topN
                + ",\"optionAdUnits\":[" + String.join(",", units) + "]}";
    }

    private static String config(String settings, String... placements) {
        // Unity gets an appId and tiktok gets a failure limit; the settings text is placed before
        // platformConfigs with no separator of its own.
        return "{\"configName\":\"test\",\"configVersion\":7," + settings
                + "\"platformConfigs\":[{\"platform\":\"unity\",\"appId\":\"1\"},{\"platform\":\"tiktok\",\"failCount\":2,\"failWaitPeriod\":100}],"
                + "\"placementInfos\":[" + String.join(",", placements) + "]}";
    }

    /**
     * Returns the AdError passed to onError, or null after onSuccess; the arrays serve as mutable
     * cells the anonymous listener and lambda can write.
     */
    private AdError init(String config) {
        AdError[] error = {null};
        boolean[] done = {false};
        MinovexAd.init(activity.getApplication(), config, false, false, new IInitListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(AdError e) {
                error[0] = e;
                done[0] = true;
            }
        }, (name, bundle) -> {
            // Kept so a test can read fields of the init event, such as config_online.
            if (name.equals("adsdk_init")) {
                initEvent = bundle;
            }
            events.add(name + " " + bundle.getString("ad_id"));
        }, false, "user");
        waitFor(() -> done[0]);
        // waitFor gives up silently after about 5 s, so this assert turns a hang into a failure.
        assertTrue("init answered", done[0]);
        return error[0];
    }

    private void listen(String placement) {
        // Replaces any earlier listener for the placement; all of them write into the same calls
        // list.
        MinovexAd.setADListener(placement, new RecordingADListener(placement, calls::add));
    }

    private void showTimes(String placement, int times) {
        for (int i = 0; i < times; i++) {
            MinovexAd.show(placement, "level");
            // Each show is followed by an idle, so its callbacks and reload settle before the next
            // one.
            idle();
        }
    }

    private void pauseAndFlush() {
        // The LTV test expects the pause to save and report on the executor, so the wait comes
        // before flush collects the events.
        MinovexAd.pause();
        awaitExecutor();
        flush();
    }

    private List<String> ltvEvents() {
        List<String> ltv = new ArrayList<>();
        for (String event : events) {
            if (event.startsWith("grt_al_")) {
                ltv.add(event);
            }
        }
        return ltv;
    }

    private int count(String event) {
        int n = 0;
        for (String e : events) {
            if (e.equals(event)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the ad_id parts of the first max matching events, in arrival order; the trailing
     * space keeps adsdk_request from matching adsdk_request_x.
     */
    private List<String> idsOf(String eventName, int max) {
        List<String> ids = new ArrayList<>();
        for (String e : events) {
            if (e.startsWith(eventName + " ") && ids.size() < max) {
                ids.add(e.substring(eventName.length() + 1));
            }
        }
        return ids;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Events reach the listener on the SDK's event thread: a marker sent last arrives after them.
     */
    private void flush() {
        idle();
        // The bundle has no ad_id, so the marker is recorded as "flushN null".
        String marker = "flush" + (++flushes);
        AdHelper.getInstance().sendEvent(true, marker, new Bundle(), true);
        waitFor(() -> events.contains(marker + " null"));
    }

    /**
     * Queues a countdown on the SDK executor and fails the test unless it runs within 5 s.
     */
    private static void awaitExecutor() {
        CountDownLatch latch = new CountDownLatch(1);
        ExecutorUtils.runExecutorService(latch::countDown);
        try {
            assertTrue(latch.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 500 rounds of idling and 10 ms sleeps, about 5 s; it returns on time-out without
        // failing, so callers assert afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
