/*
 * Sends firmware upgrade requests to a hub and reports each outcome through onUpgradeResult, which
 * by default only logs and can be overridden. requestUpgrade stores each request's uid, type and
 * version under its serial. Success and failure replies both look that entry up by serial, so
 * several upgrades can be pending at once and their replies may come in any order.
 */
package com.zenlavex.homemate.model.device.upgrade;

import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.base.RequestConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求主机（或其设备）升级固件（cmd 146）。主机接受请求后开始下载，进度经cmd 138/142上报。
 */
public class UpgradeRequestCallback extends RequestCanceller {
    /** 流水号 -> {uid, type, newVersion} */
    private final ConcurrentHashMap<Long, Object[]> requests = new ConcurrentHashMap<>();

    public UpgradeRequestCallback() {
        cmd = 146;
    }

    /**
     * @param target 升级对象（主机uid）
     * @param type   固件类型
     * @param size   固件大小（字节）
     */
    public void requestUpgrade(String appId, String target, String newVersion, int type, String downloadUrl, String md5,
                               int size, String channelId) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", target);
            json.put("appId", appId);
            json.put("target", target);
            json.put("newVersion", newVersion);
            json.put("type", type);
            json.put("downloadUrl", downloadUrl);
            json.put("md5", md5);
            json.put("size", size);
            json.put("channelId", channelId);
            ReadRequest request = getCommand(json, RequestConfig.getOnlyRemoteConfig());
            // Stored before request() is called, so even a very quick reply finds its entry.
            requests.put(request.getSerial(), new Object[]{target, type, newVersion});
            request(request);
        } catch (JSONException e) {
            AppLogger.ota().exception(e);
            // A local JSON error reports code 1 at once; nothing has been stored yet, so no later
            // reply can produce a second callback.
            onUpgradeResult(1, target, type, newVersion);
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        deliver(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        deliver(event);
    }

    private void deliver(BaseEvent event) {
        // remove rather than get, so each serial yields at most one callback, and unknown or
        // repeated serials are ignored.
        Object[] request = requests.remove(event.getSerial());
        if (request != null) {
            onUpgradeResult(event.getResult(), (String) request[0], (Integer) request[1], (String) request[2]);
        }
    }

    /**
     * @param requestCode 0表示主机接受了升级请求
     */
    public void onUpgradeResult(int requestCode, String uid, int type, String newVersion) {
        AppLogger.ota().info("Upgrade request of " + uid + ",type:" + type + ",newVersion:" + newVersion + ",result:" + requestCode);
    }
}
