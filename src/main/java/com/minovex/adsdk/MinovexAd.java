/*
 * Exposes the SDK's public API as static methods, nearly all passing straight through to the
 * AdHelper singleton. init checks its arguments, stores the release and online flags and hands the
 * configuration, listeners and user id to AdHelper. Other calls cover loading, validity checks,
 * showing, sizing, pause, resume and cleanup, plus global settings. Lifecycle observing, platform
 * disabling and adapter-version checks go to ForeGroundListen, DisablePlatform and
 * CheckAdapterVersion instead.
 */
package com.minovex.adsdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.adsdk.common.AdSize;
import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.IEventListener;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.LogUtil;

import java.util.List;

public class MinovexAd extends BaseMinovexAd {

    /**
     * 初始化方法
     *
     * @param application       Application 不能为 null
     * @param adConfigContent   广告配置内容 不能为空
     * @param isRelease         是否为 release 模式
     * @param isOnline          是否为线上模式
     * @param iInitListener     初始化监听
     * @param iEventLogListener 事件监听
     */
    public static void init(Application application, String adConfigContent, boolean isRelease, boolean isOnline, IInitListener iInitListener, IEventListener iEventLogListener, boolean autoOverwriteConfig, String userId) {
        // Both checks throw RuntimeException before any flag or AdHelper state is changed.
        if (application == null) {
            throw new RuntimeException("application cannot be null");
        }
        if (TextUtils.isEmpty(adConfigContent)) {
            throw new RuntimeException("config cannot be empty");
        }
        LogUtil.i(LTVManager.TAG, " enter ADSDK  init ad_config_content = " + adConfigContent);
        // The flags are stored through the inherited setters before AdHelper.init receives the
        // configuration.
        setIsRelease(isRelease);
        setIsOnline(isOnline);
        AdHelper.getInstance().init(application, adConfigContent, iInitListener, iEventLogListener, autoOverwriteConfig, userId);
    }

    /**
     * 设置广告回调
     */
    public static void setADListener(String unitId, IADListener adListener) {
        // Listeners are registered per unit id.
        AdHelper.getInstance().registerADListener(unitId, adListener);
    }

    /**
     * 设置 mainActivity
     */
    public static void setMainActivity(Activity activity) {
        AdHelper.getInstance().setMainActivity(activity);
    }

    /**
     * 缓存广告
     */
    public static void load(String unitId) {
        AdHelper.getInstance().load(unitId);
    }

    /**
     * 广告有效性
     *
     * @param isCloseBanner 显示时，是否关闭 banner
     * @param scene         场景描述
     */
    public static boolean isValid(String unitId, boolean isCloseBanner, String scene) {
        // Same as the four-argument form with isLog set to true.
        return AdHelper.getInstance().isValid(unitId, isCloseBanner, scene, true);
    }

    /**
     * 广告有效性
     *
     * @param isCloseBanner 显示时，是否关闭 banner
     * @param scene         场景描述
     * @param isLog         是否是上报日志
     */
    public static boolean isValid(String unitId, boolean isCloseBanner, String scene, boolean isLog) {
        return AdHelper.getInstance().isValid(unitId, isCloseBanner, scene, isLog);
    }

    /**
     * 显示全屏视频/插屏
     *
     * @param scene  场景描述
     */
    public static void show(String unitId, String scene) {
        // The full-screen overload takes no container; the banner and native overload below passes
        // one.
        AdHelper.getInstance().show(unitId, scene);
    }

    /**
     * 显示 banner、原生广告
     *
     * @param unitId     unitid
     * @param container  layout
     * @param sceneClick 场景描述
     */
    public static void show(String unitId, ViewGroup container, String sceneClick) {
        AdHelper.getInstance().show(unitId, container, sceneClick);
    }

    /**
     * 设置广告渲染的布局资源文件
     */
    public static void setLayoutResId(String unitId, String platform, int layoutResID) {
        AdHelper.getInstance().setLayoutResId(unitId, platform, layoutResID);
    }

    /**
     * 设置广告的尺寸
     */
    public static void setBannerSize(String unitId, BannerSize size) {
        AdHelper.getInstance().setBannerSize(unitId, size);
    }

