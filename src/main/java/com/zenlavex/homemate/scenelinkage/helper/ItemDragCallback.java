/*
 * ItemTouchHelper callback for drag reordering without swipe, limited to adapter positions from
 * rangeStart to rangeEnd inclusive. Each step of a drag is reported to the main listener and then
 * to an optional extra listener. The last target position is remembered, and when the helper
 * returns to idle it is reported to both as the drop. Long-press dragging is off, so a drag begins
 * only when the caller starts it.
 */
package com.zenlavex.homemate.scenelinkage.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 长按拖动排序：只在 [rangeStart, rangeEnd] 范围内移动。
 * 移动时回调 DragListener.onItemMove（实现 PositionListener 时还回调 onItemMoved），
 * 松手时回调 onItemDropped / onPositionChanged。
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {
    private final DragListener listener;
    /**
     * Optional second listener that receives the same move and drop calls, after the main
     * listener.
     */
    private DragListener extraListener;
    private int rangeStart = 0;
    /**
     * By default the range covers every position.
     */
    private int rangeEnd = Integer.MAX_VALUE;
    /**
     * NO_POSITION means no drag is pending, so an idle transition without a drag reports nothing.
     */
    private int lastPosition = RecyclerView.NO_POSITION;

    public ItemDragCallback(DragListener listener) {
        this.listener = listener;
    }

    /**
     * 另外通知一个监听（例如列表所在的页面）
     */
    public ItemDragCallback setDragListener(DragListener extraListener) {
        this.extraListener = extraListener;
        return this;
    }

    /**
     * Both bounds are inclusive. Example: setRange(1, 4) keeps row 0 and rows after 4 fixed; a
     * start above the end leaves nothing draggable.
     */
    public void setRange(int rangeStart, int rangeEnd) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    /**
     * Returns the same value as getRangeStart.
     */
    public int getMinDragPosition() {
        return rangeStart;
    }

    /**
     * Returns the same value as getRangeEnd.
     */
    public int getMaxDragPosition() {
        return rangeEnd;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // 由调用者在长按时 startDrag，以便检查范围
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // Rows outside the range get no movement flags, so the helper will not drag them even if a
        // drag is started on them.
        if (position < rangeStart || position > rangeEnd) {
            return makeMovementFlags(0, 0);
        }
        // Grids move in all four directions; other layout managers move only up and down.
        int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Stops a dragged row from being swapped with a fixed row outside the range.
        int position = target.getAdapterPosition();
        return position >= rangeStart && position <= rangeEnd;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A holder being removed or not yet laid out has NO_POSITION; refusing the move avoids
        // reporting -1.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        // Returning true tells ItemTouchHelper the move took place, so the listener is the one
        // that moves the data and notifies the adapter.
        if (listener != null) {
            listener.onItemMove(from, to);
            // 列表的拥有者按位置移动数据
            if (listener instanceof PositionListener) {
                ((PositionListener) listener).onItemMoved(from, to);
            }
        }
        if (extraListener != null) {
            extraListener.onItemMove(from, to);
        }
        // Tracks the latest target: dragging from 2 through 3 to 4 leaves 4.
        lastPosition = to;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            // Recording the start position means a drop without any move still reports where the
            // row lies.
            lastPosition = viewHolder.getAdapterPosition();
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && lastPosition != RecyclerView.NO_POSITION) {
            // The drop is reported once, first to the main listener and then to the extra one,
            // before the marker is cleared.
            notifyDrop(listener, lastPosition);
            notifyDrop(extraListener, lastPosition);
            lastPosition = RecyclerView.NO_POSITION;
        }
    }

    /**
     * A listener that also implements PositionListener receives onPositionChanged after
     * onItemDropped.
     */
    private static void notifyDrop(DragListener l, int position) {
        if (l != null) {
            l.onItemDropped(position);
            if (l instanceof PositionListener) {
                ((PositionListener) l).onPositionChanged(position);
            }
        }
    }

    /**
     * 拖动的监听，只关心其中一种回调的实现者可以不实现另一种
     */
    public interface DragListener {
        /**
         * 拖动中，相邻位置交换
         */
        default void onItemMove(int fromPosition, int toPosition) {
        }

        /**
         * 松手，参数为最终位置
         */
        default void onItemDropped(int position) {
        }
    }

    /**
     * 自己移动数据的列表拥有者（拖动中 onItemMoved，松手 onPositionChanged）
     */
    public interface PositionListener {
        /**
         * Called with the same adjacent step as onItemMove, but only when the main listener
         * implements both interfaces.
         */
        void onItemMoved(int fromPosition, int toPosition);

        /**
         * Receives the final position after a drop.
         */
        void onPositionChanged(int position);
    }
}
