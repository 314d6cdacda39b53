/*
 * Lists time zones and marks the selected one. The selection is first found by comparing each
 * bean's id with the first nine characters of the given zone id. The first bound row that matches
 * is remembered, and from then on only a row with that same id and display name is marked.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.util.StringUtil3;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {
    private List<PopupTimeZoneBean> timeZones;
    private LayoutInflater inflater;
    private String timeZoneId;
    /**
     * Stays null until a row matches. setTimeZones does not clear it, so a new list keeps the old
     * selection.
     */
    private PopupTimeZoneBean selectedTimeZone;

    public void setTimeZones(List<PopupTimeZoneBean> timeZones) {
        if (timeZones == null) {
            this.timeZones = new ArrayList<>();
        } else {
            this.timeZones = timeZones;
        }
    }

    public TimeZoneAdapter(Context context, List<PopupTimeZoneBean> timeZones, String timeZoneId) {
        this.inflater = LayoutInflater.from(context);
        setTimeZones(timeZones);
        this.timeZoneId = timeZoneId;
        trimTimeZoneId();
    }

    /**
     * Example: "GMT+08:00 Beijing" becomes "GMT+08:00". An id shorter than nine characters makes
     * substring throw; the exception is caught and the id stays as given.
     */
    private void trimTimeZoneId() {
        if (TextUtils.isEmpty(timeZoneId)){
            return;
        }
        try {
            timeZoneId = timeZoneId.substring(0, 9);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return timeZones.size();
    }

    @Override
    public Object getItem(int position) {
        return timeZones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeZoneViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popup_time_zone_item, null);
            holder = new TimeZoneViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_timezone_name);
            holder.selectView = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (TimeZoneViewHolder) convertView.getTag();
        }
        final PopupTimeZoneBean timeZome = timeZones.get(position);
        holder.nameView.setText(timeZome.getTimeZoneDisplayName());
        // The match is taken in the order rows are bound, not list order. If several beans share
        // the trimmed id, the first one bound gets the mark.
        if (selectedTimeZone == null) {
            boolean isEqualTmeZone = StringUtil3.isEqual(timeZome.getTimeZoneId(), timeZoneId);
            if (isEqualTmeZone) {
                holder.selectView.setVisibility(View.VISIBLE);
                selectedTimeZone = timeZome;
            } else {
                holder.selectView.setVisibility(View.GONE);
            }
        } else {
            // Requiring both id and display name to match means zones that share an id still show
            // only one mark.
            boolean isSelectedCurrent = timeZome.getTimeZoneId().equals(selectedTimeZone.getTimeZoneId()) && timeZome.getTimeZoneDisplayName().equals(selectedTimeZone.getTimeZoneDisplayName());
            if (isSelectedCurrent) {
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.selectView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class TimeZoneViewHolder {
        TextView nameView;
        ImageView selectView;
    }
}
