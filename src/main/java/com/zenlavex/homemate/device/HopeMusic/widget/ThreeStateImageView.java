/*
 * An ImageView that shows its checked state both through the selected view state and through image
 * opacity.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 三态图标：普通、按下、选中；选中态由 setCheck 设定，图片用 selector 区分 selected/pressed
 */
public class ThreeStateImageView extends ImageView {
    public ThreeStateImageView(Context context) {
        super(context);
    }

    public ThreeStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheck(boolean check) {
        // Checked is fully opaque (255). Unchecked is 153 out of 255, about 60% opacity.
        setSelected(check);
        // 没有 selector 的图片用透明度区分选中
        setImageAlpha(check ? 255 : 153);
    }
}
