/*
 * Turns device items into single-choice rows. An item with no device is drawn as a bold, unchecked
 * group header, and a device row shows the device name plus its floor and room text. The selection
 * is kept as a device id, so the check mark follows the device rather than a row position and
 * still holds after setDeviceItems replaces the list.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备的下拉列表：设备名称和所在楼层房间，勾选当前设备；没有设备的项是分组标题
 */
public class DeviceListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * The adapter keeps its own list. setDeviceItems clears and refills it, so later changes to
     * the caller's list do not reach the adapter. A null list leaves it empty.
     */
    private final List<DeviceItem> items = new ArrayList<DeviceItem>();
    private String selectedDeviceId;

    public DeviceListAdapter(Context context, List<DeviceItem> items) {
        this.inflater = LayoutInflater.from(context);
        setDeviceItems(items);
    }

    public void setDeviceItems(List<DeviceItem> deviceItems) {
        items.clear();
        if (deviceItems != null) {
            items.addAll(deviceItems);
        }
        notifyDataSetChanged();
    }

    public void setSelectedDevice(Device device) {
        // Only the id is kept. A null device clears the selection, so no row is checked.
        selectedDeviceId = device == null ? null : device.getDeviceId();
        notifyDataSetChanged();
    }

    /**
     * Does exactly what setSelectedDevice does.
     */
    public void updateSelectedDevice(Device device) {
        setSelectedDevice(device);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DeviceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row positions serve as ids, so ids change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are. Each branch below resets the text, typeface and
        // check state, so a recycled header or device row keeps nothing from its last use.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        DeviceItem item = items.get(position);
        Device device = item.getDevice();
        if (device == null) {
            view.setText(item.getFloorRoomName());
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setChecked(false);
        } else {
            String room = item.getFloorRoomName();
            // Two spaces separate the name and the room. For example, a device named Lamp with
            // room text Hall shows "Lamp  Hall", and an empty room text shows just "Lamp".
            view.setText(StringUtil2.isEmpty(room) ? device.getDeviceName() : device.getDeviceName() + "  " + room);
            view.setTypeface(Typeface.DEFAULT);
            view.setChecked(StringUtil2.isEqual(selectedDeviceId, device.getDeviceId()));
        }
        return view;
    }
}
