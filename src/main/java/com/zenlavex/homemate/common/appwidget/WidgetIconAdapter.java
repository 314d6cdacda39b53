/*
 * Shows the selectable widget icons and marks the one whose id equals selectedId. Each ImageName
 * supplies an index into the widget_icons array for its picture and a string resource for its
 * label. setSelectedId moves the mark and triggers a redraw.
 */
package com.zenlavex.homemate.common.appwidget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.ImageName;

import java.io.Serializable;
import java.util.List;

/**
 * Description:图标adapter
 */
public class WidgetIconAdapter extends BaseAdapter {

    private List<ImageName> imageNames;
    private TypedArray iconArray;
    private final LayoutInflater inflater;

    /**
     * getView compares this with each ImageName id; the row with an equal id shows the mark.
     */
    private int selectedId = -1;
    private final Resources resources;

    public WidgetIconAdapter(Context context, List<ImageName> imageNames, int selectedId) {
        this.imageNames = imageNames;
        resources = context.getResources();
        iconArray = resources.obtainTypedArray(R.array.widget_icons);
        inflater = LayoutInflater.from(context);
        this.selectedId = selectedId;
    }

    /**
     * Redraws at once so the mark moves to the newly chosen icon.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }

    }

    @Override
    public int getCount() {
        return imageNames == null ? 0 : imageNames.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list or an out-of-range position returns Integer -1 instead of throwing.
        // Otherwise the item is cast to Serializable, which requires ImageName to implement it.
        return imageNames == null || imageNames.size() <= position ? Integer.valueOf(-1) : (Serializable) imageNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the same bounds rule as getItem, with -1L for a missing item; otherwise it returns
        // the item's own id, not its position.
        return imageNames == null || imageNames.size() <= position ? -1L : imageNames.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_widget_icon, parent, false);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.typeIcon_iv);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.typeName_tv);
            viewHolder.markView = (ImageView) convertView.findViewById(R.id.scene_icon_select_mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageName item = imageNames.get(position);
        if (item.getId() == this.selectedId) {
            viewHolder.markView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space in the row layout.
            viewHolder.markView.setVisibility(View.INVISIBLE);
        }
        // imgResId is an index into widget_icons, while nameResId is a string resource id passed
        // to setText.
        viewHolder.iconView.setImageDrawable(iconArray.getDrawable(item.getImgResId()));
        viewHolder.nameView.setText(item.getNameResId());

        return convertView;
    }

    /**
     * Keeps the row's views in its tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private ImageView markView;
    }

}
