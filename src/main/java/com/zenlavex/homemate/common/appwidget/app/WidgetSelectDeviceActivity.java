/*
 * Lets the user pick one device for a single-device home-screen widget, filtered by floor and
 * room. onCreate reads the widget id and presets a cancelled result carrying it. It finishes if
 * the id or the current family is missing; otherwise initView builds the floor and room drop-down
 * lists and a device list covering all of the family's rooms. Floor and room clicks set
 * selectedFloor or selectedRoom and call refreshDevices, which reloads the devices and, after a
 * floor change, the room list. A device click toggles the device in selectedDevices and
 * selectedState. finishWithWidgetUpdate then returns RESULT_OK and broadcasts the last selected
 * device and the widget id to SingleDeviceWidgetProvider.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.FloorManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.bind.adapter.DeviceSelectAdapter;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.roomfloor.manager.RoomFloorManager;
import com.zenlavex.homemate.user.family.authority.device.FilterOptionAdapter;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.DeviceListSorter;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.DeviceFilterMenu;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class WidgetSelectDeviceActivity extends BaseActivity implements DeviceSelectAdapter.OnDeviceClickListener {
    NavigationBar navigationBar;
    /**
     * Id of the widget being configured, taken from EXTRA_APPWIDGET_ID. It is INVALID_APPWIDGET_ID
     * when the extra is absent.
     */
    private int appWidgetId;
    private Intent resultIntent;

    private ListView roomListView;
    private FilterOptionAdapter roomAdapter;
    private FilterOptionAdapter floorAdapter;
    /**
     * Turned off when the family has exactly one floor. That floor is then preselected, and the
     * menu shows only the room tab.
     */
    private boolean showFloorTab = true;
    private List<Floor> floors;
    private List<Room> rooms;
    /**
     * Null means no floor filter.
     */
    private Floor selectedFloor;
    private Room selectedRoom;
    private List<Device> devices;
    /**
     * Passed to the adapter on every creation and refresh; nothing in this class writes to it.
     */
    private LinkedHashMap<String, List<Device>> deviceGroups = new LinkedHashMap<>();
    private List<Device> allDevices;
    /**
     * Maps device id to a selected flag, so the choice survives list reloads.
     * collectSelectedDevices turns the true entries back into selectedDevices.
     */
    private HashMap<String, Boolean> selectedState = new HashMap<>();
    /**
     * 弹出Menu中显示Tab的信息集合
     */
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * 弹出Menu中显示的view
     */
    private List<View> tabViews = new ArrayList<>();
    /**
     * 下拉筛选控件
     */
    DeviceFilterMenu deviceFilterMenu;
    private String familyId;
    private RelativeLayout showListLayout;
    private LinearLayout emptyView;
    /**
     * Devices currently chosen. The last entry is the one broadcast to the widget.
     */
    private ArrayList<Device> selectedDevices = new ArrayList<>();
    private DeviceSelectAdapter deviceAdapter;
    private List<Integer> selectedTypes;
    private DeviceManager deviceManager;
    private TextView deviceCountText;
    /**
     * Device received through the extra, marked selected in selectedState before the list is
     * built.
     */
    private Device subDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Set before any check, so a back press or early finish reports cancellation with the
        // widget id. Only finishWithWidgetUpdate replaces it with RESULT_OK.
        setResult(RESULT_CANCELED, resultIntent);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        setContentView(R.layout.device_authority_setting_activity);
        // The extra is used only when it is a Device. Any other type, or no extra, leaves
        // subDevice null.
        Serializable serializableExtra = getIntent().getSerializableExtra("family_authroity_device_list_key");
        if (serializableExtra != null && serializableExtra instanceof  Device){
            subDevice = ((Device) serializableExtra);
            if(subDevice != null){
                selectedState.put(subDevice.getDeviceId(),true);
            }
        }
        familyId = FamilyManager2.getCurrentFamilyId();
        if (StringUtil2.isEmpty(familyId)) {
            finish();
            return;
        }
        selectedTypes = DeviceHelper.getSelectableDeviceTypes();
        initView();
    }

    private void initView() {
        deviceManager = DeviceManager.getInstance();
        floors = FloorManager.getInstance().getFloorsByFamilyId(familyId);
        if (floors != null) {
            if (floors.size() == 1) {
                showFloorTab = false;
                selectedFloor = floors.get(0);
            }
        }
        // Titles and tabViews are added in the same order: floor first when it is shown, then
        // room.
        if (showFloorTab) {
            tabTitles.add(getString(R.string.family_device_authority_type_floor));
        }
        tabTitles.add(getString(R.string.family_device_authority_type_room));
        deviceFilterMenu = (DeviceFilterMenu) findViewById(R.id.dropDownMenu);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getResources().getString(R.string.key_select_device));
        // 楼层列表
        ListView floorView = new ListView(this);
        floorView.setDividerHeight(0);
        floorAdapter = new FilterOptionAdapter<Floor>(this, floors);
        floorView.setAdapter(floorAdapter);

        // 房间列表
        roomListView = new ListView(this);
        roomListView.setDividerHeight(0);
        // loadRooms creates roomAdapter on its first call. It therefore has to run after
        // roomListView exists and before the room click listener can use roomAdapter.
        loadRooms();
        if (showFloorTab) {
            tabViews.add(floorView);
        }
        tabViews.add(roomListView);

        floorView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                floorAdapter.setSelectedPosition(position);
                if (floors != null && floors.size() > 0) {
                    Floor floor = floors.get(position);
                    if (floor != null) {
                        // Changing floor drops any room filter, so the new floor's devices are
                        // listed across all of its rooms. resetTab(1) clears the room tab's text
                        // and highlight.
                        if (selectedRoom != null) {
                            selectedRoom = null;
                            resetTab(1);
                        }
                        selectedFloor = floor;
                        // 设置tab文本
                        deviceFilterMenu.setTabText(floor.getFloorName());
                        // true also reloads the room list for the newly chosen floor.
                        refreshDevices(true);
                    }
                }
                // 点击Item时收回Menu
                deviceFilterMenu.closeMenu();
            }
        });

        // 房间列表item的click事件
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 标记选中项
                roomAdapter.setSelectedPosition(position);
                if (rooms != null && rooms.size() > 0) {
                    Room room = rooms.get(position);
                    if (room != null) {
                        selectedRoom = room;
                        // 设置tab文本
                        deviceFilterMenu.setTabText(room.getRoomName());
                        // false keeps the current room list, since picking a room does not change
                        // the floor.
                        refreshDevices(false);
                    }
                }
                // 点击Item时收回Menu
                deviceFilterMenu.closeMenu();
            }
        });

        List<String> roomIds = RoomDao.getInstance().getRoomIdsByFamilyId(familyId);
        // The first list spans every room of the family with no floor filter, even when a single
        // floor was preselected.
        devices = loadDevicesByIds(roomIds, null);
        allDevices = loadDevicesByIds(roomIds, null);
        // Copies the preselected subDevice (and any other true entries) into selectedDevices
        // before the adapter reads that list.
        collectSelectedDevices(devices);
        // 动态切换的布局内容
        View contentLayout = getLayoutInflater().inflate(R.layout.device_authority_devicelist_activity, null);
        ListView deviceListView = (ListView) contentLayout.findViewById(R.id.devices_lv);
        showListLayout = (RelativeLayout) contentLayout.findViewById(R.id.show_list_layout);
        emptyView = (LinearLayout) contentLayout.findViewById(R.id.emptyView);
        deviceCountText = (TextView) contentLayout.findViewById(R.id.device_count);
        if (devices != null && devices.size() > 0) {
            showListLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            deviceCountText.setText(getResources().getString(R.string.family_device_authority_device_count, String.valueOf(devices.size())));
            // The adapter receives selectedDevices by reference, and later refresh calls pass the
            // same list.
            deviceAdapter = new DeviceSelectAdapter(this, devices, selectedDevices, null, "allRoom", deviceGroups, this, 2);
            deviceAdapter.setMultiSelect(false);
            deviceListView.setAdapter(deviceAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            showListLayout.setVisibility(View.GONE);
        }
        deviceFilterMenu.setDeviceFilterMenu(tabTitles, tabViews, contentLayout);
    }

    /**
     * Appends each device whose id maps to true, skipping ids that map to false or are absent. It
     * does not check for entries already in selectedDevices.
     */
    public void collectSelectedDevices(List<Device> devices){
        if(devices!=null&&devices.size()>0){
            for (Device device :devices){
                if(device != null && selectedState.containsKey(device.getDeviceId())){
                    // The containsKey check comes first because get would return null for a
                    // missing id, and that null would be unboxed here.
                    if(selectedState.get(device.getDeviceId())){
                        selectedDevices.add(device);
                    }
                }
            }
        }
    }

    /**
     * index follows the order of tabTitles, so 1 means the room tab only when the floor tab
     * exists; the floor click handler is the only caller. Cases 0 and 1 clear the adapter
     * highlight with -1, and any other index only resets the text.
     */
    public void resetTab(final int index) {
        // 重置Tab上的文本
        deviceFilterMenu.resetTabText(tabTitles, index);
        // 重置选项
        switch (index) {
            case 0:
                floorAdapter.setSelectedPosition(-1);
                floorAdapter.notifyDataSetChanged();
                break;
            case 1:
                roomAdapter.setSelectedPosition(-1);
                roomAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 退出Activity前关闭菜单
        if (deviceFilterMenu.isShowing()) {
            deviceFilterMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    private List<Device> loadDevices(String roomId, String floorId) {
        // Queries one room of the family for the DeviceHelper query types, then orders the result
        // with DeviceListSorter.sortBySequence.
        List<Device> devices = deviceManager.queryDevices(familyId, roomId, floorId, DeviceHelper.getQueryTypes(), true);
        return DeviceListSorter.sortBySequence(devices);
    }

    /**
     * Concatenates the per-room results in roomIds order and skips empty ids. For example,
     * ["r1","","r2"] queries r1 then r2. It returns null for a null or empty id list, and an empty
     * list when no room has devices.
     */
    private List<Device> loadDevicesByIds(List<String> roomIds, String floorId) {
        if (roomIds != null && roomIds.size() > 0) {
            List<Device> devices = new ArrayList<>();
            for (String id : roomIds) {
                if (StringUtil2.isEmpty(id)) {
                    continue;
                }
                List<Device> list = loadDevices(id, floorId);
                if (list != null && list.size() > 0) {
                    devices.addAll(list);
                }
            }
            return devices;
        }
        return null;
    }

    private void refreshDevices(boolean reloadRooms) {
        // devices stays null, which shows the empty view, when neither a floor nor a room with a
        // non-empty id is selected.
        devices = null;
        if (selectedFloor != null) {
            if (selectedRoom != null && !StringUtil2.isEmpty(selectedRoom.getRoomId())) {
                devices = loadDevices(selectedRoom.getRoomId(), null);
            } else {
                // No room chosen, so every room id on the selected floor is collected.
                List<String> roomIds = RoomDao.getInstance().getRoomIdsByFloorId(selectedFloor.getFloorId());
                devices = loadDevicesByIds(roomIds, null);
            }
        } else {
            if (selectedRoom != null && !StringUtil2.isEmpty(selectedRoom.getRoomId())) {
                devices = loadDevices(selectedRoom.getRoomId(), null);
            }
        }
        if (devices != null && devices.size() > 0) {
            showListLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            deviceCountText.setText(getResources().getString(R.string.family_device_authority_device_count, String.valueOf(devices.size())));
            deviceAdapter.refresh(true, devices, selectedDevices, null, "allRoom", deviceGroups);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            showListLayout.setVisibility(View.GONE);
        }
        if(reloadRooms) {
            loadRooms();
        }
    }

    public void loadRooms(){
        // Rooms are fetched for selectedFloor, which is null until a floor is picked, unless the
        // family has only one floor.
        rooms = RoomFloorManager.getInstance().getRooms(selectedFloor, familyId);
        if (roomAdapter == null) {
            roomAdapter = new FilterOptionAdapter<Room>(this, rooms);
            roomListView.setAdapter(roomAdapter);
        } else {
            // Later calls reuse the existing adapter, so the ListView keeps its adapter.
            roomAdapter.setItems(rooms);
        }
    }

    @Override
    public void onDeviceClick(View view, Device device) {
        AppLogger.info().print("点击主设备:" + device.getDeviceName());
        toggleDeviceCheck(view, device, R.id.cbDevice);
    }

    @Override
    public void onSubDeviceClick(View view, Device device) {
        AppLogger.info().print("点击子设备：" + device.getDeviceName());
        toggleDeviceCheck(view, device, R.id.cbSubDevice);
    }

    /**
     * 选择或取消设备
     * @param view 设备条目的view
     * @param device 要选择或取消的设备
     * @param CheckBoxResId 要选择或取消的设备条目的CheckBoxResId
     */
    private void toggleDeviceCheck(View view, Device device, int CheckBoxResId) {
        // performClick flips the CheckBox on screen. The lists below are updated separately and
        // matched by device id, not by object identity.
        CheckBox cbDevice = (CheckBox)view.findViewById(CheckBoxResId);
        cbDevice.performClick();
        int index = -1;
        int size = selectedDevices.size();
        String deviceId = device.getDeviceId();
        for (int i = 0; i < size; i++) {
            // 判断底层是否有包含这个设备(通过判断deviceId是否相等)
            if (deviceId.equals(selectedDevices.get(i).getDeviceId())) {
                index = i;
                break;
            }
        }
        // For example, if selectedDevices holds D1 and D1 is tapped, index is 0. D1 is removed and
        // marked false, so finishWithWidgetUpdate sees an empty list and does not finish. If D2 is
        // tapped instead, D2 is appended and becomes the last entry that gets broadcast.
        if (index >= 0) {
            // 底层包括这个设备, 则删除这个设备
            selectedDevices.remove(index);
            selectedState.put(device.getDeviceId(),false);
        } else {
            // 底层不包括这个设备, 则添加这个设备
            selectedState.put(device.getDeviceId(),true);
            selectedDevices.add(device);
        }
        deviceAdapter.refresh(false, devices, selectedDevices, null, "allRoom", deviceGroups);
        // Runs on every toggle, so the first device selected ends the activity.
        finishWithWidgetUpdate();
    }

    private void finishWithWidgetUpdate(){
        Intent intent = getIntent();
        // With no extras there is no result and no broadcast, and the activity stays open.
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // Read again from the extras with a default of -1, separately from the appWidgetId
            // stored in onCreate.
            int appWidget = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidget);
            if(selectedDevices != null && selectedDevices.size()>0) {
                // Replaces the cancelled result set in onCreate.
                setResult(RESULT_OK, intent);
                Intent broadcast = new Intent();
                broadcast.setClass(mContext, SingleDeviceWidgetProvider.class);
                broadcast.setAction("action_single_device_update_ui");
                // Only the last entry of selectedDevices (the device just picked) is sent to the
                // provider, together with the widget id.
                broadcast.putExtra("device",selectedDevices.get(selectedDevices.size() - 1));
                broadcast.putExtra("extra_appwidget_id", appWidget);
                mContext.sendBroadcast(broadcast);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
