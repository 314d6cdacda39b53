package com.zenlavex.homemate.model.ble;

/**
 * 错误码来源，决定用哪张错误表翻译（见 ErrorMessages.getErrorMessage）
 */
public enum FailType {
    /** 服务器/主机返回的错误码 */
    SERVER,
    /** 蓝牙门锁返回的错误码 */
    BLE,
    /** HTTP接口返回的错误码 */
    HTTP,
    /** C1 WiFi门锁返回的错误码 */
    WIFI_C1
}
