/*
 * Tests the Vungle adapter the same way as the Fyber tests: end to end through MinovexAd with
 * VungleFyberTestSupport placements, and directly on new VungleAdapter instances. The end-to-end
 * tests compare the ordered ads.calls list and search the Vungle log for muting and consent lines.
 * The direct tests cover consent forwarding, banner replacement and destroy, errors before init,
 * before load and for native, and how SDK load error codes turn into reported errors. For those
 * errors they use the adapter's mRewardLoadCallback field.
 */
package com.minovex.adsdk.mediation.vungle;

import static com.minovex.adsdk.mediation.VungleFyberTestSupport.logged;
import static com.minovex.adsdk.mediation.VungleFyberTestSupport.placement;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.mediation.VungleFyberTestSupport;
import com.unity3d.player.UnityPlayerActivity;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VungleAdapterTest {
    private final VungleFyberTestSupport ads = new VungleFyberTestSupport();
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume so the adapters get a live
        // activity.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears MinovexAd's static state so placements from one test are not registered in the
        // next.
        MinovexAd.reset();
    }

    // ---- jobs ----

    @Test
    public void interstitialAndRewardedLoadAndShowMutedThroughTheSdk() {
        assertNull(ads.init(activity, placement("inter", "interstitial", "vungle", "VI1"), placement("reward", "rewarded", "vungle", "VR1")));
        MinovexAd.load("inter");
        MinovexAd.load("reward");
        // No looper idle happens between load and isValid, so both loads must have completed
        // synchronously.
        assertTrue(MinovexAd.isValid("inter", false, "level"));
        assertTrue(MinovexAd.isValid("reward", false, "hint"));
        // Mute is set before show, so the play call for VI1 is logged as muted.
        MinovexAd.muteAd(true);
        MinovexAd.show("inter", "level");
        MinovexAd.show("reward", "hint");
        ShadowLooper.idleMainLooper();
        // Same order as for Fyber: both load successes, then each show, any reward and the close,
        // each close followed by a reload success.
        assertEquals(Arrays.asList("inter success vungle", "reward success vungle", "inter show vungle", "inter close vungle", "inter success vungle",
                "reward show vungle", "reward reward vungle", "reward close vungle", "reward success vungle"), ads.calls);
        assertTrue(logged("Vungle", "playAd VI1 muted"));
        assertFalse(logged("Vungle", "updateConsentStatus OPTED_IN 1.0.0"));  // the app gave no decision
        assertFalse(logged("Vungle", "updateCCPAStatus OPTED_IN"));
    }

    @Test
    public void bannerShowsInTheContainer() {
        assertNull(ads.init(activity, placement("ban", "banner", "vungle", "VB1")));
        MinovexAd.load("ban");
        FrameLayout container = new FrameLayout(activity);
        MinovexAd.show("ban", container, "home");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("ban success vungle", "ban show vungle"), ads.calls);
        assertEquals(1, container.getChildCount());
        // The child added to the container is the SDK's VungleBanner view itself.
        assertTrue(container.getChildAt(0) instanceof VungleBanner);
    }

    @Test
    public void consentIsPassedOnAndKeptByInit() {
        VungleAdapter adapter = new VungleAdapter();
        // setConsent logs an opt-out at once, before any init; after init the opt-out is logged
        // again, now with 1.0.0, together with a CCPA opt-out, so init applies the stored choice
        // again.
        adapter.setConsent(false);
        assertTrue(logged("Vungle", "updateConsentStatus OPTED_OUT "));
        adapter.init(activity.getApplication(), "vungle-app", null, null);
        assertTrue(logged("Vungle", "updateConsentStatus OPTED_OUT 1.0.0"));
        assertTrue(logged("Vungle", "updateCCPAStatus OPTED_OUT"));
        assertFalse(logged("Vungle", "updateCCPAStatus OPTED_IN"));
    }

    @Test
    public void aBannerShownAgainOrDestroyedIsDestroyed() {
        VungleAdapter adapter = new VungleAdapter();
        adapter.init(activity.getApplication(), "vungle-app", null, null);
        // The same unit is loaded and shown twice, each time into its own container.
        FrameLayout first = new FrameLayout(activity);
        FrameLayout second = new FrameLayout(activity);
        adapter.loadBannerAd("VB4", activity, null, null);
        adapter.showBannerAd("VB4", first, null);
        VungleBanner firstBanner = (VungleBanner) first.getChildAt(0);
        adapter.loadBannerAd("VB4", activity, null, null);
        adapter.showBannerAd("VB4", second, null);
        VungleBanner secondBanner = (VungleBanner) second.getChildAt(0);
        // The first banner view has lost its content while the second holds one child, so showing
        // the unit again destroys the earlier banner.
        assertEquals(0, firstBanner.getChildCount());
        assertEquals(1, secondBanner.getChildCount());
        // destroy empties the banner that is current as well.
        adapter.destroy("VB4");
        assertEquals(0, secondBanner.getChildCount());
    }

    // ---- rules ----

    @Test
    public void beforeInitLoadAndShowFailBeforeLoadTheShowFailsAndNativeIsNotSupported() {
        VungleAdapter adapter = new VungleAdapter();
        // This first init is expected to fail, and the load and show after it report "not
        // initialized" instead of reaching the SDK.
        adapter.init(activity.getApplication(), "", ads.initListener(), null);
        adapter.loadInterstitialAd("VI2", activity, ads.loadListener());
        adapter.showRewardedVideoAd("VI2", ads.showListener());
        // Idling delivers the init result, which the expected list puts ahead of the load and show
        // errors.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("init error PlatformInitFail:vungle init fail", "load error VI2 PlatformInitFail:vungle not initialized",
                "show error VI2 PlatformInitFail:vungle not initialized"), ads.calls);

        ads.calls.clear();
        // After a successful init, showing a unit that was never loaded gives AdShowFail "ad not
        // ready" for interstitial and banner alike, and native is rejected on both load and show.
        adapter.init(activity.getApplication(), "vungle-app", ads.initListener(), null);
        adapter.showInterstitialAd("VI2", ads.showListener());
        adapter.showBannerAd("VI2", new FrameLayout(activity), ads.showListener());
        adapter.loadNativeAd("VN2", activity, ads.loadListener());
        adapter.showNativeAd("VN2", new FrameLayout(activity), 0, ads.showListener());
        assertEquals(Arrays.asList("init success", "show error VI2 AdShowFail:ad not ready", "show error VI2 AdShowFail:ad not ready",
                "load error VN2 AdTypeNotSupport", "show error VN2 AdTypeNotSupport"), ads.calls);
    }

    @Test
    public void loadErrorCodesGiveNoFillLoadFailOrARenewedInit() {
        VungleAdapter adapter = new VungleAdapter();
        adapter.init(activity.getApplication(), "vungle-app", null, null);
        // The load reports loaded at once, the first expected entry; the errors injected next
        // reach the same listener.
        adapter.loadRewardedVideoAd("VR3", activity, ads.loadListener());
        // The test calls the adapter's rewarded load callback directly with SDK error codes. Per
        // the expected list, code 1 gives NoFill and code 6 gives AdLoadFail carrying the
        // exception text.
        adapter.mRewardLoadCallback.onError("VR3", new VungleException(1));
        adapter.mRewardLoadCallback.onError("VR3", new VungleException(6));
        new VungleAdapter().init(activity.getApplication(), "", null, null);  // the SDK loses its init
        // After the SDK has lost its init, code 9 gives PlatformInitFail.
        adapter.mRewardLoadCallback.onError("VR3", new VungleException(9));
        // Vungle reports initialized again after the code 9 error, so handling that error starts a
        // new init.
        assertTrue(Vungle.isInitialized());
        assertEquals(Arrays.asList("loaded VR3", "load error VR3 NoFill",
                "load error VR3 AdLoadFail:vungle:com.vungle.warren.error.VungleException: VungleException code 6",
                "load error VR3 PlatformInitFail:vungle not initialized"), ads.calls);
    }
}
