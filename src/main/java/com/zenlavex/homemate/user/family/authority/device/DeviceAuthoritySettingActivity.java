/*
 * Lets a user choose which devices of a family another user may access, with the device list
 * narrowed by floor, room or product type through a drop-down filter menu. onCreate reads the
 * mode, the current authorization state and the excluded room ids from the intent, then initViews
 * builds the filter lists and the first device list. Filter clicks call refreshDeviceList, which
 * queries the devices again and reloads the adapter. Device clicks change two shared structures,
 * checkedDevices and deviceAuthorized, and the save button reads them. In mode 2 the button
 * submits the changed authorizations through ModifyAuthorityModel; in any other mode it returns
 * the unchecked devices as the activity result.
 */
package com.zenlavex.homemate.user.family.authority.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.DeviceAuthorityChange;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.AppProductTypeLanguageDao;
import com.zenlavex.homemate.dao.AppProductTypeManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.FloorManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.bind.adapter.DeviceSelectAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityDeviceEvent;
import com.zenlavex.homemate.model.family.AuthroityDeviceModel;
import com.zenlavex.homemate.model.family.ModifyAuthorityModel;
import com.zenlavex.homemate.roomfloor.manager.RoomFloorManager;
import com.zenlavex.homemate.roomfloor.util.RoomNameUtil;
import com.zenlavex.homemate.util.AppSignatureUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.FamilyDeviceUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DeviceFilterMenu;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @ClassName DeviceAuthoritySettingActivity
 * @Description 设备授权界面（可以按楼层、房间进行筛选并进行权限设置）
 */
public class DeviceAuthoritySettingActivity extends BaseActivity implements DeviceSelectAdapter.OnDeviceClickListener {
    public static final int REQUEST_CODE = 101;
    private DeviceManager deviceManager;
    /**
     * Mode 2 only: the devices as received with their starting state; buildAuthorityChanges
     * compares each one against deviceAuthorized.
     */
    private ArrayList<AuthorityDevice> authorityDevices;
    /**
     * Room ids from the intent. Their rooms are removed from the room filter and passed to the
     * multi-room device queries.
     */
    private ArrayList<String> roomIds;
    private ModifyAuthorityModel modifyAuthorityModel;
    private List<Integer> excludedTypes;
    NavigationBar navigationBar;
    DeviceFilterMenu filterMenu;
    /**
     * The current filter choices for floor, room and product; null means no filter on that
     * dimension, and refreshDeviceList combines them.
     */
    private Floor selectedFloor;
    private Room selectedRoom;
    private AuthroityDeviceModel selectedProduct;
    private String userId;
    private String authorityFamilyId;
    private ListView roomListView;
    private FilterOptionAdapter floorAdapter;
    private FilterOptionAdapter roomAdapter;
    private FilterOptionAdapter productAdapter;
    private List<Floor> floors;
    private List<Room> rooms;
    private List<AuthroityDeviceModel> products;
    private DeviceSelectAdapter deviceAdapter;
    private RelativeLayout listLayout;
    private LinearLayout emptyLayout;
    private TextView deviceCountView;
    private Button saveButton; //confirm
    /**
     * The list shown now, replaced on each filter change, while allDevices keeps the unfiltered
     * set that saveResult walks.
     */
    private List<Device> devices;
    private List<Device> allDevices; // 所有设备
    /**
     * Set to false when the family has exactly one floor; the room tab then stands alone.
     */
    private boolean hasFloorTab = true;

    private ArrayList<String> tabTitles = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();

    //设备列表
    private LinkedHashMap<String, List<Device>> deviceGroups = new LinkedHashMap<>();
    private ArrayList<Device> checkedDevices = new ArrayList<>(); // 当前勾选的设备

    /**
     * 2 means editing existing authorizations and submitting them; any other value means picking
     * devices and returning them to the caller.
     */
    private int selectType = 0;

    // key: deviceId, value:是否已选中
    private HashMap<String, Boolean> deviceAuthorized = new HashMap<>();

