/*
 * Serves as the public entry point. init wires a default reporter, a fixed channel, the
 * application and the strategy into AdManager, and hands the event listener to RewardStats. showAd
 * forwards static-image requests after clamping the delay.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import app.callback.AdCallback;
import app.callback.AdEventListener;
import app.channel.Channel;
import app.report.DefaultReporter;
import app.strategy.AdStrategy;

public class CpSdk {

    public static void init(Application app, AdStrategy strategy, AdEventListener eventSender) {
        AdManager.getInstance().setReporter(new DefaultReporter());
        AdManager.getInstance().setChannel(Channel.Chrome);
        AdManager.getInstance().setup(app, strategy);
        RewardStats.setEventSender(eventSender);
    }

    public static void showAd(Context context, String adRequestID,
                              int delaySeconds, AdCallback callback) {
        // out-of-range delays fall back to 5 seconds
        if (delaySeconds < 1 || delaySeconds > 30) {
            // For example, 0 or 31 becomes 5, while 1 and 30 pass through unchanged.
            delaySeconds = 5;
        }
        AdManager.getInstance().showStaticImageAd(context, adRequestID, delaySeconds, callback);
    }
}
