/*
 * Builds a filter bar: a row of tabs, each opening its own popup panel over a content view behind
 * a translucent mask. The constructor reads styled attributes and adds three fixed children: the
 * tab row, a thin line and a FrameLayout container. setDeviceFilterMenu must then be called to
 * fill the tab row and to stack content, mask and popups in the container. Tab clicks go to
 * switchMenu, which stores current_tab_position as the tab's child index in the tab row, or -1
 * when closed. closeMenu, isShowing and setTabText all read that field.
 */
package com.zenlavex.homemate.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.StyleRes;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.skin.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceFilterMenu extends LinearLayout {
    private LinearLayout tabMenuView;
    private FrameLayout containerView;
    private FrameLayout popupMenuViews;
    private View maskView;
    /**
     * Holds the open tab's child index in tabMenuView, not its ordinal: with tabs at indices 0, 2
     * and 4 the third tab stores 4.
     */
    private int current_tab_position = -1;//当前Tab的位置

    /**
     * 分割线颜色
     */
    private int dividerColor = 0xffcccccc;
    /**
     * 被选中后改变颜色
     */
    public static int COLOR_TEXT_SELECTED = 0xFFF18F00;
    /**
     * 默认颜色
     */
    private int textUnselectedColor = 0xFF111111;
    /**
     * 遮罩颜色
     */
    private int maskColor = 0x88888888;
    /**
     * text大小
     */
    private int menuTextSize = 14;
    /**
     * 选中图标
     */
    private int menuSelectedIcon;
    /**
     * 未选中图标
     */
    private int menuUnselectedIcon;
    /**
     * 弹出列表高度占屏幕高度的比例
     */
    private float menuHeighPercent = 0.5F;

    public DeviceFilterMenu(Context context) {
        this(context, null);
    }

    public DeviceFilterMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceFilterMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        // Indices are positions in StyleRes.StyleableAttrs.FilterMenu; each read falls back to the
        // field's initial value, and the background falls back to opaque white.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleRes.StyleableAttrs.FilterMenu);
        dividerColor = ta.getColor(0, dividerColor);
        COLOR_TEXT_SELECTED = ta.getColor(7, COLOR_TEXT_SELECTED);
        textUnselectedColor = ta.getColor(8, textUnselectedColor);
        int menuBackground = ta.getColor(2, 0xffffffff);
        maskColor = ta.getColor(1, maskColor);
        // The default of 14 is used as raw pixels, since getDimensionPixelSize returns a default
        // unchanged and addTab applies the size with COMPLEX_UNIT_PX.
        menuTextSize = ta.getDimensionPixelSize(5, menuTextSize);
        // Icon ids default to 0, yet addTab and switchMenu load them with getDrawable, so these
        // attributes need to be set.
        menuSelectedIcon = ta.getResourceId(4, menuSelectedIcon);
        menuUnselectedIcon = ta.getResourceId(6, menuUnselectedIcon);
        menuHeighPercent = ta.getFloat(3, menuHeighPercent);
        ta.recycle();

        //add tab view
        tabMenuView = new LinearLayout(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the tab row spans the width and wraps its
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(menuBackground);
        tabMenuView.setLayoutParams(params);
        // Fixed indices 0 to 2 keep the order tab row, line, then the container that fills the
        // rest.
        addView(tabMenuView, 0);
        View line = new View(getContext());
        line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpTpPx(0.5f)));
        line.setBackgroundColor(getResources().getColor(R.color.nav_line));
        addView(line, 1);
        //init container view
        containerView = new FrameLayout(context);
        containerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        addView(containerView, 2);
    }

    public void setDeviceFilterMenu(@NonNull List<String> tabTexts, @NonNull List<View> popupViews, @NonNull View contentView) {
        // Each tab needs exactly one popup, because switchMenu maps tab child index i to popup
        // index i / 2.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }
        // Clearing first lets the menu be rebuilt; popupMenuViews is null before the first call,
        // hence the checks.
        if (tabMenuView != null) {
            tabMenuView.removeAllViews();
        }
        if (containerView != null) {
            containerView.removeAllViews();
        }
        if (popupMenuViews != null) {
            popupMenuViews.removeAllViews();
        }

        int tabCount = tabTexts.size();
        for (int i = 0; i < tabCount; i++) {
            addTab(tabTexts, i);
        }

        //init content view
        containerView.addView(contentView, 0);

        //init mask view
        maskView = new View(getContext());
        // Content, mask and popup container sit at 0, 1 and 2; FrameLayout draws later children on
        // top, so the mask covers the content and the popups sit above the mask.
        maskView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        maskView.setBackgroundColor(maskColor);
        // Tapping the mask outside the panel closes the open menu.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        containerView.addView(maskView, 1);
        // The mask starts hidden and is shown only while a tab is open.
        maskView.setVisibility(GONE);

        //init popup menus after container child view,for staying bottom
        if (containerView.getChildAt(2) != null) {
            containerView.removeViewAt(2);
        }
        // Popup height is a fraction of the screen height, computed once here: a 1920-pixel-tall
        // screen with the default 0.5 gives 960 pixels.
        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (getScreenSize(getContext()).y * menuHeighPercent)));
        popupMenuViews.setVisibility(GONE);
        containerView.addView(popupMenuViews, 2);

        //init popupViews
        for (int i = 0; i < popupViews.size(); i++) {
            // Each popup fills the width and wraps its height; insertion order matches tab order,
            // which the i / 2 mapping in switchMenu relies on.
            popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            popupMenuViews.addView(popupViews.get(i), i);
        }
    }

    /**
     * Each tab is a LinearLayout of weight 1 wrapping a TextView, so tabs share the row evenly;
     * the click handler passes that TextView to switchMenu, which finds the tab by reference.
     */
    private void addTab(@NonNull List<String> tabTexts, int i) {
        final LinearLayout container = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        container.setLayoutParams(linearParams);
        container.setGravity(Gravity.CENTER);

        final TextView tab = new TextView(getContext());
        tab.setSingleLine();
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tab.setLayoutParams(params);
        tab.setTextColor(textUnselectedColor);

        Drawable drawable = getResources().getDrawable(menuUnselectedIcon);
        // setCompoundDrawables needs explicit bounds, so the arrow is sized to its minimum
        // dimensions before it is placed right of the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tab.setCompoundDrawables(null, null, drawable, null);
        tab.setText(tabTexts.get(i));
        tab.setPadding(dpTpPx(5f), dpTpPx(12f), dpTpPx(5f), dpTpPx(12f));
        tab.setCompoundDrawablePadding(10);
        container.addView(tab);
        //set a click listener
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(tab);
            }
        });
        tabMenuView.addView(container);

        // A divider follows every tab but the last, which gives tabs even child indices: three
        // tabs become tab, divider, tab, divider, tab at 0 to 4.
        if (i < tabTexts.size() - 1) {
            View view = new View(getContext());
            view.setLayoutParams(new LayoutParams(dpTpPx(0.5f), LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(dividerColor);
            tabMenuView.addView(view);
        }
    }

    public void resetTabText(ArrayList<String> tabTexts, int tabIndex) {
        if (tabIndex != -1) {
            // tabIndex is the tab's ordinal, doubled to skip dividers, and the text comes from
            // that same ordinal in the list; -1 changes nothing.
            TextView tab = (TextView) ((ViewGroup) tabMenuView.getChildAt(tabIndex * 2)).getChildAt(0);
            tab.setText(tabTexts.get(tabIndex));
        }
    }

    /**
     * 修改当前Tab显示的文字
     */
    public void setTabText(String content) {
        // current_tab_position is already a child index, so it is used as is; nothing changes
        // while the menu is closed.
        if (current_tab_position != -1) {
            ((TextView) ((ViewGroup) tabMenuView.getChildAt(current_tab_position)).getChildAt(0)).setText(content);
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Restores the open tab's color and unselected icon, hides popups and mask with their out
        // animations, and resets the position so isShowing turns false; the chosen popup child
        // stays visible inside the hidden container until switchMenu next sets it.
        if (current_tab_position != -1) {
            ((TextView) ((ViewGroup) tabMenuView.getChildAt(current_tab_position)).getChildAt(0)).setTextColor(textUnselectedColor);
            ((TextView) ((ViewGroup) tabMenuView.getChildAt(current_tab_position)).getChildAt(0))
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuUnselectedIcon), null);
            popupMenuViews.setVisibility(View.GONE);
            popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.filter_menu_out));
            maskView.setVisibility(View.GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.filter_mask_out));
            current_tab_position = -1;
        }
    }

    public boolean isShowing() {
        return current_tab_position != -1;
    }

    private void switchMenu(View target) {
        AppLogger.getInstance().log("current_tab_position->" + current_tab_position);
        ThemeManager themeManager = ThemeManager.getInstance();
        // Steps by 2 to visit only tab containers; every tab is visited in one pass, so the other
        // tabs are reset and their popups hidden even when the click closes the menu.
        for (int i = 0; i < tabMenuView.getChildCount(); i = i + 2) {
            if (target == ((ViewGroup) tabMenuView.getChildAt(i)).getChildAt(0)) {
                // Clicking the already open tab closes the menu.
                if (current_tab_position == i) {
                    closeMenu();
                } else {
                    // The enter animations run only when opening from closed; moving between tabs
                    // swaps panels without re-animating.
                    if (current_tab_position == -1) {
                        popupMenuViews.setVisibility(View.VISIBLE);
                        popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.filter_menu_in));
                        maskView.setVisibility(View.VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.filter_mask_in));
                    }
                    // i / 2 turns the child index back into the popup's ordinal: child 4 shows
                    // popup 2.
                    popupMenuViews.getChildAt(i / 2).setVisibility(View.VISIBLE);
                    current_tab_position = i;
                    ((TextView) ((ViewGroup) tabMenuView.getChildAt(i)).getChildAt(0)).setTextColor(COLOR_TEXT_SELECTED);
                    Drawable drawable = getResources().getDrawable(menuSelectedIcon);
                    // Only the selected icon is tinted through ThemeManager; unselected icons are
                    // used as loaded.
                    drawable = themeManager.tintDrawable(drawable);
                    ((TextView) ((ViewGroup) tabMenuView.getChildAt(i)).getChildAt(0))
                            .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            } else {
                ((TextView) ((ViewGroup) tabMenuView.getChildAt(i)).getChildAt(0)).setTextColor(textUnselectedColor);
                ((TextView) ((ViewGroup) tabMenuView.getChildAt(i)).getChildAt(0))
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuUnselectedIcon), null);
                popupMenuViews.getChildAt(i / 2).setVisibility(View.GONE);
            }
        }
    }

    public int dpTpPx(float dp) {
        // Adds 0.5 before truncating to round to nearest: at density 1.5, 0.5 dp is 0.75 px and
        // becomes 1, so the dividers are 1 px there rather than 0.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()) + 0.5);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Display.getSize exists only from API 13, so older versions use the width and height
        // getters; both give the display size in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point screeSize = new Point();
            display.getSize(screeSize);
            return screeSize;
        } else {
            return new Point(display.getWidth(), display.getHeight());
        }
    }
}
