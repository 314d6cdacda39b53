/*
 * Shows a list of devices as rows with an icon, the device name and its room name. The room-name
 * map is rebuilt from the device list in the constructor and again whenever updateDevices swaps
 * the list, so the names looked up in getView match the current devices. Rows are recycled through
 * a ViewHolder kept in the view's plain tag. Each row also carries its Device under a keyed tag
 * for click handling.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.roomfloor.util.RoomNameUtil;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.BindToolHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hub 列表适配器
 */
public class HubListAdapter extends BaseAdapter {
    private Context context;
    private List<Device> devices;

    /**
     * Label shown when a device's room id has no entry in roomNames; it is read once from
     * resources at construction.
     */
    private final String defaultRoomName;
    //房间名称缓存
    private Map<String, String> roomNames = new HashMap<>();

    public HubListAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices = devices;
        this.defaultRoomName = context.getString(R.string.floor_default_room);

        buildRoomNames(devices);
    }

    private void buildRoomNames(List<Device> devices) {
        this.roomNames = RoomNameUtil.getRoomNames(devices);
    }

    /**
     * A null list is ignored and the old rows stay on screen. Otherwise room names are rebuilt
     * before the list is swapped, and the view is then told to redraw.
     */
    public void updateDevices(List<Device> devices) {
        if (devices != null) {
            buildRoomNames(devices);
            this.devices = devices;
            notifyDataSetChanged();
        }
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_hub_list, null);
            viewHolder.hubNameView = (TextView) convertView.findViewById(R.id.tv_hub_name);
            viewHolder.roomNameView = (TextView) convertView.findViewById(R.id.tvRoomName);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Device device = devices.get(position);

        final Drawable drawable;
        // Devices whose id passes isFamilyDeviceId get the security icon; every other device gets
        // the icon that ActionDescriptionUtil picks for it.
        if (BindToolHelper.isFamilyDeviceId(device.getDeviceId())) {
            drawable = ContextCompat.getDrawable(context, R.drawable.list_security);

        } else {
            drawable = ContextCompat.getDrawable(context, ActionDescriptionUtil.getDeviceIconRes(device, false));
        }

        viewHolder.iconView.setImageDrawable(drawable);
        viewHolder.hubNameView.setText(device.getDeviceName());
        viewHolder.roomNameView.setText(getRoomName(device.getRoomId()));
        // Stored under a resource key so it does not overwrite the ViewHolder held in the plain
        // tag.
        convertView.setTag(R.id.tag_device, device);
        return convertView;
    }

    /**
     * Falls back to defaultRoomName whenever the map has no entry for the given id.
     */
    private String getRoomName(String roomId) {

        String roomName = defaultRoomName;
        if (roomNames.containsKey(roomId)) {
            roomName = roomNames.get(roomId);
        }
        return roomName;
    }

    class ViewHolder {
        private ImageView iconView;
        private TextView hubNameView;
        private TextView roomNameView;
    }
}
