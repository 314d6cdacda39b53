/*
 * Drives the device-management RecyclerView from a single device list whose entries also encode
 * the row kind. A device of type -2 marks the header row, a null entry or a type -1 device marks a
 * text row, and anything else is a device row. getItemViewType classifies each position,
 * onCreateViewHolder inflates the matching layout (the header reuses the view given to
 * setHeaderView), and onBindViewHolder fills it in. The header shows a device count recomputed
 * from all rooms of the current family on every bind. Device rows show room-and-name text, a
 * coloured online label and a divider, and forward taps to the registered listener.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.core.DeviceOnlineChecker;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.roomfloor.util.RoomNameUtil;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:设备管理页面，管理设备列表的展示
 */

public class DeviceManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The adapter's own copy of the rows. The constructor and setDevices copy into it, so later
     * edits to the caller's list are not seen.
     */
    private ArrayList<Device> devices = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    public static final int DEVICE_TYPE_HEADER = -2;
    private android.view.View headerView;
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_DEVICE = 1;
    public static final int VIEW_TYPE_TEXT = 2;


    public DeviceManageAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices.addAll(devices);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Must be set before the header row is first created. onCreateViewHolder wraps this exact
     * view, and DeviceHolder tells the header from device rows by identity against it.
     */
    public void setHeaderView(android.view.View View) {
        this.headerView = View;
    }

    public void setDevices(List<Device> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Device device = devices.get(position);
        if (device != null && device.getDeviceType() == DEVICE_TYPE_HEADER) {
            return VIEW_TYPE_HEADER;
        }
        if (isPlaceholder(device)) {
            return VIEW_TYPE_TEXT;
        }
        return VIEW_TYPE_DEVICE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new DeviceHolder(headerView);
        }
        if (viewType == VIEW_TYPE_TEXT) {
            android.view.View textView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_text, parent, false);
            return new TextHolder(textView);
        }
        android.view.View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device_manager, parent, false);
        return new DeviceHolder(view);
    }

    /**
     * Returns how many devices are neither type 114 nor type 128, and 0 for a null or empty list.
     * For example, five devices, one of type 114 and one of type 128, give 5 - 2 = 3.
     */
    private int countNonHubDevices(List<Device> connectHubList) {
        int count = 0;
        if (CollectionUtil.isNotEmpty(connectHubList)) {

            for (Device device : connectHubList) {
                if (device.getDeviceType() == 114 || device.getDeviceType() == 128) {
                    count++;
                }
            }
            return connectHubList.size() - count;
        }
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            if (holder instanceof DeviceHolder) {
                String familyId = FamilyManager2.getCurrentFamilyId();
                // The family's devices across all its rooms are counted afresh on each header
                // bind, independently of this adapter's rows. A null result leaves the count
                // blank.
                List<Device> connectHubList = RoomNameUtil.selectDevices(familyId, RoomDao.getInstance().getAllRooms(familyId),
                        null,
                        null, null, false, false);
                ((DeviceHolder) holder).countView.setText(connectHubList != null ? "" +
                        countNonHubDevices(connectHubList) : "");
            }
            return;
        }
        // Header rows have already returned above, so only text rows and device rows reach this
        // point.
        final Device device = devices.get(position);
        // A text row shows the placeholder's device name as its label, or nothing for a null
        // entry.
        if (getItemViewType(position) == VIEW_TYPE_TEXT) {
            ((TextHolder) holder).textView.setText(device != null ? device.getDeviceName() : "");
        } else {
            DeviceHolder deviceHolder = (DeviceHolder) holder;
            deviceHolder.itemView.setBackgroundResource(R.drawable.common_item_selector);
            deviceHolder.itemView.setLeftText(ActionDescriptionUtil.getRoomAndDeviceName(device));
            boolean online;
            // Type 114 devices prefer the cached DeviceStatus and fall back to DeviceOnlineChecker
            // only when there is none. Every other type asks DeviceOnlineChecker by uid directly.
            if (device.getDeviceType() == 114) {
                DeviceStatus deviceStatus = DeviceStatusManager.getInstance().getDeviceStatus(device);
                if (null != deviceStatus) {
                    online = deviceStatus.isOnline();
                } else {
                    online = DeviceOnlineChecker.isOnline(context, device
                            .getUid());
                }
            } else {
                online = DeviceOnlineChecker.isOnline(context, device
                        .getUid());
            }
            deviceHolder.itemView.setRightTextColor(online ? context.getResources().getColor(R
                    .color.temprature_green) : context.getResources().getColor(R
                    .color.danale_898989));
            deviceHolder.itemView.setRightText(online ? context.getResources().getString(R.string
                    .host_online) : context.getResources().getString(R.string.offline));
            // The divider is hidden on the last row and on any row followed by a placeholder text
            // row, so a group of device rows never ends with a line.
            if (position == devices.size() - 1) {
                deviceHolder.itemView.setBottomLine(false);
            } else {
                if (!isPlaceholder(devices.get(position + 1))) {
                    deviceHolder.itemView.setBottomLine(true);
                } else {
                    deviceHolder.itemView.setBottomLine(false);
                }
            }
            // A new listener is set on each bind, replacing the one from the row's previous use.
            // It captures this bind's position and device.
            holder.itemView.setOnClickListener(new android.view.View
                    .OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, device);
                    }
                }
            });
        }
    }

    private boolean isPlaceholder(Device device) {
        return device == null || device.getDeviceType() == -1;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.isEmpty(devices) ? 0 : devices.size();
    }

    class DeviceHolder extends RecyclerView.ViewHolder {
        private TextView countView;
        CustomItemView itemView;

        public DeviceHolder(android.view.View itemView) {
            super(itemView);
            // Identity check against headerView. The header holder gets only countView and the
            // other holders get only the CustomItemView, so the unused field stays null in each
            // kind.
            if (itemView == headerView) {
                countView = (TextView) itemView.findViewById(R.id.deviceNumber);
            } else {
                this.itemView = (CustomItemView) itemView.findViewById(R.id.deviceCustomView);
            }
        }
    }

    class TextHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public TextHolder(android.view.View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
            // Text rows get a fixed height of button_height, plus left and top padding, all read
            // from dimensions through the adapter's context.
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.button_height)));
            textView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.padding_x4),
                    context.getResources().getDimensionPixelSize(R.dimen.padding_x1), 0, 0);
        }
    }

    /**
     * Receives the tapped position and its Device. It is registered through
     * setOnItemClickListener, and taps are dropped while none is set.
     */
    interface OnItemClickListener {
        void onItemClick(int position, Device device);
    }

}
