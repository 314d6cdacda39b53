/*
 * Shows a list of set-top-box names as plain one-line text rows, reading straight from the list
 * passed in, so changes to that list appear once the view is refreshed.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 机顶盒名称列表
 */
public class StbNameAdapter extends BaseAdapter {
    private final List<String> names;

    public StbNameAdapter(List<String> names) {
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast below works because the root of the built-in simple_list_item_1 layout is
            // itself a TextView; a recycled row is reused as it is.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(names.get(position));
        return convertView;
    }
}
