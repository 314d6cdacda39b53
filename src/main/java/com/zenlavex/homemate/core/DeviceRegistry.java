/*
 * Classifies devices and hubs for the rest of the app. Each check either tests deviceType against
 * a fixed int table or calls productIs, which turns a model into an upper-case product name
 * through desc and product and then looks for keyword substrings. desc keeps found deviceDesc rows
 * in descs and remembers misses in missedModels, so most checks cost a map lookup rather than a
 * table query. Hub checks turn a uid into a model through getModelByUid, which tries uidModels
 * (filled by saveModel), then GatewayCache, then the hub device. The maps are static and shared by
 * both singletons.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.dao.DeviceDescManager;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.mina.MinaConnector;
import com.zenlavex.homemate.model.family.FamilyManager2;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备的分类。设备类型（deviceType）决定大类；型号（model）经deviceDesc表换成产品型号名
 * （productModel，表里没有时就用model本身），再按产品型号名中的关键字区分具体产品。
 */
public class DeviceRegistry {
    private static final DeviceRegistry INSTANCE = new DeviceRegistry();

    public static DeviceRegistry getInstance() {
        return INSTANCE;
    }

    /** 新款门锁（蓝牙协议新版本） */
    public boolean isNewLockModel(String model) {
        // Both tests must pass: the name must contain LOCK and also V2 or NEW; for example,
        // "DOORLOCKV2" passes but "DOORLOCK" does not.
        return ControllerManager.productIs(model, "LOCK") && ControllerManager.productIs(model, "V2", "NEW");
    }

    /**
     * 设备和主机的分类判断
     */
    public static class ControllerManager {
        private static final ControllerManager INSTANCE = new ControllerManager();
        /** 主机（中控）设备类型：主机、小主机、报警主机、MixPad */
        private static final int[] HUB_TYPES = {44, 45, 113, 114};
        /** 红外转发器控制的家电：空调、电视、音响、机顶盒、自定义及其他遥控家电 */
        private static final int[] IR_TYPES = {5, 6, 7, 32, 33, 58, 59, 60, 119};
        /** Wi-Fi直连设备：摄像头、插座、小方、晾衣架等 */
        private static final int[] WIFI_TYPES = {14, 29, 30, 101, 118};
        /** 门锁 */
        private static final int[] LOCK_TYPES = {21, 107, 130};
        /** 窗帘 */
        private static final int[] CURTAIN_TYPES = {3, 4, 8, 34, 35, 37, 39, 42, 70, 73, 74, 75, 76, 105, 106, 109, 110, 111, 126, 127};
        /** 传感器（温湿度、光照、CO、甲醛、空气质量等） */
        private static final int[] SENSOR_TYPES = {18, 22, 23, 25, 26, 27, 46, 47, 48, 49, 54, 55, 56, 65, 66, 129};
        /** 设备列表里没有单独分类的传感器（光照18、129）；其余传感器类型在列表里各有分类 */
        private static final int[] PLAIN_SENSOR_TYPES = {18, 129};
        /** 安防传感器的子类型：门窗、人体、烟雾、水浸、气体、紧急按钮 */
        private static final int[] SECURITY_SUB_TYPES = {25, 26, 27, 46, 47, 48, 49, 54, 55, 56};
        /** 灯（调光、色温、RGB、彩灯） */
        private static final int[] LIGHT_TYPES = {0, 1, 19, 38, 102, 116};
        /** 面板、虚拟设备的appDeviceId（不是红外家电） */
        private static final int[] APP_DEVICE_VIRTUAL = {65533, 768};
        /** 型号 -> 设备描述，避免每次查表 */
        private static final ConcurrentHashMap<String, DeviceDesc> descs = new ConcurrentHashMap<>();
        /** deviceDesc表里没有的型号 -> 查表时间 */
        private static final ConcurrentHashMap<String, Long> missedModels = new ConcurrentHashMap<>();
        /** 主机uid -> 型号（局域网搜索得到） */
        private static final ConcurrentHashMap<String, String> uidModels = new ConcurrentHashMap<>();

        public static ControllerManager getInstance() {
            return INSTANCE;
        }

