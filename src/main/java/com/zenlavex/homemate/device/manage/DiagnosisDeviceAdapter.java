/*
 * Fills rows for a list of offline sub-devices, each showing an icon, the device name and a room
 * name looked up through RoomDao for every row.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.util.ActionDescriptionUtil;

import java.util.List;

/**
 * 诊断页面中不在线的子设备列表：图标、名称和所在房间
 */
public class DiagnosisDeviceAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<Device> devices;

    public DiagnosisDeviceAdapter(Context context, List<Device> devices) {
        this.inflater = LayoutInflater.from(context);
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks for an item or view.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Device getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; every field below is set on each call, so no earlier device's
        // values remain.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_diagnosis_device, parent, false);
        Device device = devices.get(position);
        ((ImageView) view.findViewById(R.id.diagnosisDeviceIcon))
                .setImageResource(ActionDescriptionUtil.getDeviceIconRes(device, true, false));
        ((TextView) view.findViewById(R.id.diagnosisDeviceName)).setText(device.getDeviceName());
        // The room is looked up only when the device has a room id; a missing id or unknown room
        // leaves the room text blank.
        Room room = TextUtils.isEmpty(device.getRoomId()) ? null : RoomDao.getInstance().getRoom(device.getRoomId());
        ((TextView) view.findViewById(R.id.diagnosisDeviceRoom)).setText(room == null ? "" : room.getRoomName());
        return view;
    }
}
