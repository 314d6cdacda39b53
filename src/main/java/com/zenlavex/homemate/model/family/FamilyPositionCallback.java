/*
 * Sends command 174 either to rename a family (modify) or to set its geofence and position
 * (submit), and converts the reply into a ModifyFamilyEvent. On success with a parsed family that
 * has an id, the family gets the current user id, is saved through FamilyManager, and a "family"
 * view event is posted. All of this happens before the base handler and the onResult hook run.
 * buildGeofence produces the geofence string that submit sends.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改家庭名称或位置（地理围栏），结果为 ModifyFamilyEvent，成功时更新本地家庭
 */
public class FamilyPositionCallback extends FamilyCommand {

    public FamilyPositionCallback() {
        super(174);
    }

    public void modify(String userId, String familyId, String familyName) {
        send(payload("userId", userId, "familyId", familyId, "familyName", familyName));
    }

    public void request(String userId, String familyId, String familyName) {
        modify(userId, familyId, familyName);
    }

    /**
     * @param geofence 由 buildGeofence 生成
     * @param position 地址json
     */
    public void submit(String userId, String familyId, String geofence, String position, String longitude, String latitude) {
        // Uses the same command number as modify and differs only in its payload keys. All six
        // values go out as strings.
        send(payload("userId", userId, "familyId", familyId, "geofence", geofence, "position", position,
                "longitude", longitude, "latitude", latitude));
    }

    public void setFamilyPosition(String userId, String familyId, String geofence, String position, String longitude, String latitude) {
        submit(userId, familyId, geofence, position, longitude, latitude);
    }

    /**
     * 围栏json，键与 QueryUserGeofence.FamilyGeofence 解析的一致
     */
    public String buildGeofence(String latitude, String longitude, int radius) {
        // Latitude and longitude stay strings in the JSON while radius is a number. For example,
        // ("31.2", "121.5", 200) gives {"longitude":"121.5","latitude":"31.2","radius":200},
        // though key order is not guaranteed.
        JSONObject json = new JSONObject();
        try {
            json.put("longitude", longitude);
            json.put("latitude", latitude);
            json.put("radius", radius);
        } catch (JSONException e) {
            // A JSONException is only logged, and the returned string then holds whatever keys
            // were put before it.
            AppLogger.familyLog().error(e);
        }
        return json.toString();
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        ModifyFamilyEvent modifyEvent;
        if (event instanceof ModifyFamilyEvent) {
            modifyEvent = (ModifyFamilyEvent) event;
        } else {
            Family family = null;
            // Unlike the nickname command, parsing is tried on any success without first checking
            // for a familyId key.
            if (event.isSuccess()) {
                try {
                    family = EventDataParser.parseFamily(data(event));
                } catch (Exception e) {
                    AppLogger.familyLog().error(e);
                }
            }
            modifyEvent = new ModifyFamilyEvent(event, family);
        }
        // The family is read back from the event, so a ModifyFamilyEvent that arrives ready-made
        // takes the same save path as a converted one.
        Family family = modifyEvent.getFamily();
        if (modifyEvent.isSuccess() && family != null && family.getFamilyId() != null) {
            // The current user id is set on the family before saving, so the stored copy is tied
            // to the signed-in user.
            family.setUserid(FamilyManager.getCurrentUserId());
            FamilyManager.getInstance().saveFamily(family);
            // Posted only after the save, so listeners that reload local data see the new name or
            // position.
            ViewEvent.postViewEvent("family");
        }
        super.onResponse(modifyEvent);
        onResult(modifyEvent);
        return modifyEvent;
    }

    /**
     * Empty hook for subclasses, called after the base handler with the same event that is
     * returned.
     */
    public void onResult(BaseEvent event) {
    }
}
