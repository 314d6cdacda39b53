package com.zenlavex.homemate.api;

import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.control.ControlCallback;
import com.zenlavex.homemate.util.ClickUtil;

/**
 * 设备控制相关的接口
 */
public class DeviceControlApi extends BaseApi {

    /**
     * One controller is shared by every method in this class. Each call sets its listener just
     * before sending; the controller keeps it with that command, so calls that come close together
     * are all sent and each result reaches the listener of its own call.
     */
    private static ControlCallback controller = new ControlCallback(baseContext) {
        // Left empty. Callers receive results only through the listener set on each call.
        @Override
        public void onControlDeviceResult(String uid, String deviceId, int cmd) {
        }
    };

    static {
        controller.setForAllDevice(true);
    }

    /**
     * 开灯,或者打开插座等
     *
     * @param uid
     * @param deviceId
     * @param zenlavexKey 涉及到的功能列
     */
    public static void turnOn(String uid, String deviceId, int zenlavexKey, ControlResultCallback callback) {
        // The listener is set before on(...) so that this call's callback is in place when the
        // command is sent. Every method below keeps this order.
        controller.setEventDataListener(callback);
        controller.on(uid, deviceId, zenlavexKey);
    }

    /**
     * 关灯或插座等
     *
     * @param uid
     * @param deviceId
     * @param zenlavexKey 涉及到的功能列
     */
    public static void turnOff(String uid, String deviceId, int zenlavexKey, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        // The third argument is fixed at 1 here, and callers cannot choose it.
        controller.off(uid, deviceId, 1, zenlavexKey);
    }

    /**
     * 灯的亮度控制
     *
     * @param uid           用户id
     * @param deviceId      设备id
     * @param brightness    灯的亮度
     * @param showLocalStat 控制失败时，是否恢复设备之前的状态
     */
    public static void dimLight(String uid, String deviceId, int brightness, boolean showLocalStat, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        controller.dimmingLight(uid, deviceId, brightness, showLocalStat);
    }


    /**
     * 色温灯的亮度和色温控制
     *
     * @param uid           用户id
     * @param deviceId      设备id
     * @param brightness    灯的亮度
     * @param temperature   灯的设置色温
     * @param brightness2   灯的真实亮度
     * @param showLocalStat 控制失败时，是否恢复设备之前的状态
     */
    public static void setColorTempLight(String uid, String deviceId, int brightness, int temperature, int brightness2, boolean showLocalStat, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        controller.colorTempLight(uid, deviceId, brightness, temperature, brightness2, showLocalStat);
    }


    /**
     * 发出一段红外码（魔方遥控器），与色温灯控制同名、参数不同
     *
     * @param freq      载波频率
     * @param pluseNum  脉冲个数
     * @param pluseData 脉冲数据
     */
    public static void setColorTempLight(String uid, String deviceId, int freq, int pluseNum, String pluseData, boolean showLocalStat, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        controller.irControl(uid, deviceId, freq, pluseNum, pluseData);
    }

    /**
     * 多彩灯的控制
     *
     * @param uid           用户id
     * @param deviceId      设备id
     * @param hue           灯的色度
     * @param saturation    灯的饱和度
     * @param brightness    灯的亮度
     * @param showLocalStat 控制失败时，是否恢复设备之前的状态
     */
    public static void setRgbLight(String uid, String deviceId, int hue, int saturation, int brightness, boolean showLocalStat, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        controller.rgbLight(uid, deviceId, hue, saturation, brightness, showLocalStat);
    }

    /**
     * 解锁
     *
     * @param uid
     * @param deviceId
     * @param zenlavexKey 涉及到的功能列
     */
    public static void unlock(String uid, String deviceId, int zenlavexKey, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        // unlock sends 0 in the same argument position where lock sends 1.
        controller.unlock(uid, deviceId, 0, zenlavexKey);
    }

    /**
     * 上锁
     *
     * @param uid
     * @param deviceId
     * @param zenlavexKey 涉及到的功能列
     */
    public static void lock(String uid, String deviceId, int zenlavexKey, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        controller.lock(uid, deviceId, 1, zenlavexKey);
    }

