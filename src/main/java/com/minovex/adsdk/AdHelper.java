/*
 * Parses an ad configuration string into per-placement PlacementAdUnits, creates one Adapter per
 * platform by reflection, and routes load, show, validity, close and destroy calls to the matching
 * placement. init posts config parsing and adapter reflection to a background HandlerThread, then
 * sets the inited flag and fires the success callbacks on the main thread. Until then most entry
 * points log and return, while load() queues placement ids in a static set that is replayed once
 * init succeeds. Adapters and their init status live in static concurrent maps, and
 * getAdapterByPlatform runs adapter.init with platform-specific extras the first time each adapter
 * is requested. The class also keeps price data applied to units, splash timeouts and views,
 * banner, size and native-layout settings, and forwards analytics events to an IEventListener on
 * the background thread.
 */
package com.minovex.adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.minovex.adsdk.common.AdSize;
import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.CtxActivity;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.IEventListener;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.repository.AdapterRepository;
import com.minovex.adsdk.utils.EventUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ILocalAdPrice so that LTVManager.getPriceFromFile can hand stored prices back through
 * getLocalAdPriceSucess, which replaces adPriceList and applies it to the units.
 */
public class AdHelper implements LTVManager.ILocalAdPrice{

    private static String TAG = "ADSDK_AdHelper";

    /**
     * Fallback returned by getActivity when no live activity is held. It is created once, on the
     * main thread after a successful init, by wrapping the Application, so it is still null before
     * init succeeds.
     */
    private static Activity emptyActivity;
    /**
     * Second success listener, told after the per-call listener passed to init. commonInit reports
     * failures only to the per-call listener, so this one hears nothing when init fails.
     */
    public static IInitListener initListener;
    public static int mopubHaveLoadedTimes;
    /**
     * Both flags are volatile because they are written on the event thread and the main thread and
     * read from any caller thread. initing is true from the start of init until success (main
     * thread) or failure (commonInit). inited becomes true only on success, and no code on this
     * instance ever sets it back to false.
     */
    private volatile boolean initing = false;
    private volatile boolean inited = false;
    private String mShowingAdUnitId = "";
    /**
     * Holds the raw string exactly as passed in, even when parsing it later fails.
     */
    private String mAdConfigPrice = ""; //后台配置的广告价格
    /**
     * The runnable is queued behind the current main-thread message even when the caller is
     * already on the main thread, so it never runs inline.
     */
    public static void runOnMT(Runnable runnable) {
        handlerMT.post(runnable);
    }

    public static void runOnMTDelay(Runnable runnable, long delay) {
        handlerMT.postDelayed(runnable, delay);
    }

    /**
     * These three maps are filled by setBannerSize, setAdSize and setLayoutResId. Lookups for
     * placements that were never set fall back to defaults, or to 0 for layouts.
     */
    private Map<String, BannerSize> placementBannerSizeMap = new HashMap<>();
    private Map<String, AdSize> placementAdSizeMap = new HashMap<>();
    /**
     * getLayoutResKey builds the key. For example, placement "p1" and platform name "x" give
     * "placementid = p1, platform = x".
     */
    private Map<String, Integer> placementLayoutResIdMap = new HashMap<>();//key 由 placementId 和 platform 组成，value 为原生广告布局ID

    /**
     * Filled either by parsePrice from the JSON string or by getLocalAdPriceSucess from stored
     * data. It is null until one of them runs, and setPriceToPlacementAdUnits does nothing while
     * it is null or empty.
     */
    List<AdPrice> adPriceList; //后台给的广告价格


    private static volatile AdHelper instance = null;
    /**
     * Stored in showPositionMap when show is called with a null or empty position.
     */
    public final String DEFAULT_POSITION = "default_position";

