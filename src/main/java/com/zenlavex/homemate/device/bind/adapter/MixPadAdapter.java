/*
 * Shows MixPad devices in a RecyclerView, one row per device with its name and room, and
 * highlights the row whose uid equals selectedUid. Room names are looked up in a map built from
 * the device list passed to the constructor. Tapping a row passes the device, plus the room and
 * name texts shown in that row, to the CallActionListener. Callers set selectedUid before
 * replaceDevices, which swaps the list and redraws every row.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.bind.CallActionListener;
import com.zenlavex.homemate.roomfloor.util.RoomNameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixPadAdapter extends RecyclerView.Adapter<MixPadAdapter.ItemViewHolder> {
    private List<Device> devices;
    /**
     * Built once in the constructor; replaceDevices does not rebuild it, so rows for a new list
     * look up their rooms in this same map.
     */
    private Map<String, String> roomNames;
    private CallActionListener itemListener;
    private String defaultRoomName;

    /**
     * Null clears every highlight; otherwise only rows whose uid equals it are selected.
     */
    private String selectedUid;


    public MixPadAdapter(Context context, List<Device> devices, CallActionListener itemListener) {
        roomNames = new HashMap<>();
        defaultRoomName = context.getString(R.string.floor_default_room);
        this.itemListener = itemListener;
        setDevices(devices);
        buildRoomNames(devices);
    }

    public void setDevices(List<Device> devices) {
        // A null list is stored as an empty one, so getItemCount returns 0 instead of failing.
        if (devices == null) {
            this.devices = new ArrayList<>();
        } else {
            this.devices = devices;
        }
    }

    public void setSelectedUid(String selectedUid) {
        this.selectedUid = selectedUid;
    }

    private void buildRoomNames(List<Device> devices) {
        roomNames = RoomNameUtil.getRoomNameMap(devices);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ItemViewHolder createItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bind_voice_call_mixpad, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
        return itemViewHolder;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        final Device device = devices.get(position);
        holder.nameText.setText(device.getDeviceName());
        holder.roomText.setText(RoomNameUtil.getRoomName(defaultRoomName, device.getRoomId(), roomNames));
        // The divider is hidden only under the last row; with three devices, position 2 has none.
        // Both branches set visibility because recycled holders keep their old state.
        if (position == devices.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Each branch sets both texts, so a recycled holder never keeps a highlight from another
        // device.
        if (selectedUid == null) {
            holder.roomText.setSelected(false);
            holder.nameText.setSelected(false);
        } else if (selectedUid.equals(device.getUid())) {
            holder.roomText.setSelected(true);
            holder.nameText.setSelected(true);
        } else {
            holder.roomText.setSelected(false);
            holder.nameText.setSelected(false);
        }
        // The texts are read back after binding, so the listener gets the room and name exactly as
        // displayed in the row.
        final String roomName = holder.roomText.getText().toString();
        final String itemName = holder.nameText.getText().toString();

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing.
                if (itemListener != null)
                    itemListener.onMixPadSelected(device, roomName, itemName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public void replaceDevices(List<Device> devices) {
        setDevices(devices);
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private RelativeLayout rootView;
        private TextView roomText;
        private TextView nameText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            roomText = (TextView) itemView.findViewById(R.id.tv_mixpad_room);
            nameText = (TextView) itemView.findViewById(R.id.tv_mixpad_name);
            divider = itemView.findViewById(R.id.line);
        }
    }
}
