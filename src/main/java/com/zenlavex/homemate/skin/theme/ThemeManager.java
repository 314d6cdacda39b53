/*
 * Singleton that turns the configured topic color string into tinted drawables, state lists and
 * text colors. Color strings go through parse, which falls back to the default theme color when
 * the setting is empty or cannot be parsed. The methods then either tint through DrawableCompat or
 * build state lists from GradientDrawable shapes. Tinting calls mutate first, so other users of
 * the same resource drawable keep their original look.
 */
package com.zenlavex.homemate.skin.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;

/**
 * 主题色（AppSettingUtil.getTopicColor）着色：图标、按钮、选中/勾选状态
 */
public class ThemeManager {
    private static final int DEFAULT_THEME_COLOR = 0xFFF18F00;
    private static final int DISABLED_COLOR = 0xFFCCCCCC;
    private static final int UNCHECKED_COLOR = 0xFFBBBBBB;
    private static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    /**
     * A negative attribute id matches when that state is absent, so this set means "not enabled".
     */
    private static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    /** 当前主题色 */
    public int getThemeColor() {
        return parse(AppSettingUtil.getTopicColor(), DEFAULT_THEME_COLOR);
    }

    /** 用主题色着色（不改动原 drawable） */
    public Drawable tintDrawable(Drawable drawable) {
        return tint(drawable, getThemeColor());
    }

    /**
     * 资源图片着色
     *
     * @param tint false 时原样返回
     */
    public Drawable getTintedDrawable(Context context, String color, int resId, boolean tint) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // An explicit color wins. If it is empty or cannot be parsed, the current theme color is
        // used instead.
        return tint ? tint(drawable, parse(color, getThemeColor())) : drawable;
    }

    /** 直接给 drawable 着色 */
    public void setDrawableColor(String color, Drawable drawable) {
        if (drawable != null) {
            // Unlike tint, this changes the drawable passed in (after mutate) with an SRC_IN color
            // filter, which keeps the shape and replaces the color.
            drawable.mutate().setColorFilter(parse(color, getThemeColor()), PorterDuff.Mode.SRC_IN);
        }
    }

    /** 显示主题色的图标 */
    public void setImageResource(Context context, ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageDrawable(tintDrawable(ContextCompat.getDrawable(context, resId)));
        }
    }

    /** 显示指定颜色的图标 */
    public void tintImage(Context context, ImageView imageView, int resId, String color) {
        if (imageView != null) {
            imageView.setImageDrawable(tint(ContextCompat.getDrawable(context, resId), parse(color, getThemeColor())));
        }
    }

    /** 主题色的勾选图标 */
    public Drawable getSelectedDrawable(Context context) {
        return tintDrawable(ContextCompat.getDrawable(context, R.drawable.icon_choice));
    }

    public Drawable getCheckedDrawable(Context context) {
        return getSelectedDrawable(context);
    }

    /** 主题色圆角按钮背景，按下时加深，不可用时灰色 */
    public Drawable getButtonBackground(Context context) {
        // 4dp converted to pixels. For example, at density 3 the corner radius is 12px.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        int color = getThemeColor();
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so disabled must come before
        // pressed and the empty catch-all must come last. A disabled button therefore stays gray
        // even while pressed.
        states.addState(STATE_DISABLED, rounded(DISABLED_COLOR, radius));
        states.addState(STATE_PRESSED, rounded(darker(color), radius));
        states.addState(new int[0], rounded(color, radius));
        return states;
    }

    /** 按钮文字颜色：可用时白色，不可用时浅白 */
    public ColorStateList getButtonTextColor(Context context) {
        // The disabled text color is white at alpha 0x99, about 60 percent opacity.
        return new ColorStateList(new int[][]{STATE_DISABLED, new int[0]}, new int[]{0x99FFFFFF, Color.WHITE});
    }

    /** 按下/选中时用 pressed，其他时用 normal */
    public StateListDrawable createStateListDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        // Pressed and selected share one drawable. The normal drawable applies only when neither
        // state is set.
        states.addState(STATE_PRESSED, pressed);
        states.addState(STATE_SELECTED, pressed);
        states.addState(new int[0], normal);
        return states;
    }

    /** 勾选时主题色、未勾选时灰色 */
    public StateListDrawable applyThemeColor(Drawable drawable) {
        StateListDrawable states = new StateListDrawable();
        if (drawable == null) {
            return states;
        }
        // Each state gets its own copy from the constant state, so tinting one copy does not
        // recolor the other. A drawable without a constant state is used directly.
        Drawable checked = drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable;
        // Setting the checked state first lets a drawable that is itself a selector show its
        // checked image through getCurrent.
        checked.setState(STATE_CHECKED);
        Drawable unchecked = drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable;
        states.addState(STATE_CHECKED, tint(checked.getCurrent(), getThemeColor()));
        states.addState(new int[0], tint(unchecked.getCurrent(), UNCHECKED_COLOR));
        return states;
    }

    private static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the tint does not reach other users of the
        // same resource. The DrawableCompat wrapper makes setTint work on platform versions
        // without native tinting.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    private static GradientDrawable rounded(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Darkens the color by keeping hue and saturation and scaling the value by 0.85, so a
        // value of 1.0 becomes 0.85. Alpha is kept.
        hsv[2] *= 0.85f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    private static int parse(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            // A missing # is added, so both AABBCC and #AABBCC parse to the same color.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            AppLogger.theme().warn("Bad color " + color);
            return fallback;
        }
    }
}