    /**
     * Double-checked locking: the volatile field makes the unsynchronised first read see a fully
     * constructed object. reset() sets instance to null, so the next call builds a fresh AdHelper
     * with no placements and inited false.
     */
    public static AdHelper getInstance() {
        if (instance == null) {
            synchronized (AdHelper.class) {
                if (instance == null) {
                    instance = new AdHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Holds the last position per placementId, written on every show call. A later show for the
     * same placement replaces the earlier entry.
     */
    HashMap<String, String> showPositionMap = new HashMap<>();


    /**
     * Returns the activity given to setMainActivity while it has not been collected and is not
     * destroyed. The destroyed check exists only on API 17 and above, so older devices skip it. In
     * every other case it returns emptyActivity, which is null before init succeeds.
     */
    public Activity getActivity() {
        if (weakRefActivity != null && weakRefActivity.get() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                if(weakRefActivity.get().isDestroyed()){
                    return emptyActivity;
                }

            }
            return weakRefActivity.get();
        }
        return emptyActivity;
    }


    /**
     * Assigned on the event thread by commonInit. Most getters below return fixed defaults while
     * it is null.
     */
    private AdConfig adConfig;

    /**
     * Created lazily by setSplashView. destroy(placementId) removes entries.
     */
    private Map<String, View> mSplashViewMap;

    /**
     * Static and set at the start of init, before any background work, so getApplication and the
     * Toast in initPlacementAdUnits can use it.
     */
    private static Application application;
    /**
     * A new loader is created on every accepted init. load registers each non-splash placement
     * with it, and pause and resume forward to it.
     */
    private AdAutoLoader adAutoLoader;
    private WeakReference<Activity> weakRefActivity;


    /**
     * Stays -1 until commonInit copies the config's load count into it.
     */
    public static int mopubServerLoadTimes = -1;

    private IEventListener eventListener;
    /**
     * A single background thread. It runs the parsing step of init and every event forwarded by
     * sendEvent, so events reach the listener in the order they were posted.
     */
    private HandlerThread eventThread;
    private Handler eventHandler;
    private static Handler handlerMT = new Handler(Looper.getMainLooper());

    /**
     * Created lazily by setSplashTimeout. getSplashTimeout returns 5000 ms for any placement that
     * is not in it.
     */
    private Map<String, Long> mSplashTimeoutMillSecondsMap; //每个广告位可以设置不同的开屏超时时间


    /**
     * Throws in non-release builds when init has not yet stored the Application. In release builds
     * it returns null instead.
     */
    public static Application getApplication() {
        if (application == null && !BaseMinovexAd.isRelease()) {
            throw new RuntimeException("AdHelper.java getApplication() init first");
        }
        return application;
    }

    //key : placementId  value : PlacementAdUnits
    private HashMap<String, PlacementAdUnits> placementAdUnitsMap;
    /**
     * Collects every valid platform seen while parsing ad items, including units later dropped as
     * duplicates or disabled. commonInit reflects one adapter per entry. Nothing in this class
     * clears the set, so platforms pile up across repeated init attempts on the same instance.
     */
    private HashSet<Platform> mSupportPlatformSet = new HashSet<>();

    //for init() not until remote fetch config success
    //do init() record the placements user called load(), load after init() done
    //当初始化的回调和load去加载广告的回调有顺序问题，当服务器返回比较慢，load方法加载广告就没有效果，这里记录下，等初始化成功后在调用load方法
    private static HashSet<String> loadSetForNotInited = new HashSet<>();

    /**
     * Private, so instances come only from getInstance.
     */
    private AdHelper() {
    }

    /**
     * Calls during or after a successful init just log and return; after a failed init a call
     * starts again.
     * Config parsing and adapter reflection run on eventThread. The inited flag and both success
     * callbacks are set on the main thread.
     */
    void init(Application application, String adConfigContent, IInitListener l, IEventListener eventListener, boolean autoOverwriteConfig, String userId) {

        if (inited || initing) {
            LogUtil.e(TAG, inited ? "inited" : "initing");

            return;
        }
        LogUtil.e(TAG, "init enter === " + adConfigContent);

        // Stored before the guard flags change so that code running during parsing can reach the
        // Application.
        AdHelper.application = application;
        inited = false;
        initing = true;

        // Replaced on every accepted call. sendEvent reads it later from any thread.
        this.eventListener = eventListener;
        // The thread and its handler are created only once per instance, and later init calls
        // reuse them. sendEvent may already have created them.
        initEventThread();
        initHandler();

        // Replaces any earlier loader. Placements registered with the old loader are not moved
        // across.
        adAutoLoader = new AdAutoLoader();
        // All parsing and adapter reflection runs off the caller's thread. Only the final flag
        // flip and the callbacks return to the main thread.
        eventHandler.post(() -> {

            // On failure, commonInit has already cleared initing and posted onError to the
            // per-call listener. The init statistic is still recorded before returning, and
            // initListener is not notified.
            if (!commonInit(application, adConfigContent, l)) {
                AdsdkEvent.getInstance().adsdk_init_statistic(autoOverwriteConfig, adConfigContent, userId);
                return;
            }
            // Gives CheckAdapterVersion the freshly built placement map before the statistic is
            // recorded and before inited is set.
            CheckAdapterVersion.getInstance().putAdConfigPlatforms2Map(placementAdUnitsMap);
            AdsdkEvent.getInstance().adsdk_init_statistic(autoOverwriteConfig, adConfigContent, userId);


            // The flags, emptyActivity and success callbacks are all handled on the main thread,
            // so listeners run there. Callers on other threads see inited true only after the main
            // looper runs this message.
            runOnMT(() -> {
                try {
                    // The try keeps a failing CtxActivity construction from stopping inited from
                    // being set. In that case emptyActivity stays null.
                    if (emptyActivity == null) {
                        emptyActivity = new CtxActivity(application);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                inited = true;
                initing = false;
                // Queued placements are loaded before either listener hears of success, so loads
                // requested before init finished start first.
                loadForNotInitedPlacements();
                if (l != null) {
                    l.onSuccess();
                }
                if (initListener != null) {
                    initListener.onSuccess();
                }


            });
        });


    }
    /**
     * Parses the config, builds the placement map and reflects one adapter per supported platform,
     * returning false after reporting any failure. Every Throwable from these steps lands in the
     * catch. That includes the IllegalArgumentException for an empty placement list and the
     * duplicate-unit RuntimeException thrown in non-release builds.
     */
    private boolean commonInit(Application application, String adConfig, IInitListener l) {

        try {
            this.adConfig = AdConfig.fromString(adConfig, false);
            mopubServerLoadTimes = this.adConfig.mopubLoadCounts;
            placementAdUnitsMap = initPlacementAdUnits(this.adConfig);

            // 1.接入的广告平台初始化  根据配置里的平台 反射注册
            long startTime = System.currentTimeMillis();
            // Adapters are only constructed here, not initialised. Each one is marked false in
            // mPlatformInitStatusMap, so getAdapterByPlatform runs adapter.init on its first
            // request.
            for (Platform platform : mSupportPlatformSet) {
                Adapter adapter = AdapterRepository.reflectAdapterInstance(application, platform, getAppidByPlatfrom(platform));
                // A platform whose reflection returns null gets no map entry. getAdapterByPlatform
                // tries reflection again for it later.
                if (adapter == null) continue;
                mPlatformAdapterMap.put(platform, adapter);
                mPlatformInitStatusMap.put(adapter, false);
            }
            LogUtil.i(TAG, "reflect all platform use total  :" + (System.currentTimeMillis() - startTime) + " init over size: " + mPlatformAdapterMap.size());

        } catch (Throwable throwable) {

            LogUtil.e(TAG, "init fail", throwable);
            // Only initing is cleared and inited stays false. load calls therefore keep queuing
            // until a later init succeeds.
            initing = false;
            runOnMT(() -> {
                if (l != null) {
                    l.onError(AdError.AdsdkInitFail.extra(throwable.getMessage()));
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Also called from sendEvent, so an event can start the thread before init does. reset() quits
     * the thread.
     */
    private void initEventThread() {
        if (eventThread == null) {
            eventThread = new HandlerThread("eventThread");
            eventThread.start();
        }
    }

    /**
     * Needs eventThread to have been created and started by initEventThread first, because the
     * handler is bound to that thread's looper.
     */
    private void initHandler() {
        if (eventHandler == null) {
            eventHandler = new Handler(eventThread.getLooper());
        }
    }

    /**
     * Builds the placementId to PlacementAdUnits map. Placements with no ad items, an invalid ad
     * type or no surviving units are skipped with a log, as are items with an invalid platform.
     * Units are cached across all placements by platform name and adUnitId, so the same id on the
     * same platform is created only once.
     */
    private HashMap<String, PlacementAdUnits> initPlacementAdUnits(AdConfig config) {


        // This exception propagates to commonInit's catch and makes init fail.
        if (config.placementInfos == null || config.placementInfos.isEmpty()) {
            throw new IllegalArgumentException("placementInfos null or empty");
        }

        //adunitId should be unique
        Map<String, AdUnit> adUnitsMap = new HashMap<>();

        // Local map that shadows the field of the same name. commonInit assigns the returned value
        // to the field.
        HashMap<String, PlacementAdUnits> placementAdUnitsMap = new HashMap<>();

        for (AdConfig.PlacementInfo placementInfo : config.placementInfos) {
            if (placementInfo.optionAdUnits == null || placementInfo.optionAdUnits.isEmpty()) {
                LogUtil.e(TAG, "placement adunits null or empty: " + placementInfo.placementId);

                continue;
            }
            AdType adType = AdType.fromStr(placementInfo.adType);
            if (!adType.valid()) {
                LogUtil.e(TAG, "unknown adtype: " + placementInfo.adType);

                continue;
            }
            String placementId = placementInfo.placementId;
            List<AdUnit> adUnits = new ArrayList<>();

            for (AdConfig.AdItem adItem : placementInfo.optionAdUnits) {
                Platform platform = Platform.fromStr(adItem.adUnitPlatform);
                if (!platform.valid()) {
                    LogUtil.e(TAG, "unknown platform: " + adItem.adUnitPlatform);

                    continue;
                }
                mSupportPlatformSet.add(platform);
                // For example, unit "u1" on a platform named "p" gets the key "p:u1".
                String key = platform.getName() + ":" + adItem.adUnitId;
                AdUnit adUnit = adUnitsMap.get(key);
                if (adUnit == null) {
                    // The item's own ad type overrides the placement's only when it is non-empty
                    // and parses to a valid type. getAdUnit may return null; nothing is cached
                    // then, and the item is skipped below.
                    adUnit = AdUnit.getAdUnit(TextUtils.isEmpty(adItem.adType) ? adType : (AdType.fromStr(adItem.adType).valid() ? AdType.fromStr(adItem.adType) : adType), placementId, adItem.adUnitId, platform, adItem.adUnitPriority, config, placementInfo);
                    if (adUnit != null) adUnitsMap.put(key, adUnit);
                } else {
                    // In release builds a repeated key reuses the unit created earlier. Its price,
                    // group and other settings are overwritten with this item's values, and it is
                    // added to the current placement too. Non-release builds show a Toast and
                    // throw, which aborts init.
                    LogUtil.e(TAG, "found duplicate adUnit:" + key);
                    if (!MinovexAd.isRelease()) {
                        Toast.makeText(application,"duplicate adUnit:" + key,Toast.LENGTH_LONG).show();
                        throw new RuntimeException("duplicate adUnit:" + key);
                    }
                }
                if (adUnit == null) {
                    LogUtil.e(TAG, "adUnit null");

                    continue;
                } else {
                    adUnit.setPrice(adItem.price);
                    adUnit.setCustomGroupName(adItem.customGroupName);
                    // A stopWhenNoFill of 0 turns retry-on-no-fill on. Any other value turns it
                    // off.
                    adUnit.setmRetryWhenNoFill(adItem.stopWhenNoFill == 0);
                    // Must run after setCustomGroupName, because the priority lookup matches
                    // against the group name set just above.
                    parsePlacementGroupPriority(placementInfo, adUnit);
                    adUnit.setBidders(adItem.bidders);
                    adUnit.setFill_rate(adItem.fill_rate);
                    adUnit.setCountDown(adItem.countDown);
                }
                // Units on a platform in DisablePlatform are still created, configured and cached,
                // but left out of this placement. The contains check stops the same unit from
                // appearing twice in one placement.
                if (!adUnits.contains(adUnit) && !DisablePlatform.contain(adUnit.getPlatform())) {
                    adUnits.add(adUnit);
                }
            }
            if (adUnits.isEmpty()) {
                LogUtil.e(TAG, "adUnits is empty: " + placementId);

                continue;
            }

            PlacementAdUnits placementAdUnits = PlacementAdUnits.create(placementInfo, adUnits);
            placementAdUnits.setLoadUntilTopN( placementInfo.loadUntilTopN);

            placementAdUnitsMap.put(placementId, placementAdUnits);

        }

        return placementAdUnitsMap;
    }

    /**
     * 解析广告位上 的 auction组优先级
     */
    private void parsePlacementGroupPriority(AdConfig.PlacementInfo placementInfo, AdUnit adUnit) {

        try {
            // Without group_priority, the unit's priority is left as it was. Otherwise the first
            // key equal to the unit's custom group name sets the priority from that key's int
            // value, or 1 if the value is not an int. When nothing matches, or the unit has no
            // group name, the priority becomes 1. Example: {"a":3,"b":2} with group "b" gives 2,
            // and with group "c" gives 1.
            if(placementInfo.group_priority != null){
                JSONObject priorityGroup = placementInfo.group_priority;
                Iterator<String> it = priorityGroup.keys();
                while (it.hasNext()){
                    String groupName = it.next();

                    if(!TextUtils.isEmpty(adUnit.getCustomGroupName()) && adUnit.getCustomGroupName().equals(groupName)){
                        adUnit.setmGroupPriority(priorityGroup.optInt(groupName, 1));
                        return;
                    }
                }
                adUnit.setmGroupPriority(1); //默认优先级

            }

        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(TAG, "parse placement group priority  exception = " +e.getMessage());
        }
    }


    /**
     * Before init succeeds the listener is simply dropped; unlike load, nothing is queued. Callers
     * must register after init reports success, or the listener is lost.
     */
    void registerADListener(String placementId, IADListener adListener) {
        if (!inited) {
            LogUtil.e(TAG, "registerADListener() init first");

            return;
        }
        PlacementAdUnits adUnits = placementAdUnitsMap.get(placementId);
        if (adUnits == null) {
            LogUtil.e(TAG, "setADListener fail, not found: " + placementId);

            return;
        }
        adUnits.setPlacementListener(adListener);
    }

    /**
     * Held weakly so this singleton does not keep the activity alive. getActivity falls back to
     * emptyActivity once the activity is collected or destroyed.
     */
    void setMainActivity(Activity activity) {
        weakRefActivity = new WeakReference<>(activity);
    }


    /**
     * Resolves the activity when the call is made. When the call comes from
     * loadForNotInitedPlacements after init, that is whatever getActivity returns at that moment.
     */
    void load(String placementId) {
        load(placementId, getActivity());
    }
    /**
     * Before init, the id is queued in a set, so repeated calls collapse into one later load, and
     * the activity argument is not kept. After init, unknown ids are logged and ignored.
     */
    void load(String placementId, Activity activity) {
        if (!inited) {
            LogUtil.e(TAG, "init first");
            if (!TextUtils.isEmpty(placementId)) {
                loadSetForNotInited.add(placementId);
            }

            return;
        }

        if (!placementAdUnitsMap.containsKey(placementId)) {
            LogUtil.e(TAG, "placement not found:" + placementId);

            return;
        }
        PlacementAdUnits adUnits = placementAdUnitsMap.get(placementId);
        if (adUnits == null) {
            LogUtil.e(TAG, "loadInterstitialAD fail, not found: " + placementId);

            return;
        }

        LogUtil.i(TAG,"placementAdUnits load " + adUnits.placementId);
        adUnits.load(activity);


        //register Loader
        if (adUnits.getAdType() != AdType.SPLASH) {
            adAutoLoader.register(adUnits);
        }

    }

    /**
     * Returns false before init or for unknown ids. Otherwise it defers to
     * PlacementAdUnits.isValid, with the arguments passed in the order isLog, isCloseBanner,
     * position.
     */
    boolean isValid(String placementId, boolean isCloseBanner, String position, boolean isLog) {
        if (!inited) {
            LogUtil.e(TAG, "init first");

            return false;
        }

        PlacementAdUnits adUnits = placementAdUnitsMap.get(placementId);

        if (adUnits == null) {
            LogUtil.e(TAG, "call isValid fail, not found: " + placementId);

            return false;
        }

        return adUnits.isValid(isLog, isCloseBanner ,position);
    }

    //show default banner
    void show(String placementId, String mPosition) {

        // Storing the position here as well as inside the three-argument show records it even for
        // an unknown placement or one that is not yet inited, because the overload stores it only
        // after the placement is found.
        storeShowPosition(placementId, mPosition);

        show(placementId, null, mPosition);
    }

    /**
     * A null or empty position becomes DEFAULT_POSITION, so every stored value is non-empty.
     */
    private void storeShowPosition(String placementId, String mPosition) {
        if (TextUtils.isEmpty(mPosition)) {
            showPositionMap.put(placementId, AdHelper.getInstance().DEFAULT_POSITION);

        } else {
            showPositionMap.put(placementId, mPosition);

        }
    }

    /**
     * Returns the field itself, so callers see later updates and any change they make affects this
     * helper.
     */
    public HashMap<String, String> getShowPositionMap() {
        return showPositionMap;
    }

    //show with specific banner view by adpos
    void show(String placementId, ViewGroup bannerRoot, String mPosition) {
        // The default-banner overload passes a null bannerRoot, and it is forwarded unchanged.
        PlacementAdUnits adUnits = getPlacementAdUnits(placementId);
        if (adUnits == null) {
            return;
        }
        storeShowPosition(placementId, mPosition);

        adUnits.show(bannerRoot);
    }

    /**
     * Returns null, after logging, before init, before the map exists, or for unknown ids. Every
     * caller must handle null.
     */
    public PlacementAdUnits getPlacementAdUnits(String placementId) {
        if (!inited) {
            LogUtil.e(TAG, "init first");

            return null;
        }
        if (placementAdUnitsMap == null) {
            return null;
        }
        if (!placementAdUnitsMap.containsKey(placementId)) {
            LogUtil.e(TAG, "placement not found:" + placementId);

            return null;
        }
        PlacementAdUnits adUnits = placementAdUnitsMap.get(placementId);
        if (adUnits == null) {
            LogUtil.e(TAG, "show AD fail, not found: " + placementId);
            return null;
        }
        return adUnits;
    }
    /**
     * Show interval in milliseconds. It stays 3000 until setShowInterval changes it.
     */
    long mShowMilliSeconds = 3000L;

    void setShowInterval(long milliSeconds) {
        mShowMilliSeconds = milliSeconds;
    }

    public long getmShowMilliSeconds() {
        return mShowMilliSeconds;
    }

    /**
     * Destroys the placement's units and unregisters the placement from the auto-loader, but
     * leaves it in placementAdUnitsMap so it can still be passed to load. Any splash view stored
     * for the id is dropped as well.
     */
    void destroy(String placementId) {
        if (!inited) {
            LogUtil.e(TAG, "init first");

            return;
        }
        if (placementAdUnitsMap != null && placementAdUnitsMap.containsKey(placementId)) {
            placementAdUnitsMap.get(placementId).destroy();
            if (adAutoLoader != null) {
                adAutoLoader.unregister(placementAdUnitsMap.get(placementId));
            }
        }

        if (mSplashViewMap != null && mSplashViewMap.containsKey(placementId)) {
            mSplashViewMap.remove(placementId);
        }

    }

    /**
     * Finds the placement whose getPlacementId equals the id, destroys only its units that match
     * both the platform and the ad type, then stops scanning. A null or empty id does nothing.
     */
    void destroy(String placementId, Platform platform, AdType adType) {
        if (!inited) {
            LogUtil.e(TAG, "init first");

            return;
        }
        if (placementAdUnitsMap != null && !TextUtils.isEmpty(placementId)) {
            Set<Map.Entry<String, PlacementAdUnits>> set = placementAdUnitsMap.entrySet();
            for (Map.Entry<String, PlacementAdUnits> entry : set) {
                PlacementAdUnits placementAdUnits = entry.getValue();
                if (placementId.equals(placementAdUnits.getPlacementId())) {
                    List<AdUnit> adUnits = placementAdUnits.getAdUnits();
                    if (adUnits == null) {
                        break;
                    }
                    int adUnitSize = adUnits.size();
                    for (int i = 0; i < adUnitSize; i++) {
                        AdUnit adUnit = adUnits.get(i);
                        if (adUnit != null && adUnit.getPlatform() == platform && adUnit.getAdType() == adType) {
                            LogUtil.i(TAG, "destroy()  placementId = " + placementId + "  adunitid = " + adUnit.getAdUnitId() + "   adType = " + adType.getName());
                            adUnit.destroy();
                        }
                    }
                    break;
                }
            }
        }
    }


    /**
     * Destroys only units of the one platform constant tested below, and only inside banner and
     * interstitial placements. All placements stay registered.
     */
    void clean() {
        if (!inited) {
            LogUtil.e(TAG, "init first");

            return;
        }
        if (placementAdUnitsMap == null) {
            return;
        }
        Set<Map.Entry<String, PlacementAdUnits>> set = placementAdUnitsMap.entrySet();
        for (Map.Entry<String, PlacementAdUnits> entry : set) {
            PlacementAdUnits placementAdUnits = entry.getValue();
            if (placementAdUnits.adType != AdType.BANNER && placementAdUnits.adType != AdType.INTERSTITIAL)
                continue;
            if (placementAdUnits.adUnits == null || placementAdUnits.adUnits.size() == 0)
                continue;
            int adUnitSize = placementAdUnits.adUnits.size();
            for (int i = 0; i < adUnitSize; i++) {
                AdUnit adUnit = placementAdUnits.adUnits.get(i);
                if (adUnit != null && adUnit.getPlatform() == Platform.MOPUB) {
                    adUnit.destroy();
                }
            }
        }
    }

    /**
     * Acts only on BANNER placements. Such a placement must be a PlacementAdUnitsBanner for the
     * cast to succeed.
     */
    void destroyShowedBanner (String placementId) {
        if (!inited) {
            LogUtil.e(TAG, "init first");
            return;
        }

        if (placementAdUnitsMap == null || !placementAdUnitsMap.containsKey(placementId))  {
            return;
        }
        PlacementAdUnits units = placementAdUnitsMap.get(placementId);

        if (units == null) {
            return;
        }

        if (units.adType == AdType.BANNER) {
            PlacementAdUnitsBanner unitsBanner = (PlacementAdUnitsBanner) units;
            unitsBanner.destroyShowedBanner();
        }

    }

    /**
     * Applies to every banner placement at once, chosen by instanceof rather than by adType. true
     * calls refreshBanner and false calls cannotRefreshBanner.
     */
    void weatherRefreshBanner(boolean canRefresh) {
        if (!inited) {
            LogUtil.e(TAG, "init first");

            return;
        }
        if (placementAdUnitsMap == null || placementAdUnitsMap.size() == 0) {
            return;
        }

        Set<Map.Entry<String, PlacementAdUnits>> set = placementAdUnitsMap.entrySet();
        for (Map.Entry<String, PlacementAdUnits> entry : set) {
            PlacementAdUnits placementAdUnits = entry.getValue();
            if (placementAdUnits instanceof PlacementAdUnitsBanner) {

                if (canRefresh) {
                    ((PlacementAdUnitsBanner) placementAdUnits).refreshBanner();
                } else {
                    ((PlacementAdUnitsBanner) placementAdUnits).cannotRefreshBanner();
                }

            }
        }

    }

    /**
     * Unlike destroy, this leaves the auto-loader registration and any splash view in place.
     */
    void close(String placementId) {
        if (!inited) {
            LogUtil.e(TAG, "init first");

            return;
        }
        if (placementAdUnitsMap != null && placementAdUnitsMap.containsKey(placementId)) {
            placementAdUnitsMap.get(placementId).close();
        }
    }

    /**
     * Pauses auto-loading, then saves LTV data for every unit. saveLTV returns early while
     * placementAdUnitsMap is null, so calling pause before init is harmless.
     */
    void pause() {
        if (adAutoLoader != null) {
            adAutoLoader.pause();
        }

        //save LTV statistics
        saveLTV();

    }

    /**
     * Gathers the units of all placements into one list. A unit shared by several placements,
     * which is possible with duplicate ids in release builds, appears once per placement.
     * Exceptions are caught so pause never fails because of saving.
     */
    private void saveLTV(){
        try {

            if(placementAdUnitsMap == null){
                return;
            }
            List<AdUnit> adUnitList = new ArrayList<>();
            Collection<PlacementAdUnits> placementAdUnitsCollection = placementAdUnitsMap.values();
            for(PlacementAdUnits placementAdUnits : placementAdUnitsCollection){
                adUnitList.addAll(placementAdUnits.adUnits);
            }
            LTVManager.saveLTV(adUnitList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Same collection as saveLTV but without a catch, so an exception from StatisticManager
     * reaches the caller. The storage key is derived from the config name and version.
     */
    public void saveStatistic() {
        if(placementAdUnitsMap == null){
            return;
        }
        List<AdUnit> adUnitList = new ArrayList<>();
        Collection<PlacementAdUnits> placementAdUnitsCollection = placementAdUnitsMap.values();
        for(PlacementAdUnits placementAdUnits : placementAdUnitsCollection){
            adUnitList.addAll(placementAdUnits.adUnits);
        }
        StatisticManager.saveStatistic(StatisticManager.generateKeyByConfigNameVersion(), adUnitList);

    }

    void resume() {
        if (adAutoLoader != null) {
            adAutoLoader.resume();
        }
    }

    /**
     * Tears down in this order: it quits the event thread, dropping pending events, pauses
     * auto-loading, resets and forgets every adapter, closes every placement, then drops the
     * singleton. The statics application, emptyActivity, initListener, loadSetForNotInited and
     * install_time keep their values.
     */
    static void reset() {

        if (getInstance().eventThread != null) {
            getInstance().eventThread.quit();
        }

        if (getInstance().adAutoLoader != null) {
            getInstance().adAutoLoader.pause();
        }
        for (Adapter adapter : mPlatformAdapterMap.values()) {
            if (adapter != null) {
                adapter.reset();
            }
        }

        mPlatformAdapterMap.clear();
        mPlatformInitStatusMap.clear();

        if (getInstance().placementAdUnitsMap != null) {
            for (PlacementAdUnits adUnits : getInstance().placementAdUnitsMap.values()) {
                adUnits.close();
            }
        }
        instance = null;
    }

    /**
     * Static and concurrent because commonInit fills them on the event thread while
     * getAdapterByPlatform reads and writes them from caller threads. Being static, they outlive
     * instance replacement until reset() clears them. The status map is keyed by adapter object,
     * and false means constructed but not yet initialised.
     */
    private static ConcurrentHashMap<Adapter, Boolean> mPlatformInitStatusMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Platform, Adapter> mPlatformAdapterMap = new ConcurrentHashMap<>();

    /**
     * Reflects an adapter for any platform commonInit did not cover, and calls adapter.init the
     * first time each adapter is requested. A newly reflected adapter is stored in
     * mPlatformAdapterMap only when putAdapterInstance2Map succeeds, so if its init throws, the
     * next call reflects a fresh one. The adapter is returned even when its init failed.
     */
    Adapter getAdapterByPlatform(Platform platform) {
        if (!inited) {
            LogUtil.e(TAG, "init first");

            return null;
        }

        Adapter adapter = mPlatformAdapterMap.get(platform);
        if (adapter == null) {
            adapter = AdapterRepository.reflectAdapterInstance(getApplication(), platform, getAppidByPlatfrom(platform));
            if (adapter != null) {
                mPlatformInitStatusMap.put(adapter, false);
            }
        }

        if (adapter == null) {
            return null;
        }

        // A missing entry and a false entry both lead to init below.
        Boolean adapterInited = mPlatformInitStatusMap.containsKey(adapter) ? mPlatformInitStatusMap.get(adapter) : false;

        if (adapterInited == null || !adapterInited) {
            // The extras come from the platform's builder in getInitMapForAdatper, and platforms
            // without a builder get null.
            putAdapterInstance2Map(adapter, platform, adConfig.getplatformAppId(platform.getName()), getInitMapForAdatper(platform));
        }

        return adapter;
    }

    /**
     * Runs adapter.init synchronously on the caller's thread, marks the adapter initialised,
     * checks the minimum supported version, then stores it under its platform. Exceptions are
     * logged and swallowed. If init throws, the adapter stays marked false. If the version check
     * throws, the adapter is marked initialised but is not stored in the platform map.
     */
    private static void putAdapterInstance2Map(Adapter adapter, Platform platform, String appid, Map<String, Object> initMap){
        if(adapter == null){
            return;
        }
        try {
            adapter.init(application, appid, null, initMap);
            mPlatformInitStatusMap.put(adapter, true);
            LogUtil.i(TAG, "putAdapterInstance2Map : " + adapter.getPlatform() + " init");

            CheckAdapterVersion.getInstance().checkMinSupportVersion(platform, adapter.getPlatformVersion());
            mPlatformAdapterMap.put(platform, adapter);


        }catch (Exception e){
            e.printStackTrace();
            LogUtil.w(TAG, "sendAdapter2MainThread() exception = " + e.toString());
        }

    }

    /**
     * Maps each adUnitId on this platform to its placement's ad type, not the item's own type. A
     * later placement with the same id overwrites the earlier type. Returns null when there is no
     * config or no placement list.
     */
    private Map<String, Object> getExtrasForUnity(AdConfig adConfig) {
        if (adConfig == null || adConfig.placementInfos == null) return null;

        Map<String, Object> extras = new HashMap<>();
        Map<String, AdType> adUnitIdTypes = new HashMap<>();

        for (AdConfig.PlacementInfo placementInfo : adConfig.placementInfos) {
            if (placementInfo.optionAdUnits == null) continue;

            for (AdConfig.AdItem adItem : placementInfo.optionAdUnits) {
                if (TextUtils.equals(Platform.UNITY.getName(), adItem.adUnitPlatform)) {
                    adUnitIdTypes.put(adItem.adUnitId, AdType.fromStr(placementInfo.adType));
                }
            }
        }

        extras.put("adUnitIdTypes", adUnitIdTypes);

        return extras;
    }

    /**
     * Like the pubmatic, sigmob and topon builders, this returns a single appKey entry read from
     * the platform's config, or null without config.
     */
    private Map<String, Object> getExtrasForMintegral(AdConfig adConfig) {
        if (adConfig == null || adConfig.placementInfos == null) return null;

        Map<String, Object> extras = new HashMap<>();

        extras.put("appKey", adConfig.getPlatformAppKey(Platform.MINTEGRAL.getName()));

        return extras;
    }

    private Map<String, Object> getExtrasForPubmatic(AdConfig adConfig) {
        if (adConfig == null || adConfig.placementInfos == null) return null;

        Map<String, Object> extras = new HashMap<>();

        extras.put("appKey", adConfig.getPlatformAppKey(Platform.PUBMATIC.getName()));

        return extras;
    }

    private Map<String, Object> getExtrasForSigmob(AdConfig adConfig) {
        if (adConfig == null || adConfig.placementInfos == null) return null;

        Map<String, Object> extras = new HashMap<>();

        extras.put("appKey", adConfig.getPlatformAppKey(Platform.SIGMOB.getName()));

        return extras;
    }

    /**
     * Both flags come from scans guarded by inited. They are accurate here because
     * getAdapterByPlatform only builds extras after init.
     */
    private Map<String, Object> getExtrasForFacebook(AdConfig adConfig) {
        if (adConfig == null || adConfig.placementInfos == null) return null;

        Map<String, Object> extras = new HashMap<>();

        extras.put("haveFacebookBidder", haveFacebookBiddersConfig());
        extras.put("haveApplovinBidder", haveFbApplovinBiddersConfig());

        return extras;
    }

    /**
     * Returns the platform's app sign, or null without config or without a placement list.
     */
    private Map<String, Object> getExtrasForChartboost(AdConfig adConfig) {
        if (adConfig == null || adConfig.placementInfos == null) return null;

        Map<String, Object> extras = new HashMap<>();
        extras.put("appSign", adConfig.getPlatformAppSign(Platform.CHARTBOOST.getName()));

        return extras;
    }

    /**
     * Returns an empty map rather than null when config exists, so the adapter can tell that apart
     * from a missing config.
     */
    private Map<String, Object> getExtrasForLearnings(AdConfig adConfig) {
        if (adConfig == null || adConfig.placementInfos == null) return null;

        return new HashMap<>();
    }

    private Map<String, Object> getExtrasForBuad(AdConfig adConfig) {
        if (adConfig == null || adConfig.placementInfos == null) return null;

        Map<String, Object> extras = new HashMap<>();
        extras.put("appSign", adConfig.getPlatformAppSign(Platform.BUAD.getName()));
        extras.put("userID", adConfig.getPlatformUserId(Platform.BUAD.getName()));

        // The channel comes from setChannel and defaults to 1. setChannel must be called before
        // this adapter is first requested for the value to reach its init.
        extras.put("channel",AdHelper.getInstance().getAdChannel());


        return extras;
    }

    private Map<String, Object> getExtrasForBidMachine(AdConfig adConfig) {
        if (adConfig == null || adConfig.placementInfos == null) return null;

        Map<String, Object> extras = new HashMap<>();
        extras.put("facebook_appID", adConfig.getplatformAppId(Platform.FACEBOOK.getName()));
        List<String> fbPlacementsid = adConfig.getFbPlacementsid(Platform.BIDMACHINE.getName());
        // The placement list is included only when it is non-null, while the two app ids are
        // always put, even if null.
        if (fbPlacementsid != null) {
            extras.put("facebook_placementsid", fbPlacementsid);
        }
        extras.put("criteo_appID", adConfig.getplatformAppId(Platform.CRITEO.getName()));

        extras.put("mediations", adConfig.getplatformMediations(Platform.BIDMACHINE.name));

        return extras;
    }

    /**
     * nativeLayouts maps each adUnitId on this platform to the layout registered with
     * setLayoutResId for its placement. Ids whose layout is 0 are left out, so layouts must be set
     * before this adapter is first requested.
     */
    private Map<String, Object> getExtrasForMopub(AdConfig adConfig) {
        if (adConfig == null || adConfig.placementInfos == null) return null;

        Platform platform = Platform.MOPUB;
        Map<String, Object> extras = new HashMap<>();
        Map<String, Integer> nativeLayouts = new HashMap<>();

        int layout;
        for (AdConfig.PlacementInfo placementInfo : adConfig.placementInfos) {
            if (placementInfo.optionAdUnits == null) continue;

            for (AdConfig.AdItem adItem : placementInfo.optionAdUnits) {
                if (TextUtils.equals(platform.getName(), adItem.adUnitPlatform)) {
                    layout = getLayoutResId(placementInfo.placementId, platform.getName());
                    if (layout != 0) {
                        nativeLayouts.put(adItem.adUnitId, layout);
                    }
                }
            }
        }

        extras.put("nativeLayouts", nativeLayouts);

        // Adds the mopub_mediations_appid entry only when platformConfigs is non-null.
        mediationThirdNetworkAppid(adConfig, extras);

        extras.put("mediations", adConfig.getplatformMediations(Platform.MOPUB.name));
        extras.put("facebook_placementsid", adConfig.getFbPlacementsIds(Platform.MOPUB.name));


        return extras;
    }

    private Map<String, Object> getExtrasForTopon(AdConfig adConfig) {
        if (adConfig == null || adConfig.placementInfos == null) return null;

        Map<String, Object> extras = new HashMap<>();

        extras.put("appKey", adConfig.getPlatformAppKey(Platform.TOPON.getName()));

        return extras;
    }

    /**
     * For each platform config whose name matches one of seven platforms, copies that platform's
     * app id into one map stored under mopub_mediations_appid. Two of those platforms also add an
     * app key or app sign under a prefixed key.
     */
    private void mediationThirdNetworkAppid(AdConfig adConfig, Map<String, Object> extras) {
        if(adConfig.platformConfigs != null) {
            Map<String, Object> mediation = new HashMap<>();
            for (AdConfig.PlatformConfig platformConfig :adConfig.platformConfigs){

                if(Platform.UNITY.getName().equals(platformConfig.platform)){
                    mediation.put(Platform.UNITY.getName(),adConfig.getplatformAppId(Platform.UNITY.getName()));
                }

                if(Platform.IRONSOURCE.getName().equals(platformConfig.platform)){
                    mediation.put(Platform.IRONSOURCE.getName(),adConfig.getplatformAppId(Platform.IRONSOURCE.getName()));
                }

                if(Platform.VUNGLE.getName().equals(platformConfig.platform)){
                    mediation.put(Platform.VUNGLE.getName(),adConfig.getplatformAppId(Platform.VUNGLE.getName()));
                }

                if(Platform.MINTEGRAL.getName().equals(platformConfig.platform)){
                    mediation.put(Platform.MINTEGRAL.getName(),adConfig.getplatformAppId(Platform.MINTEGRAL.getName()));
                    mediation.put("mintegral_appKey",adConfig.getPlatformAppKey(Platform.MINTEGRAL.getName()));
                }

                if(Platform.TAPJOY.getName().equals(platformConfig.platform)){
                    mediation.put(Platform.TAPJOY.getName(),adConfig.getplatformAppId(Platform.TAPJOY.getName()));
                }

                if(Platform.CHARTBOOST.getName().equals(platformConfig.platform)){
                    mediation.put(Platform.CHARTBOOST.getName(),adConfig.getplatformAppId(Platform.CHARTBOOST.getName()));
                    mediation.put("chartboost_appSign",adConfig.getPlatformAppSign(Platform.CHARTBOOST.getName()));
                }

                if(Platform.APPLOVIN.getName().equals(platformConfig.platform)){
                    mediation.put(Platform.APPLOVIN.getName(),adConfig.getplatformAppId(Platform.APPLOVIN.getName()));
                }
            }
            extras.put("mopub_mediations_appid",mediation);
        }
    }

    private void mediationParams(AdConfig adConfig, Map<String, Object> extras) {
        if(adConfig.platformConfigs != null) {
            Map<String, Object> mediation = new HashMap<>();
            for (AdConfig.PlatformConfig platformConfig :adConfig.platformConfigs){
                if(Platform.fromStr(platformConfig.platform) != Platform.MOPUB){
                    continue;
                }

                if(platformConfig.mediationAdMob){
                    String key = Platform.ADMOB.getName();
                    mediation.put(key,adConfig.getplatformAppId(key));
                }

                if(platformConfig.mediationAppLovin){
                    String key = Platform.APPLOVIN.getName();
                    mediation.put(key,adConfig.getplatformAppId(key));
                }

                if(platformConfig.mediationFacebook){
                    String key = Platform.FACEBOOK.getName();
                    mediation.put(key,adConfig.getplatformAppId(key));
                }

                if(platformConfig.mediationIronSource){
                    String key = Platform.IRONSOURCE.getName();
                    mediation.put(key,adConfig.getplatformAppId(key));
                }

                if(platformConfig.mediationUnity){
                    String key = Platform.UNITY.getName();
                    mediation.put(key,adConfig.getplatformAppId(key));
                }

                if(platformConfig.mediationVungle){
                    String key = Platform.VUNGLE.getName();
                    mediation.put(key,adConfig.getplatformAppId(key));
                }
            }
            extras.put("mediations",mediation);
        }
    }

    /**
     * Picks the extras builder by platform. Any platform without a case gets a null init map.
     */
    private Map<String, Object> getInitMapForAdatper(Platform platform){
        Map<String, Object> initMap = null;
        switch (platform) {
            case FACEBOOK:
                initMap = getExtrasForFacebook(adConfig);
                break;
            case UNITY:
                initMap = getExtrasForUnity(adConfig);
                break;
            case MOPUB:

                initMap = getExtrasForMopub(adConfig);
                break;
            case CHARTBOOST:
                initMap = getExtrasForChartboost(adConfig);
                break;
            case MINTEGRAL:
                initMap = getExtrasForMintegral(adConfig);
                break;
            case SIGMOB:
                initMap = getExtrasForSigmob(adConfig);
                break;
            case PUBMATIC:
                initMap = getExtrasForPubmatic(adConfig);
                break;
            case LEARNINGS:
                initMap = getExtrasForLearnings(adConfig);
                break;
            case BIDMACHINE:
                initMap = getExtrasForBidMachine(adConfig);
                break;

            case TOPON:
                initMap = getExtrasForTopon(adConfig);
                break;
            default:
                break;
        }

        return initMap;

    }

    /**
     * Returns "" before init. After init, a null config throws in non-release builds and returns
     * "" in release builds.
     */
    public String getConfigName() {
        if (!inited) {
            LogUtil.e(TAG, "init first");

            return "";
        }
        if (adConfig == null) {
            LogUtil.e(TAG, "adConfig null");
            if (!MinovexAd.isRelease()) {
                throw new RuntimeException("adConfig null");
            }
            return "";
        }
        return adConfig.configName;
    }

    /**
     * Same guards as getConfigName, with 0 as the fallback.
     */
    public int getConfigVersion() {
        if (!inited) {
            LogUtil.e(TAG, "init first");

            return 0;
        }
        if (adConfig == null) {
            LogUtil.e(TAG, "adConfig null");
            if (!MinovexAd.isRelease()) {
                throw new RuntimeException("adConfig null");
            }
            return 0;
        }
        return adConfig.configVersion;
    }

    /**
     * Falls back to 1000 without config. sampleChoosed compares this with the per-install random
     * number.
     */
    public int getSampleSize() {
        if (adConfig != null) {
            return adConfig.sampleSize;
        } else {

            return 1000;
        }
    }

    /**
     * Has no inited check, so it works as soon as commonInit has assigned adConfig. Without config
     * it throws in non-release builds and returns -1 in release builds.
     */
    public int getFailCount(String platform) {
        if (adConfig == null) {
            LogUtil.e(TAG, "adConfig null");
            if (!MinovexAd.isRelease()) {
                throw new RuntimeException("adConfig null");
            }
            return -1;
        } else {
            return adConfig.getFailCountByPlatform(platform);
        }
    }

    /**
     * Without config it throws in non-release builds and returns 300 in release builds.
     */
    public long getFailWaitPeriodByPlatform(String platform) {
        if (adConfig == null) {
            LogUtil.e(TAG, "adConfig null");
            if (!MinovexAd.isRelease()) {
                throw new RuntimeException("adConfig null");
            }
            return 300;
        } else {
            return adConfig.getFailWaitPeriodByPlatform(platform);
        }
    }

    /**
     * Falls back to 60 without config. getBannerRefreshSeconds below falls back to 30.
     */
    public int getAdAutoLoadSeconds() {
        if (adConfig != null) {
            return adConfig.autoLoadSeconds;
        } else {

            return 60;
        }
    }

    public int getBannerRefreshSeconds() {
        if (adConfig != null) {
            return adConfig.bannerRefreshSeconds;
        } else {

            return 30;
        }
    }

    /**
     * Returns "next_init" when there is no config or its summary_report is empty.
     */
    public String getSummaryReport() {
        if (adConfig != null && !TextUtils.isEmpty(adConfig.summary_report)) {
            return adConfig.summary_report;
        } else {

            return "next_init";
        }
    }

    /**
     * Returns 0 without an application, so sampleChoosed then passes for any non-negative sample
     * size.
     */
    public int getRandomNumberForSample() {
        if (application != null) {
            return EventUtils.getRandomNumberForSample(application.getApplicationContext());
        } else {
            LogUtil.e(TAG, "application null");

            return 0;
        }
    }

    /**
     * Release builds with no application report connected. Non-release builds throw from
     * getApplication first.
     */
    static boolean isNetWorkConnected() {
        if (getApplication() == null) {
            return true;
        }
        return NetworkUtil.isNetWorkConnected(getApplication());
    }

    /**
     * Non-release builds log every key of the bundle, so the bundle must be non-null there.
     * Forwarding happens only when useSample or isSent is true and a listener is set. Events sent
     * before init stores a listener are not forwarded.
     */
    public void sendEvent(boolean useSample, String eventName, Bundle bundle, boolean isSent) {

        if (!BaseMinovexAd.isRelease()) {
            StringBuilder message = new StringBuilder();
            message.append(useSample ? "FORCE: " : "SAMPLED:").append(eventName).append(":\n");
            for (String key : bundle.keySet()) {
                message.append(key).append("=").append(bundle.get(key)).append("\n");
            }
            LogUtil.i("ADEVENT_", message.toString());
        }

        if ((useSample || isSent) && eventListener != null) {
            initEventThread();
            initHandler();

            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.sendEvent(eventName, bundle);
                }
            });

        }
    }

    /**
     * Returns BannerSize.getDefault() for placements never given a size. getAdSize below works the
     * same way.
     */
    public BannerSize getBannerSize(String placementId) {
        if (!placementBannerSizeMap.containsKey(placementId))
            return BannerSize.getDefault();

        return placementBannerSizeMap.get(placementId);
    }

    AdSize getAdSize(String placementId) {

        if (!placementAdSizeMap.containsKey(placementId))
            return AdSize.getDefaultAdSize();

        return placementAdSizeMap.get(placementId);
    }

    private String getLayoutResKey(String placementId, String platform) {

        return String.format("placementid = %s, platform = %s", placementId, platform);
    }


    /**
     * Returns 0 when no layout is set, which getExtrasForMopub treats as no layout.
     */
    int getLayoutResId(String placementId, String platform) {

        String key = getLayoutResKey(placementId, platform);
        if (!placementLayoutResIdMap.containsKey(key))
            return 0;

        return placementLayoutResIdMap.get(key);
    }

    void setLayoutResId(String placementId, String platform, int layoutResId) {
        placementLayoutResIdMap.put(getLayoutResKey(placementId, platform), layoutResId);
    }

     /**
      * Only affects calls made afterwards; nothing already loaded is updated.
      */
     void setBannerSize(String placementId, BannerSize bannerSizeType) {
        placementBannerSizeMap.put(placementId, bannerSizeType);
    }

     void setAdSize(String placementId, AdSize adSize) {
        placementAdSizeMap.put(placementId, adSize);
    }

    /**
     * True when the placement exists and has at least one unit, whatever its ad type. It does not
     * check inited.
     */
    public boolean haveSplash(String placementId) {

        if (placementAdUnitsMap != null && placementAdUnitsMap.containsKey(placementId))
            return placementAdUnitsMap.get(placementId).adUnits.size() != 0;
        return false;
    }

    /**
     * Inclusive: with sample size 1000 and random number 437 this is true, and with 1001 it is
     * false.
     */
    public boolean sampleChoosed() {
        return getRandomNumberForSample() <= getSampleSize();
    }

    public IEventListener getEventListener() {
        return eventListener;
    }


    /**
     * 价格json串解析
     * @param price
     */
    void setAdConfigPrice(String price){
        // Stores the raw string, parses it, then applies prices to the units. For an empty string,
        // parsePrice asks LTVManager for stored prices instead. The apply step then runs with
        // whatever adPriceList holds, and getLocalAdPriceSucess applies again when stored prices
        // arrive.
        try {
            mAdConfigPrice = price;
            parsePrice(price);
            setPriceToPlacementAdUnits();

        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(TAG, "setAdConfigPrice() exception = " + e.getMessage());
        }
    }

    public String getmAdConfigPrice() {
        return mAdConfigPrice;
    }

    /**
     * Expects a JSON array of objects with id, platform, ecpm and cpc, where missing fields become
     * "" or 0. ecpm and cpc are divided by 100, so {"ecpm":250,"cpc":12} gives 2.5 and 0.12. The
     * list is replaced before parsing, so an error midway leaves a partial list that is not saved.
     */
    private void parsePrice(String price){
        LogUtil.i("ADSDK_LTVManager","parsePrice() mAdConfigPrice = " + price);
        if(TextUtils.isEmpty(price)){
            LTVManager.getPriceFromFile(this);
            return;
        }
        try {
            adPriceList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(price);
            for(int i = 0; i < jsonArray.length(); i ++){
                JSONObject object = jsonArray.getJSONObject(i);
                String id = object.optString("id", "");
                String platform = object.optString("platform", "");
                double ecpm = object.optDouble("ecpm", 0);
                double cpc = object.optDouble("cpc", 0);
                AdPrice adPrice = new AdPrice();
                adPrice.id = id;
                adPrice.platform = platform;
                adPrice.ecpm = ecpm / 100;
                adPrice.cpc = cpc / 100;
                adPriceList.add(adPrice);
            }
            LTVManager.savePrice2File(adPriceList);//保存到本地
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.i("ADSDK_LTVManager","parsePrice() 异常 = " + e.getMessage() + "  cause = " + e.getCause());
        }

    }

    /**
     * For every unit, scans all prices and copies ecpm and cpc from each entry whose id and
     * platform name both match, so the last match wins. Units with no match keep their values. The
     * work grows as units times prices.
     */
    private void setPriceToPlacementAdUnits(){
        if(placementAdUnitsMap == null || adPriceList == null || adPriceList.size() == 0){
            return;
        }
        Collection<PlacementAdUnits> collection = placementAdUnitsMap.values();
        for(PlacementAdUnits placementAdUnits : collection){

            if(placementAdUnits.adUnits == null || placementAdUnits.adUnits.size() == 0){
                continue;
            }
            int adUnitSize = placementAdUnits.adUnits.size();
            for(int j = 0; j < adUnitSize; j ++){
                AdUnit adUnit = placementAdUnits.adUnits.get(j);
                if(adUnit == null){
                    continue;
                }
                int count = adPriceList.size();
                for(int i = 0; i < count; i ++){
                    AdPrice adPrice = adPriceList.get(i);
                    if(adPrice != null){
                        boolean setEcpm = adUnit.getAdUnitId().equals(adPrice.id) && adUnit.getPlatform().getName().equals(adPrice.platform);
                        if(setEcpm){
                            adUnit.ecpm = adPrice.ecpm;
                            adUnit.cpc = adPrice.cpc;
                            LogUtil.i("ADSDK_LTVManager","update PlacementAdUnits price   adid = " + adUnit.getAdUnitId()
                                    + "  ecpm = " + adPrice.ecpm+ "  cpc = " + adPrice.cpc);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * -1 means not yet known. setInstallTime or a successful getInstallTime fills it, and later
     * calls return the cached value.
     */
    static long install_time = -1L;
    private String appVersion = "";

    /**
     * Returns null without config, and getLTVReportLimitEvery returns -1.
     */
    public List<Double> getLTVReportLimit() {
        if(adConfig != null){
            return adConfig.ltv_report_limit;
        }
        return null;
    }

    public double getLTVReportLimitEvery() {
        if(adConfig != null){
            return adConfig.ltv_report_repeat;
        }
        return -1;
    }

    /**
     * Overrides the value getInstallTime would compute, as long as it is not -1.
     */
    public static void setInstallTime(long time) {
        install_time = time;
    }

    @Override
    public void getLocalAdPriceSucess(List<AdPrice> priceList) {
        // Replaces the list wholesale rather than merging it, then re-applies prices to every
        // unit.
        adPriceList = priceList;
        setPriceToPlacementAdUnits();
    }

    /**
     * Takes the first install time truncated to local midnight in the default time zone. For
     * example, an install at 14:35:10 becomes 00:00:00.000 of that day. application must be set.
     * On lookup failure it returns -1 without caching, so the next call tries again.
     */
    public long getInstallTime() {

        if(install_time != -1){
            return install_time;
        }

        PackageManager pm = application.getPackageManager();

        try {
            PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
            Calendar instant = Calendar.getInstance();
            instant.setTimeInMillis(pi.firstInstallTime);
            resetCalendar(instant);
            install_time = instant.getTimeInMillis();
            return install_time;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Clears only the time-of-day fields, keeping the calendar's date and time zone.
     */
    private void resetCalendar(Calendar instant) {
        instant.set(Calendar.HOUR_OF_DAY, 0);
        instant.set(Calendar.MINUTE, 0);
        instant.set(Calendar.SECOND, 0);
        instant.set(Calendar.MILLISECOND, 0);
    }

    public String getmShowingAdUnitId() {
        return mShowingAdUnitId;
    }

    public void setmShowingAdUnitId(String mShowingAdUnitId) {
        this.mShowingAdUnitId = mShowingAdUnitId;
    }

    /**
     * 通过平台标识获取平台的 AppId
     * @param platform
     * @return  appid
     */
    public String getAppidByPlatfrom(Platform platform) {
        // Returns "" while adConfig is null, that is, before commonInit has parsed a config.
        if(adConfig == null){
            return "";
        }
        return adConfig.getplatformAppId(platform.getName());
    }

    /**
     * Caches the version name after the first lookup. Without an application it returns the cached
     * value, initially "". If the lookup fails or yields an empty name, later calls look it up
     * again.
     */
    public String getAppVersion() {
        if(application == null){
            return appVersion;
        }
        if(!TextUtils.isEmpty(appVersion)){
            return appVersion;
        }
        try {
            PackageManager pm = application.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(application.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        }catch (PackageManager.NameNotFoundException e){
            LogUtil.e(TAG, "getVersionName exception = " + e.getMessage());
        }
        return appVersion;
    }


    /**
     * 获取服务器配置的所有 广告位ID
     * @return
     */
    List<String> getPlacementsId(){
        // Lists ids from the raw config, including placements that initPlacementAdUnits skipped,
        // so some of these ids may not be loadable.
        List<String> list = new ArrayList<>();
        if(adConfig == null || adConfig.placementInfos == null || adConfig.placementInfos.isEmpty()){
            return list;
        }
        for(AdConfig.PlacementInfo placementInfo : adConfig.placementInfos){
            list.add(placementInfo.placementId);
        }

        return list;
    }
    /**
     * 检测有没有配置 facebook 的 bidders
     * @return
     */
    private boolean haveFacebookBiddersConfig() {

        // False before init. Otherwise it returns true at the first placement that reports such
        // bidders.
        if (!inited) {
            LogUtil.e(TAG, "haveFacebookBiddersConfig() init first");

            return false;
        }
        if (placementAdUnitsMap == null) {
            return false;
        }

        Set<Map.Entry<String, PlacementAdUnits>> set = placementAdUnitsMap.entrySet();
        for (Map.Entry<String, PlacementAdUnits> entry : set) {
            PlacementAdUnits placementAdUnits = entry.getValue();
            if (placementAdUnits == null) continue;
            if (placementAdUnits.haveFbFacebookBidders()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Same scan as haveFacebookBiddersConfig, using haveFbApplovinBidders.
     */
    private boolean haveFbApplovinBiddersConfig() {

        if (!inited) {
            LogUtil.e(TAG, "haveFbApplovinBiddersConfig() init first");

            return false;
        }
        if (placementAdUnitsMap == null) {
            return false;
        }

        Set<Map.Entry<String, PlacementAdUnits>> set = placementAdUnitsMap.entrySet();
        for (Map.Entry<String, PlacementAdUnits> entry : set) {
            PlacementAdUnits placementAdUnits = entry.getValue();
            if (placementAdUnits == null) continue;
            if (placementAdUnits.haveFbApplovinBidders()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the main thread after inited is set, so each load here takes the initialised path
     * instead of queuing again. The static set is then cleared.
     */
    private void loadForNotInitedPlacements() {
        for (String placementId : loadSetForNotInited) {
            LogUtil.i(TAG,"loadForNotInitedPlacements() " + placementId);
            load(placementId);
        }
        loadSetForNotInited.clear();
    }

    /**
     * Defaults to 1. It is read only by getExtrasForBuad when that adapter is first initialised.
     */
    int mChannelCode = 1;

    //    buad
    public void setChannel(int channel) {
        mChannelCode = channel;
    }
    public int getAdChannel(){
        return mChannelCode;
    }


    /**
     * 接入方暂停音效
     * @param lostAudio
     */
    public void muteAd(boolean lostAudio) {
        if (!inited) {
            LogUtil.i(TAG, "init first");
            return;
        }
        if(adConfig == null) return;

        List<AdConfig.PlatformConfig> configList = adConfig.platformConfigs;
        if (configList == null || configList.size() < 1) return;

        // Goes through getAdapterByPlatform, so an adapter not yet initialised is reflected and
        // initialised on this call just so it can be muted. Entries that yield no adapter are
        // skipped.
        for (int i = 0, size = configList.size(); i < size; i++) {
            Adapter adapter = getAdapterByPlatform(Platform.fromStr(configList.get(i).platform));
            if (adapter == null) continue;
            adapter.muteAd(lostAudio);
        }

    }

    /**
     * Set per placement. A second call for the same id replaces the earlier timeout.
     */
    public void setSplashTimeout(String placementId, long timeoutMillSeconds) {
        if (mSplashTimeoutMillSecondsMap == null) {
            mSplashTimeoutMillSecondsMap = new HashMap<>();
        }

        mSplashTimeoutMillSecondsMap.put(placementId, timeoutMillSeconds);
    }

    public long getSplashTimeout(String placementId) {
        if (mSplashTimeoutMillSecondsMap != null && mSplashTimeoutMillSecondsMap.containsKey(placementId)) {
            return mSplashTimeoutMillSecondsMap.get(placementId);
        } else {
            return 5000L;
        }
    }

    /**
     * The view is held strongly until destroy(placementId), called after init, removes it.
     */
    public void setSplashView(String placementId, View view) {
        if (mSplashViewMap == null) {
            mSplashViewMap = new HashMap<>();
        }
        mSplashViewMap.put(placementId, view);
    }

    /**
     * Returns null for placements with no stored view.
     */
    public View getSplashView(String placementId) {
        if (mSplashViewMap != null && mSplashViewMap.containsKey(placementId)) {
            return mSplashViewMap.get(placementId);
        }
        return null;
    }
}
