/*
 * A key of a learning remote. Once learned, a click sends the stored code through
 * DeviceControlApi; otherwise a click, or any long press, starts a LearnRequest. That request
 * waits for the host to report the learned code, which is then saved in DeviceIrDao. initStatus
 * must run first to bind the user and device and to read the learned flag from the local store. A
 * static pointer in LearnRequest means that starting learning on any key stops whichever request
 * was started before.
 */
package com.zenlavex.homemate.view.custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.StartLearningResultEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习型遥控器的一个键。键的指令名取控件 id 的资源名（如 irButtonPower）。
 * 已学习的键点击发送学到的红外码；未学习的键点击或任意键长按开始学习（对准主机按下原遥控器的键），
 * 学到的码存入 DeviceIrDao。未学习的键显示为半透明。
 */
public class IrButton extends TextView {
    /**
     * Host command codes. The first is set as the request's inherited cmd; the second filters
     * StartLearningResultEvent in onEventMainThread.
     */
    private static final int CMD_START_LEARNING = 25;
    private static final int CMD_LEARNING_RESULT = 43;

    private Activity activity;
    private String uid;
    private String userName;
    private String deviceId;
    private boolean learned;
    /**
     * The learning request in flight for this key, or null. It is cleared when learning succeeds,
     * fails or is stopped on detach.
     */
    private LearnRequest learnRequest;

    public IrButton(Context context) {
        this(context, null);
    }

    public IrButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    /** 绑定遥控器设备，并按本地是否有学到的码显示状态 */
    public void initStatus(Activity activity, String uid, String userName, String deviceId) {
        this.activity = activity;
        this.uid = uid;
        this.userName = userName;
        this.deviceId = deviceId;
        // An empty deviceId skips the DAO lookup and leaves the key unlearned at half opacity.
        setLearned(!TextUtils.isEmpty(deviceId) && DeviceIrDao.getInstance().queryDeviceIr(deviceId, getOrder()) != null);
    }

    /** 已学习时发送该键，否则开始学习 */
    public void onClick() {
        // Unlearned keys never send a command; a click on one starts learning instead.
        if (!learned) {
            startLearning();
            return;
        }
        DeviceControlApi.sendIrCommand(uid, deviceId, getOrder(), new ControlResultCallback() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Only a non-zero result is shown. A null event or a zero result produces no
                // toast.
                if (baseEvent != null && baseEvent.getResult() != 0) {
                    ToastUtil.showResultToast(baseEvent.getResult());
                }
            }
        });
    }

    /** 重新学习该键 */
    public void onlongClick() {
        startLearning();
    }

    private void startLearning() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // Stops this key's own earlier request before replacing it; learn() additionally stops
        // whichever request is globally current.
        if (learnRequest != null) {
            learnRequest.stopRequest();
        }
        ToastUtil.showToast(R.string.uic_ir_learn_start);
        learnRequest = new LearnRequest(this);
        learnRequest.learn(uid, userName, deviceId, getOrder());
    }

    private void onLearned(DeviceIr deviceIr) {
        learnRequest = null;
        if (deviceIr != null) {
            // A null DeviceIr leaves the store and the learned state untouched and shows no toast,
            // though the request is still cleared.
            DeviceIrDao.getInstance().insertDeviceIr(deviceIr);
            setLearned(true);
            ToastUtil.showToast(R.string.uic_ir_learn_success);
        }
    }

    private void onLearnFailed(int result) {
        learnRequest = null;
        ToastUtil.showResultToast(result);
    }

    private void setLearned(boolean learned) {
        this.learned = learned;
        // Alpha is the only visual sign of learned state: 1 when learned, 0.5 otherwise.
        setAlpha(learned ? 1f : 0.5f);
    }

    /** 该键的指令名 */
    private String getOrder() {
        // For an id such as irButtonPower the order is that entry name. If a view has no id, or
        // its id has no resource name (getResourceEntryName then throws), the view sends its
        // displayed text instead.
        if (getId() != NO_ID) {
            try {
                return getResources().getResourceEntryName(getId());
            } catch (Exception e) {
                AppLogger.view().warn("No entry name for " + getId());
            }
        }
        return String.valueOf(getText());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here unregisters the event subscription, so a detached key does not receive a
        // later learning result.
        if (learnRequest != null) {
            learnRequest.stopRequest();
            learnRequest = null;
        }
        super.onDetachedFromWindow();
    }

    /** 学习命令：主机应答 25 表示进入学习，随后 43 带回学到的码（EventBus 订阅者须为 public 类） */
    public static class LearnRequest extends RequestCanceller {
        /**
         * Shared by all keys: the request that learn() most recently started and that has not yet
         * finished or stopped.
         */
        private static LearnRequest current;
        private final IrButton button;
        /**
         * Serial of the reply that entered learning mode. Zero means not waiting, which makes both
         * the posted registration and any late result event do nothing.
         */
        private long learnSerial;

        LearnRequest(IrButton button) {
            this.button = button;
            cmd = CMD_START_LEARNING;
        }

        void learn(String uid, String userName, String deviceId, String order) {
            JSONObject body = new JSONObject();
            try {
                body.put("uid", uid);
                body.put("userName", userName);
                body.put("deviceId", deviceId);
                body.put("order", order);
            } catch (JSONException e) {
                // A JSONException is only logged, and the request is still sent with whatever
                // fields were already put.
                AppLogger.view().exception(e);
            }
            // Stopping the previous current request before taking its place keeps only one
            // learning request waiting at a time.
            if (current != null) {
                current.stopRequest();
            }
            current = this;
            request(getCommand(body));
        }

        @Override
        protected void onMainThreadSuccessResult(BaseEvent event) {
            // 主机已进入学习状态，等 43 上报。父类在本方法返回后会注销订阅，所以稍后再注册。
            learnSerial = event.getSerial();
            button.post(new Runnable() {
                @Override
                public void run() {
                    // If stopRequest ran between the success reply and this posted run,
                    // learnSerial is back to zero and no subscription is made.
                    if (learnSerial != 0) {
                        registerEvent(LearnRequest.this);
                    }
                }
            });
        }

        @Override
        protected void onMainThreadFailResult(BaseEvent event) {
            if (current == this) {
                current = null;
            }
            // Same path as a failed result report: it clears the key's request and toasts the
            // code.
            button.onLearnFailed(event.getResult());
        }

        public void onEventMainThread(StartLearningResultEvent event) {
            // Ignores other commands carried by the same event type, and anything arriving after
            // this request stopped or already completed.
            if (event.getCmd() != CMD_LEARNING_RESULT || learnSerial == 0) {
                return;
            }
            // Unsubscribing and zeroing the serial before handling the result means a duplicate
            // report is ignored.
            unregisterEvent(this);
            learnSerial = 0;
            if (current == this) {
                current = null;
            }
            if (event.getResult() == 0) {
                button.onLearned(event.getDeviceIr());
            } else {
                button.onLearnFailed(event.getResult());
            }
        }

        @Override
        public void stopRequest() {
            // Clears the shared pointer only if it still points here, so stopping an old request
            // never clears a newer one.
            if (current == this) {
                current = null;
            }
            learnSerial = 0;
            super.stopRequest();
            // The subscription may already have been registered after the success reply, so it is
            // always removed.
            unregisterEvent(this);
        }
    }
}
