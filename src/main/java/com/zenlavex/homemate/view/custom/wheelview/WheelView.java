/*
 * Vertical TosGallery that draws two horizontal lines over its items, one selected-item height
 * apart and centred on the view.
 */
package com.zenlavex.homemate.view.custom.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 竖直滚轮：中间一项为选中项，上下用两条线标出
 */
public class WheelView extends TosGallery {
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVertical(true);
        // A ViewGroup skips its own draw pass by default; this turns it back on.
        setWillNotDraw(false);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the lines over the children; they use the selected child's
        // height but the view's centre, since a snap centres that item.
        super.dispatchDraw(canvas);
        android.view.View selected = getSelectedView();
        if (selected != null && selected.getHeight() > 0) {
            float half = selected.getHeight() / 2f;
            float center = getHeight() / 2f;
            canvas.drawLine(0, center - half, getWidth(), center - half, linePaint);
            canvas.drawLine(0, center + half, getWidth(), center + half, linePaint);
        }
    }
}
