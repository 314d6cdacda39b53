/*
 * A SwipeMenuRecyclerView that smoothly closes any open swipe menu as soon as the user starts
 * dragging the list. The settling and idle states leave the menu alone.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * 可侧滑出菜单的列表；开始滚动时收起已打开的菜单
 */
public class HMSwipeRecycleView extends SwipeMenuRecyclerView {

    public HMSwipeRecycleView(Context context) {
        this(context, null);
    }

    public HMSwipeRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            smoothCloseMenu();
        }
    }
}
