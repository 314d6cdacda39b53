/*
 * Shows an Action's text in a horizontal row, with a 12dp round colour swatch in front when the
 * action is a colour command. setAction and setActionIsPoint both fill the row through bind. They
 * differ only in whether the text wraps or is cut to one line with an ellipsis. setActionTextColor
 * can outline the swatch only after bind has given it a GradientDrawable, so call it after setting
 * the action.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.ColorUtil;

/**
 * 动作的简短描述；彩灯调色动作前面显示所调的颜色圆点
 */
public class ActionView extends LinearLayout {
    private final View colorDot;
    private final TextView textView;

    public ActionView(Context context) {
        this(context, null);
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = dp(12);
        colorDot = new View(context);
        colorDot.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams(size, size);
        dotParams.rightMargin = dp(6);
        addView(colorDot, dotParams);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Zero width with weight 1 lets the text take all the space left after the dot, and wrap
        // or ellipsize within it.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Converts dp to whole pixels by truncation; at density 2.0, dp(12) gives 24 and dp(6) gives
     * 12.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** 显示动作：有 actionName 时显示它，否则按指令生成描述 */
    public void setAction(Action action) {
        // Multi-line mode is restored first because an earlier setActionIsPoint call may have left
        // the view single-line.
        textView.setSingleLine(false);
        textView.setEllipsize(null);
        bind(action);
    }

    /** 同 setAction，但只显示一行，过长时末尾省略 */
    public void setActionIsPoint(Action action) {
        // Single-line mode and the end ellipsis are applied after the text is set, and they stay
        // until setAction resets them.
        bind(action);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /** 定时列表里用的较小字号 */
    public void setTimingActionTextSize() {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    /**
     * @param includeDot 颜色圆点是否也用该颜色描边
     */
    public void setActionTextColor(int color, boolean includeDot) {
        textView.setTextColor(color);
        // The stroke is drawn only when bind has already installed an oval drawable. Before any
        // colour action, this call changes only the text colour. The stroke is 1 pixel wide.
        if (includeDot && colorDot.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) colorDot.getBackground()).setStroke(1, color);
        }
    }

    private void bind(Action action) {
        if (action == null) {
            textView.setText("");
            colorDot.setVisibility(GONE);
            return;
        }
        String name = action.getActionName();
        // A null or empty stored name falls back to a description built from the action by
        // ActionDescriptionUtil.
        if (TextUtils.isEmpty(name)) {
            name = ActionDescriptionUtil.getActionName(getContext(), action);
        }
        textView.setText(name);
        // Only the exact command string "color control" shows the swatch. Every other command,
        // including null, hides it.
        if ("color control".equals(action.getCommand())) {
            // The values are passed in the order value4, value3, value2, and the returned array is
            // read as red, green, blue.
            int[] rgb = ColorUtil.toRgb(action.getValue4(), action.getValue3(), action.getValue2());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
            colorDot.setBackground(dot);
            colorDot.setVisibility(VISIBLE);
        } else {
            // Hiding the dot here matters when the view is reused for a non-colour action after a
            // colour one.
            colorDot.setVisibility(GONE);
        }
    }
}
