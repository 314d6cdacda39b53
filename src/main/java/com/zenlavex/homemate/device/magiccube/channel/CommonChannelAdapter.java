/*
 * Lists channels by building each row from a caller-supplied layout plus an added TextView that
 * shows number and name; rows read the caller's list directly, so its changes show once the
 * adapter is notified.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.CustomChannel;

import java.util.List;

/**
 * 常用频道列表：每项显示频道号和名称；列表与调用方持有的是同一个 List
 */
public class CommonChannelAdapter extends BaseAdapter {
    private final Context context;
    private final List<CustomChannel> channels;
    private final int itemLayout;

    public CommonChannelAdapter(Context context, List<CustomChannel> channels, int itemLayout) {
        this.context = context;
        this.channels = channels;
        this.itemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CustomChannel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text;
        if (convertView == null) {
            // The inflated root must be a ViewGroup, because the label is appended to it as an
            // extra child.
            convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
            text = new TextView(context);
            // 16dp of padding in pixels, truncated: at density 2.0 this is 32 px.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            ((ViewGroup) convertView).addView(text);
            // The label is kept in the tag so a recycled row reuses it instead of adding a second
            // TextView.
            convertView.setTag(text);
        } else {
            text = (TextView) convertView.getTag();
        }
        CustomChannel channel = channels.get(position);
        // Two spaces separate number and name, e.g. channel 5 named News shows "5  News".
        text.setText(channel.getChannel() + "  " + channel.getChannelName());
        return convertView;
    }
}
