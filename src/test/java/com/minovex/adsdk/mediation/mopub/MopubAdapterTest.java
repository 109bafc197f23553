/*
 * Drives MopubAdapter through MinovexAd from a JSON config. In it, the mopub entry names the app
 * id, the mediated networks and the Facebook placement ids, while separate unity and chartboost
 * entries carry their own app ids. setUp initializes the SDK, polls until the init listener fires,
 * sets the main activity and attaches a recording listener to each placement, so every test starts
 * with callbacks landing in calls. The adapter's own init starts only with the first load, which
 * is why ready idles sixty virtual seconds until the auto loader has loaded again. Results are
 * checked through calls, isValid and the log lines under the MoPub tag.
 */
package com.minovex.adsdk.mediation.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.RecordingADListener;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.util.AdError;
import com.mopub.mobileads.MoPubView;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * MopubAdapter as the ad SDK drives it, with the MoPub stand-in: placements "inter", "rew",
 * "ban" and "nat" hold the MoPub units MI1, MR1, MB1 and MN1.
 */
@RunWith(RobolectricTestRunner.class)
public class MopubAdapterTest {

    /**
     * Each placement holds a single mopub unit with priority 1 and loadUntilTopN 1, so every load
     * of a placement goes to exactly that unit.
     */
    private static final String CONFIG = "{\"configName\":\"mopub\",\"configVersion\":1,\"platformConfigs\":["
            + "{\"platform\":\"mopub\",\"appId\":\"MPAPP\",\"mediations\":\"unity,facebook,tapjoy\",\"fbPlacementsid\":[\"fb1\",\"fb2\"]},"
            + "{\"platform\":\"unity\",\"appId\":\"u-game\"},{\"platform\":\"chartboost\",\"appId\":\"cb\"}],\"placementInfos\":["
            + placement("inter", "interstitial", "MI1") + "," + placement("rew", "rewarded", "MR1") + ","
            + placement("ban", "banner", "MB1") + "," + placement("nat", "native", "MN1") + "]}";

