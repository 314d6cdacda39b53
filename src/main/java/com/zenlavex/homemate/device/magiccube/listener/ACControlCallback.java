/*
 * Single-method callback through which a panel hands a tapped key button to its host.
 */
package com.zenlavex.homemate.device.magiccube.listener;

import com.zenlavex.homemate.view.custom.IrKeyButton;

/**
 * 遥控器面板上按下一个已匹配的按键（其红外码已设置在按键上），由宿主界面发送或存为动作
 */
public interface ACControlCallback {
    void onControl(IrKeyButton button);
}
