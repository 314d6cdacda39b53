package com.zenlavex.homemate.device.control;

/**
 * 红外空调面板（类型 5、appDeviceId 65533）的控制界面，与空调面板的控制相同：
 * 类型 5 的按键都以 "ac control" 发送四个状态值
 */
public class AcPanelActivity extends AcPanelControlActivity {
}
