/*
 * Tracks one firmware-upgrade target, identified by target and type, and drives its timers on a
 * main-looper Handler. startJudgeLocalVersion asks HubUpgradeManager.needsUpdate every 5 seconds
 * until it reports a new version or the countdown runs out. startCountDown simulates OTA progress
 * by stepping a counter at a fixed interval and reporting each step. Judgement reaches the
 * StepListener through onVersionJudged, timeouts through onCountDownFinished, and each progress
 * step through onProgress. setNew(true) cancels every pending timer.
 */
package com.zenlavex.homemate.device.hub;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.OtaProcessEvent;
import com.zenlavex.homemate.util.CollectionUtil;

import java.io.Serializable;
import java.util.List;

public class UpdateBean implements Serializable {
    /**
     * 无效进度
     */
    public static final int INVALIDE_PROCESS = -1;
    /**
     * 读表最多次数 */
    public static final int MAX_READ_COUNT = 10;
    /**
     * 读表最长时间 */
    public static final int MAX_COUNT_TIME = MAX_READ_COUNT * 18;
    /**
     * 升级目标
     */
    private String target;
    /**
     * 升级开始时间
     */
    private long updateStartTime;
    /**
     * 新版本信息
     */
    private String newVersion;

    private String oldVersion;

    private int upgradeTime;
    /**
     * 版本判定完成
     */
    private boolean isNew;
    /**
     * 升级中
     */
    private boolean isProgress;
    /**
     * 设备类型
     */
    private int type;
    /**
     * 倒计时
     */
    private int countDown;
    /**
     * 判定倒计时消息
     */
    private static final int MSG_COUNT_DOWN = 1;
    /**
     * 下一步超时消息
     */
    private static final int MSG_NEXT_STEP_TIMEOUT  = 2;

    private static final int MSG_PROGRESS = 3;//进度


    /**
     * Step delay in milliseconds, used when the event lists exactly one type.
     */
    private static final int PROGRESS_INTERVAL_SHORT = 1200;

    /**
     * Step delay for every other event, including one whose type list is empty.
     */
    private static final int PROGRESS_INTERVAL_LONG = 10 * 1000;
    /**
     * OTA进度
     */
    private int otaProcess;

    private static final int PROGRESS_START_DELAY = 1000;

    /**
     * 升级步骤
     */
    private String updateStep;

    private boolean isNeedRetry;

    /**
     * Receives progress, judgement and timeout callbacks. Each use is null-checked, so the timers
     * still run when no listener is set.
     */
    private StepListener iStepListener;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNT_DOWN:
                    // Decrementing before the test means a start value of 10 gives nine reads, at
                    // 0, 5, ..., 40 seconds. If none of them finds a new version, the timeout
                    // follows at 45 seconds.
                    countDown--;
                    if (countDown > 0) {
                        AppLogger.getInstance().log("开始读");
                        // Passing this bean lets the manager compare its versions. A true result
                        // ends the polling here instead of scheduling another read.
                        boolean isNew = HubUpgradeManager.needsUpdate(UpdateBean.this);
                        if (isNew) {
                            UpdateBean.this.setNew(true);
                            if (iStepListener != null) {
                                iStepListener.onVersionJudged(UpdateBean.this);
                            }
                        } else {
                            Message message = new Message();
                            message.obj = msg.obj;
                            message.what = MSG_COUNT_DOWN;
                            sendMessageDelayed(message, 5000);
                        }
                    } else {
                        AppLogger.getInstance().log("同步表超时");
                        sendEmptyMessage(MSG_NEXT_STEP_TIMEOUT);
                    }
                    break;
                case MSG_NEXT_STEP_TIMEOUT:
                    // Drops any read still queued, so no version check fires after the listener
                    // has been told the countdown finished.
                    removeMessages(MSG_COUNT_DOWN);
                    if (iStepListener != null) {
                        iStepListener.onCountDownFinished(target,type);
                    }
                    break;
                case MSG_PROGRESS:
                    Object obj =  msg.obj;
                    if (obj != null && obj instanceof OtaProcessEvent) {
                        // Each step adds one to the value carried in arg1. The otaProcess field is
                        // not updated here and keeps the start value set by startCountDown.
                        int otaProcess =  msg.arg1 + 1;
                        AppLogger.getInstance().log( "otaProcess=" + otaProcess);
                        OtaProcessEvent event = (OtaProcessEvent) obj;

                        final List<String> typeList = event.getTypeList();
                        // Progress is capped at 20 unless the event lists exactly one type, where
                        // it may run to 100. Example: with one type, start value 50 reports 51
                        // through 99 at 1.2-second steps. The message carrying 99 then produces
                        // 100, which ends in the timeout message about 59.8 seconds after the
                        // start.
                        int otaMaxProgress = 20;
                        if (CollectionUtil.isNotEmpty(typeList)
                                && typeList.size() == 1) {
                            otaMaxProgress = 100;
                        }
                        if (otaProcess < otaMaxProgress) {
                            if (iStepListener != null) {
                                iStepListener.onProgress(target,type,otaProcess);
                            }
                            // The interval travels with the message, so every step reuses the
                            // delay chosen once in startCountDown.
                            int progressInterval =  msg.arg2;
                            Message message = new Message();
                            message.what = MSG_PROGRESS;
                            message.arg1 = otaProcess;
                            message.arg2 = progressInterval;
                            message.obj = event;
                            AppLogger.getInstance().log( "event=" + event.toString());
                            mHandler.sendMessageDelayed(message, progressInterval);
                        } else {
                            // Reaching the cap is treated like a timeout, so onCountDownFinished
                            // also signals that simulated progress is done.
                            this.sendEmptyMessage(MSG_NEXT_STEP_TIMEOUT);
                        }
                    }

