/*
 * Shows a rounded white vertical list of titled rows as a drop-down, right-aligned under an anchor
 * view. Entries go in through addAction, which rebuilds every row at once via notifyData. A row
 * click first dismisses the popup, then reports the entry and its index to whatever listener is
 * set at that moment. The listener can therefore be set before or after the rows are built.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航栏右上角弹出的菜单，点一项后关闭并通知
 */
public class SelectMenuPopup extends PopupWindow {
    private final Context context;
    private final LinearLayout container;
    /**
     * Order here is the position passed to the listener; null entries are never added.
     */
    private final List<SelectMenu> actions = new ArrayList<>();
    private PopupWindowOnItemClickListener listener;

    public interface PopupWindowOnItemClickListener {
        void onItemClick(SelectMenu menu, int position);
    }

    public SelectMenuPopup(Context context) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(4));
        bg.setStroke(1, 0xFFE5E5E5);
        container.setBackground(bg);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new GradientDrawable());
    }

    /**
     * Converts dp to pixels with the display density and truncates, e.g. 44 dp at density 2.75
     * gives 121.0, so 121 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public void addAction(SelectMenu action) {
        if (action != null) {
            actions.add(action);
            notifyData();
        }
    }

    public void setItemOnClickListener(PopupWindowOnItemClickListener listener) {
        this.listener = listener;
    }

    /** 按当前菜单项重建内容 */
    public void notifyData() {
        container.removeAllViews();
        for (int i = 0; i < actions.size(); i++) {
            // Copied into finals so each click handler keeps its own row's index and entry.
            final int position = i;
            final SelectMenu menu = actions.get(i);
            TextView item = new TextView(context);
            item.setText(menu.getTitle());
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setMinWidth(dp(120));
            item.setPadding(dp(16), 0, dp(16), 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(menu, position);
                    }
                }
            });
            // Each row is 44 dp tall and matches the container, which wraps the widest row, itself
            // at least 120 dp.
            container.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        }
    }

    /** 在 anchor 下方靠右弹出 */
    public void show(View anchor) {
        // Calling again while visible does nothing, so a second tap on the anchor neither reopens
        // nor moves it.
        if (anchor == null || isShowing()) {
            return;
        }
        // Measured here because its width is needed before it has been laid out; the offset lines
        // up right edges, e.g. a 48 px anchor and a 330 px list give xOff -282.
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOff = anchor.getWidth() - container.getMeasuredWidth();
        showAsDropDown(anchor, xOff, 0);
    }
}
