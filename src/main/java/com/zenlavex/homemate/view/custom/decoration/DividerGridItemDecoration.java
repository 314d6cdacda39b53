/*
 * Gives grid items spacing through getItemOffsets and paints that spacing in one color in onDraw,
 * which calls getItemOffsets again for each child to find the gaps. MODE_OUTER pads only the outer
 * edges of the whole grid; any other mode value spaces only neighbouring items. Positions map to
 * rows and columns on the assumption that each item fills exactly one span.
 */
package com.zenlavex.homemate.view.custom.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间距（并按颜色画出）。
 * mode 1：只在整个网格四周留 size 的外边距；mode 0：只在相邻项之间留 size 的间距。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    public static final int MODE_BETWEEN = 0;
    public static final int MODE_OUTER = 1;
    private final int mode;
    private final int size;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(int mode, int size, int color) {
        this.mode = mode;
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || count == 0) {
            return;
        }
        // Layout managers other than GridLayoutManager count as a single column, so MODE_BETWEEN
        // then only adds a top gap above every item after the first.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int column = position % spanCount;
        int row = position / spanCount;
        // Example: 7 items in 3 columns give lastRow 2. In MODE_OUTER, position 6 (column 0, row
        // 2) then gets left and bottom margins, while position 4 (column 1, row 1) gets none.
        int lastRow = (count - 1) / spanCount;
        if (mode == MODE_OUTER) {
            outRect.set(column == 0 ? size : 0, row == 0 ? size : 0,
                    column == spanCount - 1 ? size : 0, row == lastRow ? size : 0);
        } else {
            // 每列平分间距，保证各列宽度相同
            outRect.left = column * size / spanCount;
            // With size 12 and 3 columns, the columns get (left, right) of (0, 8), (4, 4) and (8,
            // 0), so every column gives up 8 in total and each gap between neighbours adds up to
            // 12.
            outRect.right = size - (column + 1) * size / spanCount;
            // Rows are separated only by a top gap; the first row and the bottom edge get none.
            outRect.top = row > 0 ? size : 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A fully transparent color skips drawing entirely.
        if (paint.getAlpha() == 0) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            // The side strips run the full height including the top and bottom offsets, so they
            // also fill the corners; the top and bottom strips only span the child's width.
            c.drawRect(child.getLeft() - offsets.left, child.getTop() - offsets.top, child.getLeft(), child.getBottom() + offsets.bottom, paint);
            c.drawRect(child.getRight(), child.getTop() - offsets.top, child.getRight() + offsets.right, child.getBottom() + offsets.bottom, paint);
            c.drawRect(child.getLeft(), child.getTop() - offsets.top, child.getRight(), child.getTop(), paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + offsets.bottom, paint);
        }
    }
}
