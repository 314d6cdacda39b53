/*
 * Lays every adapter item out in one row or column and moves them together by a single float
 * offset, so the item whose index times itemSize equals offset sits at the centre. Drags change
 * offset directly; flings run through an OverScroller that computeScroll advances frame by frame.
 * Each change requests a layout, and onLayout places children from offset alone. When a touch ends
 * without a fling, or a fling runs out, snap rounds offset to the nearest item, updates
 * selectedPosition and calls the listeners. In cycle mode offset is unbounded and positions wrap
 * modulo the item count.
 */
package com.zenlavex.homemate.view.custom.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动、快速滑动的一列（或一行）选项，停止时对准最近的一项并选中它。可设为循环滚动。
 */
public class TosGallery extends TosAdapterView<Adapter> {
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * One view per adapter position, in order, created with no convert view; rebuild refills it,
     * so index i here is position i.
     */
    private final List<View> itemViews = new ArrayList<>();
    private Adapter adapter;
    private boolean vertical;
    private boolean scrollCycle;
    /**
     * Size along the scroll axis of the largest child, at least 1 once measured so offset /
     * itemSize never divides by zero.
     */
    private int itemSize;
    private float offset; // 滚动量，offset / itemSize 即居中的项
    /**
     * True from a fling until the scroller finishes; while set, lifting the finger does not snap,
     * because computeScroll snaps when the fling ends.
     */
    private boolean flinging;
    private OnEndFlingListener onEndFlingListener;
    /**
     * Any adapter data change rebuilds all item views from scratch.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public interface OnEndFlingListener {
        void onEndFling(TosGallery gallery);
    }

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling so the finger takes over from the current
                // offset.
                scroller.forceFinished(true);
                flinging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The detector's distance is previous minus current position, so dragging up or
                // left increases offset and brings later items to the centre.
                scrollBy(vertical ? dy : dx);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Negated for the same reason: a downward or rightward fling, with positive
                // velocity, must decrease offset.
                int velocity = (int) -(vertical ? vy : vx);
                // In cycle mode the range is practically unbounded; otherwise the fling stays
                // between the first and last item's offsets.
                int min = scrollCycle ? Integer.MIN_VALUE / 2 : 0;
                int max = scrollCycle ? Integer.MAX_VALUE / 2 : (int) maxOffset();
                // Only the scroller's X axis is used, carrying offset whatever the orientation;
                // the fractional part of offset is dropped when the fling starts.
                scroller.fling((int) offset, 0, velocity, 0, min, max, 0, 0);
                flinging = true;
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    protected void setVertical(boolean vertical) {
        this.vertical = vertical;
        requestLayout();
    }

    public void setScrollCycle(boolean scrollCycle) {
        this.scrollCycle = scrollCycle;
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        onEndFlingListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts at position 0, or -1 when empty, with offset 0 matching position 0.
        selectedPosition = adapter == null || adapter.getCount() == 0 ? -1 : 0;
        offset = 0;
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        itemViews.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, null, this);
            itemViews.add(view);
            addView(view);
        }
        // Clamps a selection that no longer fits: after shrinking to 3 items, a selection of 5
        // becomes 2; -1 becomes 0 once items exist; with no items the selection becomes -1 and
        // offset 0.
        if (selectedPosition >= count || (selectedPosition < 0 && count > 0)) {
            selectedPosition = Math.min(count - 1, Math.max(0, selectedPosition));
            // If itemSize is still unmeasured, onMeasure recomputes offset from selectedPosition
            // once the real size is known.
            offset = Math.max(0, selectedPosition) * (float) itemSize;
        }
        requestLayout();
        invalidate();
    }

    /** 选中第 position 项并滚到它（不通知监听） */
    @Override
    public void setSelection(int position) {
        int count = itemViews.size();
        if (count == 0) {
            return;
        }
        scroller.forceFinished(true);
        // Position is clamped, so -3 selects the first item and 99 the last; offset jumps there
        // with no animation and no snap.
        selectedPosition = Math.max(0, Math.min(count - 1, position));
        offset = selectedPosition * (float) itemSize;
        requestLayout();
    }

    @Override
    protected View getSelectedView() {
        return selectedPosition >= 0 && selectedPosition < itemViews.size() ? itemViews.get(selectedPosition) : null;
    }

    private float maxOffset() {
        // Offset of the last item; 0 when there is at most one item.
        return Math.max(0, (itemViews.size() - 1) * (float) itemSize);
    }

