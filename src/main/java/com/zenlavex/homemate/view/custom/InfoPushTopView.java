/*
 * Stacks an icon ImageView that fills the frame with a small round dot view pinned to its
 * top-right corner. Callers set the icon with setImageViewRes and show or hide the dot with
 * setHintViewVisible; the dot starts hidden.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 首页标题栏的消息图标，有未读消息时右上角显示红点
 */
public class InfoPushTopView extends FrameLayout {
    private final ImageView imageView;
    private final View hintView;

    public InfoPushTopView(Context context) {
        this(context, null);
    }

    public InfoPushTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // The icon is added before the dot, so in FrameLayout drawing order the dot paints over
        // the icon.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        hintView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF3B30);
        hintView.setBackground(dot);
        hintView.setVisibility(GONE);
        // One 8dp value serves as the dot's width, height and both margins, so the dot sits inset
        // by its own diameter from the top and right edges.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        params.topMargin = size;
        params.rightMargin = size;
        addView(hintView, params);
    }

    public void setImageViewRes(int resId) {
        imageView.setImageResource(resId);
    }

    public void setHintViewVisible(boolean visible) {
        hintView.setVisibility(visible ? VISIBLE : GONE);
    }
}
