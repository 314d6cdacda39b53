/*
 * Binds a host by uid to a family with command 215. When that succeeds, it saves the returned
 * gateway, binding and device locally, then asks for the family's info with command 241. Both
 * replies arrive as events matched by serial through needProcess, and each handled serial is
 * stopped before callbacks run. The familyId given to bind is kept in a field and reused for the
 * follow-up query and for onBindResult, so one instance tracks one bind at a time. Transport
 * errors come through onAsyncException, which tells the two commands apart by the cmd in the
 * request head.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.base.RequestConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把扫码得到的主机（MixPad）绑定到家庭（cmd 215）：成功后保存主机数据，再查询家庭信息（cmd 241）
 */
public abstract class GatewayBinder extends RequestCanceller {
    private static final int CMD_BIND = 215;
    private static final int CMD_FAMILY_INFO = 241;
    private String familyId;

    public GatewayBinder(Context context) {
        // The application context is kept when available, so pending requests do not hold a
        // short-lived context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void bind(String uid, String familyId) {
        // Stored before sending because the result handlers read the family id from this field,
        // not from the event.
        this.familyId = familyId;
        send(CMD_BIND, uid, "familyId", familyId);
    }

    /**
     * Builds a one-key JSON body and sends it remote-only. On a JSON error it only logs and sends
     * nothing, so no callback follows.
     */
    private void send(int command, String uid, String key, String value) {
        try {
            JSONObject json = new JSONObject();
            json.put(key, value);
            ReadRequest request = RequestFactory.create(mContext, command, uid, json, RequestConfig.getOnlyRemoteConfig());
            doRequestAsync(mContext, this, request);
        } catch (JSONException e) {
            AppLogger.gateway().exception(e);
        }
    }

    public final void onEventMainThread(GatewayBindingEvent event) {
        long serial = event.getSerial();
        // Only serials accepted by needProcess are handled, and the serial is stopped before any
        // callback runs.
        if (!needProcess(serial)) {
            return;
        }
        stopRequest(serial);
        // onBindResult runs for every outcome, before any local save, with the stored id parsed to
        // a number: "1024" gives 1024 and "abc" gives 0.
        onBindResult(event.getUid(), parseFamilyId(), event.getResult());
        if (event.getResult() == 0) {
            Gateway gateway = event.getGateway();
            UserGatewayBind bind = event.getUserGatewayBind();
            Device device = event.getDevice();
            // Each part may be missing from the reply and is saved only if present; onGatewayBound
            // still runs and may receive nulls.
            if (gateway != null) {
                GatewayCache.getInstance().save(gateway);
            }
            if (bind != null) {
                UserGatewayBindDao.getInstance().save(bind);
            }
            if (device != null) {
                DeviceManager.getInstance().saveDevice(device);
            }
            onGatewayBound(gateway, bind, device);
            // The follow-up uses an empty uid and the same stored familyId; its answer comes back
            // as a QueryFamilyInfoEvent.
            send(CMD_FAMILY_INFO, "", "familyId", familyId);
        }
    }

    public final void onEventMainThread(QueryFamilyInfoEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            stopRequest(serial);
            onFamilyResult(event.getFamily(), event.getResult());
        }
    }

    @Override
    protected void onAsyncException(String reqHead, long serial, int errorNo) {
        // The request head is parsed as JSON. If that fails, command stays 0 and uid null, so the
        // error is reported as a family-info failure.
        stopRequest(serial);
        int command = 0;
        String uid = null;
        try {
            JSONObject json = new JSONObject(reqHead);
            command = json.optInt("cmd");
            uid = json.optString("uid");
        } catch (JSONException ignored) {
        }
        // Any command other than 215 is treated as the family-info query.
        if (command == CMD_BIND) {
            onBindResult(uid, parseFamilyId(), errorNo);
        } else {
            onFamilyResult(null, errorNo);
        }
    }

    /** 家庭id是数字时的值，否则为0 */
    private long parseFamilyId() {
        // An empty or non-numeric id maps to 0 instead of throwing.
        try {
            return TextUtils.isEmpty(familyId) ? 0 : Long.parseLong(familyId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public abstract void onBindResult(String uid, long familyId, int result);

    public abstract void onFamilyResult(Family family, int result);

    public abstract void onGatewayBound(Gateway gateway, UserGatewayBind bind, Device device);
}
