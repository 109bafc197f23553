package start;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.RecordingADListener;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.util.AdError;

import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The game scripts' part for the AdMob network: the ad SDK, started again with a config of AdMob
 * units, loads and shows an interstitial and a banner, printing what the listeners get (and the
 * LTV events AdMob's paid events bring).
 */
class AdmobExample {

    static void run(Activity activity) throws Exception {
        String config;
        try (InputStream in = activity.getAssets().open("adsdk_admob_config.json")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        MinovexAd.reset();
        boolean[] inited = {false};
        MinovexAd.init(activity.getApplication(), config, false, false, new IInitListener() {
            @Override
            public void onSuccess() {
                inited[0] = true;
                System.out.println("admob init success, placements " + MinovexAd.getPlacementsId());
            }

            @Override
            public void onError(AdError error) {
                System.out.println("admob init error " + error);
            }
        }, (name, bundle) -> {
            if (name.equals("adsdk_admob_LTVBack")) {
                System.out.println("admob event " + name + " ad_id=" + bundle.getString("ad_id")
                        + " value=" + bundle.getString("value") + " " + bundle.getString("currency"));
            }
        }, false, "player-1");
        for (int i = 0; i < 250 && !inited[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        MinovexAd.setInstallTime(System.currentTimeMillis());
        MinovexAd.setMainActivity(activity);
        MinovexAd.setADListener("admob_interstitial", listener("admob_interstitial"));
        MinovexAd.setADListener("admob_banner", listener("admob_banner"));
        MinovexAd.load("admob_interstitial");
        MinovexAd.load("admob_banner");
        ShadowLooper.idleMainLooper();
        System.out.println("admob isValid interstitial = " + MinovexAd.isValid("admob_interstitial", false, "example")
                + ", banner = " + MinovexAd.isValid("admob_banner", false, "example"));

        MinovexAd.show("admob_interstitial", "level_end");
        ShadowLooper.idleMainLooper();

        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        MinovexAd.show("admob_banner", container, "home");
        ShadowLooper.idleMainLooper();
        System.out.println("admob banner container holds " + container.getChildCount() + " view(s): "
                + container.getChildAt(0).getClass().getName());
        MinovexAd.pause();
    }

    private static IADListener listener(String placement) {
        return new RecordingADListener(placement, line -> System.out.println("admob " + line));
    }
}
