/*
 * Base page for editing a light's action. onCreate reads "device" and "action" from the arguments.
 * A subclass calls initViews to put an on/off/toggle row above its own content. onActivityCreated
 * then shows either the action being edited or the device's stored status, and highlights the
 * chosen command. A tap or a subclass's slider goes through updateLevel, which fills one Action
 * from command, value1 and level. It then hands that Action to the activity when the activity
 * implements ActionHost.
 */
package com.zenlavex.homemate.device.light.action;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.util.ActionDescriptionUtil;

/**
 * 编辑灯的动作的页面基类：参数 "device" 和要编辑的 "action"。
 * 顶部是开、关、切换三个命令，子类的滑条设置亮度（"move to level"）。
 * 每次选择后把新的动作交给所在界面（ActionHost）。
 */
public abstract class BaseLightActionFragment extends Fragment implements View.OnClickListener {
    protected Device device;
    protected Action action;
    protected SeekBar seekBar;
    /**
     * Brightness written to the action's value2.
     */
    protected int level;
    /**
     * Set to 1 only for the "off" command and 0 for everything else, including "move to level".
     */
    protected int value1;
    protected String command;
    private TextView[] commandViews;
    /**
     * Indexes match the labels built in initViews: 0 is on, 1 is off, 2 is toggle.
     */
    private static final String[] COMMANDS = {"on", "off", "toggle"};

    /**
     * 接收编辑结果的界面
     */
    public interface ActionHost {
        void onLightActionChanged(Action action);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            device = (Device) getArguments().getSerializable("device");
            action = (Action) getArguments().getSerializable("action");
        }
    }

    /**
     * 在页面顶部加入开、关、切换
     */
    protected void initViews(View view) {
        // Returns when the view cannot hold children, or when the row was already added. A second
        // call would otherwise insert another row.
        if (!(view instanceof ViewGroup) || commandViews != null) {
            return;
        }
        LinearLayout row = new LinearLayout(getActivity());
        int[] names = {R.string.action_open, R.string.action_off, R.string.toggle_text};
        commandViews = new TextView[names.length];
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.length; i++) {
            TextView item = new TextView(getActivity());
            item.setText(names[i]);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(this);
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            commandViews[i] = item;
        }
        ((ViewGroup) view).addView(row, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An action under edit wins over the live status. Status is shown only when there is no
        // action, and nothing is shown when the manager has no status for the device.
        if (action != null) {
            showAction(action);
        } else if (device != null) {
            DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(device.getDeviceId());
            if (status != null) {
                showStatus(status);
            }
        }
        // Runs after showAction has set command, so the stored command's label is the one
        // highlighted.
        highlightCommand();
    }

    /**
     * 显示要编辑的动作
     */
    protected void showAction(Action action) {
        this.action = action;
        command = action.getCommand();
    }

    /**
     * 没有动作时显示设备当前状态
     */
    protected abstract void showStatus(DeviceStatus status);

    /**
     * 动作被改变后刷新界面
     */
    protected abstract void refreshAction(Action action);

    @Override
    public void onClick(View v) {
        // The null check makes taps before initViews do nothing. Example: tapping the second label
        // sets "off" and value1 1, then rebuilds the action with the current level.
        for (int i = 0; commandViews != null && i < commandViews.length; i++) {
            if (v == commandViews[i]) {
                command = COMMANDS[i];
                value1 = "off".equals(command) ? 1 : 0;
                updateLevel(level, true);
                refreshAction(action);
            }
        }
    }

    /**
     * 用当前命令、开关和亮度生成动作并交给所在界面
     *
     * @param keepCommand true 时保留已选的命令，false 时为亮度命令
     */
    protected void updateLevel(int level, boolean keepCommand) {
        if (device == null) {
            return;
        }
        this.level = level;
        // A slider call (keepCommand false), or a tap before any command was set, switches to
        // "move to level" with value1 0.
        if (!keepCommand || command == null) {
            command = "move to level";
            value1 = 0;
        }
        // An existing action, including one passed in the arguments, is updated in place rather
        // than replaced.
        if (action == null) {
            action = new Action();
        }
        action.setDeviceId(device.getDeviceId());
        action.setUid(device.getUid());
        action.setCommand(command);
        action.setValue1(value1);
        action.setValue2(level);
        // The name is built last because it is derived from the fields set just above.
        action.setActionName(ActionDescriptionUtil.getActionName(getActivity(), action));
        highlightCommand();
        if (getActivity() instanceof ActionHost) {
            ((ActionHost) getActivity()).onLightActionChanged(action);
        }
    }

    private void highlightCommand() {
        for (int i = 0; commandViews != null && i < commandViews.length; i++) {
            // "move to level" matches no entry in COMMANDS, so after a slider change all three
            // labels are dimmed to 0.5.
            commandViews[i].setSelected(COMMANDS[i].equals(command));
            commandViews[i].setAlpha(COMMANDS[i].equals(command) ? 1f : 0.5f);
        }
    }
}
