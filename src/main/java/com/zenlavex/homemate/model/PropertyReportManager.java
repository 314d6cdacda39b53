package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.command.ResponseDispatcher;
import com.zenlavex.homemate.core.response.ResponseListener;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备属性状态上报（如 MixPad 的音乐播放状态、音量）：存入本地后在主线程通知监听者
 */
public class PropertyReportManager implements ResponseListener {
    /** 设备属性状态上报的命令号 */
    public static final int CMD_PROPERTY_STATUS_REPORT = 314;
    private static PropertyReportManager instance;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PropertyReportManager() {
        ResponseDispatcher.getInstance().register(this);
    }

    public static synchronized PropertyReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new PropertyReportManager();
        }
        return instance;
    }

    public void register(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onResult(int cmd, int result, long serial, JSONObject jsonObject) {
        if (cmd != CMD_PROPERTY_STATUS_REPORT || jsonObject == null) {
            return;
        }
        final String uid = jsonObject.optString("uid");
        final String deviceId = jsonObject.optString("deviceId");
        List<DevicePropertyStatus> statuses = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("propertyStatusList");
        if (array != null) {
            try {
                List<DevicePropertyStatus> parsed = new Gson().fromJson(array.toString(),
                        new TypeToken<List<DevicePropertyStatus>>() {
                        }.getType());
                if (parsed != null) {
                    statuses.addAll(parsed);
                }
            } catch (RuntimeException e) {
                AppLogger.device().error(e);
            }
        }
        for (DevicePropertyStatus status : statuses) {
            if (status.getUid() == null) {
                status.setUid(uid);
            }
            DevicePropertyStatusDao.getInstance().save(status);
        }
        final List<DevicePropertyStatus> reported = statuses;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onDevicePropertyStatusReport(uid, deviceId, reported);
                }
            }
        });
    }

    public interface Listener {
        /**
         * @param deviceId 为空时以 devicePropertyStatuses 中各项的 deviceId 为准
         */
        void onDevicePropertyStatusReport(String uid, String deviceId, List<DevicePropertyStatus> devicePropertyStatuses);
    }
}
