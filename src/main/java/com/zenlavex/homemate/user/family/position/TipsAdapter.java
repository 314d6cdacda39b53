/*
 * Shows address tips in a list, with the name on the first line and the district plus the address
 * on the second. The adapter copies the tips it is given into its own list. Each row view carries
 * its tip as a tag, so click handlers can read the tip from the view.
 */
package com.zenlavex.homemate.user.family.position;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aztech.AztechKyla.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址提示列表，每行的 tag(R.id.tag_amap_tip) 为该行的提示
 */
public class TipsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<HmPositionTip> tips = new ArrayList<HmPositionTip>();

    public TipsAdapter(Context context, List<HmPositionTip> tips) {
        this.inflater = LayoutInflater.from(context);
        refresh(tips);
    }

    /**
     * Copies the caller's items instead of keeping that list, so later changes to it appear only
     * after another refresh. A null list clears the rows.
     */
    public void refresh(List<HmPositionTip> newTips) {
        tips.clear();
        if (newTips != null) {
            tips.addAll(newTips);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public HmPositionTip getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one and inflates a two-line platform row only
        // otherwise.
        View view = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        HmPositionTip tip = tips.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(tip.getName());
        // A null district or address becomes an empty string. For example, a tip with district "A"
        // and no address shows "A" rather than "Anull".
        String district = tip.getDistrict() == null ? "" : tip.getDistrict();
        ((TextView) view.findViewById(android.R.id.text2)).setText(district + (tip.getAddress() == null ? "" : tip.getAddress()));
        view.setTag(R.id.tag_amap_tip, tip);
        return view;
    }
}