    /**
     * 双控控制
     *
     * @param uid
     * @param deviceId
     * @param zenlavexKey 涉及到的功能列
     */
    public static void toggle(String uid, String deviceId, int zenlavexKey, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        controller.toggle(uid, deviceId, zenlavexKey);
    }

    /**
     * 打开窗帘
     *
     * @param uid
     * @param deviceId
     * @param zenlavexKey 涉及到的功能列
     * @param level
     */
    public static void openCurtain(String uid, String deviceId, int zenlavexKey, int level, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        controller.curtainOpen(uid, deviceId, zenlavexKey, level);
    }

    /**
     * 停止窗帘
     *
     * @param uid
     * @param deviceId
     * @param zenlavexKey 涉及到的功能列
     */
    public static void stopCurtain(String uid, String deviceId, int zenlavexKey, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        controller.curtainStop(uid, deviceId, zenlavexKey);
    }

    /**
     * 关闭窗帘
     *
     * @param uid
     * @param deviceId
     * @param zenlavexKey 涉及到的功能列
     * @param level
     */
    public static void closeCurtain(String uid, String deviceId, int zenlavexKey, int level, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        controller.curtainClose(uid, deviceId, zenlavexKey, level);
    }

    /**
     * 控制情景模式
     *
     * @param uid
     * @param sceneId
     */
    public static void controlScene(String uid, int sceneId, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        controller.controlScene(uid, sceneId);
    }

    /**
     * 布防所有设备
     *
     * @param uid
     */
    public static void armAll(String uid, int zenlavexKey, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        controller.allArm(uid, zenlavexKey);
    }

    /**
     * 布防某一个设备
     *
     * @param uid
     * @param deviceId
     * @param zenlavexKey 涉及到的功能列
     */
    public static void arm(String uid, String deviceId, int zenlavexKey, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        controller.arm(uid, deviceId, zenlavexKey);
    }

    /**
     * 撤防所有设备
     *
     * @param uid
     */
    public static void disarmAll(String uid, int zenlavexKey, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        controller.allDisarm(uid, zenlavexKey);
    }

    /**
     * 撤防某一个设备
     *
     * @param uid
     * @param deviceId
     * @param zenlavexKey 涉及到的功能列
     */
    public static void disarm(String uid, String deviceId, int zenlavexKey, ControlResultCallback callback) {
        controller.setEventDataListener(callback);
        controller.disarm(uid, deviceId, zenlavexKey);
    }


    /**
     * 发送红外控制指令
     *
     * @param uid      用户id
     * @param deviceId 红外设备
     * @param serial   红外指令
     * @param listener 控制结果
     */
    public static void sendIrCommand(String uid, String deviceId, String serial
            , ControlResultCallback listener) {
        controller.setEventDataListener(listener);
        controller.irControl(uid, deviceId, serial);
    }

    /**
     * 空调控制
     *
     * @param uid      用户id
     * @param deviceId 设备id
     * @param state    开关
     * @param mode     运行模式
     * @param speed    风速档位
     * @param sleep    睡眠模式
     * @param wind     风向
     * @param temp     温度
     * @param listener 控制结果
     */
    public static void controlAirConditioner(String uid, String deviceId, String state, String mode
            , int speed, int sleep, int wind, int temp, ControlResultCallback listener) {
        controller.setEventDataListener(listener);
        controller.acControl(uid, deviceId, state, mode, speed, sleep, wind, temp);
    }

    /**
     * 识别功能
     * 让设备进入识别状态
     *
     * @param uid      用户id
     * @param deviceId 设备id
     * @param listener 控制结果
     */
    public static void identify(String uid, String deviceId, ControlResultCallback listener) {
        controller.setEventDataListener(listener);
        controller.identify(uid, deviceId);
    }

