/*
 * A RecyclerView adapter that shows key names and shares its list with the caller, so a drag that
 * reorders the caller's list also reorders the grid. After a reorder, updateSort writes each key's
 * index into its sequence, and getSortList turns that order into id and sequence string pairs for
 * saving.
 */
package com.zenlavex.homemate.device.infrared;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.KKIr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 可拖动排序的红外按键网格；列表与调用方持有同一个 List，拖动后由 updateSort 按当前顺序重排序号
 */
public class KKIrAdapter extends RecyclerView.Adapter<KKIrAdapter.KeyHolder> {
    private final Context context;
    /**
     * The same List object the caller passed in; it is not copied, so edits made by the caller
     * show up after a notify.
     */
    private List<KKIr> kkIrs;

    public KKIrAdapter(Context context, List<KKIr> kkIrs) {
        this.context = context;
        this.kkIrs = kkIrs;
    }

    /**
     * Replaces the shared list reference and redraws every row.
     */
    public void setData(List<KKIr> kkIrs) {
        this.kkIrs = kkIrs;
        notifyDataSetChanged();
    }

    /**
     * 按当前顺序把序号写回按键（从 0 起）
     */
    public void updateSort() {
        // For example, after a drag turns A, B, C into B, A, C, the sequences become B=0, A=1 and
        // C=2.
        for (int i = 0; i < kkIrs.size(); i++) {
            kkIrs.get(i).setSequence(i);
        }
    }

    /**
     * 保存排序用的数据：每个按键的 kkIrId 与序号；没有按键时为 null
     */
    public ArrayList<HashMap<String, String>> getSortList() {
        if (kkIrs == null || kkIrs.isEmpty()) {
            return null;
        }
        // Renumbers first, so each sequence matches the key's current position before it is
        // copied.
        updateSort();
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (KKIr kkIr : kkIrs) {
            HashMap<String, String> item = new HashMap<>();
            item.put("kkIrId", kkIr.getKkIrId());
            // Sequences are stored as strings, for example "0", "1" and "2".
            item.put("sequence", String.valueOf(kkIr.getSequence()));
            list.add(item);
        }
        return list;
    }

    @Override
    public KeyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        // 16dp converted to pixels; at a density of 2.0 this is 32px on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new KeyHolder(text);
    }

    @Override
    public void onBindViewHolder(KeyHolder holder, int position) {
        holder.name.setText(kkIrs.get(position).getFname());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the grid can be shown before any data is set.
        return kkIrs == null ? 0 : kkIrs.size();
    }

    static class KeyHolder extends RecyclerView.ViewHolder {
        /**
         * The whole item view is this TextView, which onCreateViewHolder builds in code.
         */
        final TextView name;

        KeyHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
