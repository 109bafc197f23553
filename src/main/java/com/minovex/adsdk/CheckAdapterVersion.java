/*
 * In debug builds with checking switched on, compares each ad platform adapter's reported version
 * against a built-in minimum table. Below-minimum lines are gathered in the shared buffer sb.
 * Platforms are first registered as not-initialized from the ad config by
 * putAdConfigPlatforms2Map. Each checkMinSupportVersion call marks its platform as reported, and
 * once all are reported and sb has text, the notify asset is read on an IO thread. The recipients
 * and token are taken from that asset, and a text message is posted through DingTalkApi.
 * enableCheckAdapterVersion(true) must come first, because every entry point returns early until
 * it is called.
 */
package com.minovex.adsdk;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.network.DingTalkApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckAdapterVersion {

  final static String TAG = "ADSDK_CheckAdapterVersion";
  final static String NOTIFY_FILE_NAME = "dingtalk_people.json";
  static final String RELEASE_NOTE_ADDRESS = "https://repo.example/adsdk3-android/src/master/ReleaseNote.md";

  static CheckAdapterVersion instance;

  /**
   * These package strings are matched by substring against the app's package name in getAssetArray
   * to choose the recipient list key.
   */
  final String SUDO_PACKAGE = "easy.sudoku.puzzle.solver.free";
  final String KJV_PACKAGE = "kjv.bible.kingjamesbible";
  final String QBLOCK_PACKAGE = "puzzle.blockpuzzle.cube.relax";

  final String SOLATAIRE_PACKAGE = "beetles.puzzle.solitaire";
  final String PBN_GOOGLE_PACKAGE = "paint.by.number.pixel.art.coloring.drawing.puzzle";
  final String PBN_CN_PACKAGE = "paint.by.number.pixel.art.coloring.drawing.puzzle";
  final String ADSDK_DEMO_PACKAGE = "com.minovex.adsdk.demo";

  /**
   * Maps a platform name to its minimum adapter version string. It is filled once by initVersion.
   */
  private Map<String, String> adapterLimitVersion;

  private CheckAdapterVersion() {

  }


  public static CheckAdapterVersion getInstance() {
    if (instance == null) {
      synchronized (CheckAdapterVersion.class) {
        if (instance == null) {
          instance = new CheckAdapterVersion();
        }
      }
    }
    return instance;
  }

  /**
   * Defaults to false, so both public entry points do nothing until
   * enableCheckAdapterVersion(true) is called.
   */
  private boolean mEnableCheck = false;

  //  限制各平台适配器的版本号
  private void initVersion() {
    // The table is built on the first check only, and later calls reuse it.
    if (adapterLimitVersion == null) {
      adapterLimitVersion = new HashMap<>();
      adapterLimitVersion.put(Platform.TIKTOK.name, "2.1.5.1.5");
      adapterLimitVersion.put(Platform.VUNGLE.name, "6.7.0.1");
      adapterLimitVersion.put(Platform.IRONSOURCE.name, "6.10.2.3");
      adapterLimitVersion.put(Platform.UNITY.name, "3.4.0.3");
      adapterLimitVersion.put(Platform.APPLOVIN.name, "9.12.8.1");
      adapterLimitVersion.put(Platform.MOPUB.name, "5.11.1.1");
      adapterLimitVersion.put(Platform.ADMOB.name, "18.3.0.5");
      adapterLimitVersion.put(Platform.FACEBOOK.name, "5.6.0.12");
      adapterLimitVersion.put(Platform.INMOBI.name, "9.0.4.1");
      adapterLimitVersion.put(Platform.FYBER.name, "7.5.3.2");
      adapterLimitVersion.put(Platform.CRITEO.name, "3.3.0.0");
      adapterLimitVersion.put(Platform.CHARTBOOST.name, "7.5.0.4");
      adapterLimitVersion.put(Platform.MINTEGRAL.name, "13.0.41.4");
      adapterLimitVersion.put(Platform.AMAZON.name, "5.9.0.4");
      adapterLimitVersion.put(Platform.YANDEX.name, "2.113.2");
      adapterLimitVersion.put(Platform.SMAATO.name, "21.3.8.1");
      adapterLimitVersion.put(Platform.BUAD.name, "2.8.0.3.9");
      adapterLimitVersion.put(Platform.GDTAD.name, "4.28.902.8");
      adapterLimitVersion.put(Platform.KUAISHOU.name, "2.6.2.2");
      adapterLimitVersion.put(Platform.SIGMOB.name, "2.16.0.4");
      adapterLimitVersion.put(Platform.PUBMATIC.name, "1.6.1.3.4");
    }
  }

  // 核对各平台的适配器版本号是否低于设定的版本号
  public void checkMinSupportVersion(Platform platform, String version) {
    // 正式包不强制进行此校验
    if (BaseMinovexAd.isRelease()) {
      return;
    }

    if (!mEnableCheck) {
      return;
    }

    initVersion();
    if (TextUtils.isEmpty(version)) {
      return;
    }

    String limitVersion = adapterLimitVersion.get(platform.name);
    // This return comes before updatePlatformInitedState. A platform with an empty version or no
    // table entry is therefore never marked as reported.
    if (TextUtils.isEmpty(limitVersion)) {
      return;
    }

    // 更新平台初始化状态， 用来确定是否所有平台initialize回调
    updatePlatformInitedState(platform);

    // Segments are compared in order; the first one that differs decides.
    try {
      String[] limitVersions = limitVersion.split("\\.");
      String[] vs = version.split("\\.");
      for (int i = 0, length = vs.length; i < length; i++) {
        Integer target_version = Integer.valueOf(vs[i]);
        Integer limit_version = Integer.valueOf(limitVersions[i]);
        if (target_version < limit_version) {
          String unMatchStr = platform.name + "  using_version =  " + version + ",  limit_version = " + limitVersion + "  \n ";

          LogUtil.e(TAG, "====================");
          LogUtil.e(TAG, unMatchStr);
          LogUtil.e(TAG, "=====================");

          // sb is an instance field shared by all calls, so it gathers mismatches from every
          // platform checked until they are sent.
          sb.append(unMatchStr);
        }
        // Stops at the first differing segment. A fully equal version runs every segment and
        // records nothing.
        if (!target_version.equals(limit_version)) {
          break;
        }
      }
    } catch (Exception e) {
      LogUtil.e(TAG, "exception  = " + e.getMessage());
    }

    // 所有平台initialized 之后，如果 content有内容则发送钉钉消息
    if (allPlatformsInitFinish() && !TextUtils.isEmpty(sb.toString())) {
      getPeopleFromAssets(sb.toString());
      sb.setLength(0);
    }
  }

  @SuppressLint("CheckResult")
  private void sendRequest(String result, String content) {
    // The same asset text supplies both the message recipients and the request token. Request
    // errors are only printed.
    DingTalkApi dingTalkApi = new DingTalkApi();
    dingTalkApi.request(postDingTalkBody(result, content), getTokenFromAsset(result))
        .subscribe(response -> {
          LogUtil.i(TAG, "dingCallBack()" + " result = " + response +
              "   , current_thread  = " + Thread.currentThread().getName());
        }, getPrintStackTrace());
  }

  private Consumer<Throwable> getPrintStackTrace() {
    return Throwable::printStackTrace;
  }

  private String postDingTalkBody(String asset_content, String message) {
    try {
      JSONObject object = new JSONObject();
      object.put("msgtype", "text");
      JSONObject textObject = new JSONObject();

      // the asset holds the DingTalk token, so only its size is logged
      LogUtil.i(TAG, "postDingTalkBody()  assetString length = " + asset_content.length());
      JSONObject jsonObject = new JSONObject(asset_content);

      JSONArray jsonArray = getAssetArray(jsonObject);

      if (jsonArray == null || jsonArray.length() == 0) {
        LogUtil.i(TAG, "asssert  content empty, not have phone numbers");
        // The empty body is still passed on by sendRequest. No separate stop happens here.
        return "";
      }

      JSONArray atMobiles = new JSONArray();
      StringBuffer atContent = new StringBuffer();
      for (int i = 0, length = jsonArray.length(); i < length; i++) {
        // Each entry is cast to String, so a non-string entry throws. The catch below then returns
        // "".
        String people = (String) jsonArray.get(i);
        atContent.append("@").append(people).append("   ");
        atMobiles.put(people);
      }
      String content = atContent
          .append(" Android   packagename = " + AdHelper.getApplication().getPackageName()
              + "\n adsdk_version = 3.6.3\n app_version = " +
              AdHelper.getInstance().getAppVersion() + "\n ")
          .append(message)  // 变动内容
          .append("ReleaseNote : " + RELEASE_NOTE_ADDRESS)
          .toString();
      textObject.put("content", content);

      LogUtil.i(TAG, "postDingTalkBody()  content = " + textObject.optString("content", ""));

      object.put("text", textObject);
      JSONObject at_obj = new JSONObject();
      at_obj.put("isAtAll", false);  // 需要@所有人时  改为IsAtAll--- true
      at_obj.put("atMobiles", atMobiles);
      object.put("at", at_obj);
      return object.toString();
    } catch (Exception e) {
      LogUtil.e(TAG, "postDingTalkBody() exception = " + e.getMessage());
    }
    return "";
  }

  /**
   * The first package substring that matches picks the array key. The result is null when none
   * match, which leads to an empty body.
   */
  private JSONArray getAssetArray(JSONObject jsonObject) {
    String packagename = AdHelper.getApplication().getPackageName();
    if (packagename.contains(SUDO_PACKAGE)) {
      return jsonObject.optJSONArray("sudo");
    }

    if (packagename.contains(KJV_PACKAGE)) {
      return jsonObject.optJSONArray("kjv");
    }

    if (packagename.contains(QBLOCK_PACKAGE)) {
      return jsonObject.optJSONArray("qblock");
    }

    if (packagename.contains(SOLATAIRE_PACKAGE)) {
      return jsonObject.optJSONArray("solataire");
    }

    if (packagename.contains(PBN_GOOGLE_PACKAGE)) {
      return jsonObject.optJSONArray("pbn_cn");
    }

    if (packagename.contains(ADSDK_DEMO_PACKAGE)) {
      return jsonObject.optJSONArray("adsdk_demo");
    }

    return null;
  }

  /**
   * 从asset内容中读取token
   */
  private String getTokenFromAsset(String result) {
    // Returns "" when the asset text is not JSON or has no token key.
    String token = "";
    try {
      JSONObject jsonObject = new JSONObject(result);
      token = jsonObject.optString("token", "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return token;
  }

  /**
   * 从assets  读取手机号， 然后调用发送请求
   */
  @SuppressLint("CheckResult")
  private void getPeopleFromAssets(String content) {
    // The asset is opened and read on an IO scheduler, so the caller's thread never blocks on the
    // read.
    Observable.create((ObservableEmitter<InputStream> s) -> {
      s.onNext(AdHelper.getApplication().getResources().getAssets().open(NOTIFY_FILE_NAME));
      s.onComplete();
    })
        .map(inputStream -> {
          byte[] buffer = new byte[1024];
          StringBuilder sb = new StringBuilder();
          int len;
          // read returns -1 at end of stream, which ends the loop. Text is built from 1024-byte
          // chunks.
          while ((len = inputStream.read(buffer)) > 0) {
            sb.append(new String(buffer, 0, len));
          }
          inputStream.close();
          return sb.toString();
        })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe((String s) -> {
          // An empty asset is only logged, and no request is made.
          if (TextUtils.isEmpty(s)) {
            LogUtil.i(TAG, "error, asset content is empty");
            return;
          }

          sendRequest(s, content);
        }, getPrintStackTrace());
  }

  public void enableCheckAdapterVersion(boolean enable) {
    mEnableCheck = enable;
  }

  /**
   * Maps a platform name to whether its version check has run. It is filled by
   * putAdConfigPlatforms2Map and flipped by updatePlatformInitedState.
   */
  private HashMap<String, Boolean> mPlatformInitedMap = new HashMap<>();

  // 记录配置中涉及的各平台key值，初始为未初始化
  public void putAdConfigPlatforms2Map(HashMap map) {
    // 正式包不强制进行此校验
    if (BaseMinovexAd.isRelease()) {
      return;
    }

    if (!mEnableCheck) {
      return;
    }

    if (map == null) {
      return;
    }

    // Map keys are ignored, and each value is cast to PlacementAdUnits. Platforms already present
    // keep their current state, so a platform is never reset to false.
    Iterator iterator = map.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      PlacementAdUnits adUnits = (PlacementAdUnits) entry.getValue();
      List<AdUnit> adUnitList = adUnits.getAdUnits();
      if (adUnitList != null) {
        for (int i = 0, length = adUnitList.size(); i < length; i++) {
          String key = adUnitList.get(i).getPlatform().name;
          if (!mPlatformInitedMap.containsKey(key)) {
            mPlatformInitedMap.put(key, false);
          }
        }
      }
    }
  }

  /**
   * Returns true for an empty map. It returns false as soon as any registered platform has not
   * reported.
   */
  private boolean allPlatformsInitFinish() {
    for (String key : mPlatformInitedMap.keySet()) {
      if (!mPlatformInitedMap.get(key)) {
        return false;
      }
    }
    return true;
  }

  private void updatePlatformInitedState(Platform platform) {
    // Only platforms already registered are marked. A platform absent from the map is ignored and
    // does not affect allPlatformsInitFinish.
    for (String key : mPlatformInitedMap.keySet()) {
      if (platform.name.equals(key)) {
        mPlatformInitedMap.put(key, true);
        break;
      }
    }
  }

  /**
   * Holds mismatch lines across calls until they are sent and cleared in checkMinSupportVersion.
   */
  StringBuffer sb = new StringBuffer();
}
