/*
 * Drives the cross-promotion rewarded ad end to end under Robolectric. The bridge is initialised
 * with a strategy and a Unity receiver name, show starts the ad screen from a Unity activity, and
 * the test opens that screen and taps its views. Unity callbacks are checked through log lines
 * under the UnityPlayer tag. Analytics are checked through lines under GameAnalytics once the task
 * executor has run a marker task.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dalriren.unity.cprewarded.CPRewardedBridge;
import com.minovex.cp.common.AdObjectProvider;
import com.minovex.cp.common.TaskExecutor;
import com.minovex.cp.core.R;
import com.minovex.cp.core.ad.CPAdActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.callback.AdCallback;
import app.strategy.RewardedStrategyPrimary;
import app.strategy.RewardedStrategySecondary;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {

    /**
     * The activity the ad screen is started from; its shadow records each started intent.
     */
    private Activity unity;

    @Before
    public void setUp() {
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Shows an ad through the bridge and opens the screen the SDK started. */
    private CPAdActivity show(int strategy, String position, int seconds) {
        // The second argument names the Unity receiver, which is the prefix unityMessages strips.
        CPRewardedBridge.initialize(strategy, "CPRewarded");
        CPRewardedBridge.show(position, seconds);
        return openAd();
    }

    private CPAdActivity openAd() {
        // Pops the next recorded start from the shadow's queue, so each started screen is opened
        // once.
        Intent intent = shadowOf(unity).getNextStartedActivity();
        return Robolectric.buildActivity(CPAdActivity.class, intent).setup().get();
    }

    private static List<String> unityMessages() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // A line such as UnitySendMessage CPRewarded.OnAdShow(level_end) becomes
            // OnAdShow(level_end).
            out.add(item.msg.replace("UnitySendMessage CPRewarded.", ""));
        }
        return out;
    }

    private static String analytics() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A marker task queued after the events. Once it runs, within 5 seconds, the log is read;
        // this relies on the executor running tasks in order.
        TaskExecutor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAnalytics")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showRewardsAfterCountdownThenCloses() throws Exception {
        // Two seconds of countdown: the close view shows the seconds left and ignores taps until
        // it runs out.
        CPAdActivity ad = show(0, "level_end", 2);
        assertEquals("King James Bible", text(ad, R.id.h));
        assertEquals(List.of("OnAdShow(level_end)"), unityMessages());

        ad.findViewById(R.id.d).performClick();   // still counting: no close
        assertFalse(ad.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", text(ad, R.id.d));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // By the second tick the reward has been sent. The first tap closes the screen and the
        // second adds no further close message.
        ad.findViewById(R.id.d).performClick();
        ad.findViewById(R.id.d).performClick();   // closes once
        assertTrue(ad.isFinishing());
        assertEquals(List.of("OnAdShow(level_end)", "OnAdRewarded(level_end)", "OnAdClose(level_end)"),
                unityMessages());
        String events = analytics();
        // The trailing space keeps the show check from matching cp_rewarded_ad_show_error.
        assertTrue(events, events.contains("cp_rewarded_ad_show ") && events.contains("ad_id=kjv_static_image")
                && events.contains("cp_rewarded_ad_rewarded") && events.contains("cp_rewarded_ad_close"));
    }

    @Test
    public void labelTapOpensStoreUrlInChromeWhenInstalled() throws Exception {
        CPAdActivity ad = show(0, "shop", 5);
        ad.findViewById(R.id.f).performClick();
        // The store link is started from the application, hence the new-task flag. While the
        // browser package is not installed, the intent names no package.
        Intent store = shadowOf(ad.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=kjv.bible.kingjamesbible&referrer=utm_source%3DBVC",
                store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(store.getPackage());

        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        // Once that package is installed, the same tap targets it explicitly.
        shadowOf(ad.getPackageManager()).installPackage(chrome);
        ad.findViewById(R.id.f).performClick();
        assertEquals("com.android.chrome", shadowOf(ad.getApplication()).getNextStartedActivity().getPackage());
        assertEquals(List.of("OnAdShow(shop)", "OnAdClick(shop)", "OnAdClick(shop)"), unityMessages());
        assertTrue(analytics().contains("cp_rewarded_ad_click"));
    }

    @Test
    public void strategiesPickInOrderAndSkipTheRunningApp() {
        // Strategies 0 and 1 pick different first apps for the same position.
        assertEquals("King James Bible", text(show(0, "p", 5), R.id.h));
        assertEquals("Zen Word", text(show(1, "p", 5), R.id.h));

        CpApp[] withSelf = {CpApp.ZenWord, CpApp.BVC, CpApp.KJV};
        // From ZenWord, BVC, KJV the primary strategy returns KJV and the secondary returns
        // ZenWord. With only BVC, which the test name calls the running app, both return null.
        assertEquals(CpApp.KJV, new RewardedStrategyPrimary().next(withSelf));
        assertEquals(CpApp.ZenWord, new RewardedStrategySecondary().next(withSelf));
        assertEquals(CpApp.KJV, new RewardedStrategySecondary().next(new CpApp[]{CpApp.BVC, CpApp.KJV}));
        assertNull(new RewardedStrategyPrimary().next(new CpApp[]{CpApp.BVC}));
        assertNull(new RewardedStrategySecondary().next(new CpApp[]{CpApp.BVC}));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void adManagerErrorsReachCallerUnityAndAnalytics() throws Exception {
        AdManager manager = AdManager.getInstance();
        List<String> errors = new ArrayList<>();
        AdCallback callback = new AdCallback() {
            @Override
            public void onAdShowError(String position, String message) {
                errors.add(position + ": " + message);
            }
        };
        CPRewardedBridge.initialize(0, "CPRewarded");
        // The resource map is private to the singleton, so it is reached by reflection. Edits to
        // it outlive this test, hence the removal at the end.
        Field field = AdManager.class.getDeclaredField("adResources");
        field.setAccessible(true);
        Map<CpApp, AdObjectProvider> resources = (Map<CpApp, AdObjectProvider>) field.get(manager);

        // A null activity reports nothing to the callback: the expected errors start at b.
        manager.showStaticImageAd(null, "a", 5, callback);
        // Each step removes one precondition in turn: no strategy, then a strategy naming an app
        // with no resource, then a provider that returns no ad object. Last comes an empty map,
        // which is reported even though the strategy is set.
        manager.setup(unity.getApplication(), null);
        manager.showStaticImageAd(unity, "b", 5, callback);
        manager.setup(unity.getApplication(), candidates -> CpApp.Sudoku);
        manager.showStaticImageAd(unity, "c", 5, callback);
        resources.put(CpApp.Sudoku, type -> null);
        manager.showStaticImageAd(unity, "d", 5, callback);
        resources.clear();
        manager.showStaticImageAd(unity, "e", 5, callback);
        manager.setup(unity.getApplication(), candidates -> null);
        // Through the bridge, a strategy that finds no app is reported to Unity as JSON and to
        // analytics, and no screen is started.
        CPRewardedBridge.show("f", 5);

        assertEquals(List.of("b: show strategy not set", "c: adResource is null", "d: adObject is null",
                "e: adResource not added"), errors);
        assertEquals(List.of("OnAdShowError({\"position\":\"f\",\"errorMessage\":\"not find next ad app\"})"),
                unityMessages());
        assertNull(shadowOf(unity).getNextStartedActivity());
        String events = analytics();
        assertTrue(events, events.contains("cp_rewarded_ad_show_error")
                && events.contains("error_message=not find next ad app"));
        resources.remove(CpApp.Sudoku);
    }

    @Test
    public void cpSdkKeepsDelaysFrom1To30Else5() {
        CPRewardedBridge.initialize(0, "CPRewarded");
        // Each pair is the requested delay and the number the close view starts at; 0 and 31 lie
        // outside 1 to 30 and become 5.
        int[][] cases = {{0, 5}, {1, 1}, {30, 30}, {31, 5}};
        for (int[] c : cases) {
            CpSdk.showAd(unity, "p", c[0], new AdCallback());
            assertEquals(String.valueOf(c[1]), text(openAd(), R.id.d));
        }
    }
}
