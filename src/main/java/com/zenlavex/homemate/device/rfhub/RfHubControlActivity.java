/*
 * Lists the RF devices that sit under the same hub and opens a device's own screen when one is
 * tapped. The hub device and its id, uid and name come from BaseControlActivity. The list is
 * rebuilt on every onResume and on each refresh that reloads the device table. rfDevices and the
 * adapter's names are filled together, so one list position indexes both.
 */
package com.zenlavex.homemate.device.rfhub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * RF 主机：列出主机下的 RF 设备，点击进入设备的控制界面
 */
public class RfHubControlActivity extends BaseControlActivity implements AdapterView.OnItemClickListener {
    private NavigationBar navigationBar;
    private final List<Device> rfDevices = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rf_hub_control);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        ListView listView = (ListView) findViewById(R.id.rfDeviceListView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // With no hub device the screen closes, and onResume and onRefresh also check device, so
        // nothing is loaded.
        if (device == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(deviceName);
            loadDevices();
        }
    }

    private void loadDevices() {
        // Both collections are cleared first so that repeated reloads add no duplicates and their
        // positions stay aligned.
        rfDevices.clear();
        adapter.clear();
        List<Device> devices = DeviceManager.getInstance().getDevicesByUid(uid);
        if (devices != null) {
            for (Device item : devices) {
                // Keeps the devices under the hub's uid that ControllerManager counts as RF and
                // skips the hub's own entry.
                if (!item.getDeviceId().equals(deviceId) && ControllerManager.isRfDevice(item)) {
                    rfDevices.add(item);
                    adapter.add(item.getDeviceName());
                }
            }
        }
        // The empty view shows when no device passed the filter, which includes a null result from
        // the lookup.
        findViewById(R.id.rfDeviceEmpty).setVisibility(rfDevices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (device != null && isLoadedTables(event, "device")) {
            loadDevices();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Device rfDevice = rfDevices.get(position);
        Intent intent = new Intent();
        // The target activity is chosen per device by class name, and the tapped device is passed
        // along as "device".
        intent.setClassName(this, ActionDescriptionUtil.getDeviceSettingActivity(rfDevice));
        intent.putExtra("device", rfDevice);
        startActivity(intent);
    }
}
