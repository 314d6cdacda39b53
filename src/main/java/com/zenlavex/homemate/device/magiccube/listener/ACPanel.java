/*
 * Lets a host push a new IR code set or current action into a remote panel.
 */
package com.zenlavex.homemate.device.magiccube.listener;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;

/**
 * 遥控器面板：宿主换了红外码库或选中的动作时通知面板
 */
public interface ACPanel {
    void onIrDataChanged(IrData irData);

    void onActionChanged(Action action);
}
