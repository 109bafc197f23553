package start;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.RecordingADListener;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.IEventListener;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.util.AdError;

import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The game scripts' part for the ad SDK: init with the shipped config, then load, check and show
 * an interstitial, a rewarded ad and a banner, printing what the listeners get.
 */
class AdSdkExample {

    static void run(Activity activity) throws Exception {
        String config;
        try (InputStream in = activity.getAssets().open("adsdk_config.json")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        IEventListener events = (name, bundle) -> System.out.println("adsdk event " + name + " " + brief(bundle));
        boolean[] inited = {false};
        MinovexAd.init(activity.getApplication(), config, false, false, new IInitListener() {
            @Override
            public void onSuccess() {
                inited[0] = true;
                System.out.println("adsdk init success, config " + MinovexAd.getConfigName() + " v" + MinovexAd.getConfigVersion()
                        + ", placements " + MinovexAd.getPlacementsId());
            }

            @Override
            public void onError(AdError error) {
                System.out.println("adsdk init error " + error);
            }
        }, events, false, "player-1");
        MinovexAd.load("interstitial_level_end");
        waitFor(() -> inited[0]);

        MinovexAd.setMainActivity(activity);
        for (String placement : MinovexAd.getPlacementsId()) {
            MinovexAd.setADListener(placement, listener(placement));
        }
        MinovexAd.load("rewarded_hint");
        MinovexAd.load("banner_home");
        ShadowLooper.idleMainLooper();
        for (String placement : MinovexAd.getPlacementsId()) {
            System.out.println("adsdk isValid " + placement + " = " + MinovexAd.isValid(placement, false, "example"));
        }

        MinovexAd.show("interstitial_level_end", "level_end");
        ShadowLooper.idleMainLooper();
        MinovexAd.show("rewarded_hint", "hint");
        ShadowLooper.idleMainLooper();

        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        MinovexAd.show("banner_home", container, "home");
        ShadowLooper.idleMainLooper();
        System.out.println("adsdk banner container holds " + container.getChildCount() + " view(s)");

        MinovexAd.pause();
        Thread.sleep(300);
    }

    private static IADListener listener(String placement) {
        return new RecordingADListener(placement, line -> System.out.println("adsdk " + line));
    }

    private static String brief(Bundle bundle) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"placement", "platform", "ad_id", "position", "ready_status", "configName", "ad_ltv"}) {
            if (bundle.containsKey(key)) {
                text.append(key).append('=').append(bundle.get(key)).append(' ');
            }
        }
        return text.toString().trim();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
