/*
 * Draws a circular toggle behind its text based on the view's selected state: a filled theme-color
 * disc when selected and a grey ring otherwise, with white or grey text to match. setSelected is
 * overridden to force a redraw, so the circle follows the state.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenlavex.homemate.skin.theme.ThemeManager;

/**
 * 圆形开关按钮：选中（开）时为主题色实心圆，未选中时为灰色圆环
 */
public class XinFengButton extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XinFengButton(Context context) {
        this(context, null);
    }

    public XinFengButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setGravity(android.view.Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle fits the smaller side; for example, a 100×80 view gives r = 40, a stroke of 4
        // and a ring radius of 36, which keeps the centered stroke inside the bounds.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = r / 10f;
        if (isSelected()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ThemeManager.getInstance().getThemeColor());
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
            setTextColor(0xFFFFFFFF);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(0xFFCCCCCC);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - stroke, paint);
            setTextColor(0xFF999999);
        }
        // The text is drawn last so it sits on top of the circle.
        super.onDraw(canvas);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }
}
