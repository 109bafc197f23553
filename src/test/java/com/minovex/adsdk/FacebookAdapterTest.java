/*
 * Runs the ad SDK with only its Facebook adapter against an in-memory config under Robolectric.
 * setUp initialises the SDK, waits for success and attaches a recording listener to every
 * placement. Each test then drives loads and shows and compares the call strings in order.
 * Main-looper work runs through idle and waitFor, while bids and analytics events arrive off that
 * looper, and tearDown resets the SDK so the next init starts fresh. The rules tests reach into
 * the adapter's caches and a ResponseAd field to age or destroy ads.
 */
package com.minovex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.RewardedVideoAd;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.ResponseAd;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.mediation.facebook.FacebookAdapter;
import com.minovex.adsdk.mediation.facebook.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdapterTest {

    /**
     * Nine placements, each with a single Facebook unit of priority 1 and price 5. bint and brew
     * bid with Facebook, bnone lists no Facebook bidder, and spl and wall use the splash and
     * offerwall formats.
     */
    private static final String CONFIG = "{\"configName\":\"fb\",\"configVersion\":1,"
            + "\"platformConfigs\":[{\"platform\":\"facebook\",\"appId\":\"fb-app\"}],\"placementInfos\":["
            + placement("rew", "rewarded", "R1", "") + "," + placement("int", "interstitial", "I1", "") + ","
            + placement("ban", "banner", "B1", "") + "," + placement("nat", "native", "N1", "") + ","
            + placement("bint", "interstitial", "BI1", "[\"facebook\"]") + "," + placement("brew", "rewarded", "BR1", "[\"facebook\",\"applovin\"]") + ","
            + placement("bnone", "rewarded", "BN1", "[\"applovin\"]") + "," + placement("spl", "splash", "S1", "") + ","
            + placement("wall", "offerwall", "O1", "") + "]}";

    /**
     * Listener calls as strings such as rew show facebook.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Events recorded as name and ad_id; they arrive on the SDK's event thread, hence a concurrent
     * list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private ActivityController<UnityPlayerActivity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        boolean[] done = {false};
        // The event callback records each event's name followed by its ad_id, which is how flush's
        // marker appears as flush null.
        MinovexAd.init(activity.getApplication(), CONFIG, false, false, new IInitListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(AdError error) {
                throw new AssertionError(error.toString());
            }
        }, (name, bundle) -> events.add(name + " " + bundle.getString("ad_id")), false, "user");
        // Polls the main looper until onSuccess sets the flag, for about 5 seconds at most.
        waitFor(() -> done[0]);
        MinovexAd.setMainActivity(activity);
        MinovexAd.setShowInterval(0);
        // Every placement gets a listener before any test loads, so no callback goes unrecorded.
        for (String placement : MinovexAd.getPlacementsId()) {
            listen(placement);
        }
    }

    @After
    public void tearDown() {
        // Clears the SDK's shared state so the next setUp initialises from scratch.
        MinovexAd.reset();
    }

    // ---- jobs ----

    @Test
    public void initThenRewardedAndInterstitialLoadAndShow() {
        MinovexAd.load("rew");
        MinovexAd.load("int");
        idle();
        assertTrue(AudienceNetworkAds.isInitialized(activity));
        assertTrue(MinovexAd.isValid("rew", false, "hint") && MinovexAd.isValid("int", false, "level"));

        MinovexAd.show("rew", "hint");
        idle();
        MinovexAd.show("int", "level");
        idle();
        // Load successes come first, then each show, reward and close in order; shown drops the
        // reloads that follow the closes.
        assertEquals(Arrays.asList("rew success facebook", "int success facebook", "rew show facebook", "rew reward facebook",
                "rew close facebook", "int show facebook", "int close facebook"), shown());
    }

    @Test
    public void bannerAndNativeShowInTheirContainers() {
        // The native placement needs a layout for the Facebook platform; its view ids are read
        // below.
        MinovexAd.setLayoutResId("nat", Platform.FACEBOOK.getName(), R.layout.facebook_native_ad);
        MinovexAd.load("ban");
        MinovexAd.load("nat");
        idle();
        FrameLayout banners = container(activity);
        FrameLayout natives = container(activity);
        MinovexAd.show("ban", banners, "home");
        MinovexAd.show("nat", natives, "home");
        idle();
        assertTrue(banners.getChildAt(0) instanceof AdView);
        NativeAdLayout ad = (NativeAdLayout) natives.getChildAt(0);
        // The loaded ad fills the title view, and an AdOptionsView is placed in the ad-choices
        // container.
        assertEquals("Test advertiser", ((TextView) ad.findViewById(R.id.adTitleTv)).getText().toString());
        assertTrue(((ViewGroup) ad.findViewById(R.id.adChoicesContainer)).getChildAt(0) instanceof AdOptionsView);
        ((Button) ad.findViewById(R.id.adBtn)).performClick();
        assertTrue(calls.containsAll(Arrays.asList("ban show facebook", "nat show facebook", "nat click facebook")));
    }

    @Test
    public void biddingInterstitialAndRewardedLoadAndShowWithTheWinner() {
        MinovexAd.load("bint");
        MinovexAd.load("brew");
        // Bids are answered off the main looper, so the test polls for both successes rather than
        // idling once.
        waitFor(() -> calls.size() == 2);
        assertTrue(calls.containsAll(Arrays.asList("bint success facebook", "brew success facebook")));
        // The bid value, 1.5, is stored on brew's first ad unit.
        assertEquals(1.5, AdHelper.getInstance().getPlacementAdUnits("brew").getAdUnits().get(0).facebook_bidding_ltv_ecpm, 1e-9);
        calls.clear();  // the two bids answer in either order

        MinovexAd.show("brew", "hint");
        idle();
        MinovexAd.show("bint", "level");
        idle();
        assertEquals(Arrays.asList("brew show facebook", "brew reward facebook", "brew close facebook", "bint show facebook", "bint close facebook"), shown());
        // Events come on their own thread; flush waits until the fill and show events have landed.
        flush();
        assertTrue(events.containsAll(Arrays.asList("adsdk_bidding_fill BR1", "adsdk_bidding_show BR1", "adsdk_bidding_show BI1")));
    }

    @Test
    public void destroyAndActivityDeathReleaseTheAds() {
        MinovexAd.load("nat");
        MinovexAd.load("ban");
        idle();
        // The cached native ad is taken from the adapter under its unit id N1 before destroy runs.
        NativeAd cached = (NativeAd) adapter().mCacheMaps.get("N1").getAd();
        MinovexAd.destroy("nat");
        assertTrue(cached.isAdInvalidated());

        FrameLayout banners = container(activity);
        MinovexAd.show("ban", banners, "home");
        idle();
        AdView shown = (AdView) banners.getChildAt(0);
        // Destroying the activity invalidates the banner it shows and drops the banner's show
        // listener.
        controller.pause().stop().destroy();
        idle();
        assertTrue(shown.isAdInvalidated());
        assertFalse(adapter().mAdShowListenerMap.containsKey("B1"));
    }

    // ---- rules ----

    @Test
    public void expiredOrInvalidatedAdsAreNotValid() throws Exception {
        MinovexAd.load("rew");
        MinovexAd.load("int");
        idle();
        assertTrue(MinovexAd.isValid("rew", false, "", false));
        Field loadedTime = ResponseAd.class.getDeclaredField("loadedTime");
        loadedTime.setAccessible(true);
        // Moving the load time two hours back makes the rewarded ad invalid, so cached ads expire
        // within two hours of loading.
        loadedTime.setLong(adapter().mCacheMaps.get("R1"), System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
        assertFalse(MinovexAd.isValid("rew", false, "", false));

        ((InterstitialAd) adapter().mCacheMaps.get("I1").getAd()).destroy();
        // Destroying the cached network interstitial directly also makes the placement invalid.
        assertFalse(MinovexAd.isValid("int", false, "", false));
    }

    @Test
    public void unsupportedFormatsAndBiddingWithoutABidFailToTheListener() {
        MinovexAd.load("spl");
        MinovexAd.load("wall");
        MinovexAd.load("bnone");
        // All three fail to their listeners; bnone reads NoFill:no bid because no Facebook bidder
        // is listed.
        waitFor(() -> calls.size() == 3);
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("spl error  AdTypeNotSupport", "wall error  AdTypeNotSupport",
                "bnone error  NoFill:no bid")));
    }

    @Test
    public void reloadResetAndACollectedActivityLeaveNoStaleAds() throws Exception {
        MinovexAd.load("rew");
        MinovexAd.load("ban");
        idle();
        MinovexAd.show("ban", container(activity), "home");
        FacebookAdapter adapter = adapter();
        RewardedVideoAd expired = (RewardedVideoAd) adapter.mCacheMaps.get("R1").getAd();
        Field loadedTime = ResponseAd.class.getDeclaredField("loadedTime");
        loadedTime.setAccessible(true);
        loadedTime.setLong(adapter.mCacheMaps.get("R1"), System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
        // Loading over an expired rewarded ad invalidates the old network object.
        MinovexAd.load("rew");  // a new ad replaces the expired one
        idle();
        assertTrue(expired.isAdInvalidated());

        // Stands in for a collected activity: reset must still empty the cache and shown maps with
        // no activity to work with.
        adapter.mWeakRefActivity = new WeakReference<>(null);  // the activity was collected
        adapter.setMainActivity(null);
        adapter.reset();
        assertTrue(adapter.mCacheMaps.isEmpty() && adapter.mShowedAdMap.isEmpty());
    }

    @Test
    public void initOfAnInitialisedSdkStillAnswers() {
        adapter();  // the SDK's own adapter initialises the network
        boolean[] answered = {false};
        FacebookAdapter again = new FacebookAdapter();
        // A second adapter initialising an already initialised network must still answer
        // onSuccess; its state is reset afterwards.
        again.init(activity.getApplication(), "fb-app", new IInitListener() {
            @Override
            public void onSuccess() {
                answered[0] = true;
            }

            @Override
            public void onError(AdError error) {
                throw new AssertionError(error.toString());
            }
        }, null);
        again.reset();
        assertTrue(answered[0]);
    }

    // ---- helpers ----

    private static String placement(String id, String type, String unitId, String bidders) {
        // An empty bidders string leaves the bidders key out of the entry entirely.
        return "{\"placementId\":\"" + id + "\",\"adType\":\"" + type + "\",\"loadUntilTopN\":1,\"optionAdUnits\":[{\"adUnitPlatform\":\"facebook\",\"adUnitId\":\""
                + unitId + "\",\"adUnitPriority\":1,\"price\":5" + (bidders.isEmpty() ? "" : ",\"bidders\":" + bidders) + "}]}";
    }

    /**
     * The calls up to the last close, leaving out the reloads that follow each close.
     */
    private List<String> shown() {
        // Example: given rew success, rew close, rew success, int show, the second success is
        // dropped, while the first success and the later show stay.
        List<String> shown = new ArrayList<>();
        boolean closed = false;
        for (String call : calls) {
            // Once any close has been seen, every later success counts as a reload, whatever
            // placement it belongs to.
            closed |= call.contains(" close ");
            if (!(closed && call.contains(" success "))) {
                shown.add(call);
            }
        }
        return shown;
    }

    private static FacebookAdapter adapter() {
        // The adapter the SDK created itself, so its caches and maps reflect the loads made
        // through MinovexAd.
        return (FacebookAdapter) AdHelper.getInstance().getAdapterByPlatform(Platform.FACEBOOK);
    }

    private static FrameLayout container(Activity activity) {
        // Added under the content view so the ad view is attached to the activity's window when
        // shown.
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        return container;
    }

    private void listen(String placement) {
        MinovexAd.setADListener(placement, new RecordingADListener(placement, calls::add));
    }

    /**
     * Events reach the listener on the SDK's event thread: a marker sent last arrives after them.
     */
    private void flush() {
        idle();
        // The bundle has no ad_id, so the recorded marker reads flush null.
        AdHelper.getInstance().sendEvent(true, "flush", new android.os.Bundle(), true);
        waitFor(() -> events.contains("flush null"));
    }

    private static void idle() {
        // Runs the main-looper tasks that are already due, without advancing the clock.
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 500 rounds of idle plus a 10 ms sleep, about 5 seconds. On timeout it returns
        // quietly and the next assertion reports the failure.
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
