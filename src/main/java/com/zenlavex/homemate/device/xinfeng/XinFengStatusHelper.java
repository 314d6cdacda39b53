/*
 * Builds the description of a fresh-air action from its value1 and value2, using XinFengUtil for
 * the mode and speed names. A null action gives an empty string.
 */
package com.zenlavex.homemate.device.xinfeng;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;

/**
 * 新风动作的描述
 */
public class XinFengStatusHelper {

    /**
     * value1 为 1 时是关，否则是“开 模式 风速”
     */
    public static String describeAction(Action action) {
        if (action == null) {
            return "";
        }
        if (action.getValue1() == 1) {
            return ViHomeApplication.getContext().getString(R.string.action_off);
        }
        return ViHomeApplication.getContext().getString(R.string.action_open) + " "
                + XinFengUtil.getModeText(action) + " " + XinFengUtil.getSpeedText(action);
    }
}
