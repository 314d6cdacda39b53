/*
 * Abstract request asking the server for new firmware versions of a family's hubs and devices. The
 * parsed versionList is handed to onQueryResult on the main thread. Subclasses supply
 * onQueryResult, and the constructor fixes cmd 145 before any command is built.
 */
package com.zenlavex.homemate.model.device.queryDeviceVersion;

import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.common.core.GsonManager;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.base.RequestConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 向服务器查询家庭里主机和设备的新固件版本（cmd 145），应答的versionList解析成DeviceNewVersionInfo
 */
public abstract class QueryDeviceVersion extends RequestCanceller {

    public QueryDeviceVersion() {
        cmd = 145;
    }

    public void queryDeviceNewVersion(String familyId, String userId, List<DeviceVersion> deviceVersions) {
        try {
            JSONObject json = new JSONObject();
            json.put("familyId", familyId);
            json.put("userId", userId);
            // The list goes through Gson and then into an org.json JSONArray, so deviceList sits
            // in the payload as a real array rather than a quoted string.
            json.put("deviceList", new JSONArray(GsonManager.getInstance().getGson().toJson(deviceVersions)));
            request(getCommand(json, RequestConfig.getOnlyRemoteConfig()));
        } catch (JSONException e) {
            AppLogger.ota().exception(e);
            // The payload could not be built, so no request is sent and callbackFail is called
            // with code 1.
            callbackFail(1);
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        List<DeviceNewVersionInfo> infos = new ArrayList<>();
        JSONObject json = event.getPayloadJson();
        // A missing payload or versionList still counts as success and gives result 0 with an
        // empty list, not null.
        JSONArray array = json == null ? null : json.optJSONArray("versionList");
        if (array != null) {
            infos = GsonManager.getInstance().getGson().fromJson(array.toString(),
                    new TypeToken<List<DeviceNewVersionInfo>>() {
                    }.getType());
        }
        onQueryResult(0, infos);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // Failure passes the server's result code with a null list, so implementations must check
        // result before touching the list.
        onQueryResult(event.getResult(), null);
    }

    /**
     * @param result 0成功，其他为失败码
     */
    public abstract void onQueryResult(int result, List<DeviceNewVersionInfo> deviceNewVersionInfos);
}
