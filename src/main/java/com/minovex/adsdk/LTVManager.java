/*
 * Adds up ad revenue (LTV) from shown ad units in a JSON file and sends analytics events when that
 * running total reaches configured levels. saveLTV runs on a background executor. It turns each
 * unit's show count and eCPM into revenue through getAdUnitListProduceLtv. It then calls
 * appendLTV2File, which reads the file, adds the amount, checks the repeat step and the list of
 * one-time thresholds, and writes the file back. Threshold events are named from a bucketed
 * install age and the threshold, and none is sent while the install age is unknown. A separate
 * pair of methods saves and reloads ad prices on the same executor.
 */
package com.minovex.adsdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.minovex.adsdk.common.ConfigUtils;
import com.minovex.adsdk.common.ExecutorUtils;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LTVManager {

    /**
     * Keys of the stored JSON object: "ltv" holds the running total, "report_repeat_ltv" the total
     * at the last repeat event, "limit_report" an array of {"limit","upload"} entries, and
     * "upload_latest_threshold" the last threshold actually reported.
     */
    static final String EVERY_LTV = "ltv";

    static final String EVERY_BEFORE_UPLOAD_LTV = "report_repeat_ltv";

    static final String UPLOAD = "upload";

    static final String LIMIT = "limit";

    static final String LIMIT_REPORT = "limit_report";

    static final String UPLOAD_LATEST_THRESHOLD = "upload_latest_threshold";

    /**
     * Step size for repeat events, reloaded from AdHelper on every appendLTV2File call; -1 turns
     * repeat events off.
     */
    private static double EVERY_X_VALUE = -1;//例如 1 报一次， 2 报一次

    static final String TAG = "ADSDK_LTVManager";

    /**
     * Upper bounds of the install-age buckets used by getInstallDays; USE_TIME_NO_VALIDE marks an
     * unknown install age and stops threshold events from being sent.
     */
    static final int USE_TIME_3 = 3;
    static final int USE_TIME_7 = 7;
    static final int USE_TIME_14 = 14;
    static final int USE_TIME_30 = 30;
    static final int USE_TIME_60 = 60;
    static final int USE_TIME_90 = 90;
    static final int USE_TIME_120 = 120;
    static final int USE_TIME_180 = 180;
    static final int USE_TIME_NO_VALIDE = -1;

    /**
     * Builds "grt_al_<days>_<scaled threshold>", where the threshold is multiplied by 10000,
     * increased by 2 and truncated; for use_time 7 and threshold 0.1 this is 1000.0000000000001 +
     * 2, truncated to 1002, giving "grt_al_7_1002".
     */
    private static String get_ltv_upload_event_name(int use_time, double threshold) {
        String useTimeValue = "" + use_time;
        String normValue = "";
        if (!TextUtils.isEmpty(useTimeValue)) {
            // Maps Arabic-Indic digits to ASCII digits so that Integer.valueOf below can parse the
            // text.
            normValue = useTimeValue.replaceAll("٠", "0").replaceAll("١", "1")
                    .replaceAll("٢", "2").replaceAll("٣", "3").replaceAll("٤", "4")
                    .replaceAll("٥", "5").replaceAll("٦", "6").replaceAll("٧", "7")
                    .replaceAll("٨", "8").replaceAll("٩", "9");
        } else {
            normValue = useTimeValue;
        }
        // Locale.US keeps %d in ASCII digits whatever the device locale is.
        return String.format(Locale.US, "grt_al_%d_%s", Integer.valueOf(normValue),
                ((int) (10000 * threshold + 2)) + "");
    }

    //获取当前广告位置的真实LTV值
    public static double getAdUnitListProduceLtv(List<AdUnit> newAdUnitList) {
        // Revenue per unit is shows × eCPM / 1000; for example, 4 shows at eCPM 2.5 add 0.01.
        // Facebook units with bidders use their bidding eCPM instead.
        double add_ltv = 0;
        for (AdUnit unit : newAdUnitList) {
            double showLtv;
            if (facebookBidding(unit)) {
                showLtv = unit.true_show_statistic * unit.facebook_bidding_ltv_ecpm / 1000;
                LogUtil.i(TAG, "   adunitid = " + unit.getAdUnitId() +
                        "  facebook_bidding_ltv_ecpm = " + unit.facebook_bidding_ltv_ecpm);
            } else {
                showLtv = unit.true_show_statistic * unit.ecpm / 1000;
            }
            // Logged before the reset below, so the log still shows the shows that were counted.
            printlog(unit, showLtv);
            // The shows are now counted into the stored total, so they must not be added again.
            unit.true_show_statistic = 0;
            // The sum over all units is returned; an empty list gives 0.
            add_ltv = add_ltv + showLtv;
        }
        return add_ltv;
    }

    /**
     * Logs the show count and the eCPM that was used; when the unit produced nothing, only its
     * regular eCPM is logged.
     */
    private static void printlog(AdUnit unit, double showLtv) {
        if (showLtv != 0) {
            if (facebookBidding(unit)) {
                LogUtil.i(TAG, " create LTV value ,  adunitid = " + unit.getAdUnitId() +
                        "  true_show_statistic = " + unit.true_show_statistic + "  fb_bidding ecpm = " + unit.facebook_bidding_ltv_ecpm);
            } else {
                LogUtil.i(TAG, " create LTV value ,  adunitid = " + unit.getAdUnitId() +
                        "  true_show_statistic = " + unit.true_show_statistic + "   ecpm = " + unit.ecpm);
            }
        } else {
            LogUtil.i(TAG, "   adunitid = " + unit.getAdUnitId() +
                    "  ecpm = " + unit.ecpm);
        }
    }

    /**
     * 计算LTV的时候，判断是否使用F的动态价格，如果是的话用他的ltv，如果不是，用正常的
     */
    private static boolean facebookBidding(AdUnit unit) {
        return unit.haveBidders() && unit.getPlatform() == Platform.FACEBOOK;
    }

    /**
     * Read-modify-write of the LTV file in one pass; any exception is caught and logged, so a
     * failure before the final write leaves the file as it was.
     */
    public static void appendLTV2File(double currentUnitLTV) {
        // Refreshed here so that a changed server setting applies to this call's repeat check.
        EVERY_X_VALUE = AdHelper.getInstance().getLTVReportLimitEvery();
        File parentPath = StatisticManager.getStorageFileParentPath();
        // Without a storage directory the amount passed in is not stored anywhere.
        if (parentPath == null) {
            return;
        }
        String fileName = ADSDK_STATISTIC_LTV_FILE_NAME;
        File statisticLTVFile = new File(parentPath, fileName);
        try {
            if (!statisticLTVFile.exists()) {
                // The first call stores the amount and the threshold list but checks neither the
                // repeat step nor any threshold.
                firstStoreFile(currentUnitLTV, fileName, statisticLTVFile);
            } else {

                Object content = FileUtils.read(fileName);
                if (content instanceof String) {
                    String content_string = (String) content;
                    LogUtil.i(TAG, " from local file get content    = " + content_string);
                    JSONObject reader = new JSONObject(content_string);

                    //get old ltv
                    double oldLTV = reader.optDouble(EVERY_LTV, 0);
                    //remove it
                    reader.remove(EVERY_LTV);
                    // The new total is the old total plus this call's amount, for example 1.2 +
                    // 0.05 = 1.25; a missing key counts as 0.
                    double newLTV = oldLTV + currentUnitLTV;
                    //update ltv
                    reader.put(EVERY_LTV, newLTV);

                    //is report repeat exist
                    double repeatLTV = reader.optDouble(EVERY_BEFORE_UPLOAD_LTV, 0);
                    // A zero baseline, as in a fresh file, is replaced by the new total, so
                    // ltvReportRepeat below sees a gap of 0 and sends nothing on this call; repeat
                    // steps are counted from here.
                    if (repeatLTV == 0) {
                        reader.put(EVERY_BEFORE_UPLOAD_LTV, newLTV);
                        LogUtil.i(TAG, " not exists report_repeat_ltv  copy ltv to this param");
                    }

                    //judge is repeat
                    if (EVERY_X_VALUE != -1) {
                        ltvReportRepeat(reader, newLTV);
                    }

                    // A missing array, left when the server list was null at creation, is built
                    // now from the server list; otherwise server limits are merged in and the
                    // entries sorted before the threshold check.
                    JSONArray limit_array = reader.optJSONArray(LIMIT_REPORT);
                    if (limit_array == null) {
                        putReportLimitArrray(reader);
                    } else {
                        List<Double> localList = getListFromArrayLocal(limit_array);
                        List<Double> listDatas = putServer2Local(localList);
                        // Changes limit_array in place, so the new entries are saved with the
                        // file.
                        JSONArray newLimitArray = putNewLocalList2JsonArray(reader, limit_array, listDatas);
                        JSONArray sort_array = JsonUtils.jsonArraySort(newLimitArray, LIMIT, false);

                        findLastOverTotalLTVUpload(newLTV, sort_array, reader);
                    }

                    LogUtil.i(TAG, "\n save to file content  = " + reader.toString());
                    FileUtils.write(reader.toString(), fileName);

                } else {
                    // Content that is not a String leaves the file untouched.
                    LogUtil.i(TAG, " from local file read content not string   = " + content.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "appendLTV2File() exception  message = " + e.getMessage() + "  cause = " + e.getCause());
        }
    }

    /**
     * Sends one event when the total has grown by at least EVERY_X_VALUE since the baseline, then
     * moves the baseline to the new total. With step 0.5, baseline 1.0 and newLTV 2.2 the gap is
     * 1.2, so one event "grt_al_50" is sent and the baseline becomes 2.2; the extra 0.7 is not
     * carried over.
     */
    private static void ltvReportRepeat(JSONObject reader, double newLTV) throws JSONException {
        double repeatLTV = reader.optDouble(EVERY_BEFORE_UPLOAD_LTV, 0);
        double area_newProductLtv = newLTV - repeatLTV;
        if (area_newProductLtv > 0 && area_newProductLtv >= EVERY_X_VALUE) {
            String event_name = "grt_al_" + ((int) (EVERY_X_VALUE * 100));
            LogUtil.i(TAG, "========");
            LogUtil.i(TAG, "ltvReportRepeat()  upload evnet  " + event_name +
                    " ,   area_newProductLtv =  " + area_newProductLtv);
            LogUtil.i(TAG, "========");
            Bundle bundle = new Bundle();
            AdHelper.getInstance().sendEvent(true, event_name, bundle, true);
            reader.remove(EVERY_BEFORE_UPLOAD_LTV);
            reader.put(EVERY_BEFORE_UPLOAD_LTV, newLTV);
        }
    }

    /**
     * The repeat baseline starts at 0 so that the next call replaces it with the total.
     */
    private static void firstStoreFile(double adUnitLTV, String fileName, File statisticLTVFile) throws IOException, JSONException {
        statisticLTVFile.createNewFile();
        JSONObject writer = new JSONObject();
        writer.put(EVERY_LTV, adUnitLTV);
        writer.put(EVERY_BEFORE_UPLOAD_LTV, 0);

        putReportLimitArrray(writer);

        LogUtil.i(TAG, " save to file content = " + writer.toString());
        FileUtils.write(writer.toString(), fileName);

    }

    /**
     * Picks at most one threshold per call: the first entry not yet uploaded whose limit the total
     * reaches and whose next entry's limit the total is still below, or which is last. With limits
     * 0.1, 0.5, 1.0 in that order and total 0.6, entry 0.1 is passed over because 0.6 is not below
     * 0.5, 0.5 is chosen, and 0.1 stays unmarked.
     */
    private static void findLastOverTotalLTVUpload(double totalLTV, JSONArray sort_array, JSONObject writer) throws JSONException {
        int length = sort_array.length();
        for (int i = 0; i < length; i++) {
            JSONObject limit_object = sort_array.getJSONObject(i);
            boolean isUpload = limit_object.optBoolean(UPLOAD, false);
            double limitSize = limit_object.optDouble(LIMIT, 0);
            if (!isUpload && totalLTV >= limitSize) {
                int i_next = i + 1;
                // The last entry has no higher neighbour, so reaching its limit is enough.
                if (i_next >= length) {

                    //upload
                    limit_object.put(UPLOAD, true);
                    LogUtil.i(TAG, "upload threshold totalLTV = " + totalLTV + " limit = " + limitSize);
                    int install_days = getInstallDays();

                    if (install_days != USE_TIME_NO_VALIDE) {
                        updateUploadedThreshold(writer, limitSize);
                        uploadLTV(totalLTV, limitSize);
                    } else {
                        LogUtil.i(TAG, " insall days = -1  old user not upload ");
                    }
                    break;
                }

                //current >=  current_limit &&  totalLTV < next_limit
                double limitNextSize = sort_array.getJSONObject(i_next).optDouble(LIMIT, 0);
                // Otherwise a higher limit is also reached, and the loop moves on so that a later
                // entry claims this total.
                if (totalLTV < limitNextSize) {

                    //upload
                    limit_object.put(UPLOAD, true);
                    LogUtil.i(TAG, "upload threshold totalLTV = " + totalLTV + " limit = " + limitSize);

                    int install_days = getInstallDays();
                    if (install_days != USE_TIME_NO_VALIDE) {
                        updateUploadedThreshold(writer, limitSize);
                        uploadLTV(totalLTV, limitSize);
                    } else {
                        LogUtil.i(TAG, " insall days = -1  old user not upload ");
                    }

                    break;
                }
            }
        }
    }

    /**
     * Recorded so that thresholds added later at or below this value are created already marked as
     * uploaded.
     */
    private static void updateUploadedThreshold(JSONObject writer, double threshold) throws JSONException {
        writer.remove(UPLOAD_LATEST_THRESHOLD);
        writer.put(UPLOAD_LATEST_THRESHOLD, threshold);
    }


    /**
     * getDouble throws JSONException if an entry has no numeric "limit", which ends the whole
     * append through its catch block.
     */
    private static List<Double> getListFromArrayLocal(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }

        List<Double> localList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            //{"limit":x,"upload":true/false}
            JSONObject limit_object = array.getJSONObject(i);
            double limitSize = limit_object.getDouble(LIMIT);
            localList.add(limitSize);
        }
        return localList;
    }

    /**
     * Appends each server limit that is not already present, using Double equality; local [0.1,
     * 0.5] and server [0.5, 1.0] give [0.1, 0.5, 1.0]. Local limits missing from the server are
     * kept. The given list is changed and returned; a null or empty server list returns it
     * unchanged.
     */
    private static List<Double> putServer2Local(List<Double> listLimit) {
        List<Double> server = AdHelper.getInstance().getLTVReportLimit();
        if (server == null || server.size() == 0) {
            return listLimit;
        }

        if (listLimit == null) {
            return listLimit;
        }

        int serverSize = server.size();

        for (int i = 0; i < serverSize; i++) {
            double serverL = server.get(i);

            if (!listLimit.contains(serverL)) {
                listLimit.add(serverL);
            }
        }
        return listLimit;
    }

    private static boolean changeLimit(List<Double> local) {
        List<Double> server = AdHelper.getInstance().getLTVReportLimit();
        if (local == null || server == null) {
            return false;
        }

        if (local.size() != server.size()) {
            return true;
        }

        int localSize = local.size();
        for (int i = 0; i < localSize; i++) {
            Double localDouble = local.get(i);
            boolean contains = server.contains(localDouble);
            if (!contains) {
                return true;
            }
        }
        return false;
    }


    /**
     * Appends an entry for each limit not yet in the array. With an uploaded threshold of 0.5
     * recorded, a new limit 0.3 is added as uploaded and 1.0 as not uploaded; with none recorded
     * (-1), every new entry starts as not uploaded.
     */
    private static JSONArray putNewLocalList2JsonArray(JSONObject reader, JSONArray jsonArray, List<Double> listLocalAndS) throws JSONException {

        // 新增的阈值若不大于最近一次上报的阈值，则标记为已上报
        double uploaded_last_threshold = reader.optDouble(UPLOAD_LATEST_THRESHOLD, -1);
        int size = listLocalAndS.size();
        for (int i = 0; i < size; i++) {
            double limit_listSize = listLocalAndS.get(i);

            if (!haveKey(jsonArray, limit_listSize)) {
                JSONObject data = new JSONObject();
                data.put(LIMIT, limit_listSize);
                if (uploaded_last_threshold != -1 && limit_listSize <= uploaded_last_threshold) {
                    data.put(UPLOAD, true);
                } else {
                    data.put(UPLOAD, false);
                }
                jsonArray.put(data);
            }
        }
        return jsonArray;
    }

    private static boolean haveKey(JSONArray jsonArray, double limit_listSize) throws JSONException {
        if (jsonArray == null) {
            return false;
        }

        int length = jsonArray.length();

        for (int i = 0; i < length; i++) {
            JSONObject limit_object = jsonArray.getJSONObject(i);

            // Parsed JSON keeps whole numbers as Integer and others as Double, so both are read;
            // any other type leaves -1, which matches only a limit of -1.
            Object limit_value = limit_object.get(LIMIT);
            double local_persist = -1;

            if (limit_value instanceof Integer) {
                local_persist = (int) limit_value;
            } else if (limit_value instanceof Double) {
                local_persist = (double) limit_value;
            }
            // Exact comparison, so 0.1 and 0.10000001 count as different limits.
            if (local_persist == limit_listSize) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the server limits, all marked not uploaded and sorted, under "limit_report". A null
     * server list writes no key, so the next append tries again; an empty list writes an empty
     * array.
     */
    private static void putReportLimitArrray(JSONObject writer) throws JSONException {
        List<Double> limit_report_list = AdHelper.getInstance().getLTVReportLimit();
        if (limit_report_list == null) {
            return;
        }

        JSONArray array = new JSONArray();
        int size = limit_report_list.size();
        for (int i = 0; i < size; i++) {
            JSONObject limit_object = new JSONObject();
            limit_object.put(LIMIT, limit_report_list.get(i));
            limit_object.put(UPLOAD, false);
            array.put(limit_object);
        }

        LogUtil.i(TAG, " put server  ltv_report_limit to local");
        JSONArray sortJson = JsonUtils.jsonArraySort(array, LIMIT, false);
        writer.put(LIMIT_REPORT, sortJson);
    }

    private static void uploadLTV(double ad_ltv, double threshold) {
        final Bundle bundle = new Bundle();
        // ad_ltv is sent as a string built from the double.
        bundle.putString("ad_ltv", ad_ltv + "");
        LogUtil.i(TAG, " final realy upload，========= start  =========== ");
        LogUtil.i(TAG, " ad_ltv =  " + ad_ltv);
        LogUtil.i(TAG, " threshold =  " + threshold);
        LogUtil.i(TAG, " installdays =  " + getInstallDays());
        // getInstallDays is computed again for each use, so the logged name and the sent name come
        // from separate readings.
        LogUtil.i(TAG, " event_name =  " + get_ltv_upload_event_name(getInstallDays(), threshold));
        LogUtil.i(TAG, "final realy upload，========= end =========== ");
        AdHelper.getInstance().sendEvent(true, get_ltv_upload_event_name(getInstallDays(), threshold), bundle, true);
    }


    /**
     * 获取安装天数，并归入 3/7/14/30/60/90/120/180 天的区间，无法获取时返回 -1
     */
    private static int getInstallDays() {
        long installTime;
        int day;

        // Sources in order: AdHelper.install_time when it is not -1, else the stored live-day
        // count, else AdHelper's install time. Days are whole 24-hour periods (86400000 ms),
        // rounded down.
        if (AdHelper.install_time == -1) {
            day = ConfigUtils.getLiveDay(AdHelper.getApplication());
            if (day == -1) {
                installTime = AdHelper.getInstance().getInstallTime();
                if (installTime != -1) {
                    day = (int) ((System.currentTimeMillis() - installTime) / 86400000);
                }
            }
        } else {
            day = (int) ((System.currentTimeMillis() - AdHelper.install_time) / 86400000);
        }

        if (day == -1) {
            return USE_TIME_NO_VALIDE;
        }

        // Rounds up to the next bound: day 0 becomes 3, day 10 becomes 14 and day 100 becomes 120;
        // from 180 on the raw count is kept, so day 200 stays 200.
        if (day < USE_TIME_3) {
            day = USE_TIME_3;
        } else if (day < USE_TIME_7) {
            day = USE_TIME_7;
        } else if (day < USE_TIME_14) {
            day = USE_TIME_14;
        } else if (day < USE_TIME_30) {
            day = USE_TIME_30;
        } else if (day < USE_TIME_60) {
            day = USE_TIME_60;
        } else if (day < USE_TIME_90) {
            day = USE_TIME_90;
        } else if (day < USE_TIME_120) {
            day = USE_TIME_120;
        } else if (day < USE_TIME_180) {
            day = USE_TIME_180;
        }
        return day;
    }


    /**
     * 存储 price 到本地文件
     */
    public static void savePrice2File(final List<AdPrice> list) {
        // Serializing and writing happen on the executor thread; failures are only logged.
        ExecutorUtils.runExecutorService(() -> {
            try {
                String price = JsonUtils.adPrice2Json(list);
                if (TextUtils.isEmpty(price)) {
                    LogUtil.i(TAG, "savePrice2File()  price null");
                    return;
                }

                if (FileUtils.write(price, getPriceName())) {
                    LogUtil.i(TAG, "savePrice2File() success  = " + price);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "savePrice2File() exception   = " + e.getMessage());
            }
        });
    }

    /**
     * 获取本地 price
     */
    public static void getPriceFromFile(final ILocalAdPrice iLocalAdPrice) {
        // The callback runs on the executor thread and only for a non-null listener with a
        // non-empty list; nothing is called when the file is missing or holds no prices.
        ExecutorUtils.runExecutorService(() -> {
            try {
                Object read_object = FileUtils.read(getPriceName());
                if (read_object != null) {
                    String lastPriceString = read_object.toString();

                    List<AdPrice> adPriceListFromJson = JsonUtils.json2AdPrice(lastPriceString);

                    if (iLocalAdPrice == null || adPriceListFromJson == null || adPriceListFromJson.size() <= 0) {
                        return;
                    }

                    iLocalAdPrice.getLocalAdPriceSucess(adPriceListFromJson);
                } else {
                    LogUtil.i(TAG, "getPriceFromFile() not have price");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "getPriceFromFile()  exception  = " + e.getMessage());
            }
        });
    }

    /**
     * 计算整个 list 产生的 LTV 并累加保存到本地文件
     */
    public static void saveLTV(final List<AdUnit> listAd) {
        // The revenue is computed inside the task, so the units' show counts are read and reset
        // when the task runs, not when saveLTV is called.
        ExecutorUtils.runExecutorService(() -> {
            appendLTV2File(getAdUnitListProduceLtv(listAd));
        });
    }

    static final String ADSDK_STATISTIC_LTV_FILE_NAME = "adsdk_statistic_ltv";
    static final String ADSDK_STATISTIC_EVERY_LTV_FILE_NAME = "adsdk_statistic_every_ltv";

    /**
     * Receives the prices that getPriceFromFile loads, called on the executor thread.
     */
    interface ILocalAdPrice {
        void getLocalAdPriceSucess(List<AdPrice> list);
    }

    private static String getPriceName() {
        return "adsdk_statistic_ad_price";
    }
}
