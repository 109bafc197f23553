/*
 * Manages one banner placement: it holds the container view weakly, shows ad units into it, and
 * re-shows them on a repeating timer on the main thread. show() records the container, calls
 * innerShow() and arms the timer. Each timer tick shows again, re-arms itself and reloads when a
 * network connection exists. A shouldRefresh flag gates the tick, the auto-show after a load and
 * the duplicate-show guard in show(); close() and cannotRefreshBanner() clear it. The showing ad
 * unit id in AdHelper is set when a unit is about to show and cleared when its banner is destroyed
 * or a tick starts.
 */
package com.minovex.adsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

class PlacementAdUnitsBanner extends PlacementAdUnits {

    private static String TAG = "ADSDK_PlacementAdUnitsBanner";
    /**
     * Once the container is garbage collected, getParent() returns null, which stops the timer
     * tick and the auto-show after a load.
     */
    private WeakReference<ViewGroup> weakRefParent;
    private boolean shouldRefresh = true;
    private AdUnit showingBanner;
    private WeakReference<ViewGroup> weakRefAmazonBanner;


    public PlacementAdUnitsBanner(AdConfig.PlacementInfo info, List<AdUnit> list) {
        super(info, list);
    }

    public void refreshBanner() {
        // Pending callbacks are removed first, so repeated calls restart the countdown instead of
        // queuing more ticks. For example, a 30-second setting posts the tick after 30000 ms.
        shouldRefresh = true;
        refreshHandler.removeCallbacks(refreshRunable);
        refreshHandler.postDelayed(refreshRunable, AdHelper.getInstance().getBannerRefreshSeconds() * 1000);
    }

    /**
     * One static handler serves every instance. removeCallbacks is keyed by each instance's own
     * runnable, so one placement does not cancel another's timer.
     */
    private static Handler refreshHandler = new Handler(Looper.getMainLooper());
    private Runnable refreshRunable = new Runnable() {
        @Override
        public void run() {
            if (adType == AdType.BANNER && shouldRefresh && getParent() != null) {
                LogUtil.i(TAG, "auto refresh:" + placementId);
                AdHelper.getInstance().setmShowingAdUnitId("");
                if (AdHelper.isNetWorkConnected()) {
                    innerShow();
                    // The timer is re-armed in both branches, so an offline tick simply retries
                    // after the next interval.
                    refreshBanner();
                    if (AdHelper.getInstance().getActivity() != null)
                        load(AdHelper.getInstance().getActivity());
                } else {
                    // 如果网络当前为未连接状态，认为此广告不存在,不发show。等重连后再继续展示
                    refreshBanner();
                }
            }
        }
    };

    @Override
    protected ViewGroup getParent() {
        if (weakRefParent != null && weakRefParent.get() != null) {
            return weakRefParent.get();
        }
        return null;
    }

    @Override
    protected void willShow(AdUnit adUnit) {
        super.willShow(adUnit);
        // The outgoing banner is destroyed before showingBanner is overwritten, so
        // destroyShowedBanner() still acts on the old unit.
        destroyShowedBanner();
        this.showingBanner = adUnit;
        AdHelper.getInstance().setmShowingAdUnitId(showingBanner.getAdUnitId());
    }

    public void destroyShowedBanner() {
        // Only AdUnitBanner units are destroyed here. For any other type, the shared showing id is
        // left as it is.
        if (showingBanner instanceof AdUnitBanner) {
            ((AdUnitBanner) showingBanner).destroyShowedBanner();
            AdHelper.getInstance().setmShowingAdUnitId("");
        }
    }

