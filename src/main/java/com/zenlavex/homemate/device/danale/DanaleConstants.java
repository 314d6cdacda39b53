/*
 * Shared constants for the Danale camera code: intent and preference key names, scan marker
 * values, action strings, request codes, and plain numeric limits, types and states.
 * CameraModelUtils reads the scan markers, and its isValidAddState accepts the values of
 * STATE_THREE to STATE_SIX.
 */
package com.zenlavex.homemate.device.danale;

/**
 * @Description:  丹乐摄像机相关常量
 *
 */

public class DanaleConstants {

    /**
     * String keys act as shared identifiers, so changing a value changes it for every writer and
     * reader at once.
     */
    public static final String ACCESS_TOKEN_KEY = "accessToken_key";

    /**
     * Has the same value, 1, as STATE_ONE, FLAG_ONE, RESULT_ONE and TYPE_ONE, so an int compared
     * against any of them cannot tell which one was meant.
     */
    public static final int STATE_ONE_ALT = 1;

    /**
     * Rom Check信息 key
     */
    public static final String ROM_CHECK_INFO_KEY = "RomCheckInfo_key";

    /**
     * 固件升级 action
     */
    public static final String FIRMWARE_UPGRADE_ACTION = "FIRMWARE_UPGRADE_ACTION";

    /**
     * 升级进度key
     */
    public static final String FIRMWARE_UPGRADE_PROGRESS = "FIRMWARE_UPGRADE_PROGRESS";

    /**
     * 升级倒计时
     */
    public static final String FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN = "FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN";

    /**
     * 二维码扫描标识
     */
    public static final String QRCODE_SCAN_KEY = "danale_qrcode_scan_key";
    /**
     * Each marker pairs with one model in CameraModelUtils: this plain value with "camera/xiaoou",
     * then the next five with yuntai, sc30pt, sc11, sc31pt and sc12 in order. A new camera needs a
     * new marker here plus branches in isQrCodeScanValue, getModelFromQrCode and
     * getQrCodeFromModel.
     */
    public static final String QRCODE_SCAN_VALUE = "danale_qrcode_scan_value";
    public static final String QRCODE_SCAN_CRADLE_VALUE = "danale_qrcode_scan_cradle_value";
    public static final String QRCODE_SCAN_SC30PT_VALUE = "danale_qrcode_scan_sc30pt_value";
    public static final String QRCODE_SCAN_SC11_VALUE = "danale_qrcode_scan_sc11_value";
    public static final String QRCODE_SCAN_SC31PT_VALUE = "danale_qrcode_scan_sc31pt_value";
    public static final String QRCODE_SCAN_SC12_VALUE = "danale_qrcode_scan_sc12_value";

    /**
     * 摄像机deviceId
     */
    public static final String CAMERA_DEVICE_ID_KEY = "danale_camera_deviceid_key";

    public static final String FROM_KEY = "danale_from_key";

    public static final String FROM_ORVR_ALL = "from_orvr_all";

    public static final String FROM_WIRED = "from_wired";

    public static final int RESULT_NONE = -1;

    public static final int RESULT_ONE = 1;
    /**
     * 更新摄像机录制视频封面
     */
    public static final String ACTION_UPDATE_RECORD_THUMB = "com.danale.video.ACTION_UPDATE_RECORD_THUMB";

    public static final int RETRY_COUNT = 10;

    public static final int FRAME_INTERVAL_SECONDS = 4;

    public static final int DELAY_MILLIS = 500;

    public static final String START_SETTING_LONG_CLICK_KEY = "start_danaleSettingActivity_longclick";

    public static final int TIMEOUT_SECONDS = 20;

    public static final String PICTURE_ROTATION_KEY = "picture_rotation_key";

    public static final int LIMIT_32 = 32;

    public static final int LIMIT_30 = 30;

    public static final int LIMIT_60 = 60;

    public static final int LIMIT_100 = 100;

    public static final int TYPE_ZERO = 0;

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public static final int TYPE_THREE = 3;

    /** 状态一 **/
    public static final int STATE_ONE = 1;
    /** 状态二 **/
    public static final int STATE_TWO = 2;
    /** 状态三 **/
    public static final int STATE_THREE = 3;
    /** 状态四 **/
    public static final int STATE_FOUR = 4;
    /** 状态五 **/
    public static final int STATE_FIVE = 5;
    /** 状态六 **/
    public static final int STATE_SIX = 6;

    /**
     * Upper-case names that do not equal the lowercase "camera/sc11"-style model strings
     * CameraModelUtils compares against.
     */
    public static final String MODEL_SC11 = "SC11";
    public static final String MODEL_SC31PT = "SC31PT";

    public static final int FLAG_ONE = 1;
    public static final int FLAG_ZERO = 0;

    public static final String PICTURE_FRAME_KEY  = "picture_frame_key";
    public static final String FRAGMENT_NAME_KEY = "fragment_name";
    public static final String DETECT_TYPE_KEY = "detect_type_key";
    public static final String ALARM_INFO_KEY = "danale_alarminfo_key";
    public static final String TIMEZONE_KEY = "danale_timezone_key";
    public static final String TIME_KEY = "danale_time_key";
    public static final String CANNOT_ADD_DEVICE_LIST_KEY = "cannot_add_device_list";
    public static final String ADD_SUCCESS_DEVICE_LIST_KEY = "add_success_device_list";
    public static final String IP_KEY = "ip";
    public static final String FIRMWARE_VERSION_KEY = "firmwareVersion";
    public static final String CONNECT_WIFI_KEY = "connect_wifi";

    /**
     * Request codes are distinct ints (1, and 18 through 25), so each request's result can be told
     * apart by its code.
     */
    public static final int REQUEST_ADD_CAMERA = 1;
    public static final int REQUEST_CODE_18 = 18;
    public static final int REQUEST_CODE_19 = 19;
    public static final int REQUEST_CODE_20 = 20;
    public static final int REQUEST_CODE_21 = 21;
    public static final int REQUEST_CODE_22 = 22;
    public static final int REQUEST_CODE_23 = 23;
    public static final int REQUEST_CODE_24 = 24;
    public static final int REQUEST_CODE_25 = 25;
}