        /**
         * A linear scan; an empty table gives false, and because every table holds only
         * non-negative values, the -1 that type returns for a null device never matches.
         */
        private static boolean in(int value, int[] values) {
            for (int v : values) {
                if (v == value) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A null device maps to -1, so callers can compare types without a null check; for
         * example, type(null) == 114 is false.
         */
        private static int type(Device device) {
            return device == null ? -1 : device.getDeviceType();
        }

        /**
         * A null device gives a null model, which product turns into "", so every keyword test on
         * a null device is false.
         */
        private static String model(Device device) {
            return device == null ? null : device.getModel();
        }

        /** 型号的设备描述（deviceDesc表）；表里没有的型号30秒内不再查表 */
        static DeviceDesc desc(String model) {
            if (TextUtils.isEmpty(model)) {
                return null;
            }
            // Found rows stay in descs for the life of the process; only misses are ever retried.
            DeviceDesc desc = descs.get(model);
            Long missed = missedModels.get(model);
            // The table is queried only when nothing is cached and the last miss is more than
            // 30,000 ms old; for example, after a miss at time T, calls up to T+30,000 return null
            // at once, and the first call after that queries again.
            if (desc == null && (missed == null || System.currentTimeMillis() - missed > 30000)) {
                try {
                    // A thrown exception leaves desc null and counts as a miss, so it too is
                    // retried no sooner than 30 s later.
                    desc = new DeviceDescManager().getDeviceDesc(model);
                } catch (Exception ignored) {
                }
                if (desc != null) {
                    descs.put(model, desc);
                    // Clearing the miss keeps the model from sitting in both maps.
                    missedModels.remove(model);
                } else {
                    missedModels.put(model, System.currentTimeMillis());
                }
            }
            return desc;
        }

        /** 型号对应的产品型号名（大写），表里没有时为型号本身 */
        static String product(String model) {
            // An empty or null model gives "" rather than null, so callers can call contains on
            // the result; productIs treats "" as matching nothing.
            if (TextUtils.isEmpty(model)) {
                return "";
            }
            DeviceDesc desc = desc(model);
            // The productModel from deviceDesc wins when it is present and non-empty; otherwise
            // the raw model is used, so with no row "Mini Hub-2" becomes "MINIHUB2".
            return normalize(desc != null && !TextUtils.isEmpty(desc.getProductModel()) ? desc.getProductModel() : model);
        }

        private static String normalize(String name) {
            // Locale.US keeps upper-casing independent of the device locale, whose rules can map
            // letters differently. Spaces, hyphens and underscores are removed so keywords match
            // however the name is spelled.
            return name.toUpperCase(Locale.US).replace(" ", "").replace("-", "").replace("_", "");
        }

        /** 产品型号名包含任一关键字 */
        static boolean productIs(String model, String... keywords) {
            // Matching is by substring, so one name can satisfy several checks; for example,
            // "MINIHUB" contains both "HUB" and "MINIHUB". A keyword matches only if it is upper
            // case and has no separators.
            String name = product(model);
            for (String keyword : keywords) {
                if (!name.isEmpty() && name.contains(keyword)) {
                    return true;
                }
            }
            return false;
        }

        // ---------------- 主机与uid ----------------

        /** 局域网搜索到的主机型号 */
        public void saveModel(String uid, String model) {
            // Empty uids and models are ignored; a later call for the same uid overwrites the
            // earlier model.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(model)) {
                uidModels.put(uid, model);
            }
        }

        /** 主机的型号：搜索到的、主机表里的或主机设备的 */
        public static String getModelByUid(String uid) {
            if (TextUtils.isEmpty(uid)) {
                return null;
            }
            // The lookup order is the model saved by saveModel, then the GatewayCache entry, then
            // the uid's hub device. The first non-empty model wins, and the result is null when
            // none has one.
            String model = uidModels.get(uid);
            if (TextUtils.isEmpty(model)) {
                Gateway gateway = GatewayCache.getInstance().getGateway(uid);
                model = gateway != null ? gateway.getModel() : null;
            }
            if (TextUtils.isEmpty(model)) {
                model = model(DeviceManager.getInstance().getHubDevice(uid));
            }
            return model;
        }

        /** uid是主机（中控）：有主机设备，或型号是主机型号 */
        public static boolean isHub(String uid) {
            // True when the uid has a hub device even if its model is unknown, or when its
            // resolved model names a hub.
            return !TextUtils.isEmpty(uid) && (DeviceManager.getInstance().getHubDevice(uid) != null
                    || isHubModel(getModelByUid(uid)));
        }

        public static boolean isHub(Context context, String uid) {
            // The context is not used; the result is the same as isHub(uid).
            return isHub(uid);
        }

        /** uid是报警主机或MixPad这类带屏主机 */
        public static boolean isHost(Context context, String uid) {
            String model = getModelByUid(uid);
            // Alarm hosts are found by model only; a MixPad is also found through a MixPad device
            // under the uid.
            return isAlarmHost(model) || isMixPad(uid);
        }

        public static boolean isHubModel(String model) {
            // For example, "VICENTER" passes, and so does "MINIHUB", through its HUB substring.
            return productIs(model, "HUB", "VICENTER", "ALARMHOST", "MIXPAD");
        }

        /** 主机型号，或同uid下的主机设备是主机 */
        public static boolean isHubModel(String uid, String model) {
            return isHubModel(model) || isHub(uid);
        }

        public static boolean isMiniHub(String uid, String model) {
            // The given model is checked first, then the uid's resolved model; isMiniHubSensor
            // passes null as the model, so only the uid counts there.
            return productIs(model, "MINIHUB") || productIs(getModelByUid(uid), "MINIHUB");
        }

        public static boolean isMixPad(String uid) {
            return productIs(getModelByUid(uid), "MIXPAD") || DeviceManager.getInstance().getMixPadDevice(uid) != null;
        }

        public static boolean isMixPad(Context context, String uid) {
            // Adds an empty-uid guard before the uid check; the context is not used.
            return !TextUtils.isEmpty(uid) && isMixPad(uid);
        }

        public static boolean isMixPad(Device device) {
            // Type 114 or a MIXPAD product name; a null device fails both tests.
            return type(device) == 114 || productIs(model(device), "MIXPAD");
        }

        public static boolean isAlarmHost(String modelId) {
            return productIs(modelId, "ALARMHOST");
        }

        /** 只支持Zigbee子设备的主机（不是Wi-Fi设备或MixPad） */
        public static boolean isZigbeeGateway(String uid) {
            // Takes the uids that isHub accepts and removes the MixPads and alarm hosts.
            return isHub(uid) && !isMixPad(uid) && !isAlarmHost(getModelByUid(uid));
        }

        /** 与主机直接连接升级的型号（主机自身、带屏主机） */
        public static boolean isDirectConnectModel(String model) {
            return productIs(model, "MIXPAD", "ALARMHOST", "DIRECT");
        }

        /** 支持新升级流程的主机型号 */
        public static boolean isNewVersionModel(String model) {
            // Any product name containing MIXPAD, V2 or V3 passes, whatever kind of device it is.
            return productIs(model, "MIXPAD", "V2", "V3");
        }

        /** 需要按系统版本判断功能的主机型号（老主机） */
        public static boolean isTargetModel(String model) {
            // MINIHUB and MIXPAD are excluded because "MINIHUB" also contains HUB; for example,
            // "VICENTER" passes but "MINIHUB" fails.
            return productIs(model, "VICENTER", "HUB") && !productIs(model, "MINIHUB", "MIXPAD");
        }

        public boolean isBoundGateway(Device gateway) {
            // A gateway counts as bound when UserGatewayBindDao has a create time above zero for
            // its uid; a null device is not bound.
            return gateway != null && UserGatewayBindDao.getInstance().getCreateTime(gateway.getUid()) > 0;
        }

        /** 当前是否能与家庭的设备通信：连着服务器，或连着家庭的任一主机 */
        public static boolean isConnected(String familyId) {
            // The server connection is checked first; failing that, any family gateway uid for
            // which MinaConnector returns a session counts.
            if (ConnectionManager.getInstance().isConnected()) {
                return true;
            }
            for (String uid : FamilyManager2.getGatewayUids(familyId)) {
                if (MinaConnector.getSession(uid) != null) {
                    return true;
                }
            }
            return false;
        }

        /** 主机在局域网里（连着本地连接） */
        public static boolean isLocalDevice(Context context, String uid) {
            // Unlike isConnected, this also requires the session to report isConnected().
            return !TextUtils.isEmpty(uid) && MinaConnector.getSession(uid) != null && MinaConnector.getSession(uid).isConnected();
        }

        /** 设备本身就是主机（主机设备不归入"未分配房间"） */
        public static boolean isLocalDevice(Device device) {
            // Only the device type is tested; the device's connection is not consulted.
            return in(type(device), HUB_TYPES);
        }

        /** 直接连服务器的设备（Wi-Fi设备），离线时显示离线 */
        public static boolean isRemoteDevice(Device device) {
            // Same test as isWifiDevice.
            return isWifiDevice(device);
        }

        public static boolean isCenterControlType(int deviceType) {
            return in(deviceType, HUB_TYPES);
        }

        public static boolean isModelA(String model) {
            // Same keyword test as the model part of isMiniHub; isModelB repeats isAlarmHost.
            return productIs(model, "MINIHUB");
        }

        public static boolean isModelB(String model) {
            return productIs(model, "ALARMHOST");
        }

        public static boolean isEpsModel(String model) {
            return productIs(model, "EPS");
        }

        // ---------------- 连接方式 ----------------

        public static boolean isWifiDevice(Device device) {
            if (device == null) {
                return false;
            }
            // The desc lookup runs even when the type alone would decide. The result is true when
            // the type is in WIFI_TYPES, or when a desc row exists with wifiFlag 1.
            DeviceDesc desc = desc(device.getModel());
            return in(device.getDeviceType(), WIFI_TYPES) || desc != null && desc.getWifiFlag() == 1;
        }

        /** 状态取自所属主机（uid）的状态，而不是设备自己的 */
        public static boolean usesGatewayStatus(Device device) {
            // Wi-Fi devices and MixPads read their status from their uid.
            return isWifiDevice(device) || isMixPad(device);
        }

        /** RF（射频）设备：型号为RF的窗帘、晾衣架、开关等 */
        public static boolean isRfDevice(Device device) {
            // Any product name containing RF counts, unless the type is in HUB_TYPES.
            return productIs(model(device), "RF") && !in(type(device), HUB_TYPES);
        }

        /** 由RF主机转发控制的RF子设备 */
        public static boolean isRfSubDevice(Device device) {
            // A null device stops at isRfDevice, so getExtAddr is never called on null.
            return isRfDevice(device) && !TextUtils.isEmpty(device.getExtAddr());
        }

        public static boolean isReversedRfCurtain(Device device) {
            // The device must be RF, have a curtain type and have REVERSE in its name.
            return isRfDevice(device) && in(type(device), CURTAIN_TYPES) && productIs(model(device), "REVERSE");
        }

        /** 主机内置的传感器（温湿度、光照） */
        public static boolean isHubSensor(Device device) {
            // A sensor built into a hub is told apart by an empty extAddr on a uid that isHub
            // accepts; sub-devices carry an extAddr.
            return device != null && isHub(device.getUid()) && TextUtils.isEmpty(device.getExtAddr());
        }

        public static boolean isMiniHubSensor(Device device) {
            return device != null && isMiniHub(device.getUid(), null) && TextUtils.isEmpty(device.getExtAddr());
        }

        /** 一个地址上多个端点的设备 */
        public static boolean isMultiEndpointDevice(Device device) {
            return device != null && device.getEndpoint() > 1;
        }

        /** 不挂在任何主机下的独立设备 */
        public static boolean isStandaloneDevice(Device device) {
            // A Wi-Fi device that is not an IR device.
            return isWifiDevice(device) && !isIrDevice(device);
        }

        public static boolean isOnlineCheckModel(String model) {
            return productIs(model, "ZIGBEE", "WIFI");
        }

        /** 不上报在线状态的型号（休眠的电池遥控器） */
        public static boolean isOfflineModel(String model) {
            return productIs(model, "BATTERY", "SLEEP");
        }

        public static boolean isHiddenModel(String model) {
            return productIs(model, "HIDDEN", "VIRTUAL");
        }

        // ---------------- 红外、遥控 ----------------

        public static boolean isIrDevice(Device device) {
            // The type alone is not enough: for example, a type 5 device with appDeviceId 768 is
            // not an IR device.
            return device != null && in(device.getDeviceType(), IR_TYPES) && !in(device.getAppDeviceId(), APP_DEVICE_VIRTUAL);
        }

        /** 自定义命令的红外设备 */
        public static boolean isCustomIrDevice(Device device) {
            return type(device) == 33;
        }

        /** 按红外码库控制的遥控家电 */
        public static boolean isRemoteControlDevice(Device device) {
            // appDeviceId 65533 passes even when the type is outside IR_TYPES, but the device
            // still needs an irDeviceId and no learned keys; for example, type 6 with an
            // irDeviceId and no DeviceIrDao rows passes.
            return device != null && (in(device.getDeviceType(), IR_TYPES) || device.getAppDeviceId() == 65533)
                    && !TextUtils.isEmpty(device.getIrDeviceId()) && !isRemoteLearnDevice(device);
        }

        /** 按键是学习来的红外家电 */
        public static boolean isRemoteLearnDevice(Device device) {
            // Queries DeviceIrDao on every call; any stored row marks the device as learned.
            return isIrDevice(device) && !DeviceIrDao.getInstance().queryDeviceIrs(device.getDeviceId()).isEmpty();
        }

        public boolean usesLearnedIrKeys(Device device) {
            // A custom IR device (type 33) counts even with no learned rows.
            return isRemoteLearnDevice(device) || isCustomIrDevice(device);
        }

        /** 由红外转发器联动控制（绑定了转发器）的家电 */
        public static boolean isLinkedDevice(Device device) {
            return device != null && !TextUtils.isEmpty(device.getIrDeviceId());
        }

        /** 魔方（红外转发器，类型30）本身；RF主机为67 */
        public static boolean isMagicCubeDevice(Device device) {
            return device != null && device.getDeviceType() == 30;
        }

        public static boolean isXiaoYuan(Device device) {
            return productIs(model(device), "XIAOYUAN");
        }

        public boolean isIrKeyCurtain(Device device) {
            // The device must have a curtain type and a bound irDeviceId.
            return in(type(device), CURTAIN_TYPES) && isLinkedDevice(device);
        }

        // ---------------- 空调 ----------------

        public static boolean isVrvModel(String model) {
            return productIs(model, "VRV");
        }

        public static boolean isVrv(Device device) {
            // The type must be 36 or 81, and the product name must contain VRV.
            return (type(device) == 36 || type(device) == 81) && isVrvModel(model(device));
        }

        public static boolean isVrvDevice(Device device) {
            // Type 81 passes on its type alone, while type 36 still needs a VRV name; for example,
            // type 81 with model "X" is true here but false for isVrv.
            return isVrv(device) || type(device) == 81;
        }

        public static boolean isXinFeng(Device device) {
            return productIs(model(device), "XINFENG", "FRESHAIR");
        }

        /** 不按普通开关处理的空调（VRV、新风、空调面板） */
        public static boolean isSpecialAirConditioner(Device device) {
            return isVrv(device) || isXinFeng(device) || isSpecialAcPanel(device);
        }

        public static boolean isSpecialAcPanel(Device device) {
            return type(device) == 36 && productIs(model(device), "ACPANEL");
        }

        /** 没有状态可显示的空调（纯红外） */
        public static boolean hasNoStatus(Device device) {
            // True for an IR device with no irDeviceId bound.
            return isIrDevice(device) && !isLinkedDevice(device);
        }

        // ---------------- 灯 ----------------

        /** 一个设备带多路灯（如RGB+白光） */
        public static boolean isMultipleLight(Device device) {
            // The device must have a light type and more than one endpoint.
            return device != null && in(device.getDeviceType(), LIGHT_TYPES) && device.getEndpoint() > 1;
        }

        public static boolean isNewColorLightModel(String model) {
            return productIs(model, "COLORLIGHTV2", "NEWCOLOR");
        }

        /** 由手机应用直接控制（不经主机）的灯 */
        public boolean isAppControlled(Device device) {
            // Same test as isWifiDevice.
            return isWifiDevice(device);
        }

        /** 色温按0到255表示（需要换算成百分比） */
        public boolean isColorTempScaled(Device device) {
            // A null device also counts as scaled; only a PERCENT product name opts out.
            return device == null || !productIs(model(device), "PERCENT");
        }

        // ---------------- 门锁 ----------------

        public static boolean isLock(Device device) {
            return in(type(device), LOCK_TYPES);
        }

        public static boolean isBleLock(Device device) {
            // Type 107 always counts; the other lock types need a Bluetooth address.
            return type(device) == 107 || isLock(device) && device != null && !TextUtils.isEmpty(device.getBlueExtAddr());
        }

        /** 联网（经主机或Wi-Fi）的智能门锁 */
        public static boolean isSmartLock(Device device) {
            // This leaves lock types 21 and 130.
            return isLock(device) && type(device) != 107;
        }

        public boolean isLockUid(String uid) {
            // If DeviceManager returns null, type gives -1 and the result is false.
            return isLock(DeviceManager.getInstance().getDeviceByUid(uid));
        }

        public boolean isLockModel(String model) {
            return productIs(model, "LOCK");
        }

        public boolean isC1Model(String model) {
            return productIs(model, "C1");
        }

        /** 已与手机配对（有蓝牙地址）的设备 */
        public boolean isPairedDevice(Device device) {
            return device != null && !TextUtils.isEmpty(device.getBlueExtAddr());
        }

        public boolean isMultiChannel(Device device) {
            return device != null && device.getEndpoint() > 1;
        }

        // ---------------- 摄像头 ----------------

        public static boolean isCradle(String model) {
            return productIs(model, "CRADLE");
        }

        public static boolean hasCradleControl(String model) {
            // True for cradle, SC30PT and SC31PT product names.
            return isCradle(model) || isSc30pt(model) || isSc31pt(model);
        }

        public static boolean isSc11(String model) {
            return productIs(model, "SC11");
        }

        public static boolean isSc12(String model) {
            return productIs(model, "SC12");
        }

        public static boolean isSc30pt(String model) {
            return productIs(model, "SC30PT");
        }

        public static boolean isSc31pt(String model) {
            return productIs(model, "SC31PT");
        }

        public static boolean isFishEyeCamera(String model) {
            return productIs(model, "FISHEYE");
        }

        /** 首页可拖动浮窗（摄像头画面）的设备 */
        public static boolean supportsDrift(Device device) {
            // Only types 14 and 101 pass; shouldBindUser reuses this test.
            return in(type(device), new int[]{14, 101});
        }

        // ---------------- 传感器、场景面板 ----------------

        public static boolean isSensorType(int deviceType) {
            // Only types 18 and 129 from PLAIN_SENSOR_TYPES pass; every other SENSOR_TYPES entry
            // gives false here.
            return in(deviceType, PLAIN_SENSOR_TYPES);
        }

        public static boolean isSecuritySensorSubType(int subType) {
            return in(subType, SECURITY_SUB_TYPES);
        }

        /** 旧版数据中的传感器子类型（子类型0和1） */
        public static boolean isOldSubDeviceType(int subType) {
            return subType == 0 || subType == 1;
        }

        public static boolean isSceneRemoteModel(String model) {
            return productIs(model, "SCENE");
        }

        public static boolean isCategoryFourModel(String model) {
            // 4KEY and 4GANG are tested by separate methods, while the five- and six-key checks
            // accept either spelling.
            return productIs(model, "4KEY");
        }

        public static boolean isCategoryFourAltModel(String model) {
            return productIs(model, "4GANG");
        }

        public static boolean isCategoryFiveModel(String model) {
            return productIs(model, "5KEY", "5GANG");
        }

        public static boolean isCategorySixModel(String model) {
            return productIs(model, "6KEY", "6GANG");
        }

        /** 情景面板的变体（归到面板类） */
        public static boolean isPanelVariant(Device device) {
            return productIs(model(device), "PANEL");
        }

        /** 带开关功能的变体（归到开关类） */
        public static boolean isSwitchVariant(Device device) {
            return productIs(model(device), "SWITCH");
        }

        public static boolean isAdvancedWaterPurifier(Device device) {
            return productIs(model(device), "PRO", "ADVANCED");
        }

        /** 窗帘不上报位置状态（只能开关停） */
        public static boolean isStatelessCurtain(Device device) {
            // The device must have a curtain type and be either RF or an IR-key curtain.
            // isIrKeyCurtainStatic goes through the singleton because isIrKeyCurtain is an
            // instance method.
            return in(type(device), CURTAIN_TYPES) && (isRfDevice(device) || isIrKeyCurtainStatic(device));
        }

        private static boolean isIrKeyCurtainStatic(Device device) {
            return INSTANCE.isIrKeyCurtain(device);
        }

        // ---------------- 列表与界面 ----------------

        /** 中控类设备：红外家电、小方、RF主机、配电箱等 */
        private static final int[] MAIN_TYPES = {5, 6, 7, 30, 32, 33, 52, 58, 59, 60, 64, 67, 77, 78, 104, 119};

        /** 主设备：不挂在主机下的中控类设备（挂在主机下的是子设备） */
        public static boolean isMainDevice(Device device) {
            // A type in MAIN_TYPES counts only when the device's own uid is not a hub; for
            // example, a type 30 device whose uid isHub accepts is treated as a sub-device.
            return device != null && in(device.getDeviceType(), MAIN_TYPES) && !isHub(device.getUid());
        }

        /** 单独排在一起的子设备（RF子设备和多端点设备的附属端点） */
        public static boolean isSpecialSubDevice(Device device) {
            // Precedence makes this an RF sub-device, or a non-null device with more than one
            // endpoint that is not a multi-light; so a light with two endpoints is not special.
            return isRfSubDevice(device) || device != null && device.getEndpoint() > 1 && !isMultipleLight(device);
        }

        public static boolean isSupported(Device device) {
            // The default includes hub devices that have no room.
            return isSupported(device, true);
        }

        /**
         * 应用能显示和控制的设备：有设备类型，不是隐藏型号；includeHidden为false时也排除没有房间的主机设备
         */
        public static boolean isSupported(Device device, boolean includeHidden) {
            // A null device, a negative type or a HIDDEN or VIRTUAL product name is rejected
            // first, whatever includeHidden says.
            if (device == null || device.getDeviceType() < 0 || isHiddenModel(device.getModel())) {
                return false;
            }
            // With includeHidden false, a hub-type device with an empty roomId is dropped; for
            // example, type 44 with no room gives true when includeHidden is true and false when
            // it is false.
            return includeHidden || !(in(device.getDeviceType(), HUB_TYPES) && TextUtils.isEmpty(device.getRoomId()));
        }

        public static boolean isNoUpgradeDevice(Device device) {
            // IR devices, RF sub-devices and devices bound to an IR forwarder are all left out of
            // upgrades.
            return isIrDevice(device) || isRfSubDevice(device) || isLinkedDevice(device);
        }

        public boolean isExcludedFromVersionCheck(Device device) {
            // Locks are always excluded; Wi-Fi devices are excluded unless their type is 29 or
            // 118, which stay in the check.
            return isLock(device) || isWifiDevice(device) && !in(type(device), new int[]{29, 118});
        }

        public boolean isOnline(Device device) {
            // A null device, or a device with no stored status, counts as offline.
            DeviceStatus status = device == null ? null : DeviceStatusManager.getInstance().getDeviceStatus(device.getDeviceId());
            return status != null && status.isOnline();
        }

        /** 离线时不能控制（需要设备在线才能执行） */
        public boolean isOfflineUncontrollable(Device device) {
            // Any non-null device that is neither IR nor an RF sub-device.
            return device != null && !isIrDevice(device) && !isRfSubDevice(device);
        }

        /** 离线提示检查主机连接 */
        public boolean needsGatewayHint(Device device) {
            // needsGatewayHint and needsWifiHint split devices on isWifiDevice; a null device gets
            // neither hint.
            return device != null && !isWifiDevice(device);
        }

        /** 离线提示检查设备的Wi-Fi */
        public boolean needsWifiHint(Device device) {
            return isWifiDevice(device);
        }

        /** 状态变化后要刷新整个列表的设备类型（主机会影响下面所有设备） */
        public boolean needsFullRefresh(int deviceType) {
            return in(deviceType, HUB_TYPES);
        }

        /** 收到状态后要重新读设备的（状态里带了设备信息的变化） */
        public static boolean needsReload(Device device) {
            // MixPads and devices with more than one endpoint.
            return isMixPad(device) || isMultiEndpointDevice(device);
        }

        /** 点击时打开设置而不是控制 */
        public static boolean opensSettingOnClick(Device device) {
            // Uses the full SENSOR_TYPES list, unlike isSensorType.
            return in(type(device), SENSOR_TYPES) || isLock(device);
        }

        public boolean useCustomActionPicker(Device device) {
            return isRfDevice(device) || isVrv(device) || isXinFeng(device);
        }

        /** 添加设备后是否记下添加人的用户名（门锁和摄像头要区分管理员） */
        public static boolean shouldBindUser(Device device) {
            // Locks and the types that supportsDrift accepts.
            return isLock(device) || supportsDrift(device);
        }

        /** 该型号的设备有复位指导页面（Wi-Fi设备配网失败时） */
        public boolean hasResetGuide(String modelId) {
            DeviceDesc desc = desc(modelId);
            // Precedence groups this as (a desc row with wifiFlag 1) or an alarm host, so an alarm
            // host needs no desc row.
            return desc != null && desc.getWifiFlag() == 1 || isAlarmHost(modelId);
        }
    }
}