    @Override
    public void show(final ViewGroup parent) {
        if (adUnits == null || adUnits.isEmpty() || parent == null) {
            LogUtil.e(TAG, "try to show empty adGroups");
            if (placementListener != null) {
                placementListener.onError("", AdError.EmptyAdgoups);
            }
            return;
        }

        // The container's first child is treated as the banner view currently on screen.
        View subView = parent.getChildAt(0);
        {
            printChildLog(subView);
            // 当前容器就是本placement的容器时，避免重复展示banner
            if (adType == AdType.BANNER && parent == getParent()) {
                // banner正在展示，并且会自动刷新，不能再手动展示
                if (shouldRefresh) {
                    LogUtil.i(TAG, "banner is showing and will auto refresh, skip show");
                    return;
                }

                // 容器里已有banner且当前不自动刷新，直接将容器设为visible，重新开始刷新并返回
                if (subView != null) {
                    LogUtil.i(TAG, "there is banner view, just visiable and wait refresh");
                    parent.setVisibility(View.VISIBLE);
                    parent.bringToFront();
                    subView.bringToFront();

                    // The show callback is repeated only if a unit has already shown and its view
                    // is visible.
                    if (showingBanner != null && subView.getVisibility() == View.VISIBLE) {
                        onADShow_callback(showingBanner);
                        LogUtil.i(TAG, "show() manual callback to APP");
                    }

                    refreshBanner();
                    return;
                }
            }
        }

        // The weak reference is replaced only when the container changes.
        if (parent != null && getParent() != parent) {
            weakRefParent = new WeakReference(parent);
        }

        innerShow();
        refreshBanner();
    }

    /**
     * 打印当前banner的展示状态
     */
    private void printChildLog(View subView) {
        if (subView == null) {
            LogUtil.i(TAG, "show() subview null");
        } else {
            if (subView.getVisibility() == View.VISIBLE) {
                LogUtil.i(TAG, "show() subview visible");
            } else {
                LogUtil.i(TAG, "show()  subview invisible");
            }
        }
    }


    @Override
    public void onADClick(String adUnitId) {
        super.onADClick(adUnitId);
        if (isValid(false, false, placementId)) {
            LogUtil.i(TAG, "banner ad clicked, remove this banner and show next");
            if (getParent() != null) {
                // Emptying the container leaves getChildAt(0) null, so the next onSuccess() shows
                // a fresh banner while refresh is active.
                getParent().removeAllViews();
            }
        }
    }

    @Override
    public void onADShow(String adUnitId) {

        // 通用真实展示上报
        AdsdkEvent.getInstance().sendTrueShowRTEvent(getAdUnitById(adUnitId));

    }

    @Override
    protected void onADShow_callback(AdUnit adUnit) {
        if (adUnit == null) {
            return;
        }
        if (placementListener != null) {
            placementListener.onADShow(getPlatformNameByAdUnitId(adUnit.getAdUnitId()));
        }
    }

    /**
     * mp和admob的非native banner，在此上报真实展示
     */
    @Override
    protected void trueshowStatisticForSpecialPlatfrom(AdUnit adUnit) {
        // Non-native AdMob and MoPub banners report their true show here. Native-type units are
        // excluded.
        if ((Platform.ADMOB == adUnit.getPlatform() || Platform.MOPUB == adUnit.getPlatform()) && !nativeBanner(adUnit)) {
            AdsdkEvent.getInstance().sendTrueShowRTEvent(adUnit);
        }
    }

    @Override
    public void onSuccess(String adUnitId) {
        super.onSuccess(adUnitId);
        // The banner is auto-shown only into an empty container, so a finished load never replaces
        // a banner on screen. Replacement is left to the timer tick.
        if (adType == AdType.BANNER && shouldRefresh && getParent() != null && getParent().getChildAt(0) == null) {
            LogUtil.i(TAG, "ad loaded, auto show banner");
            innerShow();
        }
    }

    @Override
    public void close() {
        super.close();
        cannotRefreshBanner();

        // The container is hidden rather than emptied. With refresh off, a later show() on the
        // same container takes the existing-child branch, makes the container visible and restarts
        // the timer.
        if (weakRefParent != null && weakRefParent.get() != null &&
                adType == AdType.BANNER && weakRefParent.get().getVisibility() == View.VISIBLE) {
            weakRefParent.get().setVisibility(View.INVISIBLE);
        }


    }

    public void cannotRefreshBanner() {
        shouldRefresh = false;
        refreshHandler.removeCallbacks(refreshRunable);
    }

    private boolean nativeBanner(AdUnit adUnit) {
        return adUnit != null && adUnit.getAdType() == AdType.NATIVE;
    }

}
