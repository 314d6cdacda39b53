/*
 * Base control screen for switch-like devices: it shows a status icon and text plus a grid of
 * action buttons, and sends the tapped action. onCreate builds the grid once from buildActions and
 * lets subclasses add views through onExtraCreated. onResume and status-change events redraw the
 * status through refreshStatus, which subclasses shape via isOn and getStatusText. Each send shows
 * the navigation bar spinner, and onResultReturn clears it and toasts any non-zero result.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 插座、开关类设备的控制：显示状态，按钮为设备可执行的动作（开、关、切换），点击即发送。
 * 窗帘、晾衣架、RF 设备、净水器和配电箱的控制界面在此基础上增加各自的内容。
 */
public class SocketStatusActivity extends BaseControlActivity implements AdapterView.OnItemClickListener, ControlResultCallback {
    protected NavigationBar navigationBar;
    protected TextView statusText;
    protected ImageView statusIcon;
    /**
     * Kept parallel to the grid: adapter position n is actions.get(n), which onItemClick relies
     * on.
     */
    protected List<Action> actions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socket_status);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        statusText = (TextView) findViewById(R.id.deviceStatusText);
        statusIcon = (ImageView) findViewById(R.id.deviceStatusIcon);
        // The views are looked up before this check. Without a device the screen closes, and no
        // extra views or actions are built.
        if (device == null) {
            finish();
            return;
        }
        // Runs before the actions are built and before onResume, so subclass views already exist
        // when refreshStatus first calls getStatusText.
        onExtraCreated((LinearLayout) findViewById(R.id.deviceControlExtra));
        List<Action> list = buildActions();
        // A null list from buildActions becomes an empty one, giving an empty grid instead of a
        // failure in the loop below.
        actions = list == null ? new ArrayList<Action>() : list;
        List<String> names = new ArrayList<>();
        for (Action action : actions) {
            names.add(action.getActionName());
        }
        GridView grid = (GridView) findViewById(R.id.deviceActionGrid);
        grid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        grid.setOnItemClickListener(this);
    }

    /**
     * 子类可在状态下方加入自己的控件
     */
    protected void onExtraCreated(LinearLayout extra) {
        extra.setVisibility(View.GONE);
    }

    protected List<Action> buildActions() {
        // The default actions come from ActionDescriptionUtil for this device. The curtain
        // subclasses call this first and add their own only when it returns an empty list.
        return ActionDescriptionUtil.getDeviceActions(device, null, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(deviceName);
            // The cached status is read on every resume, so changes that arrived while the screen
            // was in the background are shown.
            refreshStatus(DeviceStatusManager.getInstance().getDeviceStatus(deviceId));
        }
    }

    protected void refreshStatus(DeviceStatus status) {
        // A null status shows blank text and the off icon, and an offline status shows the offline
        // string. isOn and getStatusText are therefore only ever called with a non-null online
        // status.
        boolean online = status != null && status.isOnline();
        statusIcon.setImageResource(ActionDescriptionUtil.getDeviceIconRes(device, false, online && isOn(status)));
        statusText.setText(status == null ? "" : (online ? getStatusText(status) : getString(R.string.OFFLINE_DEVICE)));
    }

    protected boolean isOn(DeviceStatus status) {
        return status.getValue1() == 0;
    }

    /**
     * 在线时的状态文字，默认为开或关
     */
    protected String getStatusText(DeviceStatus status) {
        return getString(isOn(status) ? R.string.action_open : R.string.action_off);
    }

    @Override
    protected void onDeviceStatusChanged(DeviceStatus deviceStatus) {
        super.onDeviceStatusChanged(deviceStatus);
        refreshStatus(deviceStatus);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter names were built from.
        sendAction(actions.get(position));
    }

    /**
     * 发送动作的命令和四个值
     */
    protected void sendAction(Action action) {
        ControlManager.getInstance().setEventSource(4);
        navigationBar.showLoadProgressBar();
        // Uses the action's own deviceId when it has one, otherwise this screen's device, followed
        // by the command and its four values.
        DeviceControlApi.controlAirConditioner(userName, uid, action.getDeviceId() != null ? action.getDeviceId() : deviceId,
                action.getCommand(), action.getValue1(), action.getValue2(), action.getValue3(), action.getValue4(), this);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // A reply can arrive after the screen has closed, and its views are left untouched then.
        if (isFinishingOrDestroyed()) {
            return;
        }
        navigationBar.cancelLoadProgressBar();
        // Result 0 counts as success. A null event only clears the spinner.
        if (event != null && event.getResult() != 0) {
            ToastUtil.showErrorToast(event.getResult());
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }
}
