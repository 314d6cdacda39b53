/*
 * Shows a grid of sub-type choices for the current device and sends the chosen sub-type to the
 * server. onCreate takes the icon, title and sub-type arrays from SensorTypeUtil according to the
 * device type, and TypeAdapter draws them with a check mark on selectedSubType. A tap either sends
 * the change at once or first opens a dialog that asks whether the device should also take the
 * type's title as its name. Both paths go through updateSubDeviceType, which keeps the old values
 * so a failed result can restore them. onResultReturn then reloads the device, may send a rename,
 * and closes the screen once every request has succeeded.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.api.listener.ControlResultListener;
import com.zenlavex.homemate.api.DeviceModifier;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.skin.theme.ThemeManager;
import com.zenlavex.homemate.model.DeviceTypeModel;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.SensorTypeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

public class SensorModifyTypeActivity extends BaseControlActivity implements AdapterView.OnItemClickListener, ControlResultCallback, ControlResultListener {

    private NavigationBar navigationBar;
    private GridView gridView;
    /**
     * The value -1 means that no cell is checked, because no entry of subTypes is compared equal
     * to it in getView.
     */
    private int selectedSubType = -1;
    /**
     * Holds the grid selection from before the last tap, so the failure branch of onResultReturn
     * can put it back.
     */
    private int previousSelectedSubType = -1;
    /**
     * Holds the device's sub-type from before updateSubDeviceType overwrote it in place, and it is
     * written back on failure.
     */
    private int previousSubDeviceType;
    /**
     * Holds the title of the tapped cell, which is sent as the new device name when modifyName is
     * true.
     */
    private String selectedTypeName;
    /**
     * The dialog buttons set this flag, and onResultReturn reads it to decide whether a second,
     * rename request follows the type change.
     */
    private boolean modifyName;
    private DeviceTypeModel controller;
    private TypeAdapter adapter;
    /**
     * These three arrays are parallel and indexed by grid position, taken from rows 0, 1 and 2 of
     * getTypeResources, so entry i of each one describes the same cell.
     */
    private int[] iconResIds;
    private int[] titleResIds;
    private int[] subTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_device_type);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        gridView = (GridView) findViewById(R.id.gview);
        // Without a device the layout still shows, but no adapter or controller is created, so the
        // grid stays empty.
        if (device == null) {
            return;
        }

        // Each branch passes a different second argument (1, 2 or 3) to getTypeResources and sets
        // its own column count: two here and three in the other branches.
        if (device.getDeviceType() == 93) {
            gridView.setNumColumns(2);
            // A stored sub-type of 0 keeps the -1 default, so no cell starts checked, and any
            // other value preselects the matching cell.
            selectedSubType = device.getSubDeviceType() == 0 ? selectedSubType : device.getSubDeviceType();
            int[][] tmpResArray = SensorTypeUtil.getTypeResources(device.getDeviceType(), 1);
            iconResIds = tmpResArray[0];
            titleResIds = tmpResArray[1];
            subTypes = tmpResArray[2];
        } else if (device != null && ActionDescriptionUtil.isLinkDevice(device.getDeviceType())) {
            // For link devices a stored 0 is kept as the selection, so a cell whose sub-type is 0
            // shows as checked.
            selectedSubType = device.getSubDeviceType() == 0 ? 0 : device.getSubDeviceType();
            navigationBar.setCenterTitleText(getString(R.string.link_device));
            gridView.setNumColumns(3);
            int[][] tmpResArray = SensorTypeUtil.getTypeResources(device.getDeviceType(), 2);
            iconResIds = tmpResArray[0];
            titleResIds = tmpResArray[1];
            subTypes = tmpResArray[2];
        } else if (device != null && ActionDescriptionUtil.isLinkSensor(device.getDeviceType())) {
            selectedSubType = device.getSubDeviceType() == 0 ? 0 : device.getSubDeviceType();
            navigationBar.setCenterTitleText(getString(R.string.link_device));
            gridView.setNumColumns(3);
            int[][] tmpResArray = SensorTypeUtil.getTypeResources(device.getDeviceType(), 3);
            iconResIds = tmpResArray[0];
            titleResIds = tmpResArray[1];
            subTypes = tmpResArray[2];
        }
        adapter = new TypeAdapter();
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
        // The controller gets this activity as its listener, so modifyDeviceType results arrive in
        // onResultReturn.
        initController();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // The grid is redrawn so that the check marks follow selectedSubType after a view refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initController() {
        controller = new DeviceTypeModel(this);
        controller.setEventDataListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The sub-type is read back from the icon tag set in getView rather than from the
        // position, so it always matches the drawn cell.
        int subType = (int) view.findViewById(R.id.iconIv).getTag();
        //已经选中的不发送
        if (subType != selectedSubType) {
            adapter.notifyDataSetChanged();
            // The current selection is saved before it is overwritten, so a rejected change can be
            // rolled back.
            previousSelectedSubType = selectedSubType;
            selectedSubType = subType;
            // For this device type every choice is sent without a prompt. For link devices and
            // sensors only the last entry of subTypes skips the dialog. For example, with subTypes
            // {a, b, c}, tapping c sends at once, while tapping a or b asks about renaming first.
            if ((device != null && device.getDeviceType() == 93)) {
                //该类型不需要提示改名
                modifyName = false;
                updateSubDeviceType(selectedSubType);
                return;
            } else if (device != null && ActionDescriptionUtil.isLinkDevice(device.getDeviceType()) && selectedSubType == subTypes[subTypes.length - 1]) {
                modifyName = false;
                updateSubDeviceType(selectedSubType);
                return;
            } else if (device != null && ActionDescriptionUtil.isLinkSensor(device.getDeviceType()) && selectedSubType == subTypes[subTypes.length - 1]) {
                modifyName = false;
                updateSubDeviceType(selectedSubType);
                return;
            }
            // The title is looked up by position, because titleResIds runs parallel to subTypes.
            selectedTypeName = getString(titleResIds[position]);
            showConfirmDialog(selectedTypeName, selectedSubType);
        }
    }

    /**
     * 设置子设备类型
     *
     * @param subType
     */
    private void updateSubDeviceType(int subType) {
        // The device object is changed in place before the request, so its old sub-type must be
        // kept for the rollback.
        previousSubDeviceType = device.getSubDeviceType();
        device.setSubDeviceType(subType);
        controller.modifyDeviceType(userName, device);
        // The progress bar stays visible until onResultReturn cancels it.
        navigationBar.showLoadProgressBar();
    }

    /**
     * 显示确认对话框
     *
     * @param name    名称
     * @param subType 子设备类型
     */
    private void showConfirmDialog(String name, final int subType) {
        final CustomizeDialog dialog = new CustomizeDialog(SensorModifyTypeActivity.this);
        // The first listener sends only the type change. The second also sets modifyName, so a
        // rename to the type's title follows a successful change.
        dialog.showIgnoreAndYesTwoBtnDialog(String.format(getString(R.string.ask_modify_name), name),
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        modifyName = false;
                        dialog.dismiss();
                        updateSubDeviceType(subType);
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        modifyName = true;
                        dialog.dismiss();
                        updateSubDeviceType(subType);
                    }
                });
    }

    @Override
    public void onResultReturn(BaseEvent result) {
        navigationBar.cancelLoadProgressBar();
        // On success the device is reloaded from DeviceManager, so the rename sends stored room
        // and IR values. If the reload gives null, no rename is sent and the screen closes.
        if (result.getResult() == 0) {
            if (device != null) {
                device = DeviceManager.getInstance().getDevice(device.getDeviceId());

                // Widget and device-view refresh events are posted only for link devices and
                // sensors.
                if (device != null && (ActionDescriptionUtil.isLinkDevice(device.getDeviceType()) || ActionDescriptionUtil.isLinkSensor(device.getDeviceType()))) {
                    WidgetUpdateEvent updateEvent = new WidgetUpdateEvent(0);
                    EventBus.getDefault().post(updateEvent);
                    ViewEvent.postViewEvent("device");
                }
                if (modifyName && device != null) {
                    // The rename sends the tapped type's title together with the reloaded device's
                    // type, room and IR device id.
                    DeviceModifier.modifyDevice(userName, uid, device.getDeviceId(), selectedTypeName,
                            device.getDeviceType(), device.getRoomId(), device.getIrDeviceId(), null, new ControlResultCallback() {
                        @Override
                        public void onResultReturn(BaseEvent event) {
                            if (event.getResult() == 0) {
                                if (device != null && (ActionDescriptionUtil.isLinkDevice(device.getDeviceType()) || ActionDescriptionUtil.isLinkSensor(device.getDeviceType()))) {
                                    WidgetUpdateEvent updateEvent = new WidgetUpdateEvent(0);
                                    EventBus.getDefault().post(updateEvent);
                                    ViewEvent.postViewEvent("device");
                                }
                                // The screen closes only after the rename has succeeded as well.
                                finish();
                            } else {
                                // The sub-type change has already succeeded at this point, so only
                                // the error is shown and the new selection stays checked.
                                adapter.notifyDataSetChanged();
                                navigationBar.cancelLoadProgressBar();
                                showErrorCode(event.getResult());
                            }
                        }
                    });
                } else {
                    finish();
                }
            }
        } else {
            // The rejected choice is undone, so the redraw marks the previous type again.
            selectedSubType = previousSelectedSubType;
            device.setSubDeviceType(previousSubDeviceType);
            adapter.notifyDataSetChanged();
            navigationBar.cancelLoadProgressBar();
            showErrorCode(result.getResult());
        }
    }

    /**
     * 服务器返回错误，如果设备离线，则显示设备离线信息
     *
     * @param result
     */
    private void showErrorCode(int result) {
        // When ControllerManager reports the device offline, code 8 is swapped for 373 before the
        // toast. Every other code, and any code for an online device, is shown unchanged.
        if (!ControllerManager.getInstance().isOnline(device) && result == 8) {
            result = 373;
        }
        ToastUtil.showResultToast(result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            // The controller is told to stop processing results once the screen is destroyed.
            controller.stopProcessResult();
        }
    }

    /**
     * Draws one cell per entry of iconResIds. getItem and getItemId carry no data, because
     * onItemClick identifies cells by the sub-type stored in the icon tag.
     */
    class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return iconResIds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SensorModifyTypeActivity.this).inflate(R.layout.item_sensor_type, null);
                holder.typeText = (TextView) convertView.findViewById(R.id.typeTV);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.checkIv);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iconIv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This tag is the value that onItemClick reads back when the cell is tapped.
            holder.iconView.setTag(subTypes[position]);
            holder.iconView.setImageResource(iconResIds[position]);
            holder.typeText.setText(titleResIds[position]);

            //适配老版本数据
            if (ControllerManager.isOldSubDeviceType(selectedSubType)) {
                selectedSubType = subTypes[2];
            }

            holder.checkIcon.setImageDrawable(ThemeManager.getInstance().getCheckedDrawable(SensorModifyTypeActivity.this));
            // Only the cell whose sub-type equals selectedSubType shows the check, and with -1 no
            // cell does.
            holder.checkIcon.setVisibility(selectedSubType == subTypes[position] ? View.VISIBLE : View.GONE);
            return convertView;
        }

        class ViewHolder {
            TextView typeText;
            ImageView checkIcon;
            ImageView iconView;
        }

    }

}
