/*
 * Exercises the Fyber adapter in two ways: end to end through MinovexAd, with placements built by
 * VungleFyberTestSupport, and directly on a new FyberAdapter, using listeners from the same
 * helper. Either way the ordered ads.calls list is what gets checked. Each test first builds a
 * UnityPlayerActivity under Robolectric, and MinovexAd.reset runs after it. Callbacks posted to
 * the main looper arrive only when ShadowLooper.idleMainLooper runs, so assertions on ads.calls
 * come after an idle.
 */
package com.minovex.adsdk.mediation.fyber;

import static com.minovex.adsdk.mediation.VungleFyberTestSupport.logged;
import static com.minovex.adsdk.mediation.VungleFyberTestSupport.placement;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.mediation.VungleFyberTestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FyberAdapterTest {
    /**
     * Holds the recorded callback list and the listener factories; JUnit makes a new test object
     * per test method, so every test gets an empty list.
     */
    private final VungleFyberTestSupport ads = new VungleFyberTestSupport();
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the adapters get a live
        // activity.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears MinovexAd's static state so that placements and listeners from one test are not
        // still registered in the next.
        MinovexAd.reset();
    }

    // ---- jobs ----

    @Test
    public void interstitialAndRewardedLoadAndShowThroughTheSdk() {
        // Placements are given as (placement id, ad type, platform, unit id), and assertNull
        // requires init to report nothing for them.
        assertNull(ads.init(activity, placement("inter", "interstitial", "fyber", "FI1"), placement("reward", "rewarded", "fyber", "FR1")));
        MinovexAd.load("inter");
        MinovexAd.load("reward");
        // No looper idle happens between load and isValid, so these pass only if both loads
        // completed synchronously.
        assertTrue(MinovexAd.isValid("inter", false, "level"));
        assertTrue(MinovexAd.isValid("reward", false, "hint"));
        MinovexAd.show("inter", "level");
        MinovexAd.show("reward", "hint");
        ShadowLooper.idleMainLooper();
        // Both loads succeed first; then each show is followed by its close and a new success from
        // the reload; the rewarded ad reports its reward before it closes.
        assertEquals(Arrays.asList("inter success fyber", "reward success fyber", "inter show fyber", "inter close fyber", "inter success fyber",
                "reward show fyber", "reward reward fyber", "reward close fyber", "reward success fyber"), ads.calls);
        assertFalse(logged("InneractiveAdManager", "setGdprConsent true"));  // the app gave no decision
        assertFalse(logged("InneractiveAdManager", "setUSPrivacyString 1YNN"));
    }

    @Test
    public void bannerShowsInTheContainerAndItsCollapseCloses() {
        assertNull(ads.init(activity, placement("ban", "banner", "fyber", "FB1")));
        MinovexAd.load("ban");
        FrameLayout container = new FrameLayout(activity);
        MinovexAd.show("ban", container, "home");
        ShadowLooper.idleMainLooper();
        assertEquals(1, container.getChildCount());
        // Clicking the banner's view yields a click, then a close, then a reload success, in that
        // order.
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("ban success fyber", "ban show fyber", "ban click fyber", "ban close fyber", "ban success fyber"), ads.calls);
        // Destroying the shown banner removes its view from the container once the posted work has
        // run.
        MinovexAd.destroyShowedBanner("ban");
        ShadowLooper.idleMainLooper();
        assertEquals(0, container.getChildCount());
    }

    // ---- rules ----

    @Test
    public void initPassesOnTheConsentTheAppGave() {
        FyberAdapter adapter = new FyberAdapter();
        // Consent is set before init, so init has to pick up the stored value: the privacy string
        // logged here is not the one checked absent in the end-to-end test, and no GDPR grant is
        // logged.
        adapter.setConsent(false);
        adapter.init(activity.getApplication(), "fyber-app", null, null);
        assertTrue(logged("InneractiveAdManager", "setUSPrivacyString 1YYN"));
        assertFalse(logged("InneractiveAdManager", "setGdprConsent true"));
    }

    @Test
    public void aFailedLoadLeavesTheShownBannerOfItsUnit() throws Exception {
        FyberAdapter adapter = new FyberAdapter();
        adapter.init(activity.getApplication(), "fyber-app", null, null);
        adapter.loadBannerAd("FB3", activity, null, null);
        FrameLayout container = new FrameLayout(activity);
        adapter.showBannerAd("FB3", container, null);
        // onLoadError is private, so it is reached by reflection using its exact parameter types;
        // if the signature changes, getDeclaredMethod throws NoSuchMethodException.
        Method onLoadError = FyberAdapter.class.getDeclaredMethod("onLoadError", String.class, InneractiveErrorCode.class, Adapter.IAdLoadListener.class);
        onLoadError.setAccessible(true);
        onLoadError.invoke(adapter, "FB3", InneractiveErrorCode.NO_FILL, ads.loadListener());  // what the SDK's answer to a new load calls
        // Only the load error is reported and the banner already shown stays in its container, so
        // a failed reload of the same unit leaves the visible one alone.
        assertEquals(Arrays.asList("load error FB3 NoFill"), ads.calls);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void showNeedsALoadedAdOfItsTypeAndNativeIsNotSupported() {
        FyberAdapter adapter = new FyberAdapter();
        adapter.init(activity.getApplication(), "fyber-app", null, null);
        // Expected in order: a show before any load gives InvalidAd; a loaded interstitial shown
        // as rewarded or as banner gives AdTypeMismatch; native load and show both give
        // AdTypeNotSupport.
        adapter.showInterstitialAd("FI2", ads.showListener());
        adapter.loadInterstitialAd("FI2", activity, ads.loadListener());
        adapter.showRewardedVideoAd("FI2", ads.showListener());
        adapter.showBannerAd("FI2", new FrameLayout(activity), ads.showListener());
        adapter.loadNativeAd("FN2", activity, ads.loadListener());
        adapter.showNativeAd("FN2", new FrameLayout(activity), 0, ads.showListener());
        assertEquals(Arrays.asList("show error FI2 InvalidAd", "loaded FI2", "show error FI2 AdTypeMismatch", "show error FI2 AdTypeMismatch",
                "load error FN2 AdTypeNotSupport", "show error FN2 AdTypeNotSupport"), ads.calls);
    }
}