                    break;
            }
        }
    };

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public long getUpdateStartTime() {
        return updateStartTime;
    }

    public void setUpdateStartTime(long updateStartTime) {
        this.updateStartTime = updateStartTime;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
        // Marking the bean new cancels the countdown, progress and timeout messages, so no later
        // callback fires for an upgrade already judged.
        if (aNew) {
            mHandler.removeMessages(MSG_COUNT_DOWN);
            mHandler.removeMessages(MSG_PROGRESS);
            mHandler.removeMessages(MSG_NEXT_STEP_TIMEOUT);
        }
    }

    public boolean isProgress() {
        return isProgress;
    }

    public void setProgress(boolean progress) {
        isProgress = progress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public int getUpgradeTime() {
        return upgradeTime;
    }

    public void setUpgradeTime(int upgradeTime) {
        this.upgradeTime = upgradeTime;
    }

    public String getUpdateStep() {
        return updateStep;
    }

    public void setUpdateStep(String updateStep) {
        this.updateStep = updateStep;
    }

    public boolean isNeedRetry() {
        return isNeedRetry;
    }

    public void setNeedRetry(boolean needRetry) {
        isNeedRetry = needRetry;
    }

    public int getOtaProcess() {
        return otaProcess;
    }

    public void setOtaProcess(int otaProcess) {
        this.otaProcess = otaProcess;
    }

    public void setIStepListener(StepListener iStepListener) {
        this.iStepListener = iStepListener;
    }

    public void startJudgeLocalVersion() {
        // Ten gives nine reads before the timeout, as traced in the handler. Any earlier countdown
        // is removed first so two polling chains never run at once.
        countDown = 10;
        mHandler.removeMessages(MSG_COUNT_DOWN);
        mHandler.sendEmptyMessage(MSG_COUNT_DOWN);
    }

    /**
     * 开始递增OTA进度
     * @param event
     */
    public void startCountDown(OtaProcessEvent event) {
        // Removing pending steps first keeps two progress chains from interleaving when this is
        // called again.
        mHandler.removeMessages(MSG_PROGRESS);
        final List<String> typeList = event.getTypeList();
        int progressInterval;
        // With exactly one type, progress starts at 50 and steps every 1.2 seconds. Otherwise it
        // starts at 10 and steps every 10 seconds, reporting 11 to 19, with the timeout about 91
        // seconds after the call.
        if (CollectionUtil.isNotEmpty(typeList)
                && typeList.size() == 1) {
            progressInterval = PROGRESS_INTERVAL_SHORT;
            otaProcess = 50;
        } else {
            progressInterval = PROGRESS_INTERVAL_LONG;
            otaProcess = 10;
        }
        Message message = new Message();
        message.what = MSG_PROGRESS;
        message.obj = event;
        message.arg1 = otaProcess;
        message.arg2 = progressInterval;
        // The first step waits one second before it reports.
        mHandler.sendMessageDelayed(message,PROGRESS_START_DELAY);
    }

    /**
     * Stops only the progress steps; a pending countdown or timeout still fires.
     */
    public void stopCountDown() {
        mHandler.removeMessages(MSG_PROGRESS);
    }

    /**
     * Restarts the timeout: an earlier pending one is dropped, so only the last delay set counts.
     */
    public void startNextStepTimeOut(long delayTime) {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_NEXT_STEP_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(MSG_NEXT_STEP_TIMEOUT,delayTime);
        }
    }

    public void clearTimeOut() {
        if (mHandler != null) {
            // Passing null removes every message and runnable on this Handler, stopping polling,
            // progress and timeout together.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof UpdateBean) {
            UpdateBean bean = (UpdateBean) obj;
            // Equality uses only target and type, the two fields hashCode combines. List removal
            // and contains therefore match beans for the same target and type whatever their
            // progress state.
            if (bean.getTarget().equals(target) && bean.type == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = target != null ? target.hashCode() : 0;
        result = 31 * result + type;
        return result;
    }

    /**
     * Callbacks are made from the main-looper Handler, so implementers run on the main thread.
     */
    public interface StepListener {
        /**
         * 进度回调
         * @param target
         * @param type
         * @param progress
         */
        void onProgress(String target,int type,int progress);
        /**
         * 版本判定回调
         * @param bean
         */
        void onVersionJudged(UpdateBean bean);

        /**
         * 倒计时完成
         * @param target 目标
         * @param type 类型
         */
        void onCountDownFinished(String target,int type);
    }

}
