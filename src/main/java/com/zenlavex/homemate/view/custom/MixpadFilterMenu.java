/*
 * Builds in code a vertical layout: a 56dp bar with a back icon, a tappable two-line title and a
 * settings icon, over a body that stacks content, a dimming mask and a popup panel.
 * setMixpadFilterMenu fills the title, the popup and the content. Tapping the title toggles the
 * popup when canDropDown allows, and tapping the mask closes it. openMenu and closeMenu keep the
 * open flag, both overlay views and the OnPopViewListener callbacks in step, while back and
 * settings taps go to the OnTopClickListener when one is set.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;

import java.util.List;

/**
 * 主机管理页的顶栏与下拉菜单：左返回、中间为当前设备名（下一行为所在楼层房间，点开下拉选择设备）、右设置；
 * 下方为内容区，下拉菜单展开时盖在内容上并带半透明遮罩。只有一台设备时不能下拉。
 */
public class MixpadFilterMenu extends LinearLayout {
    private final TextView titleView;
    private final TextView subTitleView;
    private final LinearLayout titleLayout;
    private final FrameLayout contentArea;
    private final View maskView;
    private final FrameLayout popupArea;
    /**
     * Starts as true, so the title opens the menu until setOneDeviceView reports one device or
     * none.
     */
    private boolean canDropDown = true;
    /**
     * True only between openMenu and closeMenu. closeMenu returns early when it is false, so
     * onClosed never fires without an earlier open.
     */
    private boolean open;
    private OnPopViewListener popViewListener;
    private OnTopClickListener topClickListener;

    /**
     * Told when the popup is shown or hidden by any path: a title tap, a mask tap, an outside call
     * to closeMenu, or setOneDeviceView.
     */
    public interface OnPopViewListener {
        void onShowed();

        void onClosed();
    }

    public interface OnTopClickListener {
        void onRightClicked();

        void onLeftClicked();
    }

    public MixpadFilterMenu(Context context) {
        this(context, null);
    }

    public MixpadFilterMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        RelativeLayout bar = new RelativeLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        ImageView back = new ImageView(context);
        back.setImageResource(R.drawable.nav_back_black_n);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setPadding(dp(12), 0, dp(12), 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topClickListener != null) {
                    topClickListener.onLeftClicked();
                }
            }
        });
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(back, backParams);
        ImageView setting = new ImageView(context);
        setting.setImageResource(R.drawable.btn_navbar_setting_black);
        setting.setScaleType(ImageView.ScaleType.CENTER);
        setting.setPadding(dp(12), 0, dp(12), 0);
        setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topClickListener != null) {
                    topClickListener.onRightClicked();
                }
            }
        });
        RelativeLayout.LayoutParams settingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        settingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(setting, settingParams);
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(VERTICAL);
        titleLayout.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF333333);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitleView.setTextColor(0xFF999999);
        titleLayout.addView(titleView);
        titleLayout.addView(subTitleView);
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An open menu closes on tap even after dropping down has been disabled, so the
                // popup can always be dismissed.
                if (open) {
                    closeMenu();
                } else if (canDropDown) {
                    openMenu();
                }
            }
        });
        // Added after the icons, the 220dp centred title lies above them wherever they overlap and
        // gets taps there first.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(dp(220), LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(titleLayout, titleParams);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));

        // Children of the body stack in the order added: content at the bottom, then the mask,
        // then the popup on top.
        FrameLayout body = new FrameLayout(context);
        contentArea = new FrameLayout(context);
        body.addView(contentArea, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new View(context);
        maskView.setBackgroundColor(0x88000000);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // The mask fills the whole body, so any tap below the bar outside the popup lands on it
        // and closes the menu.
        body.addView(maskView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        popupArea = new FrameLayout(context);
        popupArea.setBackgroundColor(Color.WHITE);
        popupArea.setVisibility(GONE);
        // Wrap-content height at the frame's default top gravity makes the popup drop down just
        // under the bar.
        body.addView(popupArea, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 gives the body all the height left under the 56dp bar.
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * @param tabTitles   [设备名, 楼层房间]，可为空
     * @param popupViews  下拉菜单里的视图（取第一个）
     * @param contentView 内容区
     */
    public void setMixpadFilterMenu(List<String> tabTitles, List<View> popupViews, View contentView) {
        // Missing or short lists fall back to empty strings. For example, a one-element list sets
        // only the title and hides the subtitle.
        setTabText(tabTitles != null && tabTitles.size() > 0 ? tabTitles.get(0) : "",
                tabTitles != null && tabTitles.size() > 1 ? tabTitles.get(1) : "");
        // The old popup is removed on every call, so a null or empty list leaves the dropdown
        // empty.
        popupArea.removeAllViews();
        if (popupViews != null && !popupViews.isEmpty()) {
            View popup = popupViews.get(0);
            // A view can have only one parent, so the popup is detached from any earlier parent
            // before it is added here.
            if (popup.getParent() instanceof ViewGroup) {
                ((ViewGroup) popup.getParent()).removeView(popup);
            }
            // The popup is half the screen height in pixels, whatever its own content: for example
            // 960 on a display 1920 pixels tall.
            popupArea.addView(popup, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDisplayMetrics().heightPixels / 2));
        }
        // Old content is removed on every call, so passing null leaves the content area empty.
        contentArea.removeAllViews();
        if (contentView != null) {
            contentArea.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setTabText(String title, String subTitle) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
        // An empty subtitle is hidden, so the title is centred alone in the bar.
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    /** 设备数不超过 1 时不能下拉 */
    public void setOneDeviceView(int deviceCount) {
        canDropDown = deviceCount > 1;
        // A resource id of 0 clears the end drawable, which removes the down arrow.
        int arrow = canDropDown ? R.drawable.nav_down_black : 0;
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0);
        if (!canDropDown) {
            // closeMenu does nothing when the menu is already closed, so this call fires onClosed
            // only if the menu was open.
            closeMenu();
        }
    }

    public void setPopViewListener(OnPopViewListener listener) {
        popViewListener = listener;
    }

    public void setRightTopClickListener(OnTopClickListener listener) {
        topClickListener = listener;
    }

    /**
     * Called only from the title tap while the menu is closed, so onShowed fires once for each
     * opening.
     */
    private void openMenu() {
        open = true;
        popupArea.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        if (popViewListener != null) {
            popViewListener.onShowed();
        }
    }

    public void closeMenu() {
        if (!open) {
            return;
        }
        open = false;
        popupArea.setVisibility(GONE);
        maskView.setVisibility(GONE);
        if (popViewListener != null) {
            popViewListener.onClosed();
        }
    }
}