    /**
     * 设置广告的尺寸
     */
    public static void setAdSize(String unitId, AdSize size) {
        AdHelper.getInstance().setAdSize(unitId, size);
    }

    /**
     * 重置
     */
    public static void reset() {
        // Calls the static AdHelper.reset directly, not through getInstance.
        AdHelper.reset();
    }

    /**
     * 关闭广告
     */
    public static void close(String unitId) {
        AdHelper.getInstance().close(unitId);
    }

    /**
     * 暂停
     */
    public static void pause() {
        AdHelper.getInstance().pause();
    }

    /**
     * 恢复
     */
    public static void resume() {
        AdHelper.getInstance().resume();
    }

    /**
     * 销毁广告资源
     */
    public static void destroy(String unitId) {
        AdHelper.getInstance().destroy(unitId);
    }

    /**
     * 销毁广告资源
     */
    public static void destroy(String unitId, Platform platform, AdType adType) {
        // This overload narrows destruction to one platform and ad type of the unit.
        AdHelper.getInstance().destroy(unitId, platform, adType);
    }

    /**
     * 清除所有广告资源
     */
    public static void clean() {
        AdHelper.getInstance().clean();
    }

    /**
     * 销毁已展示的 banner
     */
    public static void destroyShowedBanner(String from) {
        AdHelper.getInstance().destroyShowedBanner(from);
    }

    public static String getConfigVersion() {
        // The config version is held as an int and returned as its decimal string.
        int configVersion = AdHelper.getInstance().getConfigVersion();
        return String.valueOf(configVersion);
    }

    public static String getConfigName() {
        return AdHelper.getInstance().getConfigName();
    }

    /**
     * Empty body: calling it has no effect.
     */
    @Deprecated
    public static void uploadSummaryData() {
    }

    public static boolean haveSplash(String unitId) {
        return AdHelper.getInstance().haveSplash(unitId);
    }

    /**
     * 获取版本号
     */
    public static String getVersion() {
        // Returns a fixed literal rather than a value read at runtime.
        return "3.6.3";
    }

    /**
     * 设置广告中插的实时Price
     */
    public static void setAdConfigPrice(String advertingConfigPrice) {
        AdHelper.getInstance().setAdConfigPrice(advertingConfigPrice);
    }

    /**
     * 设置安装时间
     */
    public static void setInstallTime(long install_time) {
        // Static setter on AdHelper; LTVManager's install-age bucketing prefers
        // AdHelper.install_time whenever it is not -1.
        AdHelper.setInstallTime(install_time);
    }

    /**
     * 设置广告之间的间隔
     */
    public static void setShowInterval(long showInterval) {
        AdHelper.getInstance().setShowInterval(showInterval);
    }

    /**
     * 获取所有广告位 key
     */
    public static List<String> getPlacementsId() {
        return AdHelper.getInstance().getPlacementsId();
    }

    /**
     * 设置渠道
     */
    public static void setChannel(int channel) {
        AdHelper.getInstance().setChannel(channel);
    }

    /**
     * 监听生命周期
     */
    public static void registerActivityLifecycle(Application application) {
        // Lifecycle observation is handled by the ForeGroundListen singleton, not by AdHelper.
        ForeGroundListen.getInstance().observeForeGround(application);
    }

    /**
     * 禁用广告平台
     */
    public static void disableAdPlatform(Platform platform) {
        // Passed to DisablePlatform's static add, not to AdHelper.
        DisablePlatform.add(platform);
    }

    /**
     * 全局设置所有广告是否静音
     */
    public static void muteAd(boolean isMute) {
        AdHelper.getInstance().muteAd(isMute);
    }

    /**
     * 设置开屏广告超时时间
     */
    public static void setSplashTimeout(String unitId, long millis) {
        AdHelper.getInstance().setSplashTimeout(unitId, millis);
    }

    /**
     * 是否检查 adapter 版本
     */
    public static void enableCheckAdapterVersion(boolean isDebug) {
        // The flag is handed to the CheckAdapterVersion singleton.
        CheckAdapterVersion.getInstance().enableCheckAdapterVersion(isDebug);
    }

    /**
     * 设置开屏广告视图容器
     */
    public static void setSplashView(String unitId, View view) {
        AdHelper.getInstance().setSplashView(unitId, view);
    }
}
