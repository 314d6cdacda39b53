/*
 * Fresh-air speed picker. It keeps the mode bits and re-encodes fan speeds 0 to 3, and through the
 * describe override both naming and matching go by speed.
 */
package com.zenlavex.homemate.device.action;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.device.xinfeng.XinFengUtil;
import com.zenlavex.homemate.util.BitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新风动作的风速：在传入的 "action" 上改变风速，模式和其它位不变
 */
public class XinFengSpeedActionActivity extends XinFengActionActivity {

    @Override
    protected List<Action> buildActions() {
        List<Action> list = new ArrayList<>();
        Action base = action != null ? action : new Action();
        // The mode is read once so all four rows keep the original mode.
        int mode = BitUtil.getMode(base.getValue2());
        for (int fan = 0; fan < 4; fan++) {
            list.add(copy(base, XinFengUtil.encode(base.getValue2(), mode, fan)));
        }
        return list;
    }

    @Override
    protected String describe(Action item) {
        return XinFengUtil.getSpeedText(item);
    }
}
