package start;

import android.app.Activity;

import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.RecordingADListener;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.util.AdError;

import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The game scripts' part for the Vungle and Fyber networks: the ad SDK started again with a config
 * holding a Vungle rewarded unit and a Fyber interstitial unit, both loaded and shown.
 */
class VungleFyberExample {

    static void run(Activity activity) throws Exception {
        String config;
        try (InputStream in = activity.getAssets().open("adsdk_vungle_fyber_config.json")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        MinovexAd.reset();
        boolean[] inited = {false};
        MinovexAd.init(activity.getApplication(), config, false, false, new IInitListener() {
            @Override
            public void onSuccess() {
                inited[0] = true;
                System.out.println("vungle/fyber init success, placements " + MinovexAd.getPlacementsId());
            }

            @Override
            public void onError(AdError error) {
                inited[0] = true;
                System.out.println("vungle/fyber init error " + error);
            }
        }, (name, bundle) -> { }, false, "player-1");
        for (int i = 0; i < 250 && !inited[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        MinovexAd.setMainActivity(activity);
        for (String placement : MinovexAd.getPlacementsId()) {
            MinovexAd.setADListener(placement, listener(placement));
            MinovexAd.load(placement);
        }
        ShadowLooper.idleMainLooper();
        for (String placement : MinovexAd.getPlacementsId()) {
            System.out.println("vungle/fyber isValid " + placement + " = " + MinovexAd.isValid(placement, false, "example"));
        }
        MinovexAd.setShowInterval(0);  // the two full-screen ads follow each other at once
        MinovexAd.show("rewarded_vungle", "hint");
        ShadowLooper.idleMainLooper();
        MinovexAd.show("interstitial_fyber", "level_end");
        ShadowLooper.idleMainLooper();
        MinovexAd.pause();
    }

    private static IADListener listener(String placement) {
        return new RecordingADListener(placement, line -> System.out.println("vungle/fyber " + line));
    }
}