    private void scrollBy(float delta) {
        offset += delta;
        if (!scrollCycle) {
            // Without cycling, dragging stops at the first and last items.
            offset = Math.max(0, Math.min(maxOffset(), offset));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Along the scroll axis children are measured unconstrained so each reports its natural
        // size; across it they are limited to this view's size. A positive width or height in a
        // child's LayoutParams overrides either spec.
        int childSpecW = vertical ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int childSpecH = vertical ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        int maxW = 0, maxH = 0;
        for (View child : itemViews) {
            LayoutParams lp = child.getLayoutParams();
            int w = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : childSpecW;
            int h = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childSpecH;
            child.measure(w, h);
            maxW = Math.max(maxW, child.getMeasuredWidth());
            maxH = Math.max(maxH, child.getMeasuredHeight());
        }
        int old = itemSize;
        // Every item gets the largest child's size along the axis, so all slots are equal and
        // offset / itemSize maps straight to a position.
        itemSize = Math.max(1, vertical ? maxH : maxW);
        // Keeps the selected item centred when the slot size changes; on the first measure with
        // itemSize 40 and position 3, offset becomes 120.
        if (old != itemSize && selectedPosition >= 0) {
            offset = selectedPosition * (float) itemSize;
        }
        // The wanted size shows five items along the scroll axis, subject to the parent's spec
        // through resolveSize.
        int width = vertical ? maxW : maxW * 5;
        int height = vertical ? maxH * 5 : maxH;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = itemViews.size();
        if (count == 0) {
            return;
        }
        // Child i's centre sits at center + i*itemSize - offset: with itemSize 40, offset 80 and a
        // 200-px view, item 2 spans 80..120 and item 3 spans 120..160.
        float center = (vertical ? getHeight() : getWidth()) / 2f;
        float total = count * (float) itemSize;
        for (int i = 0; i < count; i++) {
            View child = itemViews.get(i);
            float pos = i * itemSize - offset;
            if (scrollCycle) {
                // 取离中间最近的那一圈
                pos = ((pos % total) + total) % total;
                if (pos > total / 2f) {
                    pos -= total;
                }
            }
            int start = (int) (center - itemSize / 2f + pos);
            if (vertical) {
                int left = (getWidth() - child.getMeasuredWidth()) / 2;
                // The child is centred across the axis at its measured size but given exactly
                // itemSize along it.
                child.layout(left, start, left + child.getMeasuredWidth(), start + itemSize);
            } else {
                int top = (getHeight() - child.getMeasuredHeight()) / 2;
                child.layout(start, top, start + itemSize, top + child.getMeasuredHeight());
            }
            // Opacity falls linearly with distance from the centre and bottoms out at 0.25 at the
            // view's edge; halfway to the edge gives 1 - 0.5*0.75 = 0.625.
            float distance = Math.abs(pos) / Math.max(1f, center);
            child.setAlpha(Math.max(0.25f, 1f - distance * 0.75f));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event sends all touches to this view's onTouchEvent, so item views
        // never see touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops ancestors such as scrolling containers from taking over the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Snaps here only when no fling started; a fling is snapped by computeScroll after the
        // scroller stops.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
            snap();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Fling positions are whole numbers; without cycling they are clamped again to the
            // item range.
            offset = scroller.getCurrX();
            if (!scrollCycle) {
                offset = Math.max(0, Math.min(maxOffset(), offset));
            }
            requestLayout();
            postInvalidateOnAnimation();
        } else if (flinging) {
            flinging = false;
            snap();
        }
    }

    // 对准最近的一项，选中变化时通知；结束时通知 OnEndFlingListener
    private void snap() {
        int count = itemViews.size();
        if (count == 0) {
            return;
        }
        // Rounds to the nearest slot: offset 130 with itemSize 40 gives index 3. In cycle mode
        // index may be negative or past the count and is kept, so offset stays continuous, while
        // the position wraps: index -1 with 5 items is position 4.
        int index = Math.round(offset / itemSize);
        int position = ((index % count) + count) % count;
        offset = scrollCycle ? index * (float) itemSize : Math.max(0, Math.min(count - 1, index)) * (float) itemSize;
        if (!scrollCycle) {
            position = Math.max(0, Math.min(count - 1, index));
        }
        requestLayout();
        // Selection listeners hear only of a real change, but onEndFling runs on every snap,
        // including a tap with no movement.
        boolean changed = position != selectedPosition;
        selectedPosition = position;
        if (changed) {
            fireSelected();
        }
        if (onEndFlingListener != null) {
            onEndFlingListener.onEndFling(this);
        }
    }
}
