/*
 * Builds the firmware-version queries for the current family, sends them as one request, and hands
 * the outcome to a DeviceVersionCallback. Each DeviceVersion names a target, a target type and the
 * firmware types to ask about. Three builders contribute entries: ordinary devices, gateway uids,
 * and type 107 devices split by whether their model is direct-connect. The anonymous
 * QueryDeviceVersion made in the constructor turns the server's answer into either
 * onVersionInfoLoaded or onVersionError.
 */
package com.zenlavex.homemate.device.hub;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceVersion;
import com.zenlavex.homemate.model.device.queryDeviceVersion.QueryDeviceVersion;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceVersionChecker {

    /**
     * Created once in the constructor and reused for every checkVersions call.
     */
    private QueryDeviceVersion versionQuery;

    public DeviceVersionChecker(final DeviceVersionCallback callback) {
        versionQuery = new QueryDeviceVersion() {
            @Override
            public void onQueryResult(int result, List<DeviceNewVersionInfo> deviceNewVersionInfos) {
                // Result 0 means success and delivers the info list; any other value is passed on
                // as the error code. With a null callback, both outcomes are dropped.
                if (result == 0) {
                    if (callback != null) {
                        callback.onVersionInfoLoaded(deviceNewVersionInfos);
                    }
                } else {
                    if (callback != null) {
                        callback.onVersionError(result);
                    }
                }
            }
        };
    }

    /**
     * Returns true only when at least one query was sent. When there is nothing to ask about, no
     * request goes out and the callback is never invoked.
     */
    public boolean checkVersions() {
        String familyId = FamilyManager2.getCurrentFamilyId();
        if (versionQuery != null) {
            List<DeviceVersion> deviceVersions = new ArrayList<>();
            // Entries are joined in this order: ordinary devices, then gateways, then type 107
            // devices.
            deviceVersions.addAll(buildAllDeviceVersions());
            deviceVersions.addAll(buildExtraVersions());
            deviceVersions.addAll(buildSpecialDeviceVersions());
            if (CollectionUtil.isNotEmpty(deviceVersions)) {
                versionQuery.queryDeviceNewVersion(familyId, "", deviceVersions);

                return true;
            }
        }
        return false;
    }

    /**
     * Direct-connect type 107 devices are addressed by uid, with target type 1 and firmware types
     * 7 and 4. The others are addressed by extended address, with target type 0 and firmware type
     * 12. Both kinds also carry the uid. Direct entries always come first: devices A (not direct)
     * then B (direct) yield [B, A].
     */
    public List<DeviceVersion> buildSpecialDeviceVersions() {
        List<DeviceVersion> tempDevices = new ArrayList<>();
        List<DeviceVersion> directDevices = new ArrayList<>();
        List<DeviceVersion> indirectDevices = new ArrayList<>();
        String familyId = FamilyManager2.getCurrentFamilyId();
        List<Device> devices = DeviceManager.getInstance().getDevicesByType(familyId, new int[]{107});
        if (CollectionUtil.isNotEmpty(devices)) {
            for (Device device : devices) {
                DeviceVersion deviceVersion = new DeviceVersion();
                if (ControllerManager.getInstance().isDirectConnectModel(device.getModel())) {
                    deviceVersion.setTargetType(1);
                    deviceVersion.setUid(device.getUid());
                    deviceVersion.setTarget(device.getUid());
                    List<Integer> typeArray = new ArrayList<>();
                    typeArray.add(7);
                    typeArray.add(4);
                    deviceVersion.setFirmwareTypeArray(typeArray);
                    directDevices.add(deviceVersion);
                } else {
                    deviceVersion.setTargetType(0);
                    deviceVersion.setUid(device.getUid());
                    deviceVersion.setTarget(device.getExtAddr());
                    List<Integer> typeArray = new ArrayList<>();
                    typeArray.add(12);
                    deviceVersion.setFirmwareTypeArray(typeArray);
                    indirectDevices.add(deviceVersion);
                }
            }

            tempDevices.addAll(directDevices);
            tempDevices.addAll(indirectDevices);
        }
        return tempDevices;
    }

    /**
     * 构造其他产品版本的版本信息
     */
    public List<DeviceVersion> buildAllDeviceVersions() {
        // Skips type 14 devices, devices that ControllerManager marks as not upgradable or
        // excluded, and direct-connect models. Each remaining device becomes one entry with target
        // type 1, its uid as target and firmware type 4; setUid is not called here.
        List<DeviceVersion> deviceVersions = new ArrayList<>();
        String familyId = FamilyManager2.getCurrentFamilyId();
        List<Device> devices = DeviceManager.getInstance().getDevices(familyId, new int[0]);
        if (CollectionUtil.isNotEmpty(devices)) {
            for (Device device : devices) {
                if (device.getDeviceType() == 14) {
                    continue;
                }
                if (ControllerManager.isNoUpgradeDevice(device)) {
                    continue;
                }
                if (ControllerManager.getInstance().isExcludedFromVersionCheck(device)) {
                    continue;
                }
                if (ControllerManager.getInstance().isDirectConnectModel(device.getModel())) {
                    continue;
                }
                DeviceVersion deviceVersion = new DeviceVersion();
                deviceVersion.setTargetType(1);
                deviceVersion.setTarget(device.getUid());
                List<Integer> typeArray = new ArrayList<>();
                typeArray.add(4);
                deviceVersion.setFirmwareTypeArray(typeArray);
                deviceVersions.add(deviceVersion);
            }
        }
        return deviceVersions;
    }

    /**
     * @return 构建额外的版本信息
     */
    public List<DeviceVersion> buildExtraVersions() {
        List<DeviceVersion> deviceVersions = new ArrayList<>();
        String familyId = FamilyManager2.getCurrentFamilyId();
        // Each gateway uid of the family becomes one entry with target type 1 and firmware types
        // 0, 2, 5 and 6.
        ArrayList<String> uids = (ArrayList<String>) FamilyManager2.getGatewayUids(familyId);
        if (CollectionUtil.isNotEmpty(uids)) {
            for (String uid : uids) {
                DeviceVersion deviceVersion = new DeviceVersion();
                deviceVersion.setTargetType(1);
                deviceVersion.setTarget(uid);
                List<Integer> typeArray = new ArrayList<>();
                typeArray.add(0);
                typeArray.add(2);
                typeArray.add(5);
                typeArray.add(6);
                deviceVersion.setFirmwareTypeArray(typeArray);
                deviceVersions.add(deviceVersion);
            }
        }
        return deviceVersions;
    }


}
