/*
 * Lists the current family's devices for the room passed in the intent (or with a null room id
 * when none is passed) and opens a device's own screen when one is tapped. loadDevices rebuilds
 * both the devices list and the adapter's names on every resume and on each refresh event that
 * names the "device" table. The two are filled in the same order, so a row position is also an
 * index into devices.
 */
package com.zenlavex.homemate.device.home.otherdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 其它设备：家庭中还没有分配房间的设备，点击进入设备的操作界面
 */
public class OtherDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Optional "room" extra; when it is absent, loadDevices passes a null room id to the device
     * query.
     */
    private Room room;
    /**
     * Replaced, not mutated, on each load; it must stay in the same order as the adapter rows,
     * because onItemClick indexes it by row position.
     */
    private List<Device> devices = new ArrayList<>();
    /**
     * Holds only the device names shown in the list; the Device objects stay in devices.
     */
    private ArrayAdapter<String> adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_device);
        room = (Room) getIntent().getSerializableExtra("room");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.other_device_title));
        // Shown only while the loaded device list is empty.
        emptyView = findViewById(R.id.otherDeviceEmpty);
        ListView listView = (ListView) findViewById(R.id.otherDeviceListView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up devices that were added, moved or renamed on screens
        // opened from here.
        loadDevices();
    }

    /**
     * Fills devices and the adapter from the same list, in the same loop order, so row i shows
     * devices.get(i).
     */
    private void loadDevices() {
        String familyId = FamilyManager2.getCurrentFamilyId();
        List<Device> list = DeviceManager.getInstance().getFamilyDevices(familyId, room != null ? room.getRoomId() : null);
        // A null result is treated as an empty list, which shows the empty view instead of failing
        // in the loop below.
        devices = list == null ? new ArrayList<Device>() : list;
        adapter.clear();
        for (Device device : devices) {
            adapter.add(device.getDeviceName());
        }
        emptyView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Only a refresh that lists the "device" table reloads; refreshes of other tables leave
        // the list as it is.
        if (event != null && event.tableNames != null && event.tableNames.contains("device")) {
            loadDevices();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is valid for devices because loadDevices added one adapter row per device,
        // in the same order.
        Device device = devices.get(position);
        Intent intent = new Intent();
        // The target screen is chosen by class name for this device, so each device type can open
        // a different activity.
        intent.setClassName(this, ActionDescriptionUtil.getDeviceSettingActivity(device));
        intent.putExtra("device", device);
        startActivity(intent);
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }
}
