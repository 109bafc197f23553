/*
 * Shared base for ad screens. create picks a concrete controller from the ad's type. show installs
 * the subclass layout and then calls bindView. Any failure in either step becomes an onAdShowError
 * callback and a false result.
 */
package ad.image;

import android.app.Activity;

import com.minovex.cp.common.AdObject;
import com.minovex.cp.common.StaticImageAdObject;

import app.callback.AdCallbackWrapper;

public abstract class BaseAdController<T extends AdObject> implements AdViewer {

    protected T ad;
    protected AdCallbackWrapper callback;
    protected String placement;
    protected int delaySeconds;

    public BaseAdController(T ad, AdCallbackWrapper callback, String placement, int delaySeconds) {
        this.callback = callback;
        this.ad = ad;
        this.placement = placement;
        this.delaySeconds = delaySeconds;
    }

    /**
     * Only StaticImageAd has a controller; every other ad type returns null, so callers must check
     * before calling show.
     */
    public static AdViewer create(AdObject ad, AdCallbackWrapper callback, String placement, int delaySeconds) {
        switch (ad.getAdType()) {
            case StaticImageAd:
                return new ImageAdController((StaticImageAdObject) ad, callback, placement, delaySeconds);

        }
        return null;
    }

    @Override
    public boolean show(Activity activity) {
        try {
            activity.setContentView(getLayoutId());
            bindView(activity);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onAdShowError(placement, ad, e.getMessage());
            return false;
        }
    }

    public abstract void bindView(Activity activity);
}
