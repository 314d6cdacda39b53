/*
 * Single-method callback asking the home screen to scroll its device list to a position.
 */
package com.zenlavex.homemate.device.home;

/**
 * 首页房间页请求首页滚动设备列表
 */
public interface HomeCallback {

    void scrollToPosition(int position);
}
