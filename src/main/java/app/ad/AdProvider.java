/*
 * Declares what an ad source must do: take a listener, load, build a view, report readiness and
 * validity, show, and be destroyed.
 */
package app.ad;

import android.view.ViewGroup;

import com.minovex.adsdk.common.IADListener;

import app.result.AdResult;

public interface AdProvider {

    void setListener(IADListener l);

    void load();

    AdResult createView(ViewGroup parent);

    AdResult isReady();

    AdResult isValid();

    AdResult show();

    void destroy();
}
