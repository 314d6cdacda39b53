/*
 * Feeds a list of Device objects into a list view, one row per device showing its name. Rows are
 * reused through a holder kept in the view's default tag. The bound Device is also stored under
 * the tag_device key, so code holding a row can read its device back.
 */
package com.zenlavex.homemate.device.hub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;

import java.util.List;

public class HubDeviceAdapter extends BaseAdapter {

    private List<Device> devices;

    public HubDeviceAdapter(List<Device> gateways) {
        this.devices = gateways;
    }


    /**
     * A null list is ignored and the previous devices stay shown; otherwise the list is replaced
     * by reference and the view redraws.
     */
    public void setDevices(List<Device> devices) {
        if (devices != null) {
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
        ViewHolder holder;
        // Only a fresh row is inflated and searched for its name view; a recycled row already
        // carries its holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_hub_list, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_hub_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Device gateway = devices.get(position);
        holder.nameView.setText(gateway.getDeviceName());
        convertView.setTag(R.id.tag_device, gateway);
        return convertView;
    }

    class ViewHolder {
        private TextView nameView;
    }
}
