package start;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.RecordingADListener;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.mediation.facebook.R;

import org.robolectric.shadows.ShadowLooper;

/**
 * The game scripts' part for Audience Network: the ad SDK inited again with a config of facebook
 * units, then a rewarded ad and a native ad (in the plain facebook_native_ad layout) loaded and
 * shown, printing what the listeners get.
 */
class FacebookExample {

    private static final String CONFIG = "{\"configName\":\"wordgame_facebook\",\"configVersion\":1,"
            + "\"platformConfigs\":[{\"platform\":\"facebook\",\"appId\":\"fb-app-id\"}],"
            + "\"placementInfos\":["
            + "{\"placementId\":\"rewarded_coins\",\"adType\":\"rewarded\",\"loadUntilTopN\":1,\"optionAdUnits\":["
            + "{\"adUnitPlatform\":\"facebook\",\"adUnitId\":\"fb_rewarded_coins\",\"adUnitPriority\":1,\"price\":10.0}]},"
            + "{\"placementId\":\"native_level_end\",\"adType\":\"native\",\"loadUntilTopN\":1,\"optionAdUnits\":["
            + "{\"adUnitPlatform\":\"facebook\",\"adUnitId\":\"fb_native_level_end\",\"adUnitPriority\":1,\"price\":3.0}]}]}";

    static void run(Activity activity) throws Exception {
        MinovexAd.reset();
        boolean[] inited = {false};
        MinovexAd.init(activity.getApplication(), CONFIG, false, false, new IInitListener() {
            @Override
            public void onSuccess() {
                inited[0] = true;
                System.out.println("facebook config init success, placements " + MinovexAd.getPlacementsId());
            }

            @Override
            public void onError(AdError error) {
                System.out.println("facebook config init error " + error);
            }
        }, (name, bundle) -> { }, false, "player-1");
        for (int i = 0; i < 250 && !inited[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        MinovexAd.setMainActivity(activity);
        MinovexAd.setShowInterval(0);
        MinovexAd.setADListener("rewarded_coins", listener("rewarded_coins"));
        MinovexAd.setADListener("native_level_end", listener("native_level_end"));
        MinovexAd.setLayoutResId("native_level_end", Platform.FACEBOOK.getName(), R.layout.facebook_native_ad);
        MinovexAd.load("rewarded_coins");
        MinovexAd.load("native_level_end");
        ShadowLooper.idleMainLooper();

        MinovexAd.show("rewarded_coins", "coins");
        ShadowLooper.idleMainLooper();

        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        MinovexAd.show("native_level_end", container, "level_end");
        ShadowLooper.idleMainLooper();
        TextView title = container.findViewById(R.id.adTitleTv);
        TextView button = container.findViewById(R.id.adBtn);
        System.out.println("facebook native container holds " + container.getChildCount() + " view(s): title \""
                + (title != null ? title.getText() : null) + "\", button \"" + (button != null ? button.getText() : null) + "\"");
        MinovexAd.pause();
    }

    private static IADListener listener(String placement) {
        return new RecordingADListener(placement, line -> System.out.println("facebook " + line));
    }
}
