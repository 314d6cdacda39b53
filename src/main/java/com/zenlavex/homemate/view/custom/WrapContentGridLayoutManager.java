/*
 * Runs GridLayoutManager's layout pass inside a try block. An IndexOutOfBoundsException, thrown
 * when adapter data and layout state disagree, is then logged through AppLogger.view() instead of
 * crashing the app.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 数据在布局期间变化导致 RecyclerView 抛出越界时只记日志，不让应用崩溃
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            AppLogger.view().exception(e);
        }
    }
}
