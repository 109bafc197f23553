/*
 * Holds the process-wide ad state and routes show requests. setup stores the application and
 * strategy, merges the registered ad resources into a map keyed by CpApp, and derives the debug
 * flag from the build. showAdOfType asks the strategy to pick one of those apps, fetches that
 * provider's AdObject for the requested type, and launches CPAdActivity with a wrapped callback.
 * Each failed step reports through the wrapper's onError and stops, so no show can succeed before
 * setup has run.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import com.minovex.cp.common.AdObject;
import com.minovex.cp.common.AdObjectProvider;
import com.minovex.cp.common.AdType;
import com.minovex.cp.core.ad.CPAdActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.callback.AdCallback;
import app.callback.AdCallbackWrapper;
import app.channel.Channel;
import app.report.Reporter;
import app.strategy.AdStrategy;

public class AdManager {

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialisation
     * makes that single construction thread-safe.
     */
    private static class ManagerHolder {
        private static final AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        return ManagerHolder.instance;
    }

    private AdStrategy strategy;

    private final Map<CpApp, AdObjectProvider> adResources = new HashMap<>();

    private Application application;

    private Channel channel;

    private Reporter reporter;

    private boolean debug;

    public Application getApplication() {
        return application;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setup(Application application,
                      AdStrategy applicationStrategy) {
        strategy = applicationStrategy;
        this.application = application;

        // putAll merges rather than replaces, so a second setup keeps earlier entries and
        // overwrites only those with the same key.
        adResources.putAll(AdResourceRegistry.loadAll());

        debug = !BuildChecker.isRelease(this.application);
    }

    public boolean isDebug() {
        return debug;
    }

    public void setReporter(Reporter reporter) {
        this.reporter = reporter;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void showAdOfType(Context context, AdType adType, String adRequestID,
                             int delaySeconds, AdCallback callback) {
        // A null context returns at once, and the callback is never told.
        if (context == null) {
            return;
        }

        AdCallbackWrapper callbackWrapper = new AdCallbackWrapper(callback);

        if (adResources.size() == 0) {
            callbackWrapper.onError(adRequestID, null, "adResource not added");
            return;
        }
        if (strategy == null) {
            callbackWrapper.onError(adRequestID, null, "show strategy not set");
            return;
        }

        // The candidates array is filled from HashMap keys, so their order in it is unspecified.
        Set<CpApp> cpApps = adResources.keySet();
        CpApp[] candidates = new CpApp[cpApps.size()];
        cpApps.toArray(candidates);
        CpApp cpApp = strategy.next(candidates);
        if (cpApp == null) {
            callbackWrapper.onError(adRequestID, null, "not find next ad app");
            return;
        }

        AdObjectProvider adResource = adResources.get(cpApp);
        // This is null if the strategy returns an app that is not a key of the map, or one mapped
        // to a null provider.
        if (adResource == null) {
            callbackWrapper.onError(adRequestID, null, "adResource is null");
            return;
        }

        AdObject adObject = adResource.getADObject(adType);
        if (adObject == null) {
            callbackWrapper.onError(adRequestID, null, "adObject is null");
            return;
        }

        CPAdActivity.launch(context, adObject, adRequestID, callbackWrapper,
                delaySeconds);
    }

    public void showStaticImageAd(Context context, String adRequestID,
                                  int delaySeconds, AdCallback callback) {
        showAdOfType(context, AdType.StaticImageAd, adRequestID, delaySeconds, callback);
    }

    private AdManager() {
    }
}
