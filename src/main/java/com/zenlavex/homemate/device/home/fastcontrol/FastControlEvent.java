package com.zenlavex.homemate.device.home.fastcontrol;

/**
 * 关闭正在显示的快捷控制面板
 */
public class FastControlEvent {
}
