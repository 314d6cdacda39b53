/*
 * Builds a fresh-air device's mode choices. Each of the four modes is re-encoded into the incoming
 * action's value2 while keeping its fan speed. Each result becomes a "status control" action named
 * by its mode text, and actions are matched by that text. The speed picker subclass reuses copy
 * and isSameAction but overrides the loop and describe.
 */
package com.zenlavex.homemate.device.action;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;
import com.zenlavex.homemate.device.xinfeng.XinFengUtil;
import com.zenlavex.homemate.util.BitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新风动作的模式：在传入的 "action" 上改变模式，风速和其它位不变
 */
public class XinFengActionActivity extends SelectActionActivity {

    @Override
    protected List<Action> buildActions() {
        List<Action> list = new ArrayList<>();
        // Without an incoming action, an empty Action supplies the base value2, value3 and value4
        // that the new actions keep.
        Action base = action != null ? action : new Action();
        int fan = BitUtil.getFan(base.getValue2());
        // Modes 0 to 3 give exactly four rows. The fan is read once so every row keeps the
        // original speed.
        for (int mode = 0; mode < 4; mode++) {
            list.add(copy(base, XinFengUtil.encode(base.getValue2(), mode, fan)));
        }
        return list;
    }

    /**
     * 开着的新风，value2 换成新的值
     */
    protected Action copy(Action base, int value2) {
        // value3 and value4 are copied from the base. The name is left null until describe can
        // read the finished action.
        Action item = new Action(deviceId(base), "status control", 0, value2, base.getValue3(), base.getValue4(), null);
        item.setActionName(describe(item));
        return item;
    }

    protected String describe(Action item) {
        return XinFengUtil.getModeText(item);
    }

    private String deviceId(Action base) {
        // The page's current device wins. The base action's device id is used only when no device
        // is set.
        return device != null ? device.getDeviceId() : base.getDeviceId();
    }

    @Override
    protected boolean isSameAction(Action a, Action b) {
        // Two actions match when their displayed text matches, so in this class any two actions
        // with the same mode count as the same regardless of their other bits.
        return a != null && b != null && describe(a).equals(describe(b));
    }
}
