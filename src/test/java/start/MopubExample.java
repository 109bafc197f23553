package start;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.RecordingADListener;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.mediation.mopub.R;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The game scripts' part for MoPub units: the ad SDK again with a config of a MoPub interstitial
 * and a MoPub native unit (Unity and Facebook mediated), loading and showing both.
 */
class MopubExample {

    private static final String CONFIG = "{\"configName\":\"wordgame_mopub\",\"configVersion\":1,\"autoLoadSeconds\":60,"
            + "\"platformConfigs\":[{\"platform\":\"mopub\",\"appId\":\"mopub-app-unit\",\"mediations\":\"unity,facebook\",\"fbPlacementsid\":[\"fb_native\"]},"
            + "{\"platform\":\"unity\",\"appId\":\"4000000\"}],"
            + "\"placementInfos\":["
            + "{\"placementId\":\"mopub_interstitial\",\"adType\":\"interstitial\",\"loadUntilTopN\":1,\"optionAdUnits\":["
            + "{\"adUnitPlatform\":\"mopub\",\"adUnitId\":\"mopub_inter_unit\",\"adUnitPriority\":1,\"price\":6.0}]},"
            + "{\"placementId\":\"mopub_native\",\"adType\":\"native\",\"loadUntilTopN\":1,\"optionAdUnits\":["
            + "{\"adUnitPlatform\":\"mopub\",\"adUnitId\":\"mopub_native_unit\",\"adUnitPriority\":1,\"price\":3.0}]}]}";

    static void run(Activity activity) throws Exception {
        MinovexAd.reset();
        MinovexAd.setLayoutResId("mopub_native", "mopub", R.layout.mopub_native_ad);
        boolean[] inited = {false};
        MinovexAd.init(activity.getApplication(), CONFIG, false, false, new IInitListener() {
            @Override
            public void onSuccess() {
                inited[0] = true;
                System.out.println("mopub example: ad sdk init success, placements " + MinovexAd.getPlacementsId());
            }

            @Override
            public void onError(AdError error) {
                System.out.println("mopub example: ad sdk init error " + error);
            }
        }, (name, bundle) -> { }, false, "player-1");
        for (int i = 0; i < 250 && !inited[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        MinovexAd.setMainActivity(activity);
        MinovexAd.setADListener("mopub_interstitial", listener("mopub_interstitial"));
        MinovexAd.setADListener("mopub_native", listener("mopub_native"));

        MinovexAd.load("mopub_interstitial");
        MinovexAd.load("mopub_native");
        ShadowLooper.idleMainLooper();
        System.out.println("mopub example: right after MoPub's init, mopub_interstitial valid = "
                + MinovexAd.isValid("mopub_interstitial", false, "example", false) + " (loads sent before it finished wait)");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);  // the auto loader loads them again
        System.out.println("mopub example: a minute later, mopub_interstitial valid = " + MinovexAd.isValid("mopub_interstitial", false, "example")
                + ", mopub_native valid = " + MinovexAd.isValid("mopub_native", false, "example"));

        MinovexAd.show("mopub_interstitial", "level_end");
        ShadowLooper.idleMainLooper();

        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        MinovexAd.show("mopub_native", container, "home");
        ShadowLooper.idleMainLooper();
        TextView title = container.findViewById(R.id.adTitleTv);
        TextView button = container.findViewById(R.id.adBtn);
        System.out.println("mopub example: native container holds " + container.getChildCount() + " view(s), title \""
                + (title == null ? null : title.getText()) + "\", button \"" + (button == null ? null : button.getText()) + "\"");

        MinovexAd.pause();
        Thread.sleep(300);
    }

    private static IADListener listener(String placement) {
        return new RecordingADListener(placement, line -> System.out.println("mopub example: " + line));
    }
}
