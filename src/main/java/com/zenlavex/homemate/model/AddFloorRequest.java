/*
 * Adds a floor on the server asynchronously and completes the flow when the reply event reaches
 * the main thread through EventBus. addFloor keeps the floor id and starts the request.
 * onEventMainThread acts only on events with a serial this instance is waiting for and command 7.
 * It stores any returned floor under the kept id and calls onAddFloorResult, then the listener.
 * onAsyncException posts a failure event with no floor, and cancel() stops the request and
 * unregisters.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.FloorManager;
import com.zenlavex.homemate.event.AddFloorEvent;

import de.greenrobot.event.EventBus;

/**
 * 添加楼层请求
 */
public abstract class AddFloorRequest extends RequestCanceller {

    private static final String TAG = "h";
    private Context context;
    private String floorId;


    public AddFloorRequest(Context context) {
        this.context = context;
    }


    public void addFloor(String uid, String familyId, String floorId) {
        // Kept because the insert in onEventMainThread uses it as the key for the returned floor.
        this.floorId = floorId;
        ReadRequest readRequest = RequestFactory.createAddFloorRequest(context, floorId, uid, familyId);
        doRequestAsync(context, this, readRequest);
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    public final void onEventMainThread(AddFloorEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 7) {
            unregisterEvent(this);
            int result = event.getResult();
            if (isUpdateData(serial, result)) {
                return;
            }
            stopRequest(serial);
            Floor floor = event.getFloor();
            // The insert depends on the floor being present, not on the result being 0.
            if (floor != null) {
                FloorManager.getInstance().insertFloor(floorId,floor);
            }
            // floor is null on failure events, so implementations must check the result before
            // using it.
            onAddFloorResult(floor, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.commonLog().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String reqHead, long serial, int errorNo) {
        // Unlike the other add requests, errorNo is posted exactly as received.
        AddFloorEvent addFloorEvent = new AddFloorEvent(7, serial, errorNo, null);
        EventBus.getDefault().post(addFloorEvent);
    }

    /**
     * 添加楼层回调
     *
     * @param floor  楼层信息
     * @param result 错误提示
     */
    public abstract void onAddFloorResult(Floor floor, int result);
}
