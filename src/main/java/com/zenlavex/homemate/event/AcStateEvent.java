package com.zenlavex.homemate.event;

/**
 * 空调（或快捷控制设备）状态已改变，首页需要重新读取数据
 */
public class AcStateEvent {
}
