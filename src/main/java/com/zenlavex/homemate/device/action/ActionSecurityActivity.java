/*
 * Lists security-mode actions, such as arm and disarm, for a sensor by asking
 * ActionDescriptionUtil for the security action set of the current device.
 */
package com.zenlavex.homemate.device.action;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;
import com.zenlavex.homemate.util.ActionDescriptionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 安防类设备（传感器）的动作：布防、撤防等安防模式
 */
public class ActionSecurityActivity extends SelectActionActivity {

    @Override
    protected List<Action> buildActions() {
        // With no device there is nothing to build, so an empty list is returned rather than null.
        if (device == null) {
            return new ArrayList<>();
        }
        // 动作类型 7 为安防动作，以设备 id 作为安防对象
        return ActionDescriptionUtil.getDeviceActions(null, action, 7, device.getDeviceId());
    }
}
