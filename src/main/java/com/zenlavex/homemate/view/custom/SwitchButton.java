/*
 * Draws a pill-shaped on/off toggle and flips it on each click. The internal click listener
 * installed in the constructor calls setIsOn and then reports the new state to the
 * OnSwitchButtonOnOffListener. setIsOn on its own only redraws and never notifies, so code can set
 * the state without it echoing back to the listener.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zenlavex.homemate.skin.theme.ThemeManager;

/**
 * 开关按钮：点一下切换开/关，通知 OnSwitchButtonOnOffListener。另设 OnClickListener 时点击交给它处理，不自行切换。
 */
public class SwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean isOn;
    private OnSwitchButtonOnOffListener onOffListener;

    public interface OnSwitchButtonOnOffListener {
        void onSwitchButtonOnOff(View view, boolean isOn);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // super is used to install the toggling listener; a later setOnClickListener on this view
        // replaces it, after which clicks no longer toggle.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsOn(!isOn);
                if (onOffListener != null) {
                    onOffListener.onSwitchButtonOnOff(SwitchButton.this, isOn);
                }
            }
        });
    }

    public void setIsOn(boolean on) {
        // Skips invalidate when the state is unchanged.
        if (isOn != on) {
            isOn = on;
            invalidate();
        }
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOnSwitchButtonOnOffListener(OnSwitchButtonOnOffListener listener) {
        onOffListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is 48×28 dp; resolveSize uses it unless the parent's spec is exact or
        // smaller.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is a rounded rect with corner radius half the height. The knob sits r from the
        // left edge when off and r from the right edge when on, with radius r - h/10; for example,
        // h = 28 px gives r = 14 and a knob radius of 11.2.
        float w = getWidth(), h = getHeight(), r = h / 2f;
        // The on color is read from ThemeManager on every draw, so a theme change appears at the
        // next invalidate.
        paint.setColor(isOn ? ThemeManager.getInstance().getThemeColor() : 0xFFDDDDDD);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(isOn ? w - r : r, r, r - h / 10f, paint);
    }
}
