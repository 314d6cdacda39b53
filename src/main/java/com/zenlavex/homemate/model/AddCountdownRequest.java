/*
 * Creates a countdown on the server asynchronously and completes the flow when the reply event
 * reaches the main thread through EventBus. addCountdown unpacks a Countdown into
 * addCountdownDetail, which keeps the uid and starts the request. onEventMainThread acts only on
 * events with a serial this instance is waiting for and command 109. It stores the returned
 * countdown on success, then calls onAddCountdownResult and after that the listener. Failures come
 * through onAsyncException, which posts a failure event of the same type, so cancel() is the only
 * way to stop before a reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.event.AddCountdownEvent;

import de.greenrobot.event.EventBus;

/**
 * 设置倒计时请求
 *
 */

public abstract class AddCountdownRequest extends RequestCanceller {

    private static final String TAG = "f";
    private Context context;
    private String uid;

    public AddCountdownRequest(Context context) {
        this.context = context;
    }


    /**
     * A null countdown sends nothing and never calls back. The countdown's own uid is sent as the
     * uid, and the uid argument is passed in the userId position.
     */
    public void addCountdown(String uid, Countdown countdown) {
        if (countdown != null) {
            addCountdownDetail(countdown.getUid(), uid, countdown.getDeviceId(),
                    countdown.getOrder(), countdown.getValue1(), countdown.getValue2(),
                    countdown.getValue3(), countdown.getValue4(), countdown.getTime(),
                    countdown.getName(), countdown.getFreq(), countdown.getPluseNum(),
                    countdown.getPluseData(), countdown.getThemeId());
        }
    }

    public void addCountdownDetail(String uid, String userId, String deviceId, String order, int value1, int value2,
                                   int value3, int value4, int time, String name, int freq, int pluseNum, String pluseData, String themeId) {
        // Kept for onAddCountdownResult; a later request on the same instance overwrites it.
        this.uid = uid;
        ReadRequest readRequest = RequestFactory.createAddCountdownRequest(context, uid, userId, deviceId,
                order, value1, value2, value3, value4, time, name, freq, pluseNum, pluseData, themeId);
        doRequestAsync(context, this, readRequest);
    }

    public void cancel() {
        // Unregistering first means a reply that arrives during cancellation is not handled.
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(AddCountdownEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 109) {
            unregisterEvent(this);
            int result = event.getResult();
            if (isUpdateData(serial, result)) {
                return;
            }
            stopRequest(serial);
            // Only result 0 stores the countdown; failure events carry none.
            if (event.getResult() == 0) {
                Countdown countdown = event.getCountdown();
                new CountdownDao().insertCountdown(countdown);
            }
            // The countdown id, or "" when the event has no countdown, as in failure events from
            // onAsyncException. Here the subclass is called before eventDataListener.
            onAddCountdownResult(uid, serial, event.getResult(), event.getCountdown() == null ? "" : event.getCountdown().getCountdownId());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.commonLog().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 添加倒计时回调
     *
     * @param uid     操作ID
     * @param serial  流水号
     * @param result  错误提示
     * @param timeStr countdownId
     */
    public abstract void onAddCountdownResult(String uid, long serial, int result, String timeStr);

    @Override
    protected final void onAsyncException(String reqHead, long serial, int errorNo) {
        // Error 322 is posted as 355; every other code passes through unchanged.
        if (errorNo == 322) {
            errorNo = 355;
        }
        AddCountdownEvent addCountdownEvent = new AddCountdownEvent(109, serial, errorNo, null);
        EventBus.getDefault().post(addCountdownEvent);
    }
}