    // 传入并返回的未授权设备列表
    private ArrayList<Device> selectedDevices = new ArrayList<>();
    /**
     * The same extra key carries AuthorityDevice objects in mode 2 and Device objects otherwise,
     * so selectType must be read before the cast is chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_authority_setting_activity);

        selectType = getIntent().getIntExtra("room_authroity_select_type_type",0);
        if(selectType == 2) {
            Serializable selectedAuthorityDeviceListObj = getIntent().getSerializableExtra("family_authroity_device_list_key");
            if (selectedAuthorityDeviceListObj != null) {
                authorityDevices = (ArrayList) selectedAuthorityDeviceListObj;
                if ((authorityDevices.size() > 0)) {
                    for (AuthorityDevice authorityDevice : authorityDevices) {
                        // Seeds deviceAuthorized from the received state; for example,
                        // isAuthorized 1 maps to true and 0 maps to false.
                        if (authorityDevice != null) {
                            // 1:已授权，0:未授权
                            deviceAuthorized.put(authorityDevice.deviceId, authorityDevice.isAuthorized == 1);
                        }
                    }
                }
            }
        } else {
            Serializable selectedDeviceListObj = getIntent().getSerializableExtra("family_authroity_device_list_key");
            if (selectedDeviceListObj != null) {
                selectedDevices = (ArrayList) selectedDeviceListObj; //设备列表
                if ((selectedDevices != null) && (selectedDevices.size() > 0)) {
                    // Each device passed in maps to false, so collectAuthorizedDevices leaves it
                    // unchecked while every other listed device starts checked.
                    for (Device selectedDevice : selectedDevices) {
                        if (selectedDevice != null) {
                            deviceAuthorized.put(selectedDevice.getDeviceId(), false);
                        }
                    }
                }
            }
        }


        Serializable selectedRoomListObj = getIntent().getSerializableExtra("family_authroity_room_list_key");
        if(selectedRoomListObj != null) {
            roomIds =  (ArrayList)selectedRoomListObj;
        }
        userId = getIntent().getStringExtra("userId");
        authorityFamilyId = getIntent().getStringExtra("family_id_key");
        // Without a family id no query can run, so the screen closes; the return is needed because
        // finish does not stop onCreate.
        if(StringUtil2.isEmpty(authorityFamilyId)) {
            finish();
            return;
        }

        // Type ids removed from every device query and from product type filters.
        excludedTypes = DeviceHelper.getCommonTypeIdList();

        initViews();

    }

    /**
     * Builds the floor, room and product option lists, the device list view and the save button,
     * then hands the tabs to the filter menu.
     */
    private void initViews() {
        deviceManager = DeviceManager.getInstance();
        floors = FloorManager.getInstance().getFloors(authorityFamilyId);
        // Example: a family with a single floor gets no floor tab, and that floor is preselected
        // so refreshRoomList lists only its rooms.
        if(floors != null && floors.size() == 1) {
            hasFloorTab = false;
            selectedFloor = floors.get(0);
        }

        if(hasFloorTab) {
            tabTitles.add(getString(R.string.family_device_authority_type_floor));
        }
        tabTitles.add(getString(R.string.family_device_authority_type_room));

        filterMenu = (DeviceFilterMenu) findViewById(R.id.dropDownMenu);
        navigationBar = (NavigationBar)findViewById(R.id.navigationBar);

        ListView floorListView = new ListView(this);
        floorListView.setDividerHeight(0);
        floorAdapter = new FilterOptionAdapter<Floor>(this, floors);
        floorListView.setAdapter(floorAdapter);

        roomListView = new ListView(this);
        roomListView.setDividerHeight(0);
        // Must run after roomListView exists, because the first call creates roomAdapter and
        // attaches it to that view.
        refreshRoomList();

        products = loadProducts();
        ListView productListView = new ListView(this);
        productListView.setDividerHeight(0);
        productAdapter = new FilterOptionAdapter<AuthroityDeviceModel>(this, products);
        productListView.setAdapter(productAdapter);

        if(hasFloorTab) {
            tabViews.add(floorListView);
        }
        tabViews.add(roomListView);


        floorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                floorAdapter.setSelectedPosition(position);
                if(floors != null && floors.size() > 0) {
                    Floor floor = floors.get(position);

                    if(floor != null) {
                        // With a floor tab present, tab 1 is the room tab. A stale room choice is
                        // cleared here, because a chosen room would otherwise override the new
                        // floor in refreshDeviceList.
                        if(selectedRoom != null) { //说明roomListView被点击了 需要重置
                            selectedRoom = null;
                            resetTabSelection(1);
                        }

                        selectedFloor = floor;
                        filterMenu.setTabText(floor.getFloorName());
                        // Passing true makes refreshDeviceList reload the room options for the
                        // newly chosen floor.
                        refreshDeviceList(true);
                    }
                }

                // The menu closes even when no floor could be taken from the list.
                filterMenu.closeMenu();
            }
        });

        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                roomAdapter.setSelectedPosition(position);
                if(rooms != null && rooms.size() > 0) {
                    // The position indexes rooms, which refreshRoomList keeps in step with the
                    // adapter, so the clicked row and the list entry match.
                    Room room = rooms.get(position);
                    if(room != null) {
                        selectedRoom = room;
                        filterMenu.setTabText(room.getRoomName());
                        // The room query in refreshDeviceList ignores the floor, so the room list
                        // does not need reloading.
                        refreshDeviceList(false);
                    }
                }
                filterMenu.closeMenu();
            }
        });

        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                productAdapter.setSelectedPosition(position);
                if(products != null && products.size() > 0) {
                    AuthroityDeviceModel product = products.get(position);
                    if(product != null) {
                        // A chosen product adds a device type condition to every later query in
                        // refreshDeviceList.
                        selectedProduct = product;
                        filterMenu.setTabText(product.getProductName());
                        refreshDeviceList(false);
                    }
                }
                filterMenu.closeMenu();
            }
        });

        // The first list covers all rooms of the family except those in roomIds and the excluded
        // types, with no type condition. Two separate calls fill devices, which filters replace,
        // and allDevices, which saveResult walks.
        List<String> roomIdList = RoomDao.getInstance().getRoomIdsByFamilyId(authorityFamilyId);
        devices = RoomNameUtil.filterDevices(familyId, roomIdList, null, roomIds, excludedTypes, false, true);
        allDevices = RoomNameUtil.filterDevices(familyId, roomIdList, null, roomIds, excludedTypes, false, true);
        // checkedDevices is built once from the full list. Later filters reuse it, so checks
        // survive changes of floor, room or product.
        collectAuthorizedDevices(devices);
        View devicesView = getLayoutInflater().inflate(R.layout.device_authority_devicelist_activity, null);
        ListView listView = (ListView) devicesView.findViewById(R.id.devices_lv);

        listLayout = (RelativeLayout) devicesView.findViewById(R.id.show_list_layout);
        emptyLayout = (LinearLayout) devicesView.findViewById(R.id.emptyView);
        deviceCountView = (TextView) devicesView.findViewById(R.id.device_count);
        saveButton = (Button) devicesView.findViewById(R.id.save_btn);
        // The label and the click path both follow the mode: save submits the changes, while
        // confirm returns the chosen devices.
        if(selectType == 2) {
            saveButton.setText(mContext.getResources().getString(R.string.save));
        } else {
            saveButton.setText(mContext.getResources().getString(R.string.confirm));
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectType == 2) {
                    submitAuthority();
                } else {
                    saveResult();
                }
            }
        });

        if(devices != null && devices.size() > 0) {
            listLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            deviceCountView.setText(getResources().getString(R.string.family_device_authority_device_count, String.valueOf(devices.size())));
            // The adapter receives the same checkedDevices and deviceGroups instances that this
            // activity keeps changing.
            deviceAdapter = new DeviceSelectAdapter(this, devices, checkedDevices, null, "allRoom", deviceGroups, this, 2);
            deviceAdapter.setShowSubDevice(false);
            listView.setAdapter(deviceAdapter);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        }
        // The menu hosts the tab lists and uses devicesView as its content below the tabs.
        filterMenu.setDeviceFilterMenu(tabTitles, tabViews, devicesView);

    }


    /**
     * 产品筛选列表
     * @return List
     */
    public List<AuthroityDeviceModel> loadProducts() {
        // Takes the first-level product types for the device language and falls back to English
        // when there are none. Each name is resolved through its language record, again with an
        // English fallback. Entries without a name or a device type are skipped, and a custom name
        // wins over the language name.
        List<AuthroityDeviceModel> list = new ArrayList<>();

        //获取APP展示的一级产品列表
        AppProductTypeManager appProductTypeManager = new AppProductTypeManager();
        List<com.zenlavex.homemate.bo.AppProductType> mAppProductTypes = appProductTypeManager.getAppProductTypes(AppConfig.PRODUCT_TYPE_CODE, SystemInfoUtil.getLanguageCode(mAppContext), AppSignatureUtil.getSignature(mAppContext), 1);
        if (CollectionUtil.isEmpty(mAppProductTypes)) {
            mAppProductTypes = appProductTypeManager.getAppProductTypes(AppConfig.PRODUCT_TYPE_CODE, SystemInfoUtil.getEnglishLanguageCode(), AppSignatureUtil.getSignature(mAppContext), 1);
        }

        AppProductTypeLanguageDao appProductTypeLanguageDao = new AppProductTypeLanguageDao();
        for (com.zenlavex.homemate.bo.AppProductType appProductType : mAppProductTypes) {
            AppProductTypeLanguage appProductTypeLanguage = appProductTypeLanguageDao.getProductLanguage(appProductType.getProductNameId(), SystemInfoUtil.getLanguageCode(mAppContext));
            if (appProductTypeLanguage == null) {
                appProductTypeLanguage = appProductTypeLanguageDao.getProductLanguage(appProductType.getProductNameId(), SystemInfoUtil.getEnglishLanguageCode());
            }

            if (appProductTypeLanguage != null && !TextUtils.isEmpty(appProductTypeLanguage.getProductName()) && !StringUtil2.isEmpty(appProductTypeLanguage.getDeviceType())) {
                AuthroityDeviceModel productBo = new AuthroityDeviceModel();

                if (!StringUtil2.isEmpty(appProductType.getCustomName())) {
                    productBo.setProductName(appProductType.getCustomName());
                } else {
                    productBo.setProductName(appProductTypeLanguage.getProductName());
                }

                productBo.setId(appProductTypeLanguage.getId());
                productBo.setDeviceType(appProductTypeLanguage.getDeviceType());
                list.add(productBo);
            }
        }
        return list;
    }


    /**
     * A device is checked when deviceAuthorized maps it to true or has no entry for it. Example in
     * mode 2 with A→true, B→false and C absent: A and C are checked, B is not.
     */
    public void collectAuthorizedDevices(List<Device> devices) {
        if((devices != null) && (devices.size() > 0)) {
            for(Device device : devices) {
                if(device != null) {
                    if(deviceAuthorized.containsKey(device.getDeviceId())) {
                        if(deviceAuthorized.get(device.getDeviceId())) {
                            checkedDevices.add(device);
                            continue;
                        }
                    } else {
                        checkedDevices.add(device);
                    }
                }
            }
        }
    }


    /**
     * Only devices found both in authorityDevices and in deviceAuthorized, with a differing state,
     * produce a change. Example: A starts at 1 and is now false, so it yields a change to false; B
     * starts at 0 and is still false, so it yields nothing. An empty result is still returned as
     * an empty list.
     */
    public List<DeviceAuthorityChange> buildAuthorityChanges() {
        List<DeviceAuthorityChange> changeList = new ArrayList<>();
        if((authorityDevices != null) && (authorityDevices.size() > 0)) {
            for(AuthorityDevice authorityDevice : authorityDevices) {
                if(authorityDevice != null) {
                    String deviceId = authorityDevice.deviceId;
                    if(!StringUtil2.isEmpty(deviceId) && deviceAuthorized.containsKey(deviceId)) {
                        boolean isAuthorizedOld = (authorityDevice.isAuthorized == 1);
                        boolean isAuthorizedNew = deviceAuthorized.get(deviceId);

                        if(!(isAuthorizedOld == isAuthorizedNew)) {
                            DeviceAuthorityChange authorityChange = new DeviceAuthorityChange();
                            authorityChange.setDeviceId(deviceId);
                            authorityChange.setAuthorized(deviceAuthorized.get(deviceId)); // 物理设备授权状态
                            changeList.add(authorityChange);
                        }
                    }
                }
            }
        }
        return changeList;
    }


    /**
     * Matches allDevices against checkedDevices by device id. Unchecked devices are added to
     * selectedDevices and checked ones are removed. Example: received [B], all devices A, B and C,
     * and A and B checked gives [C]. contains and remove rely on Device.equals, while the checked
     * test compares ids.
     */
    public void saveResult() {
            Intent data = new Intent();
            Bundle extras = new Bundle();
            // 未勾选的设备加入selectedDevices，已勾选的设备从selectedDevices中移除
            if (allDevices != null && allDevices.size() > 0) {
                for (Device device : allDevices) {
                    if (device != null) {
                        boolean aBoolean = false;
                        for (Device checkedDevice : checkedDevices) {
                            if (checkedDevice != null && checkedDevice.getDeviceId().equals(device.getDeviceId())) {
                                aBoolean = true;
                            }
                        }
                        if (!aBoolean) {
                            if (!selectedDevices.contains(device)) {
                                selectedDevices.add(device);
                            }
                        } else {
                            if (selectedDevices.contains(device)) {
                                selectedDevices.remove(device);
                            }
                        }
                    }
                }
            }

            extras.putSerializable("family_authroity_device_list_key", selectedDevices);
            data.putExtras(extras);
            setResult(RESULT_OK, data);
            finish();
    }

    /**
     * Indices are 0 for floor, 1 for room and 2 for product. The tab text is restored from
     * tabTitles and the adapter's highlight is cleared by setting -1.
     */
    public void resetTabSelection(int position) {
        filterMenu.resetTabText(tabTitles, position);
        switch(position){
            case 0:
                floorAdapter.setSelectedPosition(-1);
                floorAdapter.notifyDataSetChanged();
                break;
            case 1:
                roomAdapter.setSelectedPosition(-1);
                roomAdapter.notifyDataSetChanged();
                break;
            case 2:
                productAdapter.setSelectedPosition(-1);
                productAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter menu and only leaves the screen when the menu is
        // closed.
        if(filterMenu.isShowing()) {
            filterMenu.closeMenu();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Ids the family check rejects are quoted and joined with commas. If any id passes the check,
     * or is empty, the family device SQL fragment is appended. Example: r1 rejected and r2
     * accepted gives "'r1'," followed by that fragment. A null or empty list gives "".
     */
    public String buildQuotedIdList(List<String> idList){
        StringBuffer sb = new StringBuffer();
        if((idList != null) && (idList.size() > 0)){
            List<String> idsNeedToCheckAgainFromDeviceDao = new ArrayList<>();
            boolean hasIdFromFamilySql = false;
            //用familyId筛选出剩余的roomId
            for(String roomId : idList) {
                if(!TextUtils.isEmpty(roomId)){
                    if(!FamilyDeviceUtil.isDeviceInFamily(roomId, authorityFamilyId)) {
                        idsNeedToCheckAgainFromDeviceDao.add(roomId);
                    } else {
                        hasIdFromFamilySql = true;
                    }
                } else {
                    hasIdFromFamilySql = true;
                }


            }
            if(idsNeedToCheckAgainFromDeviceDao.size() > 0) {
                for(int i=0; i<idsNeedToCheckAgainFromDeviceDao.size(); i++) {
                    String id = idsNeedToCheckAgainFromDeviceDao.get(i);
                    if(i == 0) {
                        sb.append("'" + id + "'");
                    } else {
                        sb.append(",'" + id + "'");
                    }
                }
            }

            if(hasIdFromFamilySql) {
                String familySql = FamilyDeviceUtil.getFamilyDeviceSql(authorityFamilyId);
                if(idsNeedToCheckAgainFromDeviceDao.size() > 0) {
                    sb.append(",");
                    sb.append(familySql);
                } else {
                    sb.append(familySql);
                }
            }

        }
        return sb.toString();
    }


    /**
     * Turns "5,12" into "'5','12'", dropping any type listed in excludedTypes. Empty input returns
     * null, and input whose types are all excluded returns "".
     */
    public String buildDeviceTypeSql(String deviceTypes) {
        if(!StringUtil2.isEmpty(deviceTypes)) {
            String[] types = deviceTypes.split(",");
            int len = types.length;
            AppLogger.getInfo().info("deviceTyps:" + deviceTypes + ",size:" + len);
            if(len > 0) {
                StringBuffer sb = new StringBuffer();
                for(int i=0; i<len; i++){
                    String type = types[i];

                    // A part that fails to parse keeps 0 for the exclusion check but is still
                    // added as quoted text.
                    int intType = 0;
                    try{
                        intType = Integer.parseInt(type);
                    } catch(NumberFormatException e) {
                        e.printStackTrace();
                        AppLogger.getError().error(e);
                    }
                    if (excludedTypes != null && excludedTypes.contains(intType)) {
                        continue;
                    }
                    if(sb.length() == 0) {
                        sb.append("'" + type + "'");
                    } else {
                        sb.append(",'" + type + "'");
                    }
                }
                return sb.toString();
            }
        }
        return null;
    }

    /**
     * The query is chosen as follows: a room wins over everything; a floor without a room covers
     * that floor's rooms minus roomIds; with neither, a product covers all family rooms minus
     * roomIds. With no floor, room or product, devices stays null and the empty view shows. The
     * type condition is null unless a product is chosen.
     */
    private void refreshDeviceList(boolean shouldRefreshRoomListInFloor){
        List<Device> devices = null;
        String deviceTypeSql = null;

        if(selectedProduct != null) {
            String deviceType = selectedProduct.getDeviceType();
            deviceTypeSql = buildDeviceTypeSql(deviceType);
            AppLogger.getInfo().info("deviceTypeSql:" + deviceTypeSql);
        }

        if(selectedFloor != null) {
            if(selectedRoom != null && !StringUtil2.isEmpty(selectedRoom.getRoomId())) {
                devices = RoomNameUtil.filterDevices(familyId, selectedRoom.getRoomId(), deviceTypeSql, excludedTypes, false, true);
            } else {
                List<String> floorRoomIds = RoomDao.getInstance().getRoomIdsByFloorId(selectedFloor.getFloorId());
                devices = RoomNameUtil.filterDevices(familyId, floorRoomIds, deviceTypeSql, roomIds, excludedTypes, false, true);
            }
        } else {
            if(selectedRoom != null && !StringUtil2.isEmpty(selectedRoom.getRoomId())){
                devices = RoomNameUtil.filterDevices(familyId, selectedRoom.getRoomId(), deviceTypeSql, excludedTypes, false, true);
            } else {
                if(selectedProduct != null) {
                    List<String> roomIds = RoomDao.getInstance().getRoomIdsByFamilyId(authorityFamilyId);
                    devices = RoomNameUtil.filterDevices(familyId, roomIds, deviceTypeSql, this.roomIds, excludedTypes, false, true);
                }
            }
        }

        // Stored even when null, so onDeviceClick refreshes the adapter with the list now in view.
        this.devices = devices;
        if(devices != null && devices.size() > 0) {
            listLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            deviceCountView.setText(getResources().getString(R.string.family_device_authority_device_count, String.valueOf(this.devices.size())));
            deviceAdapter.refreshData(true, this.devices, checkedDevices, null, "allRoom", deviceGroups);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        }

        if(shouldRefreshRoomListInFloor){ //说明只是floor发生了变化， 此时要重新刷新room
            refreshRoomList();
        }
    }

    /**
     * 刷新楼层所对应的房间列表
     */
    public void refreshRoomList(){
        // Loads the rooms of selectedFloor, or of the family when no floor is set, and removes
        // those whose ids are in roomIds so they cannot be picked.
        rooms = RoomFloorManager.getInstance().getRooms(selectedFloor, authorityFamilyId);
        if(rooms != null && rooms.size() > 0) {
            //去掉已包含在roomIds中的房间
            for(int i=0; i<rooms.size(); i++){
                Room room = rooms.get(i);
                if(room != null && !StringUtil2.isEmpty(room.getRoomId())) {
                    if (roomIds != null && roomIds.contains(room.getRoomId())) {
                        rooms.remove(room);
                        // Stepping back keeps the element that moved into slot i from being
                        // skipped. Example: [a,b,c] with roomIds {a,b} removes a, then b at the
                        // same index, and keeps c.
                        i--;
                    }
                }
            }
        }

        // The adapter is created on the first call only; later calls swap in the new list so the
        // existing view shows it.
        if(roomAdapter == null){
            roomAdapter = new FilterOptionAdapter<Room>(this, rooms);
            roomListView.setAdapter(roomAdapter);
        } else {
            roomAdapter.setItems(rooms);
        }
    }



    @Override
    public void onMainDeviceClick(View view, Device device) {
        AppLogger.getDebug().debug("点击主设备:"+device.getDeviceName());
        // Main and sub-device rows hold their checkbox under different ids, so each click path
        // passes its own id.
        onDeviceClick(view, device, R.id.cbDevice);
    }

    @Override
    public void onSubDeviceClick(View view, Device device) {
        AppLogger.getDebug().debug("点击子设备："+device.getDeviceName());
        onDeviceClick(view, device, R.id.cbSubDevice);
    }

    /**
     * Clicks the row's checkbox to flip its visual state, then flips the model by looking the
     * device id up in checkedDevices. If found, the device is removed and marked false; if absent,
     * it is added and marked true. Entries for devices outside authorityDevices are recorded too,
     * but buildAuthorityChanges ignores them.
     */
    private void onDeviceClick(View view, Device device, int r) {
        // 勾选选择批量授权的设备
        CheckBox cb = (CheckBox) view.findViewById(r);
        cb.performClick();

        int checkedSize = checkedDevices.size();
        String checkedDeviceId = device.getDeviceId();
        int checkedIndex = -1;

        for (int i = 0; i < checkedSize; i++) {
            boolean isEquals = checkedDeviceId.equals(checkedDevices.get(i).getDeviceId());
            if (isEquals) {
                checkedIndex = i;
                break;
            }
        }

        if (checkedIndex >= 0) {
            checkedDevices.remove(checkedIndex);
            deviceAuthorized.put(device.getDeviceId(), false);
        } else {
            deviceAuthorized.put(device.getDeviceId(), true);
            checkedDevices.add(device);
        }
        deviceAdapter.refreshData(false, devices, checkedDevices, null, "allRoom", deviceGroups);
    }

    /**
     * The model is created once and reused. The dialog opens before the request and closes on any
     * result. Only a successful event closes the screen and shows the toast, so on failure the
     * user stays on the screen with the choices intact.
     */
    public void submitAuthority() {
        if(modifyAuthorityModel == null) {
            modifyAuthorityModel = new ModifyAuthorityModel() {
                @Override
                public void onResult(BaseEvent event) {
                    dismissDialog();
                    if (event != null && ((ModifyAuthroityDeviceEvent)event).isSuccess() == true) {
                        finish();
                        ToastUtil.show(R.string.operation_success);
                    }
                }
            };
        }
        showDialog();
        modifyAuthorityModel.submit(userId, authorityFamilyId, buildAuthorityChanges());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the model's outstanding work once the screen is gone.
        if(modifyAuthorityModel != null) {
            modifyAuthorityModel.cancel();
        }
    }
}
