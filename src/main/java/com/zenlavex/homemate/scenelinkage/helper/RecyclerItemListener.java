/*
 * Turns the touch events of a RecyclerView into item tap, item long press and empty-area long
 * press callbacks. It feeds each event to a GestureDetector and maps the touch point to the child
 * view under it. Interception is never claimed, so children and scrolling keep receiving events.
 * Subclasses must implement onItemLongClick and may override the other two callbacks.
 */
package com.zenlavex.homemate.scenelinkage.helper;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 的点击、长按和空白处长按
 */
public abstract class RecyclerItemListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;
    private final RecyclerView recyclerView;

    public RecyclerItemListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChild(e);
                if (child != null) {
                    onItemClick(RecyclerItemListener.this.recyclerView.getChildViewHolder(child));
                }
                // The return value only reaches the gesture detector; the touch listener still
                // does not consume the event.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = findChild(e);
                if (child != null) {
                    onItemLongClick(RecyclerItemListener.this.recyclerView.getChildViewHolder(child), child);
                } else {
                    // A long press where no child lies, for example below the last row.
                    onItemEmptySpaceClick();
                }
            }
        });
    }

    private View findChild(MotionEvent e) {
        return recyclerView.findChildViewUnder(e.getX(), e.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Events are only observed here; returning false leaves their handling to the RecyclerView
        // and its children.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Receives the holder and the row view under the pressed point.
     */
    public abstract void onItemLongClick(RecyclerView.ViewHolder vh, View view);

    /**
     * 点击某一项，默认不处理
     */
    public void onItemClick(RecyclerView.ViewHolder vh) {
    }

    /**
     * 长按列表空白处（没有项的位置），默认不处理
     */
    public void onItemEmptySpaceClick() {
    }
}
