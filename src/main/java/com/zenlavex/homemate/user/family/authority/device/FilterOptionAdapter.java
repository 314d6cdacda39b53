/*
 * Adapter for the filter menu's option lists. It renders Floor, Room or product model items by
 * their name and highlights at most one selected row. Callers swap the list with setItems and move
 * the highlight with setSelectedPosition.
 */
package com.zenlavex.homemate.user.family.authority.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.AuthroityDeviceModel;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.DeviceFilterMenu;

import java.util.List;

public class FilterOptionAdapter<T> extends BaseAdapter {
    private List<T> items;
    private Context context;
    /**
     * -1 means no row is highlighted; resetTabSelection sets it back to -1.
     */
    private int selectedPosition = -1;

    public FilterOptionAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, then redraws.
     */
    public void setItems(List<T> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // items must not be null here, since its size is read directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the holder stored in their tag, so the text view is looked up only
        // once per row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.device_authority_item, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(com.danale.sdk.R.id.text);
            convertView.setTag(holder);
        }
        bindView(position, holder);
        return convertView;
    }

    private void bindView(int position, ViewHolder holder) {
        T item = items.get(position);
        String value = "";
        // The shown name depends on the item type; any other type, or a null item, shows empty
        // text.
        if (item != null) {
            if(item instanceof AuthroityDeviceModel) {
                value = ((AuthroityDeviceModel) item).getProductName();
            }

            if(item instanceof Room) {
                value = ((Room) item).getRoomName();
            }
            if(item instanceof Floor) {
                value = ((Floor) item).getFloorName();
            }
        }
        if(!StringUtil2.isEmpty(value)) {
            holder.text.setText(value);
        } else {
            holder.text.setText("");
        }

        // 选中的条目高亮，其余条目使用默认颜色
        int selected = selectedPosition;
        // The selected row uses the menu's selected color and every other row uses the default
        // color; with -1, all rows use the default.
        if(selected != -1) {
            if (selected == position) {
                holder.text.setTextColor(DeviceFilterMenu.COLOR_TEXT_SELECTED);
            } else {
                holder.text.setTextColor(context.getResources().getColor(R.color.room_manager_item_tip_room));
            }
        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.room_manager_item_tip_room));
        }
    }

    private class ViewHolder {
        TextView text;
    }
}
