/*
 * Lists the current family's energy-reminder devices by name; a tap turns one device off and the
 * bar's right button turns them all off. The list reloads on resume, on refresh events that touch
 * the device or deviceStatus tables, and after each control result. devices and the adapter rows
 * are filled in the same order, so a row position indexes its device.
 */
package com.zenlavex.homemate.device.energysavingremind;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 节能提醒：列出当前家庭中开着、可以关掉省电的设备；点击一项关掉它，右上角全部关闭
 */
public class EnergySavingRemindActivity extends BaseActivity implements AdapterView.OnItemClickListener, ControlResultCallback {
    private List<Device> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_saving_remind);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.energy_remind_title));
        navigationBar.setRightText(getString(R.string.energy_remind_close_all));
        emptyView = findViewById(R.id.energyRemindEmpty);
        ListView listView = (ListView) findViewById(R.id.energyRemindList);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDevices();
    }

    private void loadDevices() {
        // A null result becomes an empty list, so the loops and position lookups below keep
        // working.
        List<Device> list = DeviceHelper.getEnergyRemindDevices(null, FamilyManager2.getCurrentFamilyId());
        devices = list == null ? new ArrayList<Device>() : list;
        adapter.clear();
        for (Device device : devices) {
            adapter.add(String.format(getString(R.string.energy_remind_item), device.getDeviceName()));
        }
        // The empty view shows only when no device is listed.
        emptyView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (event != null && event.tableNames != null
                && (event.tableNames.contains("deviceStatus") || event.tableNames.contains("device"))) {
            loadDevices();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches devices because loadDevices fills the adapter in list order.
        turnOff(devices.get(position));
    }

    @Override
    public void onBarRightClick(View view) {
        // Sends one off command per device without waiting, showing the dialog each time; each
        // result reloads the list.
        for (Device device : devices) {
            turnOff(device);
        }
    }

    private void turnOff(Device device) {
        showDialog();
        // The result arrives through onResultReturn on this activity.
        DeviceControlApi.turnOff(device.getUid(), device.getDeviceId(), 0, this);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Skips all UI work once the activity is finishing or destroyed.
        if (isFinishingOrDestroyed()) {
            return;
        }
        dismissDialog();
        // A null event or result 0 counts as success; any other code shows an error toast.
        if (event != null && event.getResult() != 0) {
            ToastUtil.showErrorToast(event.getResult());
        }
        // Reloads even after a failure, so the list follows the devices' current states.
        loadDevices();
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }
}