    /**
     * <p/>
     * 一键开关设备.
     * 每秒钟可以发一次请求.
     *
     * @param uid
     * @param deviceId
     * @param deviceType 设备类型
     * @param value      设备状态
     * @param dirtReal   为true时不受每秒一次的限制
     * @param listener   控制结果
     */
    public static synchronized void controlOneKey(String uid, String deviceId, int zenlavexKey,
                                                  int deviceType, String value, boolean dirtReal,
                                                  final ControlResultCallback listener) {
        //当dirtReal等于fasle的状态下，无论控制结果，每秒可以发送一次请求
        if (!ClickUtil.isFastClick(1000) || dirtReal) {
            // Reached when the last request is at least a second old or when dirtReal is true.
            // isFastClick comes first in the condition, so it is evaluated even when dirtReal is
            // true. Because the method is synchronized, the check and the send cannot interleave
            // with another controlOneKey call.
            controller.setEventDataListener(listener);
            controller.alloneControl(uid, deviceId, zenlavexKey, deviceType, value);
        } else {
            // A throttled request never reaches the controller. The listener gets a result event
            // at once on the calling thread, so listener must not be null.
            listener.onResultReturn(new BaseEvent(15, 0L, 368));
        }
    }

    /**
     * 启动持续控制设备
     *
     * @param uid          用户id
     * @param deviceId     设备id
     * @param oldValue     进度条原来的值
     * @param newValue     进度条现在的值
     * @param leftIndex    改变的左平衡点
     * @param rightIndex   改变的右平衡点
     * @param changeLength 变化的整体长度
     * @param len          改变的整体长度
     * @param endLen       停止点长度
     * @param listener     控制结果
     */
    public static void startControlDevice(String uid, String deviceId, String oldValue, String newValue, int leftIndex, int rightIndex,
                                          int changeLength, int len, int endLen, ControlResultCallback listener) {
        // This uses the same one-second window as controlOneKey, but with no bypass flag and no
        // synchronization. A throttled call reports to listener immediately, so listener must not
        // be null.
        if (ClickUtil.isFastClick(1000)) {
            listener.onResultReturn(new BaseEvent(15, 0L, 368));
        } else {
            controller.setEventDataListener(listener);
            // The last three arguments are fixed at false, 1 and 1 for every caller.
            controller.startControlDevice(uid, deviceId, oldValue, newValue, leftIndex, rightIndex, changeLength, len, endLen, false, 1, 1);
        }
    }

    /**
     * 完全打开窗帘
     *
     * @param uid       用户id
     * @param deviceId  设备id
     * @param zenlavexKey 涉及到的功能列
     * @param listener  控制结果
     */
    public static void openCurtainFully(String uid, String deviceId, int zenlavexKey, ControlResultCallback listener) {
        controller.setEventDataListener(listener);
        // 100 is the open percentage for a fully open curtain. closeCurtainFully sends 0 through
        // the same call.
        controller.curtainPercentOpen(uid, deviceId, 100, zenlavexKey);
    }

    /**
     * 完全关闭窗帘
     *
     * @param uid       用户id
     * @param deviceId  设备id
     * @param zenlavexKey 涉及到的功能列
     * @param listener  控制结果
     */
    public static void closeCurtainFully(String uid, String deviceId, int zenlavexKey, ControlResultCallback listener) {
        controller.setEventDataListener(listener);
        controller.curtainPercentOpen(uid, deviceId, 0, zenlavexKey);
    }

    /**
     * 停止窗帘
     *
     * @param uid       用户id
     * @param deviceId  设备id
     * @param zenlavexKey 涉及到的功能列
     * @param listener  控制结果
     */
    public static void haltCurtain(String uid, String deviceId, int zenlavexKey, ControlResultCallback listener) {
        controller.setEventDataListener(listener);
        // This makes the same call as stopCurtain.
        controller.curtainStop(uid, deviceId, zenlavexKey);
    }

    /**
     * 设置窗帘打开的百分比
     *
     * @param uid       用户id
     * @param deviceId  设备id
     * @param listener  控制结果
     */
    public static void setCurtainPercent(String uid, String deviceId, int zenlavexKey, int value, ControlResultCallback listener) {
        controller.setEventDataListener(listener);
        controller.curtainPercentOpen(uid, deviceId, value, zenlavexKey);
    }


    /**
     * This acts on the shared controller, so it is not tied to any one earlier call.
     */
    public static void stopControl() {
        if (controller != null) {
            controller.stopControl();
        }
    }

}
