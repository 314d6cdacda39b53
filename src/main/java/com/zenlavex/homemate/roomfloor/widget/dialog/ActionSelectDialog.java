/*
 * Builds a full-width dialog in code that sits at the bottom of the screen. It holds an optional
 * centered tip above a list of centered option texts, each drawn in a per-position color. The
 * configuration setters return this for chaining and act on the live views, so they work before or
 * after show. A selection is only forwarded to the OnItemSelectListener; the dialog stays open
 * until the caller hides or dismisses it.
 */
package com.zenlavex.homemate.roomfloor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 底部弹出的选项菜单，可带提示标题、设置每一项的颜色
 */
public class ActionSelectDialog {
    private final Dialog dialog;
    private final TextView tipView;
    private final ListView listView;
    private final SparseIntArray itemColors = new SparseIntArray();
    private OnItemSelectListener listener;
    private boolean titleShow = true;

    /**
     * @param items      选项文字
     * @param anchorView 未使用时传null
     */
    public ActionSelectDialog(Context context, String[] items, View anchorView) {
        dialog = new Dialog(context);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding, padding, padding);
        // Stays hidden until setTip supplies text.
        tipView.setVisibility(View.GONE);
        root.addView(tipView);
        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                // Positions with no color from setItemColor default to black. The color is set on
                // every bind, so recycled rows do not keep the color of another position.
                view.setTextColor(itemColors.get(position, Color.BLACK));
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Passes the list's click arguments straight through and leaves the dialog
                    // showing.
                    listener.onItemSelect(parent, view, position, id);
                }
            }
        });
        root.addView(listView);
        dialog.setContentView(root);
        // Applied after the content is set. Together these settings place the window at the
        // bottom, span the screen width and remove the default frame background.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 在选项上方显示提示
     */
    public ActionSelectDialog setTip(String tip) {
        tipView.setText(tip);
        // Visibility here depends only on titleShow, so an empty tip is still shown with its
        // padding. setTitleShow also requires text.
        tipView.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public ActionSelectDialog setTitleShow(boolean show) {
        titleShow = show;
        // Example: setTitleShow(true) before any setTip keeps the tip hidden, because its text is
        // still empty.
        tipView.setVisibility(show && tipView.getText().length() > 0 ? View.VISIBLE : View.GONE);
        return this;
    }

    public ActionSelectDialog setItemColor(int position, int color) {
        // Colors are keyed by list position, not by text. The notify call rebinds the visible rows
        // so the color appears at once.
        itemColors.put(position, color);
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
        return this;
    }

    public ActionSelectDialog setLayoutAnimation(LayoutAnimationController animation) {
        listView.setLayoutAnimation(animation);
        return this;
    }

    /**
     * Same effect as setLayoutAnimation.
     */
    public ActionSelectDialog setAnimation(LayoutAnimationController animation) {
        return setLayoutAnimation(animation);
    }

    public ActionSelectDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Same effect as setCanceledOnTouchOutside.
     */
    public ActionSelectDialog setOutsideCancelable(boolean cancelable) {
        return setCanceledOnTouchOutside(cancelable);
    }

    public void show() {
        dialog.show();
    }

    /**
     * 隐藏菜单但不销毁，可以再次show
     */
    public void hideMenu() {
        // Keeps the window and its views, so a later show restores the same tip, colors and
        // listener; dismiss releases the window instead.
        dialog.hide();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
