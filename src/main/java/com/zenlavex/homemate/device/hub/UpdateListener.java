/*
 * Single-method callback that hands one UpdateBean to the implementer.
 */
package com.zenlavex.homemate.device.hub;

/**
 * 主机固件版本检查得到可升级的信息
 */
public interface UpdateListener {

    void onUpdateBean(UpdateBean updateBean);
}
