/*
 * Converts between maps and JSON-like text. mapToJson writes every key and value as a
 * single-quoted escaped string, and jsonToIntMap reads an object back into an Integer-keyed map of
 * strings.
 */
package com.zenlavex.homemate.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

public class MapJsonUtil {
    /**
     * Map->String json
     *
     * @param map
     * @return
     */
    public static String mapToJson(HashMap map) {
        String jsonStr = null;
        // A null or empty map gives null, not "{}". Each pair is escaped and quoted, so {1=a'b}
        // becomes {'1':'a\'b'}.
        if (map != null && map.size() > 0) {
            Set<Map.Entry<Integer, String>> entrySet = map.entrySet();
            jsonStr = "{";
            for (Map.Entry entry : entrySet) {
                jsonStr += "'" + escape(entry.getKey()) + "':";
                jsonStr += "'" + escape(entry.getValue()) + "',";
            }
            //去除最后一个多余的","
            int i = jsonStr.lastIndexOf(",");
            // The comma after the last value is always the last comma in the string, so
            // lastIndexOf strips it even when keys or values contain commas.
            jsonStr = jsonStr.substring(0, i) + "}";
        }
        return jsonStr;
    }

    private static String escape(Object o) {
        // Backslashes are doubled before quotes are escaped, so the backslash added in front of a
        // quote is not itself doubled.
        return String.valueOf(o).replace("\\", "\\\\").replace("'", "\\'");
    }


    /**
     * Null input or malformed JSON returns null. Keys must parse as integers and values must be
     * strings; otherwise NumberFormatException or ClassCastException propagates to the caller.
     */
    public static HashMap<Integer, String> jsonToIntMap(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        HashMap<Integer, String> map = new HashMap();
        try {
            JSONObject jsObj = new JSONObject(jsonStr);
            Iterator<String> itor = jsObj.keys();
            while (itor.hasNext()) {
                int key = Integer.parseInt(itor.next());
                String value = (String) jsObj.get(key + "");
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.common().exception(e);

        }
        return null;

    }
}
