/*
 * Builds analytics event bundles for each ad lifecycle stage (init, request, retry, fill, show,
 * click, close, readiness, errors) and passes them to AdHelper.sendEvent. Most methods start from
 * putBundleParams, which writes the unit fields, config name and version, the sampled flag and a
 * fresh uuid. Each method then removes or adds keys for its own event. The class is a lazily
 * created singleton, and one shared DecimalFormat formats fill durations.
 */
package com.minovex.adsdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.minovex.adsdk.common.util.AdError;

import java.text.DecimalFormat;
import java.util.Objects;
import java.util.UUID;

class AdsdkEvent {
  private static final String EVENT_ADSDK_INIT = "adsdk_init";

  private static final String EVENT_ADSDK_REQUEST = "adsdk_request";

  private static final String EVENT_ADSDK_RETRY = "adsdk_retry";

  private static final String EVENT_ADSDK_RETRY_REQUEST = "adsdk_try_request";

  private static final String EVENT_ADSDK_FILL = "adsdk_fill";

  private static final String EVENT_ADSDK_SHOW = "adsdk_true_show";

  private static final String EVENT_BIDDING_FILL = "adsdk_bidding_fill";
  private static final String EVENT_BIDDING_SHOW = "adsdk_bidding_show";

  private static final String EVENT_ADSDK_CLICK = "adsdk_click";

  private static final String EVENT_ADSDK_CLOSE = "adsdk_close";

  private static final String EVENT_ADSDK_FILL_ERROR = "adsdk_fill_error";

  public static final String EVENT_ADSDK_ADMOB_LTV = "adsdk_admob_LTVBack";

  private static final String EVENT_ADSDK_ERROR = "adsdk_error";

  private static final String EVENT_ADSDK_IS_READY = "adsdk_is_ready";

  private static final String EVENT_ADSDK_NO_SHOW = "adsdk_no_show";

  private static AdsdkEvent instance;
  static DecimalFormat df;

  private AdsdkEvent() {
  }

  /**
   * Creates the single instance on first call. The second null check inside the lock stops two
   * threads that both passed the first check from each creating one.
   */
  public static AdsdkEvent getInstance() {
    if (instance == null) {
      synchronized (AdsdkEvent.class) {
        if (instance == null) {
          instance = new AdsdkEvent();
        }
      }
    }
    return instance;
  }

  /**
   * Reads configName and configVersion straight from the raw configString through AdConfig, not
   * from AdHelper as the other methods do. It does not use putBundleParams, so the bundle has no
   * unit, sampled or position keys.
   */
  public void adsdk_init_statistic(
      boolean remoteConfigLoadState, String configString, String loadStrategy) {
    Bundle bundle = new Bundle();
    bundle.putString("configName", AdConfig.optString(configString, "configName"));
    bundle.putString("config_version", AdConfig.optInt(configString, "configVersion") + "");
    bundle.putString("sdk_version", MinovexAd.getVersion());
    bundle.putString("config_online", remoteConfigLoadState ? "yes" : "no");
    bundle.putString("LoadStrategy", loadStrategy);
    bundle.putString("uuid", UUID.randomUUID().toString());
    AdHelper.getInstance().sendEvent(true, AdsdkEvent.EVENT_ADSDK_INIT, bundle, true);
  }

  /**
   * fillTime is in milliseconds. For example, 1234 becomes 1.234f and is sent as cost_seconds
   * "1.23", and 2000 is sent as "2".
   */
  public void adsdk_fill(AdUnit adUnit, int fillTime, boolean isPlaying) {
    Bundle bundle = putBundleParams(adUnit);
    // Fill, request, retry, try-request, fill-error and error events drop the position key that
    // putBundleParams adds. Show, click, close, bidding and reward events keep it.
    bundle.remove("position");
    bundle.putString("cost_seconds", getDf().format(fillTime / 1000f));
    AdHelper.getInstance().sendEvent(false,
        AdsdkEvent.EVENT_ADSDK_FILL, bundle, isPlaying);
  }

  public void sendTrueShowRTEvent(AdUnit showad) {
    // A null ad sends nothing. The same guard appears in the close, click and bidding methods.
    if (showad == null) {
      return;
    }

    Bundle bundle = putBundleParams(showad);
    AdHelper.getInstance().sendEvent(true,
        AdsdkEvent.EVENT_ADSDK_SHOW, bundle, true);
  }

