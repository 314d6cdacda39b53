/*
 * Reads the bundled addr.json asset into a static JSONArray and answers cascading province, city
 * and district lookups from it. Each lookup loads the array only if it is still null, and all
 * three share it, so after a successful parse the asset is not read again. The expected shape is
 * an array of single-key objects: each province name maps to an array of single-key objects, and
 * each city name maps to an array of district strings. Callers pass both the index and the name of
 * each parent level, because each lookup walks by position and then by key.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

public class AddressUtil {
    /**
     * Parsed asset shared by all lookups; it stays null until the first lookup, and stays null if
     * parsing failed.
     */
    private static JSONArray addressArray;

    /**
     * Province names cached by the first getProvinces call; later calls return this same list
     * instance.
     */
    private static List<String> provinceNames;

    public static final String ADDRESS_FILE = "addr.json";

    /**
     * Returns null when the asset text is not valid JSON. An unreadable asset gives the empty
     * string, which also fails to parse.
     */
    private static JSONArray loadJsonArray(Context context, String filename) {
        JSONArray jsonArray = null;
        try {
            String assetsText = readAssetText(context.getApplicationContext(), filename);
            jsonArray = new JSONArray(assetsText);
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.common().exception(e);
        }
        return jsonArray;
    }

    public static String decodeBytes(byte[] data, String charset) {
        return decodeBytesRange(data, 0, data.length, charset);
    }

    /**
     * Falls back to the platform default charset when the named one is unsupported. A bad charset
     * name therefore never throws, but it may decode the bytes differently.
     */
    public static String decodeBytesRange(byte[] data, int offset, int length, String charset) {
        if (data == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        }
        if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        }
        try {
            return new String(data, offset, length, charset);
        } catch (UnsupportedEncodingException so) {
            return new String(data, offset, length);
        }
    }

    /**
     * Returns the whole asset as UTF-8 text, or the empty string if opening or reading it throws
     * IOException.
     */
    private static String readAssetText(Context context, String filename) {
        String address = "";
        try {
            Context appContext = context.getApplicationContext();
            InputStream input = appContext.getResources().getAssets().open(filename);
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            address = decodeBytes(buffer, "UTF-8");
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.common().exception(e);
        }

        return address;
    }

    /**
     * 获取省级地址
     *
     * @param context 上下文
     * @return 省名数组
     */
    public static List<String> getProvinces(Context context) {
        if (addressArray == null) {
            addressArray = loadJsonArray(context, ADDRESS_FILE);
        }
        if (provinceNames == null) {
            provinceNames = new ArrayList<>();
            for (int i = 0; i < addressArray.length(); i++) {
                try {
                    JSONObject obj = addressArray.getJSONObject(i);
                    Iterator<String> keys = obj.keys();
                    // Only the first key of each object is taken, so each entry is expected to
                    // hold one province name. The list keeps array order, which matches the index
                    // callers later pass as provinceNum.
                    if (null != keys && keys.hasNext()) {
                        String key = keys.next();
                        provinceNames.add(key);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogger.common().exception(e);
                }
            }
        }
        return provinceNames;
    }

    /**
     * 由省获取城市
     *
     * @param context      上下文
     * @param provinceNum  位于解析"ADDRESS_FILE"文件中可得的数组中，该省份的索引号
     * @param provinceName 省名
     * @return 城市列表
     */
    public static List<String> getCities(Context context, int provinceNum, String provinceName) {
        List<String> cities = new ArrayList<>();
        if (addressArray == null) {
            addressArray = loadJsonArray(context, ADDRESS_FILE);
        }
        try {
            // The index and the name must agree, e.g. provinceNum 2 with the name found at index
            // 2. A mismatch or an out-of-range index throws JSONException, which is caught below,
            // and the cities gathered so far (possibly none) are returned.
            JSONArray cityJsonArray = addressArray.getJSONObject(provinceNum)
                    .getJSONArray(provinceName);
            for (int i = 0; i < cityJsonArray.length(); i++) {
                JSONObject object = cityJsonArray.getJSONObject(i);
                Iterator<String> keys = object.keys();
                if (null != keys && keys.hasNext()) {
                    String key = keys.next();
                    cities.add(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.common().exception(e);
        }
        return cities;
    }

    /**
     * 由城市获取区地址
     *
     * @param context      上下文
     * @param provinceNum  位于解析"ADDRESS_FILE"文件中可得的数组中，该省份的索引号
     * @param cityNum      位于解析"ADDRESS_FILE"文件中可得的某省份的数组中，该城市的索引号
     * @param provinceName 省名
     * @param cityName     城市名
     * @return 某省某城市的地区名列表
     */
    public static List<String> getDistricts(Context context, int provinceNum, int cityNum, String provinceName, String cityName) {
        List<String> districts = new ArrayList<>();
        if (addressArray == null) {
            addressArray = loadJsonArray(context, ADDRESS_FILE);
        }
        try {
            // Walks the province index and key, then the city index and key, to reach the district
            // string array. A missing level at any step yields an empty list through the catch.
            JSONArray districtJsonArray = addressArray.getJSONObject(provinceNum)
                    .getJSONArray(provinceName)
                    .getJSONObject(cityNum)
                    .getJSONArray(cityName);
            for (int i = 0; i < districtJsonArray.length(); i++) {
                districts.add(districtJsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.common().exception(e);
        }
        return districts;
    }
}
