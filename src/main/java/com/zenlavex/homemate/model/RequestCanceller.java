/*
 * Base for requests that send a command, match the reply by its serial, resend on timeout and
 * report a final failure. doRequestAsync records each serial in the static WAITING map and in the
 * per-instance maps. send hands the command to ConnectionManager's executor and arms a main-thread
 * timeout, and the Dispatcher routes every BaseEvent to the request waiting on its serial.
 * stopRequest clears a serial from all maps, and once no serial is pending the request unregisters
 * from EventBus.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.api.listener.ControlResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.TimeoutCalculator;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.core.load.LoadCounter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.base.RequestConfig;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * 请求基类：发出命令，按流水号匹配应答，超时重发，最终超时或发送失败时回调onAsyncException。
 * 子类可以处理自己的事件（onEventMainThread(XxxEvent)），也可以设置cmd后由本类按命令号分发到
 * onMainThreadSuccessResult/onMainThreadFailResult。
 */
public abstract class RequestCanceller {
    /** 超时的错误码 */
    public static final int TIMEOUT = 322;
    /** 应答为"数据已变化"（41）时，等服务器数据重新加载后再重发的等待时间 */
    private static final long RESEND_AFTER_RELOAD_MS = 3000;
    /**
     * Main-looper handler: timeouts, delayed resends and failure callbacks all run on the main
     * thread, the same thread EventBus uses for onEventMainThread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** 流水号 -> 等待该应答的请求 */
    private static final ConcurrentHashMap<Long, RequestCanceller> WAITING = new ConcurrentHashMap<>();
    /**
     * Created and registered once, by startDispatcher.
     */
    private static Dispatcher dispatcher;

    protected Context mContext;
    /** 按命令号分发应答时使用，0表示子类自己处理事件 */
    protected int cmd;
    protected ControlResultListener eventDataListener;
    /** 已发出、还在等应答的流水号 */
    protected final Set<Long> mSerials = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
    /**
     * requests holds the command to resend; a serial missing here means the request is finished or
     * failed, and any queued send or timer for it then does nothing. timeouts holds the armed
     * timer, and attempts holds the number of resends made so far.
     */
    private final ConcurrentHashMap<Long, ReadRequest> requests = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, Runnable> timeouts = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, Integer> attempts = new ConcurrentHashMap<>();

    public RequestCanceller() {
        mContext = ViHomeApplication.getAppContext();
    }

    public void setEventDataListener(ControlResultListener listener) {
        eventDataListener = listener;
    }

    protected ReadRequest getCommand(JSONObject jsonObject) {
        return getCommand(jsonObject, null);
    }

    /** 用本请求的cmd生成命令，对象主机取jsonObject的uid */
    protected ReadRequest getCommand(JSONObject jsonObject, RequestConfig requestConfig) {
        return RequestFactory.create(mContext, cmd, jsonObject.optString("uid"), jsonObject, requestConfig);
    }

    protected void request(ReadRequest readRequest) {
        doRequestAsync(mContext, this, readRequest);
    }

