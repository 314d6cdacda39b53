package com.zenlavex.homemate.device.home.fastcontrol;

/**
 * 快捷控制面板通知所在页面
 */
public interface FastControlListener {

    /**
     * 控制结果已返回
     */
    void onLoadingDone();

    /**
     * 面板关闭，刷新设备列表
     */
    void refreshAdapter();
}
