/*
 * Asks with command 279 for the geofences stored for a user and a terminal identifier, then passes
 * the result code and the parsed list to onGeofenceResult, which callers override. On success,
 * Gson turns the payload's dataList array into FamilyGeofence objects, and a missing array gives
 * an empty list. On failure the list passed on is null. Each FamilyGeofence keeps its fence as a
 * JSON string and reads the center and radius from it when asked.
 */
package com.zenlavex.homemate.model.automation;

import com.amap.api.location.DPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户地理围栏信息
 */
public class QueryUserGeofence extends RequestCanceller {

    /**
     * Also used as the latitude key when a trigger report builds its geofence JSON, so both sides
     * use the same key.
     */
    public static transient final String LATITUDE_KEY = "latitude";

    public QueryUserGeofence() {
        cmd = 279;
    }

    public void requestGeofence(String userId, String identifier) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("identifier", identifier);
            request(getCommand(jsonObject));
        } catch (JSONException e) {
            AppLogger.getInstance().info(e);
            // A JSON build error sends nothing and reports failure code 1 through callbackFail.
            callbackFail(1);
        }
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        JSONArray jsonArray = baseEvent.getPayloadJson().optJSONArray("dataList");
        // A missing dataList becomes an empty array, so the success path never hands on a null
        // list.
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        final List<FamilyGeofence> familyGeofences = new Gson().fromJson(jsonArray.toString(), new
                TypeToken<List<FamilyGeofence>>() {
        }.getType());
        onGeofenceResult(baseEvent.getResult(), familyGeofences);
    }


    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        // The failure path always passes null, so overrides must check the list when the result is
        // nonzero.
        onGeofenceResult(baseEvent.getResult(), null);
    }

    public void onGeofenceResult(int result, List<FamilyGeofence> familyGeofences) {

    }

    /**
     * Filled by Gson from each dataList element. geofence is a JSON string holding longitude,
     * latitude and radius.
     */
    public class FamilyGeofence implements Serializable {
        public String familyId;
        public String geofence;

        public DPoint getDPoint() {
            try {
                // Any failure returns null. For example, a missing longitude gives "" from
                // optString, Double.valueOf("") throws NumberFormatException, and the catch
                // returns null.
                JSONObject jsonObject = new JSONObject(geofence);
                String longitude = jsonObject.optString("longitude");
                String latitude = jsonObject.optString(LATITUDE_KEY);
                DPoint dPoint = new DPoint();
                dPoint.setLongitude(Double.valueOf(longitude));
                dPoint.setLatitude(Double.valueOf(latitude));
                return dPoint;
            } catch (JSONException e) {
                AppLogger.getInstance().info(e);
            } catch (Exception e) {
                AppLogger.getInstance().info(e);
            }
            return null;
        }

        public int getRadius() {
            try {
                JSONObject jsonObject = new JSONObject(geofence);
                int radius = jsonObject.optInt("radius");
                // A zero, negative, missing or unparseable radius falls back to 200; for example,
                // {"radius":0} gives 200.
                return radius > 0 ? radius : 200;
            } catch (JSONException e) {
                AppLogger.getInstance().info(e);
            } catch (Exception e) {
                AppLogger.getInstance().info(e);
            }
            return 200;
        }

        @Override
        public String toString() {
            return "FamilyGeofence{" +
                    "familyId='" + familyId + '\'' +
                    ", geofence='" + geofence + '\'' +
                    '}';
        }
    }

}
