/*
 * Converts between org.json values and Java lists. It sorts an array of objects by one numeric
 * field, and turns AdPrice lists into JSON array text and back.
 */
package com.minovex.adsdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JsonUtils {

    /**
     * A new array of the same objects ordered by their number under key, descending when
     * descending is true, otherwise ascending.
     */
    public static JSONArray jsonArraySort(JSONArray array, String key, boolean descending) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        // optDouble gives 0 for a missing or non-numeric value, so such objects sort as 0.
        // Collections.sort is stable, so ties keep their input order in ascending mode.
        Collections.sort(list, (a, b) -> Double.compare(a.optDouble(key, 0), b.optDouble(key, 0)));
        if (descending) {
            // Descending order is the ascending order reversed, which also reverses the order of
            // ties; values 3, 1, 2 become 1, 2, 3 and then 3, 2, 1.
            Collections.reverse(list);
        }
        JSONArray sorted = new JSONArray();
        for (JSONObject object : list) {
            sorted.put(object);
        }
        return sorted;
    }

    /**
     * [{"id","platform","ecpm","cpc"}], "" for an empty list.
     */
    public static String adPrice2Json(List<AdPrice> list) throws JSONException {
        if (list == null || list.isEmpty()) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (AdPrice price : list) {
            JSONObject object = new JSONObject();
            object.put("id", price.id);
            object.put("platform", price.platform);
            object.put("ecpm", price.ecpm);
            object.put("cpc", price.cpc);
            array.put(object);
        }
        return array.toString();
    }

    public static List<AdPrice> json2AdPrice(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<AdPrice> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            AdPrice price = new AdPrice();
            // Missing fields fall back to an empty string or 0 instead of throwing. Only text that
            // is not a JSON array, or an element that is not an object, throws JSONException.
            price.id = object.optString("id", "");
            price.platform = object.optString("platform", "");
            price.ecpm = object.optDouble("ecpm", 0);
            price.cpc = object.optDouble("cpc", 0);
            list.add(price);
        }
        return list;
    }
}
