/*
 * Wraps another RecyclerView adapter so that header views come before its items and footer views
 * come after them, all in one combined list. Positions fall into three bands: indexes below the
 * header count are headers, the next inner.getItemCount() indexes belong to the inner adapter, and
 * the rest are footers. Headers and footers get private view types that onCreateViewHolder turns
 * back into list indexes. Inner items keep the inner adapter's own types, ids and binding, with
 * the header count subtracted. An observer on the inner adapter shifts each change notice by the
 * header count so the combined positions stay in step.
 */
package com.zenlavex.homemate.device.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 给 RecyclerView 的适配器加上头部和尾部视图；内部适配器的位置要加上 getHeaderCount()
 */
@SuppressWarnings("unchecked")
public class HeaderFooterAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header view types are 100000 plus the header's index, so the third header (index 2) gets
     * 100002; footers use 200000 plus their footer index. The inner adapter's own view types must
     * stay out of these bands, since onCreateViewHolder checks the bands first.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;
    private final T inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderFooterAdapter(T inner) {
        this.inner = inner;
        // Stable ids follow the inner adapter; headers and footers report NO_ID in getItemId.
        setHasStableIds(inner.hasStableIds());
        // Each inner change is announced again on this adapter with positions moved past the
        // headers. With two headers, an insert at inner position 0 is announced at position 2.
        // getHeaderCount is read when the notice arrives, so headers added later are counted.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // A new header shifts every later position, so the whole list is refreshed instead of a
        // single insert.
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    private boolean isHeader(int position) {
        return position < headers.size();
    }

    private boolean isFooter(int position) {
        // Any position at or past headers plus inner items is a footer; with 2 headers and 5
        // items, positions 7 and up are footers.
        return position >= headers.size() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER + position;
        }
        if (isFooter(position)) {
            // Footer types count from the first footer, so the first footer is always 200000,
            // whatever the list length.
            return TYPE_FOOTER + position - headers.size() - inner.getItemCount();
        }
        // Inner positions start at 0 after the headers; with two headers, position 3 asks the
        // inner adapter about its item 1.
        return inner.getItemViewType(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        if (isHeader(position) || isFooter(position)) {
            return RecyclerView.NO_ID;
        }
        return inner.getItemId(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer band is tested first because footer types are also at or above TYPE_HEADER.
        // Each band check is bounded by its list size, and any other value goes to the inner
        // adapter.
        if (viewType >= TYPE_FOOTER && viewType - TYPE_FOOTER < footers.size()) {
            return new FixedHolder(footers.get(viewType - TYPE_FOOTER));
        }
        if (viewType >= TYPE_HEADER && viewType - TYPE_HEADER < headers.size()) {
            return new FixedHolder(headers.get(viewType - TYPE_HEADER));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders already hold their fixed view, so only inner holders are
        // bound, at the shifted position.
        if (!(holder instanceof FixedHolder)) {
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (!(holder instanceof FixedHolder)) {
            inner.onBindViewHolder(holder, position - headers.size(), payloads);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    /**
     * Plain holder around a header or footer view; onBindViewHolder uses its class to skip
     * binding.
     */
    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
