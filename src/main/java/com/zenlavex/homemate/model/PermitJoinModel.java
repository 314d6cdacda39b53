/*
 * Opens ZigBee joining on one or more hubs of a family by sending command 311 to each hub, then
 * collapses the per-hub answers into three callbacks. The serials of sent commands are kept in a
 * synchronized set, and each answer is counted only once. The first success fires
 * onPermitJoinSuccess and schedules onPermitJoinFinished on the main looper after the permit time;
 * failure is reported only when the last pending answer arrives with no success. cancelPermitJoin
 * sends duration 0 to every hub, and stopProcessResult clears both the timer and the pending set.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager2;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 打开/关闭家庭主机的 ZigBee 入网（permit join）。任一主机打开成功即回调成功，
 * 全部失败回调失败，入网时间结束或取消后回调结束。
 */
public abstract class PermitJoinModel extends CommandRequest {
    /** 入网允许时长（秒） */
    private static final int PERMIT_SECONDS = 180;
    /** 家庭没有主机 */
    private static final int ERROR_NO_HUB = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Serials still waiting for an answer, guarded by their own lock because start, cancel and the
     * answer path all touch them.
     */
    private final Set<Long> pending = new HashSet<>();
    private String familyId;
    private boolean succeeded;
    /**
     * Result code of the most recent failed answer, starting as ERROR_NO_HUB; it is what
     * onPermitJoinFailed receives when every hub fails.
     */
    private int lastError;
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            onPermitJoinFinished();
        }
    };

    public PermitJoinModel(Context context, String familyId) {
        super(311);
        this.familyId = familyId;
    }

    /**
     * @param allHubs true 家庭所有主机同时打开入网
     */
    public void startPermitJoin(String familyId, boolean allHubs) {
        List<String> hubs = FamilyManager2.getGatewayUids(familyId);
        // Without allHubs only the first hub is used: with two hubs and allHubs false, only
        // hubs.get(0) is sent a command.
        start(familyId, allHubs || hubs.isEmpty() ? hubs : hubs.subList(0, 1), null);
    }

    /**
     * 只允许指定的级联设备入网
     */
    public void startPermitJoinWithDevices(String familyId, List<String> guids) {
        start(familyId, FamilyManager2.getGatewayUids(familyId), guids);
    }

    /**
     * 只打开指定主机的入网
     */
    public void startPermitJoinWithHubs(String familyId, List<String> hubs) {
        start(familyId, hubs, null);
    }

    private void start(String familyId, List<String> hubs, List<String> guids) {
        this.familyId = familyId;
        // Removing a pending finish timer here keeps an earlier session's onPermitJoinFinished
        // from firing during the new one.
        handler.removeCallbacks(finishTask);
        succeeded = false;
        lastError = ERROR_NO_HUB;
        if (hubs.isEmpty()) {
            AppLogger.gateway().warn("No hub in family " + familyId);
            onPermitJoinFailed(ERROR_NO_HUB);
            return;
        }
        synchronized (pending) {
            pending.clear();
        }
        for (String uid : hubs) {
            long serial = send(payload("uid", uid, "familyId", familyId, "duration", PERMIT_SECONDS,
                    "guids", guids == null ? null : new JSONArray(guids)));
            synchronized (pending) {
                pending.add(serial);
            }
        }
    }

    /**
     * 关闭家庭所有主机的入网
     */
    public void cancelPermitJoin() {
        handler.removeCallbacks(finishTask);
        synchronized (pending) {
            pending.clear();
        }
        for (String uid : FamilyManager2.getGatewayUids(familyId)) {
            send(payload("uid", uid, "familyId", familyId, "duration", 0));
        }
        onPermitJoinFinished();
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        boolean last;
        synchronized (pending) {
            if (!pending.remove(event.getSerial())) {
                return event;
            }
            last = pending.isEmpty();
        }
        if (event.isSuccess()) {
            if (!succeeded) {
                succeeded = true;
                // The finish timer starts at the first success, so onPermitJoinFinished fires 180
                // seconds after that answer, even if other hubs answer later.
                handler.postDelayed(finishTask, PERMIT_SECONDS * 1000L);
                onPermitJoinSuccess();
            }
        } else {
            lastError = event.getResult();
            // With three hubs where two fail and one succeeds, no failure is reported;
            // onPermitJoinFailed fires only when the last pending serial fails and no hub has
            // succeeded.
            if (last && !succeeded) {
                onPermitJoinFailed(lastError);
            }
        }
        return event;
    }

    @Override
    public void stopProcessResult() {
        super.stopProcessResult();
        handler.removeCallbacks(finishTask);
        synchronized (pending) {
            pending.clear();
        }
    }

    public abstract void onPermitJoinSuccess();

    public abstract void onPermitJoinFinished();

    public abstract void onPermitJoinFailed(int code);
}
