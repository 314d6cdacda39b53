/*
 * Binds a list of Danale device records to list rows. Each row shows the device id and whether the
 * device was added by the current user, by someone else, or not yet. Only not-yet-added devices
 * show an add button. The list comes from the constructor or updateDevices, and a tap on the
 * button passes that row's device id to the listener given at construction. Rows reuse their
 * inflated views through a holder kept in the view tag.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.danale.entity.DeviceInfoEntity;
import com.danale.sdk.platform.constant.deviceinfo.AddedState;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.ArrayList;
import java.util.List;

public class AddFailDeviceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Never null once setDevices has run. The adapter keeps the caller's list reference rather
     * than a copy, so changes to that list show on the next redraw.
     */
    private List<DeviceInfoEntity> deviceList;
    private LayoutInflater inflater;
    private OnAddFailDeviceListener listener;

    public interface OnAddFailDeviceListener {
        void onAddClick(String deviceId);
    }

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of failing. This method
     * alone does not refresh the view.
     */
    public void setDevices(List<DeviceInfoEntity> deviceList) {
        if (deviceList == null) {
            this.deviceList = new ArrayList<>();
        } else {
            this.deviceList = deviceList;
        }
    }

    /**
     * Use this rather than setDevices when the list is already on screen, since only this method
     * calls notifyDataSetChanged.
     */
    public void updateDevices(List<DeviceInfoEntity> deviceList) {
        setDevices(deviceList);
        this.notifyDataSetChanged();
    }

    public AddFailDeviceAdapter(Context context, List<DeviceInfoEntity> deviceList, OnAddFailDeviceListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        setDevices(deviceList);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddFailViewHolder addFailViewHolder;
        View view = null;
        // On a row's first use, inflate it, look up its four views once and keep them in the tag.
        // Recycled rows read the holder back instead.
        if (convertView == null) {
            addFailViewHolder = new AddFailViewHolder();
            view = inflater.inflate(R.layout.add_fail_device_list_item, null);
            addFailViewHolder.addButton = (TextView) view.findViewById(R.id.tv_add);
            addFailViewHolder.deviceIdView = (TextView) view.findViewById(R.id.tv_deviceid);
            addFailViewHolder.addStateView = (TextView) view.findViewById(R.id.tv_add_state);
            addFailViewHolder.dividerView = (LineView) view.findViewById(R.id.divideLine);
            view.setTag(addFailViewHolder);
        } else {
            view = convertView;
            addFailViewHolder = (AddFailViewHolder) convertView.getTag();
        }
        final DeviceInfoEntity deviceInfo = deviceList.get(position);
        addFailViewHolder.deviceIdView.setText(deviceInfo.getDeviceId());
        // A state outside these three changes neither the button nor the state text, so a recycled
        // row keeps what its previous device showed.
        if (deviceInfo.getAddedState() == AddedState.SELF_ADDED) {
            addFailViewHolder.addButton.setVisibility(View.GONE);
            addFailViewHolder.addStateView.setText(R.string.device_add_by_yourself);
        } else if (deviceInfo.getAddedState() == AddedState.OTHER_ADDED) {
            addFailViewHolder.addButton.setVisibility(View.GONE);
            addFailViewHolder.addStateView.setText(context.getString(R.string.DEVICE_HAS_BIND));
        } else if (deviceInfo.getAddedState() == AddedState.NOT_ADDED) {
            addFailViewHolder.addButton.setVisibility(View.VISIBLE);
            addFailViewHolder.addStateView.setText(R.string.had_not_add);
        }
        // Only the last row hides its divider. With 3 devices, position 2 hides it and positions 0
        // and 1 show it.
        if (position == deviceList.size() - 1) {
            addFailViewHolder.dividerView.setVisibility(View.GONE);
        } else {
            addFailViewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        // The listener is set again on every bind, so a recycled row reports the device now at its
        // position rather than the one it first showed.
        addFailViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddClick(deviceInfo.getDeviceId());
            }
        });
        return view;
    }

    class AddFailViewHolder {
        TextView addButton;
        TextView deviceIdView;
        TextView addStateView;
        LineView dividerView;
    }

    /**
     * Null observers are ignored instead of being passed to the base class.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
