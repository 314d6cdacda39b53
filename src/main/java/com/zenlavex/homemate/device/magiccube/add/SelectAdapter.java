/*
 * Base adapter for single-choice lists. It holds the item list it is given and a callback. Row
 * count and items come straight from that list, and item ids equal positions. select(position)
 * passes the item at that position to the callback, or does nothing when there is no callback.
 * Subclasses provide getView and decide when to call select.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单选列表的适配器基类：列表项和点击选中后的回调
 */
public abstract class SelectAdapter<T> extends BaseAdapter {
    /**
     * The list passed in is kept, not copied, so changes to it show up after the next
     * notifyDataSetChanged.
     */
    protected final List<T> items;
    protected final LightControlCallback callback;

    public interface LightControlCallback {
        void onItemSelected(Object model);
    }

    protected SelectAdapter(List<T> items, LightControlCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items are reordered.
        return position;
    }

    protected void select(int position) {
        if (callback != null) {
            callback.onItemSelected(items.get(position));
        }
    }
}
