/*
 * Draws one filled, anti-aliased circle centred in the view, with the smaller side as its
 * diameter. The circle is white until setARGB sets another colour.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 色温灯的当前颜色：居中的实心圆
 */
public class ColorTempertureView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorTempertureView(Context context) {
        this(context, null);
    }

    public ColorTempertureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * The four channels are combined with Color.argb, and invalidate makes the next draw use the
     * new colour.
     */
    public void setARGB(int alpha, int red, int green, int blue) {
        paint.setColor(Color.argb(alpha, red, green, blue));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
