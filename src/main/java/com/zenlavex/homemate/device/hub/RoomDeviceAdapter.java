/*
 * Lists the devices of one room, or of the whole home, in a ListView with icon, name, an online
 * label and a room line. Room names come from RoomNameUtil and are rebuilt whenever the device
 * list changes, and updateDevices swaps the list and the room id together. getView reads each
 * device's status from DeviceStatusManager at bind time. ControllerManager limits the online label
 * and the grey styling to hubs and hosts, and the room line is shown only for the "allRoom" id.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.skin.theme.ThemeManager;
import com.zenlavex.homemate.roomfloor.util.RoomNameUtil;
import com.zenlavex.homemate.util.ActionDescriptionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomDeviceAdapter extends BaseAdapter {
    private Context context;
    private List<Device> devices;
    /**
     * Maps room id to display name and is replaced whole by loadRoomNames. Ids missing from it
     * fall back to defaultRoomName.
     */
    private Map<String, String> roomNames = new HashMap<>();
    private final String defaultRoomName;
    /**
     * 当前绑定的房间ID,如果是全屋的话那么就可以显示房间信息,不是的话就不显示房间信息
     */
    private String roomId;
    public RoomDeviceAdapter(Context context, List<Device> devices,String roomId) {
        // The list is kept as given, not copied.
        this.devices = devices;
        this.context = context;
        defaultRoomName = context.getString(R.string.floor_default_room);
        this.roomId = roomId;
        loadRoomNames(devices);
    }

    private void loadRoomNames(List<Device> devices) {
        roomNames = RoomNameUtil.getRoomNames(devices);
    }

    /**
     * Any room id not found in the map shows the default-room string from resources.
     */
    private String getRoomName(String roomId) {
        String name = defaultRoomName;
        if (roomNames.containsKey(roomId)) {
            name = roomNames.get(roomId);
        }
        return name;
    }

    public void updateDevices(List<Device> devices,String roomId) {

        // The room id and names are refreshed before notifyDataSetChanged, so the redraw uses the
        // new room mode and names.
        this.roomId = roomId;
        this.devices = devices;
        loadRoomNames(devices);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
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

        RoomItemHolder holder = null;
        // Rows are recycled through the holder kept in the view tag. That is why all styling below
        // is set on every bind rather than only when a row is inflated.
        if (convertView == null) {
            holder = new RoomItemHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_bind_device_info, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_device_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.onlineView = (TextView) convertView.findViewById(R.id.tv_device_online);
            holder.roomInfoView = (TextView) convertView.findViewById(R.id.tv_floor_room_info);
            convertView.setTag(holder);
        } else {
            holder = (RoomItemHolder) convertView.getTag();
        }
        Device device = devices.get(position);
        Drawable iconDrawable = parent.getContext().getResources().getDrawable(ActionDescriptionUtil.getDeviceIconRes(device,
                false));
        holder.icon.setImageDrawable(iconDrawable);
        DeviceStatus deviceStatus = DeviceStatusManager.getInstance().getDeviceStatus(device);
        // Stays empty when no DeviceStatus exists. In that case the regular text colours and icon
        // tint are set on this bind.
        String strOnline = "";
        if (null != deviceStatus) {
            // Type 16 devices use the awaken and sleep strings instead of online and offline.
            if (device.getDeviceType() == 16) {
                strOnline = deviceStatus.isOnline() ? context.getResources().getString(R.string
                        .remote_awaken) : context.getResources().getString(R.string.remote_sleep);
            } else {
                strOnline = deviceStatus.isOnline() ? context.getResources().getString(R.string.host_online) :
                        context.getResources().getString(R.string.host_offline);
            }
        }
        // Only an offline hub or host is greyed out. Any other device gets the regular colours
        // and tint, even when offline or without a status.
        if (null != deviceStatus && !deviceStatus.isOnline() && (ControllerManager.isHub(context, device.getUid()) ||
                ControllerManager.isHost(context, device.getUid()))) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.font_white_gray));
            holder.onlineView.setTextColor(context.getResources().getColor(R.color.font_white_gray));
            holder.roomInfoView.setTextColor(context.getResources().getColor(R.color.font_white_gray));
            ThemeManager.getInstance().tintImage(context,holder.icon, ActionDescriptionUtil.getDeviceIconRes(device, false),"#DBDBDB");
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a));
            holder.onlineView.setTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a));
            holder.roomInfoView.setTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a));
            ThemeManager.getInstance().tintImage(context,holder.icon, ActionDescriptionUtil.getDeviceIconRes(device, false),"#6A6A6A");
        }

        // Only the "allRoom" id shows the room line; any other id, including null, hides it.
        if ("allRoom".equals(roomId)) {
            holder.roomInfoView.setVisibility(View.VISIBLE);
        } else {
            holder.roomInfoView.setVisibility(View.GONE);
        }
        // 只有主机和网关显示在线状态
        if (!(ControllerManager.isHub(context, device.getUid()) || ControllerManager.isHost(context,
                device.getUid()))) {
            // This runs after the label was built, so a type 16 device that is neither hub nor
            // host also ends with an empty label.
            strOnline = "";
        }
        holder.nameView.setText(device.getDeviceName());
        holder.onlineView.setText(strOnline);
        holder.roomInfoView.setText(getRoomName(device.getRoomId()));
        // Keyed tag beside the holder tag, letting code that holds the row read back its Device.
        convertView.setTag(R.id.tag_device, device);
        return convertView;
    }

    class RoomItemHolder {
        private ImageView icon;
        private TextView nameView;
        private TextView onlineView;
        private TextView roomInfoView;
    }
}
