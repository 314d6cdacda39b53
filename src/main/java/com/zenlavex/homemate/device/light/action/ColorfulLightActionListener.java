/*
 * Declares a single no-argument callback, notifyChanged, for change notices.
 */
package com.zenlavex.homemate.device.light.action;

/**
 * 彩灯选择Action接口
 */

public interface ColorfulLightActionListener {

    void notifyChanged();

}
