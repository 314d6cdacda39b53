/*
 * Builds a full-width popup at the bottom of the screen. It holds a title, a scrollable column of
 * rows for the given HMItem list, and left and right buttons. The items' own selected flags are
 * the selection state: onItemClicked changes them, refreshItems rebuilds every row from them, and
 * getSelectedItems reads them back. DialogConfig decides which buttons show, whether outside
 * touches and the back key close the popup, and whether clicks select one item or toggle. It also
 * decides whether a click dismisses. Most setters return the popup for chaining.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.skin.theme.ThemeManager;
import com.zenlavex.homemate.view.dialog.DialogConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选择列表：标题、可选项（标题与说明，选中时打勾）、底部左右按钮。
 * 单选时选中一项会取消其他项。超过最多显示行数时可滚动。
 */
public class ListPopup extends PopupWindow {
    private final Activity activity;
    private final LinearLayout root;
    private final TextView titleView;
    private final LinearLayout itemsLayout;
    private final ScrollView scrollView;
    private final TextView leftButton;
    private final TextView rightButton;
    /**
     * Holds the caller's HMItem objects by reference, so selecting here changes the caller's items
     * too.
     */
    private final List<HMItem> items = new ArrayList<>();
    private DialogConfig config = new DialogConfig();
    private boolean singleSelect;
    /**
     * Unlimited by default, so the list grows to fit every row.
     */
    private int maxItemCount = Integer.MAX_VALUE;

    public ListPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Lets the root take focus so its key listener receives the back key; showListPopup
        // requests that focus.
        root.setFocusableInTouchMode(true);
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP runs this once per press. The key is consumed even
                // when the config is not cancelable, so then the popup stays open and only
                // onPopupBackPressed runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onPopupBackPressed();
                    if (config.isCancelable()) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setPadding(0, dp(14), 0, dp(14));
        root.addView(titleView);
        scrollView = new ScrollView(activity);
        itemsLayout = new LinearLayout(activity);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(itemsLayout);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(activity);
        leftButton = button();
        rightButton = button();
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, dp(50), 1f));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, dp(50), 1f));
        root.addView(buttons);
        // Both buttons only dismiss until a caller installs its own listener, which replaces this
        // one.
        View.OnClickListener dismissOnly = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        leftButton.setOnClickListener(dismissOnly);
        rightButton.setOnClickListener(dismissOnly);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Applies the default config: both buttons shown and outside touches close the popup.
        applyConfig();
    }

    private TextView button() {
        TextView button = new TextView(activity);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    /** 在弹窗打开时按了返回键；子类可处理 */
    public void onPopupBackPressed() {
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public ListPopup setDialogConfig(DialogConfig config) {
        // A null config restores the defaults; button visibility and outside-touch behaviour
        // update immediately.
        this.config = config == null ? new DialogConfig() : config;
        applyConfig();
        return this;
    }

    /** 最多同时显示几行，多出的滚动 */
    public ListPopup setMaxItemCount(int maxItemCount) {
        // Read only by refreshItems, so it takes effect on the next showListPopup, clear or item
        // click.
        this.maxItemCount = maxItemCount;
        return this;
    }

    public ListPopup setLeftButtonText(String text) {
        leftButton.setText(text);
        return this;
    }

    public ListPopup setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
        return this;
    }

    public ListPopup setLeftButtonClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
        return this;
    }

    public ListPopup setRightButtonText(String text) {
        rightButton.setText(text);
        return this;
    }

    public ListPopup setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    public ListPopup setRightButtonClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Builds a new list of the flagged items in display order.
     */
    public List<HMItem> getSelectedItems() {
        List<HMItem> selected = new ArrayList<>();
        for (HMItem item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    public void clearSelectedItems() {
        for (HMItem item : items) {
            item.setSelected(false);
        }
        // Rows are rebuilt so the check marks disappear.
        refreshItems();
    }

    /** 显示 items（保持各项已有的选中状态） */
    public void showListPopup(List<HMItem> list) {
        // The previous list is replaced, not merged; a null list shows no rows.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        refreshItems();
        // Skipped when already showing, so a second call only refreshes the rows; also skipped
        // while the activity is finishing.
        if (!isShowing() && !activity.isFinishing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            root.requestFocus();
        }
    }

    private void applyConfig() {
        setOutsideTouchable(config.isCancelable());
        // 2 or more shows both buttons, 1 only the right one, 0 or less neither.
        leftButton.setVisibility(config.getButtonNumber() >= 2 ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(config.getButtonNumber() >= 1 ? View.VISIBLE : View.GONE);
    }

    private void refreshItems() {
        itemsLayout.removeAllViews();
        // Every row is 56 dp tall, with or without a describe line, so the scroll height below is
        // a multiple of it.
        int rowHeight = dp(56);
        for (final HMItem item : items) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), 0, dp(16), 0);
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(activity);
            title.setText(item.getTitle());
            title.setTextColor(0xFF333333);
            texts.addView(title);
            if (!TextUtils.isEmpty(item.getDescribe())) {
                TextView describe = new TextView(activity);
                describe.setText(item.getDescribe());
                describe.setTextColor(0xFF999999);
                describe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                texts.addView(describe);
            }
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            ImageView check = new ImageView(activity);
            check.setImageDrawable(ThemeManager.getInstance().getSelectedDrawable(activity));
            // INVISIBLE rather than GONE keeps the check mark's space, so row texts keep the same
            // width whether selected or not.
            check.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
            row.addView(check);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(item);
                }
            });
            itemsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
        // With 8 items and maxItemCount 5 the list is 5 rows (280 dp) tall and scrolls; with 5 or
        // fewer items it wraps its content.
        lp.height = items.size() > maxItemCount ? rowHeight * maxItemCount : ViewGroup.LayoutParams.WRAP_CONTENT;
        scrollView.setLayoutParams(lp);
    }

    private void onItemClicked(HMItem item) {
        // Single selection applies if setSingleSelect(true) was called or the config does not
        // allow multiple selection; toggling needs both to permit it.
        boolean single = singleSelect || !config.isMultiSelection();
        if (single) {
            for (HMItem other : items) {
                // Compared by identity, so only this exact object ends up selected, and clicking
                // an already selected item keeps it selected.
                other.setSelected(other == item);
            }
        } else {
            item.setSelected(!item.isSelected());
        }
        // Rows are rebuilt even when the popup is about to close.
        refreshItems();
        if (config.isDismissAfterSelect()) {
            dismiss();
        }
    }
}
