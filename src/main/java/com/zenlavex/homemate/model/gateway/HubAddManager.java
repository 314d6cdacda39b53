/*
 * Binds a provisioned host to the current family with command 48 and reports the outcome to an
 * optional HubAddListener. Each request's save choice is kept in saveFlags under its serial. The
 * reply handler or onAsyncException removes it, so saving follows the choice made for that
 * request. stop drops every pending flag and stops result processing.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;

import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.session.SessionUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 把配好网的主机绑定到当前家庭（cmd 48），成功时把主机、主机设备和绑定关系存到本地
 */
public class HubAddManager extends RequestCanceller {
    private static final int CMD_DEVICE_BIND = 48;
    /**
     * Maps serial to save choice; an entry is removed when its request is answered, fails, or stop
     * runs.
     */
    private final ConcurrentHashMap<Long, Boolean> saveFlags = new ConcurrentHashMap<>();
    private HubAddListener listener;

    public HubAddManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setListener(HubAddListener listener) {
        this.listener = listener;
    }

    /**
     * @param save 成功时把应答里的主机数据存到本地
     */
    public void addHub(AddHubBean hubBean, boolean save) {
        // familyId comes from FamilyManager2 and userId from the session, so only uid varies per
        // call. A JSON error is logged, but the request is still sent with whatever keys were set.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", hubBean.getUid());
            json.put("familyId", FamilyManager2.getCurrentFamilyId());
            json.put("userId", SessionUtil.getUserId(mContext));
        } catch (JSONException e) {
            AppLogger.gateway().exception(e);
        }
        ReadRequest request = RequestFactory.create(mContext, CMD_DEVICE_BIND, hubBean.getUid(), json,
                RequestConfig.getOnlyRemoteConfig());
        // Recorded before the request goes out, so the handler can find it when the reply arrives.
        saveFlags.put(request.getSerial(), save);
        doRequestAsync(mContext, this, request);
    }

    public final void onEventMainThread(DeviceBindEvent event) {
        long serial = event.getSerial();
        // Events for any other command are ignored even when the serial matches.
        if (!needProcess(serial) || event.getCmd() != CMD_DEVICE_BIND) {
            return;
        }
        stopRequest(serial);
        // remove returns null for an unknown serial, which is treated as no save.
        Boolean save = saveFlags.remove(serial);
        if (event.getResult() == 0) {
            // Parts missing from the reply are skipped one by one.
            if (save != null && save) {
                if (event.getGateway() != null) {
                    GatewayCache.getInstance().save(event.getGateway());
                }
                if (event.getDevice() != null) {
                    DeviceManager.getInstance().saveDevice(event.getDevice());
                }
                if (event.getUserGatewayBind() != null) {
                    UserGatewayBindDao.getInstance().save(event.getUserGatewayBind());
                }
            }
            // The listener hears of success whether or not anything was saved.
            if (listener != null) {
                listener.onAddHubSuccess(event.getUid());
            }
        } else if (listener != null) {
            listener.onAddHubFail(event.getUid(), event.getResult());
        }
    }

    @Override
    protected void onAsyncException(String reqHead, long serial, int errorNo) {
        String uid = null;
        try {
            // uid stays null if the head is not JSON and becomes an empty string if the head has
            // no uid.
            uid = new JSONObject(reqHead).optString("uid");
        } catch (JSONException ignored) {
        }
        stopRequest(serial);
        saveFlags.remove(serial);
        if (listener != null) {
            listener.onAddHubFail(uid, errorNo);
        }
    }

    /** 不再等待绑定结果 */
    public void stop() {
        // Clearing the flags first leaves no stale save choice for a serial whose reply will no
        // longer be processed.
        saveFlags.clear();
        stopProcessResult();
    }
}
