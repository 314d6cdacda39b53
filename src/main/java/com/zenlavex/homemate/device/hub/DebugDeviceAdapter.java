/*
 * Feeds a debug list view with one row per device, showing its icon, name, online state and a line
 * made of room name and deviceId. The adapter holds a plain device list that updateDevices swaps
 * out, while getView reads each device's status from DeviceStatusManager and its room from RoomDao
 * on every bind. Rows therefore reflect those stores at the moment they are drawn, not at the
 * moment the list was updated.
 */
package com.zenlavex.homemate.device.hub;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.RoomUtil;

import java.util.List;

/**
 * 调试用的设备列表.
 * 显示设备的在线状态、房间和deviceId.
 */
public class DebugDeviceAdapter extends BaseAdapter {

    /**
     * Kept as passed in, not copied, so edits the caller makes to the same list appear on the next
     * redraw.
     */
    private List<Device> devices;

    public DebugDeviceAdapter(List<Device> lastDevices) {
        this.devices = lastDevices;
    }

    public void updateDevices(List<Device> devices) {
        // A null list is ignored: the current rows stay and no refresh is triggered.
        if (null != devices) {
            this.devices = devices;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DebugItemHolder holder = null;
        // A row is inflated and its views cached in the view tag only when no recycled row is
        // offered; a recycled row reuses the cached holder.
        if (convertView == null) {
            holder = new DebugItemHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_debug_device_info, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_device_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.onlineView = (TextView) convertView.findViewById(R.id.tv_device_online);
            holder.roomInfoView = (TextView) convertView.findViewById(R.id.tv_floor_room_info);
            convertView.setTag(holder);
        } else {
            holder = (DebugItemHolder) convertView.getTag();
        }
        Device device = devices.get(position);
        Drawable iconDrawable = parent.getContext().getResources().getDrawable(ActionDescriptionUtil.getDeviceIconRes(device,
                false));
        holder.icon.setImageDrawable(iconDrawable);
        DeviceStatus deviceStatus = DeviceStatusManager.getInstance().getDeviceStatus(device);
        String strOnline;
        if (null != deviceStatus) {
            strOnline = deviceStatus.isOnline() ? "online" : "offline";
        } else {
            // A device with no cached status gets a fixed diagnostic message instead of online or
            // offline.
            strOnline = "获取不到deviceStatus";
        }


        holder.nameView.setText(device.getDeviceName());
        holder.onlineView.setText(strOnline);
        Room room = RoomDao.getInstance().getRoom(device.getRoomId());
        String roomName;
        if (null != room) {
            roomName = room.getRoomName();
        } else {
            // With no room record, the default-room check for the current family picks between a
            // default-room label and a not-found label.
            roomName = RoomUtil.isDefaultRoom(device.getRoomId(), FamilyManager2.getCurrentFamilyId()) ? "默认房间" : "找不到房间";
        }
        // For example, room name "Kitchen" and deviceId "d1" give the text "Kitchen|d1".
        holder.roomInfoView.setText(roomName+"|"+device.getDeviceId());
        // Keyed tag stored beside the holder tag, so code holding the row can read its Device back
        // with getTag(R.id.tag_device).
        convertView.setTag(R.id.tag_device, device);
        return convertView;
    }

    class DebugItemHolder {
        private ImageView icon;
        private TextView nameView;
        private TextView onlineView;
        private TextView roomInfoView;
    }
}