    /**
     * Entries from RecordingADListener read "placement event platform", for example "inter success
     * mopub"; entries from loadListener read "name loaded" or "name" plus the error message.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Registers the native layout for placement "nat" on mopub before init; the native tests
        // look up adTitleTv and adBtn inside it.
        MinovexAd.setLayoutResId("nat", "mopub", R.layout.mopub_native_ad);
        // A one-element array lets the anonymous listener set a flag that the enclosing method can
        // read.
        boolean[] done = {false};
        MinovexAd.init(activity.getApplication(), CONFIG, false, false, new IInitListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(AdError error) {
                // Any init error fails setUp at once instead of waiting out the polling loop.
                throw new AssertionError(error.getMsg());
            }
        }, (name, bundle) -> { }, false, "user");
        // At most 500 rounds, each idling the looper and sleeping 10 ms, so setUp gives up after
        // about five seconds of real time and assertTrue then fails.
        for (int i = 0; i < 500 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done[0]);
        MinovexAd.setMainActivity(activity);
        for (String placement : new String[]{"inter", "rew", "ban", "nat"}) {
            listen(placement);
        }
    }

    @After
    public void tearDown() {
        MinovexAd.reset();
    }

    // ---- jobs ----

    @Test
    public void initPassesMediatedNetworksAndLoadsSentBeforeItFinishedWait() {
        MinovexAd.load("inter");  // the adapter's init starts here; its answer comes later
        ShadowLooper.idleMainLooper();
        // Nothing is reported yet and the placement is not valid, so a load sent before the
        // adapter's init finished is held rather than failed.
        assertEquals(Arrays.asList(), calls);
        assertFalse(MinovexAd.isValid("inter", false, "", false));
        // The first MoPub log entry is the SDK init. Its text shows the app id, configurations for
        // only facebook and unity out of the three listed mediations, the Facebook ids joined by a
        // comma, and the game id taken from the unity platform entry.
        String sdkInit = ShadowLog.getLogsForTag("MoPub").get(0).msg;
        assertTrue(sdkInit, sdkInit.contains("adUnitId=MPAPP logLevel=DEBUG legitimateInterestAllowed=true"));
        assertTrue(sdkInit, sdkInit.contains("networks=[com.mopub.mobileads.FacebookAdapterConfiguration, com.mopub.mobileads.UnityAdsAdapterConfiguration]"));
        assertTrue(sdkInit, sdkInit.contains("FacebookAdapterConfiguration={placement_ids=fb1,fb2}, com.mopub.mobileads.UnityAdsAdapterConfiguration={gameId=u-game}}"));

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);  // the unit's load times out; the auto loader loads again
        // Exactly one success is reported, from the reload made once the held load timed out.
        assertEquals(Arrays.asList("inter success mopub"), calls);
        assertTrue(MinovexAd.isValid("inter", false, "", false));
    }

    @Test
    public void rewardedInitsWithTheActivityThenShowsRewardsAndCloses() {
        ready("rew");
        List<String> sdkInits = new ArrayList<>();
        // Keeps only the text before the first colon of each MoPub log, which leaves the init call
        // and the context it was given.
        ShadowLog.getLogsForTag("MoPub").forEach(log -> sdkInits.add(log.msg.split(":")[0]));
        assertEquals(Arrays.asList("initializeSdk with AppDelegate", "initializeSdk with UnityPlayerActivity"), sdkInits);  // no consent asserted
        MinovexAd.show("rew", "hint");
        ShadowLooper.idleMainLooper();
        // The success after close comes from the placement loading again.
        assertEquals(Arrays.asList("rew success mopub", "rew show mopub", "rew reward mopub", "rew close mopub", "rew success mopub"), calls);
    }

    @Test
    public void interstitialShowsAndCloses() {
        ready("inter");
        MinovexAd.show("inter", "level");
        ShadowLooper.idleMainLooper();
        // Only the first three entries are compared, which leaves out whatever the reload after
        // close reports.
        assertEquals(Arrays.asList("inter success mopub", "inter show mopub", "inter close mopub"), calls.subList(0, 3));
    }

    @Test
    public void bannerShowsItsViewInTheContainer() {
        ready("ban");
        FrameLayout container = new FrameLayout(activity);
        MinovexAd.show("ban", container, "home");
        ShadowLooper.idleMainLooper();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof MoPubView);
    }

    @Test
    public void nativeAdIsRenderedIntoTheLayoutAndReportsImpressionAndClick() {
        ready("nat");
        FrameLayout container = new FrameLayout(activity);
        MinovexAd.show("nat", container, "home");
        ShadowLooper.idleMainLooper();
        TextView title = container.findViewById(R.id.adTitleTv);
        // The title is rendered into the registered layout from the ad's data and carries the unit
        // id MN1.
        assertEquals("Sponsored (MN1)", title.getText().toString());
        container.findViewById(R.id.adBtn).performClick();
        assertEquals(Arrays.asList("nat success mopub", "nat show mopub", "nat click mopub"), calls.subList(0, 3));
    }

    @Test
    public void cleanDestroyAndResetDropMopubAds() {
        ready("inter", "ban", "nat");
        MinovexAd.clean();  // banner and interstitial units only
        assertFalse(MinovexAd.isValid("inter", false, "", false));
        assertFalse(MinovexAd.isValid("ban", false, "", false));
        assertTrue(MinovexAd.isValid("nat", false, "", false));
        // destroy drops the native ad that clean kept.
        MinovexAd.destroy("nat");
        assertFalse(MinovexAd.isValid("nat", false, "", false));

        // The banner is loaded again so that reset has a shown view to remove.
        MinovexAd.load("ban");
        ShadowLooper.idleMainLooper();
        FrameLayout container = new FrameLayout(activity);
        MinovexAd.show("ban", container, "home");
        assertEquals(1, container.getChildCount());
        // reset also takes the shown banner view out of its container, not just the SDK's records.
        MinovexAd.reset();
        assertEquals(0, container.getChildCount());
    }

    // ---- rules ----

    @Test
    public void anExpiredAdIsNotValidAndIsLoadedAnew() {
        ready("inter");
        MinovexAd.pause();
        // Sixty-one minutes of looper time pass with the SDK paused; afterwards the interstitial
        // is not valid, and a fresh load makes it valid again.
        ShadowLooper.idleMainLooper(61, TimeUnit.MINUTES);
        assertFalse(MinovexAd.isValid("inter", false, "", false));
        MinovexAd.load("inter");
        ShadowLooper.idleMainLooper();
        assertTrue(MinovexAd.isValid("inter", false, "", false));
    }

    @Test
    public void onlyTheFiveLatestShownNativeAdsAreKept() {
        ready("nat");
        List<FrameLayout> containers = new ArrayList<>();
        // Six native ads are loaded and each is shown in its own container.
        for (int i = 0; i < 6; i++) {
            MinovexAd.load("nat");
            ShadowLooper.idleMainLooper();
            FrameLayout container = new FrameLayout(activity);
            MinovexAd.show("nat", container, "home");
            ShadowLooper.idleMainLooper();
            containers.add(container);
        }
        calls.clear();
        for (FrameLayout container : containers) {
            container.findViewById(R.id.adBtn).performClick();
        }
        assertEquals(5, calls.size());  // the oldest was destroyed and no longer reports clicks
        calls.clear();
        // The first container's button now reports nothing, so the ad that was dropped is the
        // first one shown.
        containers.get(0).findViewById(R.id.adBtn).performClick();
        assertEquals(Arrays.asList(), calls);
    }

    @Test
    public void initPassesOnTheConsentTheAppGave() {
        MopubAdapter adapter = new MopubAdapter();
        // Consent is set before init and changed after it. The log entries after the first (the
        // SDK init) must be a revoke and then a grant, so init forwards the stored value and later
        // changes are forwarded at once.
        adapter.setConsent(false);
        adapter.init(activity.getApplication(), "MPAPP", null, null);
        ShadowLooper.idleMainLooper();
        adapter.setConsent(true);
        List<String> consents = new ArrayList<>();
        ShadowLog.getLogsForTag("MoPub").forEach(log -> consents.add(log.msg));
        assertEquals(Arrays.asList("consent revoked", "consent granted"), consents.subList(1, consents.size()));
    }

    @Test
    public void aRewardedLoadWithoutListenerLoads() {
        MopubAdapter adapter = initedAdapter(new HashMap<>());
        // A null load listener must not stop the load; validity is checked on the adapter itself.
        adapter.loadRewardedVideoAd("MR5", activity, null);
        ShadowLooper.idleMainLooper();
        assertTrue(adapter.isValid("MR5"));
    }

    @Test
    public void eachNativeLoadAnswersItsOwnListener() {
        Map<String, Integer> layouts = new HashMap<>();
        layouts.put("MN5", R.layout.mopub_native_ad);
        MopubAdapter adapter = initedAdapter(layouts);
        // The second load comes after the first ad was shown; each listener gets exactly one
        // answer, so neither load answers the other's listener.
        adapter.loadNativeAd("MN5", activity, loadListener("first"));
        ShadowLooper.idleMainLooper();
        adapter.showNativeAd("MN5", new FrameLayout(activity), 0, null);
        adapter.loadNativeAd("MN5", activity, loadListener("second"));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("first loaded", "second loaded"), calls);
    }

    // ---- helpers ----

    private MopubAdapter initedAdapter(Map<String, Integer> layouts) {
        // Builds an adapter outside MinovexAd, with native layouts passed in extras under
        // "nativeLayouts", and idles once so that the init's posted work has run.
        MopubAdapter adapter = new MopubAdapter();
        Map<String, Object> extras = new HashMap<>();
        extras.put("nativeLayouts", layouts);
        adapter.init(activity.getApplication(), "MPAPP", null, extras);
        ShadowLooper.idleMainLooper();
        return adapter;
    }

    /**
     * Tags each entry with the given name so a test can tell which listener was answered.
     */
    private Adapter.IAdLoadListener loadListener(String name) {
        return new Adapter.IAdLoadListener() {
            @Override
            public void onSuccess(String adUnitId) {
                calls.add(name + " loaded");
            }

            @Override
            public void onError(String adUnitId, AdError error) {
                calls.add(name + " " + error.getMsg());
            }
        };
    }

    private static String placement(String id, String type, String unitId) {
        // For example, placement("inter", "interstitial", "MI1") gives placement inter with a
        // single mopub option unit MI1 at price 10.
        return "{\"placementId\":\"" + id + "\",\"adType\":\"" + type + "\",\"loadUntilTopN\":1,\"optionAdUnits\":["
                + "{\"adUnitPlatform\":\"mopub\",\"adUnitId\":\"" + unitId + "\",\"adUnitPriority\":1,\"price\":10}]}";
    }

    /**
     * Loads the placements: the first loads start the adapter's init and wait for the auto loader.
     */
    private void ready(String... placements) {
        for (String placement : placements) {
            MinovexAd.load(placement);
        }
        // Sixty virtual seconds cover the first load's timeout and the auto loader's reload, as
        // the init test shows.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        for (String placement : placements) {
            assertTrue(placement, MinovexAd.isValid(placement, false, "", false));
        }
    }

    private void listen(String placement) {
        // One recording listener per placement, all writing to the shared calls list.
        MinovexAd.setADListener(placement, new RecordingADListener(placement, calls::add));
    }
}