    /**
     * 注册事件并在后台发出命令
     *
     * @param subscriber 接收应答事件的对象（通常就是请求本身）
     */
    protected void doRequestAsync(Context context, Object subscriber, ReadRequest readRequest) {
        if (context != null) {
            // Keeps the application context when one is available, and the passed context
            // otherwise.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        registerEvent(subscriber);
        startDispatcher();
        long serial = readRequest.getSerial();
        // All bookkeeping is recorded before sending, so a reply that arrives quickly already
        // finds its serial in WAITING and mSerials.
        WAITING.put(serial, this);
        mSerials.add(serial);
        requests.put(serial, readRequest);
        attempts.put(serial, 0);
        send(readRequest);
    }

    private void send(final ReadRequest readRequest) {
        final long serial = readRequest.getSerial();
        ConnectionManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The runnable runs later on the connection executor; if the request was stopped
                // or failed in the meantime, nothing is sent.
                if (!requests.containsKey(serial)) {
                    return;
                }
                int result = ConnectionManager.getInstance().send(readRequest);
                // 0 means the command went out. Any other code fails the request at once with that
                // code, with no retries.
                if (result == 0) {
                    scheduleTimeout(readRequest);
                } else {
                    AppLogger.request().warn("Fail to send cmd " + readRequest.getCmd() + ",serial:" + serial + ",result:" + result);
                    fail(readRequest, result);
                }
            }
        });
    }

    private void scheduleTimeout(final ReadRequest readRequest) {
        final long serial = readRequest.getSerial();
        RequestConf conf = readRequest.getConfig() == null ? null : readRequest.getConfig().requestConf;
        // Without a RequestConf, or with a non-positive timeoutTime, the base wait is 6000 ms.
        // Without a RequestConf no resend is made.
        long timeout = conf != null && conf.timeoutTime > 0 ? conf.timeoutTime : 6000;
        final int maxRetry = conf != null ? conf.maxRetry : 0;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                timeouts.remove(serial);
                if (!requests.containsKey(serial)) {
                    return;
                }
                Integer count = attempts.get(serial);
                int attempt = count == null ? 0 : count;
                // With maxRetry 2 the command goes out three times. After the first timeout
                // attempt becomes 1 and the command is resent. After the second timeout attempt
                // becomes 2 and it is resent again. After the third timeout 2 < 2 is false, so the
                // request fails with 322.
                if (attempt < maxRetry) {
                    attempts.put(serial, attempt + 1);
                    AppLogger.request().warn("Timeout, resend cmd " + readRequest.getCmd() + ",serial:" + serial);
                    send(readRequest);
                } else {
                    fail(readRequest, TIMEOUT);
                }
            }
        };
        // Only one timer is armed per serial; a timer left over from an earlier send is cancelled.
        Runnable old = timeouts.put(serial, runnable);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        handler.postDelayed(runnable, TimeoutCalculator.getTimeout(mContext, (int) timeout));
    }

    private void fail(final ReadRequest readRequest, final int errorNo) {
        final long serial = readRequest.getSerial();
        // Removing the command first stops any resend or timer still queued for this serial.
        requests.remove(serial);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A request that was stopped before this runs gets no failure callback.
                if (mSerials.contains(serial)) {
                    onAsyncException(readRequest.getPayload(), serial, errorNo);
                }
            }
        });
    }

    /**
     * 超时或发送失败。默认发一个该命令的失败事件，按应答的路径回到onMainThreadFailResult
     *
     * @param reqHead 命令内容
     * @param errorNo 错误码，超时为322
     */
    protected void onAsyncException(String reqHead, long serial, int errorNo) {
        // The posted event reaches Dispatcher and then dispatch like a reply, so the failure
        // arrives in onMainThreadFailResult. With cmd 0, dispatch ignores it, and subclasses
        // override this method instead.
        EventBus.getDefault().post(new BaseEvent(cmd, serial, errorNo));
    }

    /** 直接以失败结束（如命令生成失败） */
    protected void callbackFail(final int result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Uses serial -1 because no command was sent, and calls the fail callback directly
                // rather than going through dispatch.
                onMainThreadFailResult(new BaseEvent(cmd, -1L, result));
            }
        });
    }

    /**
     * 按命令号分发应答（cmd为0的请求由子类自己接收事件）。同一流水号只处理第一个事件，
     * 即HubMessageHandler先发的、带整个应答JSON的BaseEvent。
     */
    private void dispatch(BaseEvent event) {
        long serial = event.getSerial();
        // Requests with cmd 0 receive their own event types. A reply for another command, or for a
        // serial already handled, is dropped.
        if (cmd == 0 || event.getCmd() != cmd || !needProcess(serial)) {
            return;
        }
        int result = event.getResult();
        if (isUpdateData(serial, result)) {
            return;
        }
        // Stopping before the callbacks means a second event for the same serial finds needProcess
        // false and is dropped.
        stopRequest(serial);
        if (result == 0) {
            onMainThreadSuccessResult(event);
        } else {
            onMainThreadFailResult(event);
        }
        if (mSerials.isEmpty()) {
            unregisterEvent(this);
        }
    }

    /** 把所有应答事件按流水号转给等待它的请求（主线程）；EventBus要求它是公开类 */
    public static final class Dispatcher {
        private Dispatcher() {
        }

        public void onEventMainThread(BaseEvent event) {
            // Events whose serial no request waits for are ignored.
            RequestCanceller canceller = WAITING.get(event.getSerial());
            if (canceller != null) {
                canceller.dispatch(event);
            }
        }
    }

    /** 成功应答；子类处理结果并按需交给eventDataListener */
    protected void onMainThreadSuccessResult(BaseEvent event) {
        AppLogger.resultLog().debug("Success cmd:" + event.getCmd() + ",serial:" + event.getSerial());
    }

    /** 失败应答、超时或发送失败 */
    protected void onMainThreadFailResult(BaseEvent event) {
        AppLogger.resultLog().warn("Fail cmd:" + event.getCmd() + ",serial:" + event.getSerial() + ",result:" + event.getResult());
    }

    /** 是本请求发出、还没有处理完的流水号 */
    protected boolean needProcess(long serial) {
        return mSerials.contains(serial);
    }

    /**
     * 应答为"数据已变化"（41）时，服务器数据正在重新加载（HubMessageHandler已启动），加载后用同一流水号重发。
     * 同一流水号重发超过LoadCounter的上限后按普通失败处理。
     *
     * @return true表示已安排重发，本次应答不处理
     */
    protected boolean isUpdateData(long serial, int result) {
        final ReadRequest readRequest = requests.get(serial);
        // Returns false, so the reply is handled as usual, when the result is not 41, when the
        // command is no longer held, or when LoadCounter reports that this serial has been retried
        // too often.
        if (result != 41 || readRequest == null || LoadCounter.getInstance().isOverMaxCount(serial)) {
            return false;
        }
        // The old timer is cancelled so it cannot fail the request during the wait. The resend
        // keeps the same serial, which stays in WAITING and mSerials, and send arms a new timer.
        // Registering again keeps the subscriber registered for the reply to the resend.
        cancelTimeout(serial);
        registerEvent(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                send(readRequest);
            }
        }, RESEND_AFTER_RELOAD_MS);
        return true;
    }

    private void cancelTimeout(long serial) {
        Runnable runnable = timeouts.remove(serial);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /** 该流水号已有结果，不再等待 */
    protected void stopRequest(long serial) {
        WAITING.remove(serial);
        mSerials.remove(serial);
        requests.remove(serial);
        attempts.remove(serial);
        cancelTimeout(serial);
    }

    /** 不再等待任何已发出的命令 */
    public void stopRequest() {
        // Iterates over a copy because stopRequest(serial) removes entries from mSerials.
        for (Long serial : mSerials.toArray(new Long[0])) {
            stopRequest(serial);
        }
    }

    /** 停止处理结果：不再等待应答，也不再接收事件 */
    public void stopProcessResult() {
        stopRequest();
        unregisterEvent(this);
    }

    public static void stopRequests(RequestCanceller... requestCancellers) {
        if (requestCancellers != null) {
            for (RequestCanceller canceller : requestCancellers) {
                if (canceller != null) {
                    canceller.stopProcessResult();
                }
            }
        }
    }

    private static synchronized void startDispatcher() {
        if (dispatcher == null) {
            dispatcher = new Dispatcher();
            EventBus.getDefault().register(dispatcher);
        }
    }

    /**
     * 注册接收子类自己的事件（onEventMainThread(XxxEvent)）。没有事件方法的请求（只按命令号分发）
     * 注册不了，也不需要注册。
     */
    protected void registerEvent(Object subscriber) {
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            try {
                EventBus.getDefault().register(subscriber);
            } catch (EventBusException e) {
                AppLogger.request().debug(subscriber.getClass().getName() + " receives results by serial only:" + e.getMessage());
            }
        }
    }

    protected void unregisterEvent(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
