/*
 * Flattens the devices into one items list of group titles and device rows, which the BaseAdapter
 * methods index directly. rebuild recomputes that list from the stored devices, roomKey,
 * deviceGroups and showSubDevice. A refresh with rebuild false keeps the rows and only redraws
 * check and enabled state. getView looks up checked and disabled by deviceId on each bind, so
 * callers update their lists and call refresh.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按房间分组勾选设备的列表。roomKey 为 "allRoom" 时按 deviceGroups 分组显示（组名为标题），否则平铺 devices；
 * 同一设备的其他端点（同一 extAddr、端点大于 1）显示为子设备。勾选状态取自 checkedDevices（按 deviceId 比较），
 * 点击交给 OnDeviceClickListener，由调用方更新勾选后 refresh
 */
public class DeviceSelectAdapter extends BaseAdapter {
    public static final String ALL_ROOM = "allRoom";
    private final Context context;
    private final OnDeviceClickListener listener;
    /**
     * 每项为 String（组标题）或 Object[]{Device, Boolean 是否子设备}
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Never null after refresh; the caller's list reference is kept and read on every bind.
     */
    private List<Device> checkedDevices = new ArrayList<>();
    private List<Device> disabledDevices = new ArrayList<>();
    /**
     * When false, rebuild leaves sub-device rows out of items entirely.
     */
    private boolean showSubDevice = true;
    private boolean multiSelect = true;
    private List<Device> devices;
    private String roomKey;
    private LinkedHashMap<String, List<Device>> deviceGroups;

    /**
     * 主设备行调用 onMainDeviceClick（默认转给 onDeviceClick），子设备行调用 onSubDeviceClick；
     * 实现方重写 onMainDeviceClick 或 onDeviceClick 之一
     */
    public interface OnDeviceClickListener {
        default void onMainDeviceClick(View view, Device device) {
            onDeviceClick(view, device);
        }

        default void onDeviceClick(View view, Device device) {
        }

        void onSubDeviceClick(View view, Device device);
    }

    /**
     * @param disabledDevices 显示但不能勾选的设备，可为 null
     * @param selectType      调用方的选择用途（如 2 为批量授权），列表本身按同样方式显示
     */
    public DeviceSelectAdapter(Context context, List<Device> devices, List<Device> checkedDevices, List<Device> disabledDevices,
                               String roomKey, LinkedHashMap<String, List<Device>> deviceGroups,
                               OnDeviceClickListener listener, int selectType) {
        this.context = context;
        this.listener = listener;
        // A full refresh here fills items before the adapter is attached.
        refresh(true, devices, checkedDevices, disabledDevices, roomKey, deviceGroups);
    }

    public void setShowSubDevice(boolean showSubDevice) {
        this.showSubDevice = showSubDevice;
        // This changes which rows exist, so items must be rebuilt, not just redrawn.
        rebuild();
    }

    /**
     * 单选时只显示已选中那一项的勾
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        // Only checkbox visibility depends on this flag, so a redraw is enough.
        notifyDataSetChanged();
    }

    /**
     * @param rebuild true 时按新的设备和分组重排列表，false 时只刷新勾选
     */
    public void refresh(boolean rebuild, List<Device> devices, List<Device> checkedDevices, List<Device> disabledDevices,
                        String roomKey, LinkedHashMap<String, List<Device>> deviceGroups) {
        this.checkedDevices = checkedDevices != null ? checkedDevices : new ArrayList<Device>();
        this.disabledDevices = disabledDevices != null ? disabledDevices : new ArrayList<Device>();
        // The first call always rebuilds, even with rebuild false. Later calls with rebuild false
        // ignore the devices, roomKey and deviceGroups arguments.
        if (rebuild || this.devices == null) {
            this.devices = devices != null ? devices : new ArrayList<Device>();
            this.roomKey = roomKey;
            this.deviceGroups = deviceGroups;
            rebuild();
        } else {
            notifyDataSetChanged();
        }
    }

    public void refreshData(boolean rebuild, List<Device> devices, List<Device> checkedDevices, List<Device> disabledDevices,
                            String roomKey, LinkedHashMap<String, List<Device>> deviceGroups) {
        refresh(rebuild, devices, checkedDevices, disabledDevices, roomKey, deviceGroups);
    }

    private void rebuild() {
        items.clear();
        // allRoom with null or empty groups falls back to the flat list. Groups follow the
        // LinkedHashMap's insertion order, and each title is followed by its devices.
        if (ALL_ROOM.equals(roomKey) && deviceGroups != null && !deviceGroups.isEmpty()) {
            for (Map.Entry<String, List<Device>> group : deviceGroups.entrySet()) {
                items.add(group.getKey());
                addDevices(group.getValue());
            }
        } else {
            addDevices(devices);
        }
        notifyDataSetChanged();
    }

    private void addDevices(List<Device> list) {
        if (list == null) {
            return;
        }
        // main is the last non-sub device in this list and is reset for each group. Endpoints must
        // come right after their main device to be seen as sub devices.
        Device main = null;
        for (Device device : list) {
            // For example, main with extAddr "A" endpoint 1, then a device with "A" endpoint 2,
            // gives a sub row. Endpoint 1 or an empty extAddr starts a new main instead.
            boolean sub = main != null && device.getExtAddr() != null && device.getExtAddr().length() > 0
                    && device.getExtAddr().equals(main.getExtAddr()) && device.getEndpoint() > 1;
            if (!sub) {
                main = device;
            }
            if (!sub || showSubDevice) {
                items.add(new Object[]{device, sub});
            }
        }
    }

    /**
     * Matches by deviceId, not by object identity, so separately loaded copies still count.
     * Entries with a null deviceId never match.
     */
    private static boolean contains(List<Device> list, Device device) {
        for (Device d : list) {
            if (d.getDeviceId() != null && d.getDeviceId().equals(device.getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a title and type 1 a device, so convertView is only reused within its own
        // layout; getView relies on this when it skips inflating.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return !(items.get(position) instanceof String);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (item instanceof String) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_device_select_group, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_group_name)).setText((String) item);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_select, parent, false);
        }
        final Device device = (Device) ((Object[]) item)[0];
        final boolean sub = (Boolean) ((Object[]) item)[1];
        boolean checked = contains(checkedDevices, device);
        boolean enabled = !contains(disabledDevices, device);
        TextView name = (TextView) convertView.findViewById(R.id.tv_device_name);
        name.setText(device.getDeviceName());
        // Sub rows indent 24dp in pixels, e.g. 72px at density 3. Main rows reset to 0 because
        // views are recycled.
        name.setPadding(sub ? (int) (24 * context.getResources().getDisplayMetrics().density) : 0, 0, 0, 0);
        CheckBox mainBox = (CheckBox) convertView.findViewById(R.id.cbDevice);
        CheckBox subBox = (CheckBox) convertView.findViewById(R.id.cbSubDevice);
        CheckBox box = sub ? subBox : mainBox;
        (sub ? mainBox : subBox).setVisibility(View.GONE);
        // In single-select mode, unchecked boxes are INVISIBLE rather than GONE, so they keep
        // their space and names stay aligned.
        box.setVisibility(multiSelect || checked ? View.VISIBLE : View.INVISIBLE);
        box.setChecked(checked);
        box.setEnabled(enabled);
        convertView.setEnabled(enabled);
        // Disabled rows get a null listener, which also clears one left on a recycled view.
        convertView.setOnClickListener(!enabled || listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sub) {
                    listener.onSubDeviceClick(v, device);
                } else {
                    listener.onMainDeviceClick(v, device);
                }
            }
        });
        return convertView;
    }
}
