/*
 * A RecyclerView that stops its parent from intercepting touches while a drag is at least as wide
 * as it is tall. An enclosing vertical scroller only gets the gesture back once the finger has
 * moved further vertically than horizontally from where it went down.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 横向滑动的列表：横向拖动时不让外层（如 ScrollView）拦截
 */
public class HorizontalRecycleView extends RecyclerView {
    private float downX, downY;

    public HorizontalRecycleView(Context context) {
        this(context, null);
    }

    public HorizontalRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claim the gesture at once on down, so the parent cannot take the first move
                // events before the direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Ties go to this list: a move of 10 right and 10 down counts as horizontal. Once
                // the vertical distance is larger, the parent may intercept again.
                boolean horizontal = Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY);
                getParent().requestDisallowInterceptTouchEvent(horizontal);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
