/*
 * Shows service packages in a RecyclerView as plain text cells and tracks one selected position.
 * Setting the items selects the first one, or none when the list is empty. Every change of
 * selection repaints the list and reports the chosen item and its price to the listener, and
 * tapping the cell that is already selected does nothing.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.model.music.bo.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐服务套餐（横向列表），选中的套餐和价格通知页面
 */
public class MusicItemAdapter extends RecyclerView.Adapter<MusicItemAdapter.Holder> {
    private final Context context;
    private final List<Item> items = new ArrayList<Item>();
    private final MusicItemSelectListener listener;
    /**
     * -1 means nothing is selected. After construction it stays -1 only while the list is empty.
     */
    private int selected = -1;

    public MusicItemAdapter(Context context, List<Item> items, MusicItemSelectListener listener) {
        this.context = context;
        this.listener = listener;
        setItems(items);
    }

    /**
     * 默认选中第一个套餐
     */
    public void setItems(List<Item> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
        // Runs after the data change is announced, so the listener hears about the first item. For
        // example, three packages select index 0 and report its price, while an empty list reports
        // nothing.
        select(items.isEmpty() ? -1 : 0);
    }

    private void select(int position) {
        selected = position;
        notifyDataSetChanged();
        if (position >= 0 && listener != null) {
            Item item = items.get(position);
            listener.onPriceLoaded(item, item.getPrice());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Converts 12dp to pixels for the screen density; for example, density 2 gives 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Item item = items.get(position);
        holder.text.setText(item.getName() + "\n" + item.getPrice() + (item.getDescription() == null ? "" : "\n" + item.getDescription()));
        // The selected cell is red and the others dark gray. Because select() repaints every cell,
        // the previously selected cell turns gray again.
        holder.text.setTextColor(position == selected ? Color.RED : Color.DKGRAY);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than the bound one, because rows can
                // move. NO_POSITION and the cell already selected are both ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition != selected) {
                    select(adapterPosition);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }

    public interface MusicItemSelectListener {
        /**
         * 选中套餐，price 为显示的价格
         */
        void onPriceLoaded(Item item, String price);
    }
}
