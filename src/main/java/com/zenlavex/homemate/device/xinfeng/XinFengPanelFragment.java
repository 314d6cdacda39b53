/*
 * Adds three tappable text rows for power, mode and fan speed and fills them from the cached
 * status of deviceId. The rows are refreshed whenever the base class asks for status text. A tap
 * reads the cached status again, changes one field, repacks value2 with XinFengUtil.encode and
 * sends a status control action. The rows show the change only after a new status arrives.
 */
package com.zenlavex.homemate.device.xinfeng;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.util.BitUtil;

/**
 * 新风的快捷控制：开关、模式和风速，每次点击发送 "status control"（value1 0 开 1 关，value2 为模式和风速）
 */
public class XinFengPanelFragment extends BaseFastControlFragment {
    private TextView powerText;
    private TextView modeText;
    private TextView speedText;

    @Override
    protected void onPanelCreated(LinearLayout extraContainer) {
        powerText = addItem(extraContainer);
        modeText = addItem(extraContainer);
        speedText = addItem(extraContainer);
        refreshItems();
    }

    private TextView addItem(LinearLayout container) {
        TextView item = new TextView(getActivity());
        // 12dp converted to pixels with the screen density, for example 36 px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(this);
        container.addView(item);
        return item;
    }

    private void refreshItems() {
        DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(deviceId);
        // With no cached status, the rows show value1 1 with mode and fan 0.
        int value1 = status == null ? 1 : status.getValue1();
        int value2 = status == null ? 0 : status.getValue2();
        powerText.setText(getString(value1 == 0 ? R.string.action_off : R.string.action_open));
        modeText.setText(getString(R.string.ac_commands_model) + ": " + XinFengUtil.modeText(BitUtil.getMode(value2)));
        speedText.setText(getString(R.string.allone_btn_fan_speed) + ": " + XinFengUtil.speedText(BitUtil.getFan(value2)));
        // A disabled view gets no clicks, so mode and speed can be tapped only while value1 is 0.
        modeText.setEnabled(value1 == 0);
        speedText.setEnabled(value1 == 0);
    }

    @Override
    protected String getStatusText(DeviceStatus status) {
        // getStatusText can be called before onPanelCreated has built the rows, so the refresh is
        // skipped until they exist.
        if (powerText != null) {
            refreshItems();
        }
        return XinfengStatusHelper.getStatusText(status);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick handles the base class's own views; only taps on the three rows go on from
        // here.
        if (v != powerText && v != modeText && v != speedText) {
            return;
        }
        DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(deviceId);
        int value1 = status == null ? 1 : status.getValue1();
        int value2 = status == null ? 0 : status.getValue2();
        int mode = BitUtil.getMode(value2);
        int fan = BitUtil.getFan(value2);
        if (v == powerText) {
            value1 = value1 == 0 ? 1 : 0;
        } else if (v == modeText) {
            // Cycles through the four modes, for example mode 3 wraps to 0; the fan speed cycles
            // the same way.
            mode = (mode + 1) % XinFengUtil.MODE_NAMES.length;
        } else {
            fan = (fan + 1) % XinFengUtil.SPEED_NAMES.length;
        }
        Action action = new Action(deviceId, "status control", value1, XinFengUtil.encode(value2, mode, fan), 0, 0, "");
        sendAction(action);
    }
}
