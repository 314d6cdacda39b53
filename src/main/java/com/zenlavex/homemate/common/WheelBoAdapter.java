/*
 * Adapter that shows each WheelBo as a centered TextView, 40dp high with 18sp text, and reuses a
 * recycled TextView when the list supplies one. A null list is replaced by an empty one, so
 * getCount can always be called safely.
 */
package com.zenlavex.homemate.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.view.custom.wheelview.WheelBo;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮（WheelView）的数据适配器，每一项显示 WheelBo 的名称
 */
public class WheelBoAdapter extends BaseAdapter {
    private static final int ITEM_HEIGHT_DP = 40;
    private final Context context;
    private List<WheelBo> items;

    public WheelBoAdapter(Context context, List<WheelBo> items) {
        this.context = context;
        // The given list is kept by reference, not copied.
        this.items = items != null ? items : new ArrayList<WheelBo>();
    }

    /**
     * 替换全部数据并刷新
     */
    public void setItems(List<WheelBo> items) {
        this.items = items != null ? items : new ArrayList<WheelBo>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WheelBo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            // Converts 40dp to pixels for the current screen; for example, density 2.0 gives 80
            // px. The int cast drops any fraction.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                    context.getResources().getDisplayMetrics());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        textView.setText(getItem(position).getName());
        return textView;
    }
}