  /**
   * true_show  增加了winbidder参数
   */
  public void sendBiddingTrueShowRTEvent(AdUnit showAd, String winBidder,
      String winPrice, String placement) {
    if (showAd == null) {
      return;
    }

    Bundle bundle = putBundleParams(showAd);

    // The bidding show event replaces unit_priority with the winning bidder and price strings from
    // the caller.
    bundle.remove("unit_priority");
    bundle.putString("win_bidder", winBidder);
    bundle.putString("win_price", winPrice);

    AdHelper.getInstance().sendEvent(true,
        AdsdkEvent.EVENT_BIDDING_SHOW, bundle, true);
  }

  /**
   * for adsdk fill_platform
   */
  public void adsdk_bidding_fill(AdUnit adUnit, String cost_second,
      String fill_platform, String fill_price, String placement) {
    if (adUnit == null) {
      return;
    }

    Bundle bundle = putBundleParams(adUnit);

    bundle.putString("cost_seconds", cost_second);
    // A null or empty platform is sent as the literal string "null", so the key is always present.
    if (TextUtils.isEmpty(fill_platform)) {
      bundle.putString("fill_bidder", "null");
    } else {
      bundle.putString("fill_bidder", fill_platform);
    }

    bundle.putString("fill_price", fill_price);

    // The last sendEvent argument is taken from AdHelper.sampleChoosed() at send time, as in the
    // retry and request methods.
    AdHelper.getInstance().sendEvent(false,
        AdsdkEvent.EVENT_BIDDING_FILL, bundle,
        AdHelper.getInstance().sampleChoosed());
  }

  /**
   * Created on first use and shared by every caller. "#.##" gives at most two fraction digits and
   * drops trailing zeros, so 1.5 gives "1.5" and 2.0 gives "2".
   */
  public static DecimalFormat getDf() {
    if (df == null) {
      df = new DecimalFormat("#.##");
    }
    return df;
  }

  public void sendCloseEventRTEvent(AdUnit closeAd) {
    if (closeAd == null) {
      return;
    }

    Bundle bundle = putBundleParams(closeAd);
    AdHelper.getInstance().sendEvent(true,
        AdsdkEvent.EVENT_ADSDK_CLOSE, bundle, true);
  }

  public void sendClickEventRTEvent(AdUnit clickAd) {
    if (clickAd == null) {
      return;
    }

    Bundle bundle = putBundleParams(clickAd);
    AdHelper.getInstance().sendEvent(true,
        AdsdkEvent.EVENT_ADSDK_CLICK, bundle, true);
  }

  void adsdk_retry(AdUnit adUnit) {
    Bundle bundle = putBundleParams(adUnit);
    bundle.remove("position");
    AdHelper.getInstance().sendEvent(false,
        AdsdkEvent.EVENT_ADSDK_RETRY, bundle,
        AdHelper.getInstance().sampleChoosed());
  }


  void adsdk_try_request(AdUnit adUnit) {
    Bundle bundle = putBundleParams(adUnit);
    bundle.remove("position");
    AdHelper.getInstance().sendEvent(false,
        AdsdkEvent.EVENT_ADSDK_RETRY_REQUEST, bundle,
        AdHelper.getInstance().sampleChoosed());
  }

  void adsdk_request(AdUnit adUnit) {
    Bundle bundle = putBundleParams(adUnit);
    bundle.remove("position");
    AdHelper.getInstance().sendEvent(false,
        AdsdkEvent.EVENT_ADSDK_REQUEST, bundle,
        AdHelper.getInstance().sampleChoosed());
  }

  /**
   * Writes into the caller's preStats bundle rather than a new one. adUnit is only dereferenced
   * when canShow is true, so it may be null for a not-ready result. The "sampled" key comes from
   * sampleChoosed(), while the send uses the sampleChoosed argument, and the two can differ.
   */
  public void adsdk_is_reday(String placementId, boolean isPlayButtonClick,
      String position, boolean canShow, AdUnit adUnit, Bundle preStats, boolean sampleChoosed) {
    preStats.putString("placement", placementId);
    preStats.putString("ready_status", canShow ? "ready" : "not_ready");

    if (canShow) {
      preStats.putString("unit_priority", "" + adUnit.getPriority());
      preStats.putString("platform", adUnit.getPlatform().name);
      preStats.putString("ad_id", adUnit.getAdUnitIdNoPlatform());
      preStats.putString("ad_type", adUnit.getAdType().name);
    }

    preStats.putString("user_trigger", String.valueOf(isPlayButtonClick));
    // An empty position falls back to the placement id. putBundleParams uses "null" in this case
    // instead.
    if (TextUtils.isEmpty(position)) {
      preStats.putString("position", placementId);
    } else {
      preStats.putString("position", position);
    }

    preStats.putString("configName", AdHelper.getInstance().getConfigName());
    preStats.putString("config_version",
        String.valueOf(AdHelper.getInstance().getConfigVersion()));
    preStats.putString("sampled",
        AdHelper.getInstance().sampleChoosed() ? "yes" : "no");
    preStats.putString("uuid", UUID.randomUUID().toString());

    AdHelper.getInstance().sendEvent(false,
        EVENT_ADSDK_IS_READY, preStats, sampleChoosed);
  }

