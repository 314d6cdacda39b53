/*
 * Tracks gateway firmware upgrades of software (type 4) and MCU (type 7) images in one shared
 * instance, and turns OTA events into progress and outcome callbacks on a single
 * HubUpdateListener. requestUpgrade sends a request, and its result arrives in upgradeCallback,
 * which queues an UpdateBean in updateBeans. EventBus OTA and Wi-Fi events then update that bean
 * and the processMap of percentages, while UpdateBean timers call back through the StepListener
 * methods. A bean leaves the list when the gateway reports the finished version, when a final
 * stage or step timeout reports failure, or when a hub upgrade-result event completes it.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.core.load.loader.GatewayStatusListener;
import com.zenlavex.homemate.core.load.manager.LoadManager;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.event.OtaProcessEvent;
import com.zenlavex.homemate.event.WifiUpdateEvent;
import com.zenlavex.homemate.cache.ChannelIdProvider;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.model.device.upgrade.UpgradeRequestCallback;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HubUpgradeManager implements GatewayStatusListener, UpdateBean.StepListener {
    private final static String DOWNLOAD_COMPLETE = "down complete";
    private final static String UPGRADE_READY = "upgrade ready";
    private final static int ONE_SECOND_MILLIS = 1000;
    private static final String KEY_SEPARATOR = ":";
    private final static int INVALID_TYPE = -1;
    /**
     * 120 × 1000 = 120000 ms. An UpdateBean waits this long for the next OTA stage before it calls
     * onCountDownFinished.
     */
    private final static int NEXT_STEP_TIMEOUT_MILLIS = ONE_SECOND_MILLIS * 120;
    private final static int MSG_WHAT_TWO = 2;
    private final static int MSG_WHAT_UPGRADE_DONE = 04;
    private static HubUpgradeManager instance;
    /**
     * findUpdateBean returns the first bean matching uid and type, so a later duplicate stays
     * hidden until the earlier one is removed.
     */
    private ArrayList<UpdateBean> updateBeans = new ArrayList<>();
    /**
     * Latest progress per upgrade, keyed uid + ":" + type, e.g. "abc:7" -> 60. reportAllProgress
     * and getUpdateBeans read it back.
     */
    private HashMap<String, Integer> processMap = new HashMap<>();
    private HubUpdateListener listener;

    private LoadManager loader;
    private Context context;
    private UpgradeRequestCallback upgradeCallback;
    /**
     * Receives the step-timeout message posted by onCountDownFinished, so list and map changes for
     * a timeout run on this Handler's thread rather than inside the UpdateBean callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_TWO:
                    break;
                case MSG_WHAT_UPGRADE_DONE:
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof String) {
                        String uid = (String) obj;
                        int type = msg.arg1;
                        AppLogger.ota().log("uid=" + uid + "type=" + type);
                        // A timeout discards the beans and progress of both type codes for the
                        // uid, not only the one whose step was waiting.
                        int wifiFile = 4;
                        findUpdateBean(uid, wifiFile, true);
                        int mcuFile = 7;
                        findUpdateBean(uid, mcuFile, true);
                        if (processMap != null) {
                            processMap.remove(getProcessKey(uid, wifiFile));
                            processMap.remove(getProcessKey(uid, mcuFile));
                        }
                        boolean isSupport = true;
                        // An unknown type code or an empty uid still clears the state above, but
                        // sends no failure callback.
                        if ((type == INVALID_TYPE) || StringUtil2.isEmpty(uid)) {
                            isSupport = false;
                        }
                        if (listener != null && isSupport) {
                            // 322 is the error code reported when an upgrade step times out
                            listener.onUpgradeFailed(uid, type, 322);
                        }
                    }
                    break;
            }
        }
    };

    private HubUpgradeManager() {
        EventBus.getDefault().register(this);
        context = ViHomeApplication.getAppContext();
        loader = LoadManager.getInstance(context);
        loader.addListener(this);

        // requestCode 0 means the request was accepted. Gateways whose model ControllerManager
        // reports as new-version go straight to the listener and are never tracked here, so no
        // progress or timeout handling applies to them. Other gateways get a bean in updateBeans.
        // Any non-zero code is passed to onUpgradeFailed as the error.
        upgradeCallback = new UpgradeRequestCallback() {
            @Override
            public void onUpgradeResult(int requestCode, String uid, int type, String newVersion) {
                super.onUpgradeResult(requestCode, uid, type, newVersion);
                if (requestCode == 0) {
                    Gateway gateway = GatewayCache.getInstance().getGateway(uid);
                    boolean isNewVersion = false;
                    if (gateway != null) {
                        isNewVersion = ControllerManager.getInstance().isNewVersionModel(gateway.getModel());
                    }
                    UpdateBean updateBean = new UpdateBean();
                    updateBean.setTarget(uid);
                    updateBean.setType(type);
                    updateBean.setNewVersion(newVersion);
                    long currentTimeMillis = System.currentTimeMillis();
                    updateBean.setUpdateStartTime(currentTimeMillis);
                    if (isNewVersion) {
                        if (listener != null) {
                            listener.onUpgradeRequested(updateBean);
                        }
                    } else {
                        updateBeans.add(updateBean);
                        if (listener != null) {
                            listener.onUpdateBeanChanged(updateBean);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onUpgradeFailed(uid, type, requestCode);
                    }
                }
            }
        };
    }

    /**
     * Lazily builds the single instance with double-checked locking. The constructor registers it
     * with EventBus and LoadManager, so events reach it from the first call on.
     */
    public static HubUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (HubUpgradeManager.class) {
                if (instance == null) {
                    instance = new HubUpgradeManager();
                }
            }
        }
        return instance;
    }

    private String getProcessKey(String uid, int type) {
        return uid + KEY_SEPARATOR + type;
    }

    /**
     * True unless the event lists more than one type and is at stage 3. E.g. typeList
     * [softwareVersion, mcuVersion] at stage 3 gives false, and the caller cancels the step timer;
     * a single-type list or any other stage arms it again.
     */
    private boolean shouldWaitNextStep(OtaProcessEvent event) {
        if (event != null) {
            int stage = event.getStage();
            List<String> typeList = event.getTypeList();
            return CollectionUtil.isEmpty(typeList) || typeList.size() <= 1 || stage != 3;
        } else {
            return false;
        }
    }

    /**
     * Reads the gateway's cached version for the event type as the bean's baseline for
     * needsUpdate. An unknown type or an uncached gateway gives "".
     */
    private String getOldVersion2(OtaProcessEvent event) {
        String oldVersion = "";
        String type = event.getType();
        Gateway gateway = GatewayCache.getInstance().getGateway(event.getUid());
        if (type.equals("softwareVersion")) {
            if (gateway != null) {
                oldVersion = gateway.getSoftwareVersion();
            }
        } else if (type.equals("mcuVersion")) {
            if (gateway != null) {
                oldVersion = gateway.getSystemVersion();
            }
        }
        AppLogger.ota().log("oldVersion=" + oldVersion);
        return oldVersion;
    }

    /**
     * Maps event type names to the codes used as bean types and map keys. Any other name gives -1,
     * which later blocks both progress and failure reporting.
     */
    private int getUpgradeType(String type) {
        if (type.equals("softwareVersion")) {
            return 4;
        } else if (type.equals("mcuVersion")) {
            return 7;
        } else {
            return -1;
        }
    }

    /**
     * Finds or creates the bean for the event's uid and type, and fills its old version once. It
     * then either fails the upgrade on a final stage or turns the stage and percent into overall
     * progress.
     */
    public final void onEventMainThread(OtaProcessEvent event) {
        if (event != null) {
            AppLogger.ota().log("event=" + event.toString());
            String type = event.getType();
            int typeCode = getUpgradeType(type);
            int stage = event.getStage();
            UpdateBean updateBean = findUpdateBean(event.getUid(), typeCode, false);
            if (updateBean == null) {
                updateBean = new UpdateBean();
                updateBean.setTarget(event.getUid());
                updateBean.setType(typeCode);
                updateBeans.add(updateBean);
            }

            if (updateBean != null && StringUtil2.isEmpty(updateBean.getOldVersion())) {
                updateBean.setOldVersion(getOldVersion2(event));
            }

            // Stages 4, 7, 8 and 9 end the upgrade: the bean and its stored progress are dropped,
            // and the stage number itself goes to the listener as the error code.
            if (isFinalStage(stage)) {
                AppLogger.ota().log("升级失败stage=" + stage);
                if (typeCode != -1) {
                    if (processMap != null) {
                        processMap.remove(getProcessKey(event.getUid(), typeCode));
                    }
                    findUpdateBean(event.getUid(), typeCode, true);
                    if (listener != null) {
                        listener.onUpgradeFailed(event.getUid(), typeCode, stage);
                    }
                }
            } else {
                List<String> typeList = event.getTypeList();
                int process = -1;
                boolean arrayIsValid = CollectionUtil.isNotEmpty(typeList);
                if (arrayIsValid) {
                    // When a timer runs out, it reaches onCountDownFinished because this manager
                    // is the bean's step listener.
                    if (shouldWaitNextStep(event)) {
                        updateBean.setIStepListener(this);
                        updateBean.startNextStepTimeOut(NEXT_STEP_TIMEOUT_MILLIS);
                    } else {
                        updateBean.clearTimeOut();
                    }

                    int typeCount = typeList.size();
                    // With one image to flash, the reported percent is mapped per stage, e.g.
                    // software stage 5 at 80 shows 40. Software stages 2 and 3 hand off to the
                    // bean's countdown (and, for 3, its local version check) and return without
                    // updating progress.
                    if (typeCount == 1) {
                        process = event.getProcess();
                        switch (type) {
                            case "softwareVersion":
                                if (stage == 5) {
                                    process = process / 2;
                                } else if (stage == 2) {
                                    updateBean.startCountDown(event);
                                    return;
                                } else if (stage == 3) {
                                    updateBean.startCountDown(event);
                                    updateBean.startJudgeLocalVersion();
                                    return;
                                } else {
                                    process = -1;
                                }
                                break;
                            case "mcuVersion":
                                // MCU stages 1 and 5 pass the percent through unchanged.
                                if (stage == 5 || stage == 1) {
                                    // keep the reported progress
                                } else if (stage == 3) {
                                    updateBean.startJudgeLocalVersion();
                                    return;
                                } else {
                                    process = -1;
                                }
                                break;
                            default:
                                process = -1;
                        }
                    } else {
                        // With both images, software fills the first 20% of the bar and MCU the
                        // rest: software stage 5 at 100 gives 10, software stage 3 gives 20, MCU
                        // stage 5 at 50 gives 50 × 0.8 + 20 = 60, and MCU stage 2 or 3 gives 100.
                        process = event.getProcess();
                        int otaProcess = 0;
                        switch (type) {
                            case "softwareVersion":
                                if (stage == 5) {
                                    otaProcess = process / 10;
                                } else if (stage == 2) {
                                    updateBean.startCountDown(event);
                                    return;
                                } else if (stage == 3) {
                                    updateBean.stopCountDown();
                                    otaProcess = 20;
                                } else {
                                    otaProcess = -1;
                                }
                                break;
                            case "mcuVersion":
                                // Any MCU event closes the software step, so the type 4 bean and
                                // its progress entry are dropped first.
                                findUpdateBean(event.getUid(), 4, true);
                                if (processMap != null) {
                                    processMap.remove(getProcessKey(event.getUid(), 4));
                                }
                                if (stage == 5 || stage == 1) {
                                    otaProcess = (int) (process * 0.8f + 20);
                                    AppLogger.ota().log("otaProcess=" + otaProcess);
                                } else if (stage == 2) {
                                    otaProcess = 100;
                                    updateBean.startJudgeLocalVersion();
                                } else if (stage == 3) {
                                    updateBean.startJudgeLocalVersion();
                                    otaProcess = 100;
                                } else {
                                    otaProcess = -1;
                                }
                                break;
                            default:
                                otaProcess = -1;
                        }
                        process = otaProcess;
                    }
                    // Progress is capped at 100 and stored even when negative, but only values of
                    // 0 or more reach the listener; -1 marks a stage with nothing to show.
                    if (typeCode != -1) {
                        if (process > 100) {
                            process = 100;
                        }
                        if (processMap != null) {
                            processMap.put(getProcessKey(event.getUid(), typeCode), process);
                        }
                        if (listener != null && process >= 0) {
                            listener.onProgressChanged(event.getUid(), typeCode, (float) process);
                        }
                    }
                }
            }
        }
    }

    /**
     * A hub upgrade result (event type 16) with status 1 completes the first bean for the gateway,
     * whatever its type. That bean is removed from the list, marked new, and its cached
     * new-version info cleared before the listener hears of it.
     */
    public final void onEventMainThread(UpgradeResultEvent event) {
        if (event.getEventType() == 16) {
            AppLogger.hub().log("Hub upgrade finish.");
            int status = event.getStatus();
            if (status == 1) {
                UpdateBean updateBean = findUpdateBean(event.getGatewayUid(), -1, true);
                if (updateBean != null) {
                    updateBean.setNew(true);
                    DeviceVersionManager.getInstance().removeVersionInfo(event.getGatewayUid(), updateBean.getType());
                    if (listener != null) {
                        listener.onUpdateBeanChanged(updateBean);
                    }
                }
            }
        }
    }

    /**
     * Only non-zero results with reason UPGRADE_READY act: the type 4 bean for the uid, if
     * tracked, starts checking the gateway's local version.
     */
    public final void onEventMainThread(WifiUpdateEvent event) {
        if (event != null) {
            String uid = event.getUid();
            if (StringUtil2.isEmpty(uid)) {
                return;
            }
            String errorReason = event.getErrorReason();
            int result = event.getResult();
            if (result == 0) {
                return;
            }

            if (errorReason.equals(UPGRADE_READY)) {
                AppLogger.ota().log("设备下载固件完成，开始重启，2s后开始读表");
                UpdateBean updateBean = findUpdateBean(uid, 4, false);
                if (updateBean != null) {
                    updateBean.startJudgeLocalVersion();
                }
            }
        }
    }

    /**
     * Returns the first bean with a non-null target equal to uid and a matching type, where type
     * -1 matches any type. In delete mode the bean is removed, its timer cleared, and it is still
     * returned. The loop returns at once after the removal, so the shifted indexes are never read.
     */
    private UpdateBean findUpdateBean(String uid, int type, boolean deleteWithoutReturn) {
        if (CollectionUtil.isNotEmpty(updateBeans)) {
            int size = updateBeans.size();
            for (int i = 0; i < size; i++) {
                UpdateBean updateBean = updateBeans.get(i);
                if (updateBean.getTarget() != null && updateBean.getTarget().equals(uid) && (type == -1 || type == updateBean.getType())) {
                    if (deleteWithoutReturn) {
                        updateBean = updateBeans.remove(i);
                        AppLogger.ota().log("updateBeanList size=" + updateBeans.size());
                        updateBean.clearTimeOut();
                        return updateBean;
                    } else {
                        return updateBean;
                    }
                }
            }
        }
        return null;
    }

    public void setListener(HubUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Replays stored progress for a gateway. Keys are matched by substring, and the type is parsed
     * from the text after the separator: "abc:7" gives type 7. Stored -1 values are replayed too,
     * and a key whose type doesn't parse is logged and skipped.
     */
    public void reportAllProgress(String gatewayUid) {
        if (processMap != null) {
            Set<String> keySet = processMap.keySet();
            if (CollectionUtil.isNotEmpty(keySet)) {
                for (String key : keySet) {
                    try {
                        if (key.contains(gatewayUid) && key.contains(KEY_SEPARATOR)) {
                            String[] keyArray = key.split(KEY_SEPARATOR);
                            int type = Integer.parseInt(keyArray[1]);
                            int process = processMap.get(key);
                            if (listener != null) {
                                listener.onProgressChanged(gatewayUid, type, (float) process);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copies stored progress into each bean, then returns the live list itself, so callers see
     * current percentages and any change they make alters this manager's list.
     */
    public ArrayList<UpdateBean> getUpdateBeans() {
        if (CollectionUtil.isNotEmpty(updateBeans)) {
            for (UpdateBean next : updateBeans) {
                String key = getProcessKey(next.getTarget(), next.getType());
                if (processMap != null && processMap.containsKey(key)) {
                    next.setOtaProcess(processMap.get(key));
                }
            }
        }
        return updateBeans;
    }

    /**
     * Only sends the request; its outcome is handled in upgradeCallback.onUpgradeResult. The
     * return value is true in every case.
     */
    public boolean requestUpgrade(DeviceNewVersionInfo deviceNewVersionInfo) {
        if (upgradeCallback != null && deviceNewVersionInfo != null) {
            Context context = ViHomeApplication.getContext();
            String appId = SessionUtil.getAppId(context);
            String channelId = ChannelIdProvider.getChannelId(context);
            upgradeCallback.requestUpgrade(appId, deviceNewVersionInfo.getTarget(), deviceNewVersionInfo.getNewVersion(), deviceNewVersionInfo.getType(), deviceNewVersionInfo.getDownloadUrl(), deviceNewVersionInfo.getMd5(), deviceNewVersionInfo.getSize(), channelId);
        }
        return true;
    }

    /**
     * A bean already marked new no longer counts as updating.
     */
    public boolean isUpdating(String uid, int type) {
        if (CollectionUtil.isNotEmpty(updateBeans) && !StringUtil2.isEmpty(uid)) {
            for (UpdateBean next : updateBeans) {
                if (next.getTarget().equals(uid) && next.getType() == type && !next.isNew()) {
                    return true;
                }
            }
        }
        return false;
    }




    /**
     * True while either the MCU (7) or the software (4) upgrade of the device is tracked and not
     * yet marked new.
     */
    public boolean isDeviceUpdating(Device device) {
        if (device == null) {
            AppLogger.device().error("device is null");
            return false;
        }
        boolean mcuUpdating = isUpdating(device.getUid(), 7);
        boolean wifiUpdating = isUpdating(device.getUid(), 4);
        AppLogger.ota().log("isMcuUpdating=" + mcuUpdating + " isWifiUpdating=" + wifiUpdating);
        return mcuUpdating || wifiUpdating;
    }

    /**
     * Detaches only from EventBus; the LoadManager listener added in the constructor stays.
     * Failures are logged, not rethrown.
     */
    public void unregister3() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.exception().logException(e);
        }
    }

    /**
     * True when the gateway now reports the bean's new version, or, without a known new version,
     * a version different from the recorded old one.
     */
    public static boolean needsUpdate(UpdateBean updateBean) {
        // Types 4, 5 and 0 compare the software version; 2, 6 and 7 compare the system version.
        // E.g. new version 2.1 with the gateway now at 2.1 gives true. With no new version, old
        // 1.0 against current 1.0 gives false. An uncached gateway gives false.
        Gateway gateway = GatewayCache.getInstance().getGateway(updateBean.getTarget());
        boolean needsUpdate = false;
        if (gateway != null) {
            String oldVersion;
            String newVersion;
            String currentVersion;

            int upgradeType = updateBean.getType();
            if (upgradeType == 4 || upgradeType == 5 || upgradeType == 0) {
                currentVersion = gateway.getSoftwareVersion();
            } else if (upgradeType == 6 || upgradeType == 2) {
                currentVersion = gateway.getSystemVersion();
            } else if (upgradeType == 4) {
                currentVersion = gateway.getSoftwareVersion();
            } else if (upgradeType == 7) {
                currentVersion = gateway.getSystemVersion();
            } else {
                currentVersion = "";
            }

            newVersion = updateBean.getNewVersion();
            oldVersion = updateBean.getOldVersion();
            AppLogger.ota().log("newVersion=" + newVersion + " oldVersion=" + oldVersion);
            if (!StringUtil2.isEmpty(newVersion)) {
                needsUpdate = currentVersion != null && currentVersion.equals(newVersion);
            } else {
                needsUpdate = !StringUtil2.isEmpty(oldVersion) && currentVersion != null && !currentVersion.equals(oldVersion);
            }
        }
        return needsUpdate;
    }


    @Override
    public void onGatewayStatusChanged(String uid, List<String> coreFunction, int status) {
        // When a gateway comes online (status 0) with the "gateway" core function, every tracked
        // bean is checked, not only those for this uid. A finished upgrade is completed through
        // startUpgradeStep; any other bean is marked not new. A copy of the list is iterated
        // because startUpgradeStep removes beans from updateBeans.
        if (status == 0) {
            if (CollectionUtil.isNotEmpty(coreFunction)) {
                if (coreFunction.contains("gateway") && updateBeans != null) {
                    for (UpdateBean next : new ArrayList<>(updateBeans)) {
                        boolean needsUpdate = needsUpdate(next);
                        if (needsUpdate) {
                            startUpgradeStep(next);
                        } else {
                            AppLogger.ota().log("next.setNew(false)");
                            next.setNew(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the bean new, drops its pending version info, and notifies the listener while the bean
     * is still listed. Only then does it remove the bean, clearing its timer, and its progress
     * entry.
     */
    private void startUpgradeStep(UpdateBean next) {
        int type = next.getType();
        AppLogger.ota().log("next.setNew(true)");
        next.setNew(true);
        DeviceVersionManager.getInstance().removeVersionInfo(next.getTarget(), next.getType());
        if (listener != null) {
            listener.onUpdateBeanChanged(next);
        }
        findUpdateBean(next.getTarget(), type, true);
        if (processMap != null) {
            processMap.remove(getProcessKey(next.getTarget(), type));
        }
    }

    @Override
    public void onProgress(String uid, int type, int process) {
        // Progress pushed by an UpdateBean is stored and forwarded without capping or a sign
        // check.
        if (processMap != null) {
            processMap.put(getProcessKey(uid, type), process);
        }
        if (listener != null) {
            listener.onProgressChanged(uid, type, (float) process);
        }
    }

    @Override
    public void onVersionJudged(UpdateBean updateBean) {
        // A judged version is completed the same way as a gateway coming online with the finished
        // version.
        startUpgradeStep(updateBean);
    }

    @Override
    public void onCountDownFinished(String uid, int type) {
        // The uid travels in obj and the type code in arg1; the handler reads them back from
        // there.
        Message message = new Message();
        message.what = MSG_WHAT_UPGRADE_DONE;
        message.obj = uid;
        message.arg1 = type;
        handler.sendMessage(message);
    }

    private boolean isFinalStage(int stage) {
        switch (stage) {
            case 4:
            case 7:
            case 8:
            case 9:
                return true;
            default:
                return false;
        }
    }
}
