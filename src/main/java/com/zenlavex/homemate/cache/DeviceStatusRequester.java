/*
 * Groups device-status operations around a host uid. request() queues a read of the host's whole
 * deviceStatus table on the connection manager's executor. setOnline and setOffline set the online
 * flag for all of a host's devices in DeviceStatusManager. The remaining methods keep small
 * selections in the "device_status_requester" preferences file, keyed by family id or device id so
 * entries for different families or devices do not overwrite each other. saveSelectedDevice writes
 * the "selectedUid" that getSystemVersion later looks up in GatewayCache.
 */
package com.zenlavex.homemate.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.dao.GatewayCache;

/**
 * 设备状态的请求与在线标记，以及相关的本地记录（选中的设备、空调对应的遥控id）
 */
public class DeviceStatusRequester {
    private static SharedPreferences sp() {
        return ViHomeApplication.getContext().getSharedPreferences("device_status_requester", 0);
    }

    /**
     * 向主机重新读取它全部设备的状态（deviceStatus表），应答由消息处理写入数据库
     */
    public static void request(final String uid) {
        // A null or empty uid sends nothing.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Context context = ViHomeApplication.getContext();
        // Asks for table "deviceStatus" with "all", under the family that is current when
        // request() is called, not when the send happens.
        final ReadRequest request = RequestFactory.createQueryDataRequest(context, uid, FamilyManager.currentFamilyId(),
                "", "deviceStatus", 0, "all", 0, null);
        // The request is built on the caller's thread, but the send runs on the connection
        // manager's executor so the caller does not wait on it.
        ConnectionManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ConnectionManager.getInstance().send(request);
            }
        });
    }

    /**
     * 主机下的所有设备设为在线
     */
    public static void setOnline(Context context, String uid) {
        // Flag 1 marks every device under this uid online in one update.
        DeviceStatusManager.getInstance().updateOnlineStatus(uid, 1);
    }

    public static void setOffline(Context context, String uid) {
        // Flag 0 marks every device under this uid offline.
        DeviceStatusManager.getInstance().updateOnlineStatus(uid, 0);
    }

    /**
     * 最近选中的 MixPad（主机）的系统版本，没有记录时为 null
     */
    public static String getSystemVersion() {
        Gateway gateway = GatewayCache.getInstance().getGateway(sp().getString("selectedUid", ""));
        // Returns null when GatewayCache holds no gateway for the stored uid.
        return gateway == null ? null : gateway.getSystemVersion();
    }

    public static String getSelectedDeviceId(String familyId) {
        // The empty string means no device has been saved for that family; this per-family entry
        // is separate from "selectedDeviceId".
        return sp().getString("selected_" + familyId, "");
    }

    public static void saveSelectedDeviceId(String familyId, String deviceId) {
        sp().edit().putString("selected_" + familyId, deviceId).apply();
    }

    /**
     * 记住最近选中的设备（其所在主机uid与设备id）
     */
    public static void saveSelectedDevice(Device device) {
        if (device != null) {
            // Uid and device id are written in one editor so they are applied together; a null
            // device is ignored.
            sp().edit().putString("selectedUid", device.getUid()).putString("selectedDeviceId", device.getDeviceId()).apply();
        }
    }

    /**
     * 上次请求空调状态时该空调对应的遥控id
     */
    public static String getRequestedIrDeviceId(String deviceId) {
        // The empty string means no remote id has been saved for this device.
        return sp().getString("irDeviceId_" + deviceId, "");
    }

    public static void saveIrDeviceId(String deviceId, String irDeviceId) {
        sp().edit().putString("irDeviceId_" + deviceId, irDeviceId).apply();
    }
}
