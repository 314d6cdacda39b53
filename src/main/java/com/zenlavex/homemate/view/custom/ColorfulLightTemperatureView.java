/*
 * Paints a pill-shaped horizontal bar. Its gradient runs from the colour for MIN_KELVIN at the
 * left edge to the colour for MAX_KELVIN at the right edge, and the end colours are held beyond
 * those edges.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.util.ColorUtil;

/**
 * 色温条：从暖（2700K）到冷（6500K）的渐变
 */
public class ColorfulLightTemperatureView extends View {
    public static final int MIN_KELVIN = 2700;
    public static final int MAX_KELVIN = 6500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorfulLightTemperatureView(Context context) {
        this(context, null);
    }

    public ColorfulLightTemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 色温（K）对应的颜色 */
    public int getTemperatureColor(int kelvin) {
        // The doubles from ColorUtil are cast to int, so fractions are dropped; for example, 254.9
        // becomes 254.
        double[] rgb = ColorUtil.colorTemperatureToRgb(kelvin);
        return Color.rgb((int) rgb[0], (int) rgb[1], (int) rgb[2]);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader is rebuilt on each size change because its end point is the current width.
        // Before the first layout, the paint has no shader.
        paint.setShader(new LinearGradient(0, 0, w, 0, getTemperatureColor(MIN_KELVIN),
                getTemperatureColor(MAX_KELVIN), Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height makes both ends fully round.
        float r = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
    }
}
