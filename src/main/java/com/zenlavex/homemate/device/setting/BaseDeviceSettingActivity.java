/*
 * Shows the settings screen for one device: its name, room and info, an optional sub-type entry, a
 * "more" entry, and for some device types an extra settings fragment. Name and room changes go
 * through modify, which keeps the requested values, sends one DeviceModifier request and waits for
 * onResultReturn. Only a zero result copies those values into the local Device and redraws the
 * items. When a view event reports the device table, the device is reloaded from DeviceManager,
 * and the screen closes if the device no longer exists.
 */
package com.zenlavex.homemate.device.setting;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.DeviceModifier;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.LogDebugDialog;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.manage.edit.DeviceMoreActivity;
import com.zenlavex.homemate.device.manage.edit.SensorModifyTypeActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

/**
 * 设备设置：名称、房间、设备信息、按类型的设置项和删除入口。
 * 需要 intent 中的 "device"，可选 "first_edit_device"（首次编辑时隐藏删除入口）。
 */
public class BaseDeviceSettingActivity extends BaseActivity implements ControlResultCallback {
    private Device device;
    protected NavigationBar navigationBar;
    private CustomItemView nameItem;
    private CustomItemView roomItem;
    private CustomItemView infoItem;
    private String pendingName;
    private String pendingRoomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_device_setting);
        device = (Device) getIntent().getSerializableExtra("device");
        // Every later step reads device fields, so without a device the screen shows a toast and
        // closes before any view is set up.
        if (device == null) {
            ToastUtil.show(R.string.DEVICE_NOT_FOUND);
            finish();
            return;
        }
        boolean firstEdit = getIntent().getBooleanExtra("first_edit_device", false);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.setting));
        nameItem = (CustomItemView) findViewById(R.id.deviceNameItem);
        roomItem = (CustomItemView) findViewById(R.id.deviceRoomItem);
        infoItem = (CustomItemView) findViewById(R.id.deviceInfoItem);
        CustomItemView moreItem = (CustomItemView) findViewById(R.id.deviceMoreItem);
        nameItem.setLeftText(getString(R.string.device_setting_name));
        roomItem.setLeftText(getString(R.string.device_setting_room));
        infoItem.setLeftText(getString(R.string.device_setting_info));
        moreItem.setLeftText(getString(R.string.device_setting_more));
        // The info row is read-only by default; the branch below is the only place it gets a click
        // listener.
        infoItem.setRightArrowVisibility(View.GONE);
        // MixPad 的设备信息一项打开日志调试（打开、关闭日志，上传日志或数据库）
        if (ControllerManager.isMixPad(device)) {
            infoItem.setOnClickListener(this);
        }
        boolean canEdit = FamilyManager2.canEditDevice();
        if (canEdit) {
            nameItem.setOnClickListener(this);
            roomItem.setOnClickListener(this);
            moreItem.setOnClickListener(this);
        } else {
            nameItem.setRightArrowVisibility(View.GONE);
            roomItem.setRightArrowVisibility(View.GONE);
        }
        moreItem.setVisibility(canEdit && !firstEdit ? View.VISIBLE : View.GONE);
        // 有子类型可选的设备（SensorModifyTypeActivity 所列）：类型一项进入选择子类型
        CustomItemView typeItem = (CustomItemView) findViewById(R.id.deviceTypeItem);
        typeItem.setLeftText(getString(R.string.device_setting_type));
        int type = device.getDeviceType();
        // Type 93 and the link device and link sensor types count as having sub-types, and the row
        // also needs edit rights to be shown.
        boolean hasSubType = type == 93 || ActionDescriptionUtil.isLinkDevice(type) || ActionDescriptionUtil.isLinkSensor(type);
        typeItem.setVisibility(canEdit && hasSubType ? View.VISIBLE : View.GONE);
        // The listener is set even when the row is hidden, but a GONE view receives no taps, so it
        // has no effect then.
        typeItem.setOnClickListener(this);
        addTypeFragment(firstEdit);
        refreshItems();
    }

    /**
     * 温湿度传感器和水浸传感器有自己的设置项
     */
    private void addTypeFragment(boolean firstEdit) {
        int type = device.getDeviceType();
        Fragment fragment = null;
        // Types 22 and 23 share the temperature and humidity fragment and type 54 gets the water
        // fragment; any other type gets none, and the container stays empty.
        if (type == 22 || type == 23) {
            fragment = new TempAndHumSettingFragment();
        } else if (type == 54) {
            fragment = new WaterSettingFragment();
        }
        if (fragment != null) {
            Bundle args = new Bundle();
            args.putSerializable("device", device);
            args.putBoolean("first_edit_device", firstEdit);
            fragment.setArguments(args);
            // replace removes any fragment already in the container instead of adding a second
            // one.
            getFragmentManager().beginTransaction().replace(R.id.settingFragmentContainer, fragment).commit();
        }
    }

    private void refreshItems() {
        nameItem.setRightText(device.getDeviceName());
        // The room is looked up only for a non-empty room id; a missing or unknown room shows the
        // no-room text.
        Room room = StringUtil2.isEmpty(device.getRoomId()) ? null : RoomDao.getInstance().getRoom(device.getRoomId());
        roomItem.setRightText(room != null ? room.getRoomName() : getString(R.string.device_setting_no_room));
        // Info shows the model when it is set, otherwise the uid, and otherwise an empty string.
        String info = !TextUtils.isEmpty(device.getModel()) ? device.getModel() : device.getUid();
        infoItem.setRightText(info == null ? "" : info);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.deviceNameItem) {
            showRenameDialog();
        } else if (id == R.id.deviceRoomItem) {
            showRoomDialog();
        } else if (id == R.id.deviceTypeItem) {
            Intent intent = new Intent(this, SensorModifyTypeActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (id == R.id.deviceInfoItem) {
            new LogDebugDialog(this, device).showDialog();
        } else if (id == R.id.deviceMoreItem) {
            Intent intent = new Intent(this, DeviceMoreActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            // Any other clicked id goes to the superclass handler.
            super.onClick(v);
        }
    }

    private void showRenameDialog() {
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setText(device.getDeviceName());
        input.setSelection(input.getText().length());
        new AlertDialog.Builder(this)
                .setTitle(R.string.device_setting_name)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed. An empty result only shows a toast, an unchanged
                        // name sends nothing, and a new name is sent together with the current
                        // room id.
                        String name = input.getText().toString().trim();
                        if (name.isEmpty()) {
                            ToastUtil.show(R.string.device_setting_name_empty);
                        } else if (!name.equals(device.getDeviceName())) {
                            modify(name, device.getRoomId());
                        }
                    }
                }).show();
    }

    private void showRoomDialog() {
        final List<Room> rooms = RoomDao.getInstance().getAllRooms(FamilyManager2.getCurrentFamilyId());
        if (rooms == null || rooms.isEmpty()) {
            ToastUtil.show(R.string.device_setting_no_room);
            return;
        }
        String[] names = new String[rooms.size()];
        // checked stays -1 when the device's room is not in the family's list, so the dialog opens
        // with no room checked.
        int checked = -1;
        for (int i = 0; i < rooms.size(); i++) {
            names[i] = rooms.get(i).getRoomName();
            if (StringUtil2.isEqual(rooms.get(i).getRoomId(), device.getRoomId())) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.device_setting_room)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing a room closes the dialog at once, and picking the room already
                        // assigned sends no request.
                        dialog.dismiss();
                        String roomId = rooms.get(which).getRoomId();
                        if (!StringUtil2.isEqual(roomId, device.getRoomId())) {
                            modify(device.getDeviceName(), roomId);
                        }
                    }
                }).show();
    }

    private void modify(String name, String roomId) {
        // The requested name and room are kept until the result arrives, because the device object
        // changes only if the request succeeds.
        pendingName = name;
        pendingRoomId = roomId;
        showDialog();
        // Name and room are both sent every time, so a rename keeps the room and a room change
        // keeps the name; the result comes back to this activity's onResultReturn.
        DeviceModifier.modifyDevice(SessionUtil.getUserName(mAppContext), device.getUid(), device.getDeviceId(), name,
                device.getDeviceType(), roomId, device.getIrDeviceId(), null, this);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // A result that arrives while the screen is closing is dropped, so no dialog or view is
        // touched.
        if (isFinishingOrDestroyed()) {
            return;
        }
        dismissDialog();
        // A missing event is treated as result 1, which is non-zero, so the error toast still
        // shows.
        int result = event == null ? 1 : event.getResult();
        AppLogger.device().debug("modify device result:" + result);
        if (result == 0) {
            device.setDeviceName(pendingName);
            device.setRoomId(pendingRoomId);
            refreshItems();
            // Posts a view event naming the device table, so listeners of that table reload it.
            ViewEvent.postViewEvent("device");
        } else {
            ToastUtil.showErrorToast(result);
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (event != null && event.tableNames != null && event.tableNames.contains("device")) {
            // The device is fetched again by id so that edits made elsewhere show here; if the
            // device was removed, the screen closes.
            Device newDevice = DeviceManager.getInstance().getDevice(device.getDeviceId());
            if (newDevice == null) {
                finish();
            } else {
                device = newDevice;
                refreshItems();
            }
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }
}
