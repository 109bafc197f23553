/*
 * Tests the AdMob adapter in two ways: through MinovexAd with a one-placement AdMob config, and
 * directly on a fresh AdmobAdapter with recording load and show listeners. Both paths write to
 * calls; the SDK path also records the AdMob LTV event with its id, value and currency. Load
 * failures are steered through the static MobileAds.sLoadErrorCode, which tearDown sets back to 0
 * along with MinovexAd.reset. Views go into containers attached to the activity's content view,
 * where the tests inspect what the adapter placed.
 */
package com.minovex.adsdk.mediation.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.RecordingADListener;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.util.AdError;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdapterTest {

    private final List<String> calls = new ArrayList<>();
    /**
     * Only the AdMob LTV event is kept, as "name ad_id value currency"; copy-on-write because the
     * event callback runs off the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        MinovexAd.reset();
        // The error code is static, so leaving it set would make every load in the next test fail.
        MobileAds.sLoadErrorCode = 0;
    }

    // ---- jobs, through MinovexAd ----

    @Test
    public void interstitialLoadsAndShowsAndMuteReachesTheSdk() {
        initSdk("inter", "interstitial", "I1");
        MinovexAd.load("inter");
        idle();
        assertTrue(MinovexAd.isValid("inter", false, "level"));
        MinovexAd.show("inter", "level");
        idle();
        // The last success, after close, comes from the load that follows the show.
        assertEquals(Arrays.asList("inter success admob", "inter show admob", "inter close admob", "inter success admob"), calls);

        MinovexAd.muteAd(true);
        // The effect is checked through the log MobileAds writes under its own tag.
        assertTrue(ShadowLog.getLogsForTag("MobileAds").stream().anyMatch(log -> log.msg.equals("setAppMuted true")));
    }

    @Test
    public void rewardedShowsRewardsAndPaysTheLtvEvent() {
        initSdk("rew", "rewarded", "R1");
        MinovexAd.load("rew");
        idle();
        MinovexAd.show("rew", "hint");
        idle();
        assertEquals(Arrays.asList("rew success admob", "rew show admob", "rew reward admob", "rew close admob", "rew success admob"), calls);
        // The test expects value 0.001 in USD for this unit.
        assertTrue(events.contains("adsdk_admob_LTVBack R1 0.001 USD"));
    }

    @Test
    public void bannerShowsInItsContainerUntilDestroyed() {
        initSdk("ban", "banner", "B1");
        MinovexAd.setMainActivity(null);  // none set: the SDK's CtxActivity sizes the banner
        MinovexAd.load("ban");
        idle();
        FrameLayout container = attachedContainer();
        MinovexAd.show("ban", container, "home");
        idle();
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(Arrays.asList("ban success admob", "ban show admob"), calls);
        assertTrue(events.contains("adsdk_admob_LTVBack B1 0.001 USD"));

        MinovexAd.destroyShowedBanner("ban");
        idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeAdFillsTheGeneratedViews() {
        initSdk("nat", "native", "N1");
        MinovexAd.load("nat");
        waitFor(() -> MinovexAd.isValid("nat", false, "", false));  // loaded from the adapter's own thread
        FrameLayout container = attachedContainer();
        MinovexAd.show("nat", container, "home");
        idle();
        UnifiedNativeAdView view = (UnifiedNativeAdView) container.getChildAt(0);
        // texts walks the whole view tree, so the headline and the call-to-action text are found
        // wherever the generated layout put them.
        assertTrue(texts(view).containsAll(Arrays.asList("Stand-in native ad", "Open")));
        assertEquals(Arrays.asList("nat success admob", "nat show admob"), calls);
        assertTrue(events.contains("adsdk_admob_LTVBack N1 0.001 USD"));
    }

    @Test
    public void splashShowsInTheSplashViewThenCloses() {
        initSdk("sp", "splash", "S1");
        FrameLayout splash = attachedContainer();
        // Set before load, so the AppOpenAdView is placed inside this view when the ad shows.
        MinovexAd.setSplashView("sp", splash);
        MinovexAd.load("sp");
        idle();
        MinovexAd.show("sp", "launch");
        idle();
        assertTrue(splash.getChildAt(0) instanceof AppOpenAdView);
        assertEquals(Arrays.asList("sp success admob", "sp show admob", "sp close admob", "sp success admob"), calls);
    }

    // ---- the adapter's own rules ----

    @Test
    public void loadsAndShowsAreGatedByWhatTheUnitHolds() {
        AdmobAdapter adapter = adapter();
        adapter.loadInterstitialAd("I1", activity, loadListener());
        // A load while one is still running is dropped without calling its listener.
        adapter.loadInterstitialAd("I1", activity, loadListener());  // one is running
        idle();
        assertTrue(adapter.isValid("I1"));
        adapter.loadInterstitialAd("I1", activity, loadListener());  // one is valid
        idle();
        // The third load also got no answer: a unit that holds a valid ad ignores new loads, so
        // only one "loaded I1" appears.
        assertEquals(Arrays.asList("loaded I1"), calls);

        calls.clear();
        adapter.showInterstitialAd("none", showListener());
        adapter.showRewardedVideoAd("I1", showListener());
        adapter.showInterstitialAd("I1", showListener());
        idle();
        adapter.showInterstitialAd("I1", showListener());  // each ad shows once
        // Trace: "none" holds nothing, so InvalidAd; I1 holds an interstitial, so showing it as
        // rewarded gives AdTypeMismatch; the right call shows and closes it; a repeat finds it
        // used, so InvalidAd again.
        assertEquals(Arrays.asList("error none InvalidAd", "error I1 AdTypeMismatch", "show I1", "close I1", "error I1 InvalidAd"), calls);
    }

    @Test
    public void destroyAndResetDropLoadedAndShownAds() {
        AdmobAdapter adapter = adapter();
        adapter.loadBannerAd("B1", activity, null, loadListener());
        adapter.loadInterstitialAd("I1", activity, loadListener());
        adapter.loadRewardedVideoAd("R1", activity, loadListener());
        idle();
        FrameLayout container = attachedContainer();
        adapter.showBannerAd("B1", container, showListener());
        adapter.destroy("I1");
        // destroy drops only the named unit; R1 stays valid.
        assertFalse(adapter.isValid("I1"));
        assertTrue(adapter.isValid("R1"));

        adapter.reset();
        assertFalse(adapter.isValid("R1"));
        // reset drops every loaded ad and takes the shown banner out of its container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeViewHolderIsReusedPerContainer() {
        AdmobAdapter adapter = adapter();
        FrameLayout first = attachedContainer();
        FrameLayout second = attachedContainer();
        View shown = null;
        // Shows into first twice, then into second. The same container gets back the same view
        // object, and a new container gets a new one.
        for (FrameLayout container : new FrameLayout[]{first, first, second}) {
            adapter.loadNativeAd("N1", activity, loadListener());
            waitFor(() -> adapter.isValid("N1"));
            adapter.showNativeAd("N1", container, 0, showListener());
            if (shown == null) {
                shown = container.getChildAt(0);
            } else if (container == first) {
                assertSame(shown, first.getChildAt(0));
            } else {
                assertNotSame(shown, second.getChildAt(0));
            }
        }
    }

    @Test
    public void failedLoadsReportOneErrorByCodeAndFreeTheUnit() {
        AdmobAdapter adapter = adapter();
        MobileAds.sLoadErrorCode = AdRequest.ERROR_CODE_NO_FILL;
        // loadListener keeps only the text before the first colon, so each error maps to a short
        // name: no fill gives NoFill and network error gives NetwrokError.
        adapter.loadSplashAd("S1", activity, null, loadListener());
        idle();
        MobileAds.sLoadErrorCode = AdRequest.ERROR_CODE_NETWORK_ERROR;
        adapter.loadBannerAd("B1", activity, null, loadListener());
        idle();
        MobileAds.sLoadErrorCode = 0;
        // After the failed load S1 takes a new load, and the last entry shows it succeeding.
        adapter.loadSplashAd("S1", activity, null, loadListener());
        idle();
        assertEquals(Arrays.asList("error S1 NoFill", "error B1 NetwrokError", "loaded S1"), calls);
    }

    @Test
    public void reusedNativeLoaderAnswersEachLoadsOwnListener() {
        AdmobAdapter adapter = adapter();
        FrameLayout container = attachedContainer();
        for (String who : new String[]{"first ", "second "}) {
            adapter.loadNativeAd("N1", activity, loadListener(who));
            waitFor(() -> adapter.isValid("N1"));
            adapter.showNativeAd("N1", container, 0, null);
        }
        // Each load's success goes to the listener passed with that load, not to the one from the
        // first load.
        assertEquals(Arrays.asList("first loaded N1", "second loaded N1"), calls);
    }

    @Test
    public void failedOrExpiredReloadsKeepTheShownBannerAndNatives() throws Exception {
        AdmobAdapter adapter = adapter();
        adapter.loadBannerAd("B1", activity, null, loadListener());
        adapter.loadNativeAd("N1", activity, loadListener());
        waitFor(() -> adapter.isValid("B1") && adapter.isValid("N1"));
        FrameLayout banner = attachedContainer();
        adapter.showBannerAd("B1", banner, null);
        adapter.showNativeAd("N1", attachedContainer(), 0, null);
        MobileAds.sLoadErrorCode = AdRequest.ERROR_CODE_NO_FILL;
        adapter.loadBannerAd("B1", activity, null, loadListener());
        adapter.loadNativeAd("N1", activity, loadListener());
        // Four entries: two successes, then the two failed reloads.
        waitFor(() -> calls.size() == 4);
        Field kept = AdmobAdapter.class.getDeclaredField("keptNativeMap");
        kept.setAccessible(true);
        // Read by reflection; after the failed native reload, one native is still held.
        assertEquals(1, ((Map<?, ?>) kept.get(adapter)).size());

        MobileAds.sLoadErrorCode = 0;
        adapter.loadBannerAd("B1", activity, null, loadListener());
        idle();
        ShadowLooper.idleMainLooper(2, TimeUnit.HOURS);  // the new banner expires unshown
        assertFalse(adapter.isValid("B1"));
        // The new banner is no longer valid, yet the banner already shown stays in its container.
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void nullActivityAfterACollectedOneIsIgnored() throws Exception {
        AdmobAdapter adapter = adapter();
        Field ref = AdmobAdapter.class.getDeclaredField("weakRefActivity");
        ref.setAccessible(true);
        ref.set(adapter, new WeakReference<Activity>(null));  // the activity was collected
        // No assert: the test passes if setMainActivity(null) returns without throwing while the
        // held reference is empty.
        adapter.setMainActivity(null);
    }

    // ---- helpers ----

    private AdmobAdapter adapter() {
        // A fresh adapter outside MinovexAd. One idle must be enough for its init to report
        // success, and the activity is set before any load.
        AdmobAdapter adapter = new AdmobAdapter();
        boolean[] inited = {false};
        adapter.init(activity.getApplication(), "ca-app", new IInitListener() {
            @Override
            public void onSuccess() {
                inited[0] = true;
            }

            @Override
            public void onError(AdError error) {
            }
        }, null);
        adapter.setMainActivity(activity);
        idle();
        assertTrue(inited[0]);
        return adapter;
    }

    private void initSdk(String placement, String type, String unitId) {
        String config = "{\"configName\":\"admob\",\"configVersion\":1,\"platformConfigs\":[{\"platform\":\"admob\",\"appId\":\"ca-app\"}],"
                + "\"placementInfos\":[{\"placementId\":\"" + placement + "\",\"adType\":\"" + type + "\",\"loadUntilTopN\":1,"
                + "\"optionAdUnits\":[{\"adUnitPlatform\":\"admob\",\"adUnitId\":\"" + unitId + "\",\"adUnitPriority\":1,\"price\":1}]}]}";
        boolean[] done = {false};
        MinovexAd.init(activity.getApplication(), config, false, false, new IInitListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(AdError error) {
                // Any init error fails the test at once, with the error's text.
                throw new AssertionError(error.toString());
            }
        }, (name, bundle) -> {
            // Only the AdMob LTV event is kept; every other event is dropped.
            if (name.equals(AdmobInnerStats.EVENT_ADMOB_LTV)) {
                events.add(name + " " + bundle.getString("ad_id") + " " + bundle.getString("value") + " " + bundle.getString("currency"));
            }
        }, false, "user");
        waitFor(() -> done[0]);
        assertTrue(done[0]);
        // Set after init so banner and native loads from the SDK have an activity.
        MinovexAd.setMainActivity(activity);
        MinovexAd.setADListener(placement, new RecordingADListener(placement, calls::add));
    }

    private Adapter.IAdLoadListener loadListener() {
        return loadListener("");
    }

    /**
     * who prefixes every line, so the loads can be told apart when one test passes several
     * listeners.
     */
    private Adapter.IAdLoadListener loadListener(String who) {
        return new Adapter.IAdLoadListener() {
            @Override
            public void onSuccess(String adUnitId) {
                calls.add(who + "loaded " + adUnitId);
            }

            @Override
            public void onError(String adUnitId, AdError error) {
                // Only the error name before the first colon is kept, so detail after it does not
                // change the expected lines.
                calls.add(who + "error " + adUnitId + " " + error.getMsg().split(":")[0]);
            }
        };
    }

    private Adapter.IAdShowListener showListener() {
        return new Adapter.IAdShowListener() {
            @Override
            public void onADShow(String adUnitId) {
                calls.add("show " + adUnitId);
            }

            @Override
            public void onADClick(String adUnitId) {
                calls.add("click " + adUnitId);
            }

            @Override
            public void onADClose(String adUnitId) {
                calls.add("close " + adUnitId);
            }

            @Override
            public void onADTimeOut(String adUnitId) {
                calls.add("timeout " + adUnitId);
            }

            @Override
            public void onRewardedVideoCompleted(String adUnitId) {
                calls.add("reward " + adUnitId);
            }

            @Override
            public void onError(String adUnitId, AdError error) {
                calls.add("error " + adUnitId + " " + error.getMsg());
            }
        };
    }

    private FrameLayout attachedContainer() {
        // Added to android.R.id.content so the container is in the activity's view tree before the
        // adapter fills it.
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        return container;
    }

    /**
     * Collects TextView texts depth-first, in child order; other leaf views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier done) {
        // About 5 s of idling and 10 ms sleeps; on time-out it returns quietly and the caller's
        // assert decides.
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
