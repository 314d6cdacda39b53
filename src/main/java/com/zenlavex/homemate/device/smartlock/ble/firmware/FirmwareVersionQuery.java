/*
 * Asks the server for newer firmware of one lock by sending a single DeviceVersion keyed by the
 * lock's uid. Each returned DeviceNewVersionInfo becomes a FirmwareUpGrateInfo tagged with the
 * queried deviceId. The list goes to the registered Listener through onQueryResult, wrapped in a
 * BaseEvent with command 145. The listener is one shared slot on the singleton and is read when
 * the answer arrives, so a later setListener call receives results from earlier queries.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceVersion;
import com.zenlavex.homemate.model.device.queryDeviceVersion.QueryDeviceVersion;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.session.SessionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 向服务器查询门锁是否有新固件（cmd 145），结果转成 FirmwareUpGrateInfo 交给 Listener
 */
public class FirmwareVersionQuery {
    /**
     * Created lazily in the synchronized getInstance and shared by every caller.
     */
    private static FirmwareVersionQuery instance;
    private Listener listener;

    public interface Listener {
        /**
         * @param state 1 有新版本，0 已是最新
         */
        void onQueryResult(BaseEvent event, boolean showUpdateDialog, int state, List<FirmwareUpGrateInfo> result);

        void onFoundNewVersion(int state, boolean showUpdateDialog, List<FirmwareUpGrateInfo> result);
    }

    public static synchronized FirmwareVersionQuery getInstance() {
        if (instance == null) {
            instance = new FirmwareVersionQuery();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * @param force 为 true 时把可选升级也标为强制
     */
    public void queryVersion(BaseActivity activity, final boolean showUpdateDialog, final String uid, final String deviceId,
                             final boolean force) {
        // Used only for the target type; an unknown deviceId sends type 0.
        Device device = DeviceManager.getInstance().getDevice(deviceId);
        DeviceVersion version = new DeviceVersion();
        version.setUid(uid);
        // C1 门锁自己连服务器，按 uid 查它的 MCU（7）和 Wi-Fi（4）固件
        version.setTarget(uid);
        version.setTargetType(device != null ? device.getDeviceType() : 0);
        version.setFirmwareTypeArray(Arrays.asList(7, 4));
        List<DeviceVersion> versions = new ArrayList<>();
        versions.add(version);
        new QueryDeviceVersion() {
            @Override
            public void onQueryResult(int result, List<DeviceNewVersionInfo> infos) {
                // Stays empty when infos is null, which the listener sees as state 0.
                List<FirmwareUpGrateInfo> upgrades = new ArrayList<>();
                if (infos != null) {
                    for (DeviceNewVersionInfo info : infos) {
                        FirmwareUpGrateInfo upgrade = new FirmwareUpGrateInfo();
                        upgrade.setUid(info.getUid());
                        upgrade.setDeviceId(deviceId);
                        upgrade.setNewVersion(info.getNewVersion());
                        upgrade.setDescription(info.getDescription());
                        upgrade.setDownloadUrl(info.getDownloadUrl());
                        upgrade.setMd5(info.getMd5());
                        // With force true an optional update (isForce 0) is sent as 1; otherwise
                        // the server's value is kept.
                        upgrade.setForce(force ? 1 : info.getIsForce());
                        // Type 7 maps to "mcuVersion", and any other type, including 4, maps to
                        // "softwareVersion".
                        upgrade.setType(info.getType() == 7 ? "mcuVersion" : "softwareVersion");
                        upgrades.add(upgrade);
                    }
                }
                if (listener != null) {
                    // State is derived only from whether the list is empty, so an error result
                    // with no entries still arrives as state 0.
                    listener.onQueryResult(new BaseEvent(145, 0, uid, result), showUpdateDialog,
                            upgrades.isEmpty() ? 0 : 1, upgrades);
                }
            }
        }.queryDeviceNewVersion(FamilyManager2.getCurrentFamilyId(), SessionUtil.getUserId(ViHomeApplication.getAppContext()), versions);
    }
}