  /**
   * Adds the placement and config fields to the caller's bundle and carries no ad-unit fields.
   */
  public void adsdk_no_show_statistic(String showFailedPlacementId, Bundle bundle) {
    bundle.putString("placement", showFailedPlacementId);
    bundle.putString("configName", AdHelper.getInstance().getConfigName());
    bundle.putString("config_version",
        String.valueOf(AdHelper.getInstance().getConfigVersion()));
    bundle.putString("sampled",
        AdHelper.getInstance().sampleChoosed() ? "yes" : "no");
    bundle.putString("uuid", UUID.randomUUID().toString());
    AdHelper.getInstance().sendEvent(true,
        EVENT_ADSDK_NO_SHOW, bundle, true);
  }


  /**
   * error is dereferenced, so it must be non-null. Its Firebase-form message becomes
   * error_message.
   */
  public void adsdk_fill_error(AdUnit adUnit, AdError error, boolean sample) {
    Bundle bundle = putBundleParams(adUnit);
    bundle.remove("position");
    bundle.putString("error_message",
        error.getErrorMessageForFirebase());
    AdHelper.getInstance().sendEvent(false,
        EVENT_ADSDK_FILL_ERROR, bundle, sample);
  }

  /**
   * for adsdk reward completed situation upload
   */
  public void rewardCompletedUpload(AdUnit adUnit, String eventName, boolean sampleChoosed) {
    // The caller supplies the event name, so this method can send any reward-related event for a
    // unit.
    if (adUnit == null) {
      return;
    }

    Bundle bundle = putBundleParams(adUnit);
    AdHelper.getInstance().sendEvent(true, eventName, bundle,
        sampleChoosed);
  }

  public void adsdk_error(AdUnit adunit, String platformName, Throwable e) {
    // Any exception inside this block is caught and dropped, so error reporting never throws back
    // to the caller. This covers a null e, whose getMessage() call would fail.
    try {
      Bundle bundle = putBundleParams(adunit);
      bundle.remove("position");
      bundle.putString("location", platformName);
      bundle.putString("error", e.getMessage());
      AdHelper.getInstance().sendEvent(true,
          EVENT_ADSDK_ERROR, bundle,
          AdHelper.getInstance().sampleChoosed());
    } catch (Exception exception) {

    }
  }

  /**
   * With a null adUnit, only the config, sampled and uuid keys are written. Callers that then
   * remove "position" just find no such key.
   */
  Bundle putBundleParams(AdUnit adUnit) {
    Bundle bundle = new Bundle();
    if (adUnit != null) {
      bundle.putString("ad_id", adUnit.getAdUnitIdNoPlatform());
      bundle.putString("placement", adUnit.getPlacementId());
      bundle.putString("platform", adUnit.getPlatform().getName());
      bundle.putString("ad_type", adUnit.getAdType().name);
      bundle.putString("unit_priority", String.valueOf(adUnit.getPriority()));

      // Both "default_position" and an empty show position are reported as the string "null".
      if (Objects.equals("default_position", adUnit.getShowPosition())
          || TextUtils.isEmpty(adUnit.getShowPosition())) {
        bundle.putString("position", "null");
      } else {
        bundle.putString("position", adUnit.getShowPosition());
      }
    }

    bundle.putString("configName", AdHelper.getInstance().getConfigName());
    bundle.putString("config_version",
        String.valueOf(AdHelper.getInstance().getConfigVersion()));

    bundle.putString("sampled",
        AdHelper.getInstance().sampleChoosed() ? "yes" : "no");
    // A new random uuid goes on every bundle, so each event gets its own id.
    bundle.putString("uuid", UUID.randomUUID().toString());
    return bundle;
  }

  /**
   * Mutates the caller's extraBundle. putAll runs after the caller's keys are set, so the standard
   * keys such as placement or uuid overwrite any caller values with the same names.
   */
  void statsEvent(AdUnit adUnit, String eventName, Bundle extraBundle) {
    if (adUnit == null) {

      return;
    }
    extraBundle.putAll(putBundleParams(adUnit));
    AdHelper.getInstance().sendEvent(true,
        eventName, extraBundle,
        AdHelper.getInstance().sampleChoosed());
  }
}
