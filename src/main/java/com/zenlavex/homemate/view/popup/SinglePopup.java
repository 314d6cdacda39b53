/*
 * Builds a full-width bottom sheet with a cancel, title and confirm bar above a 200 dp wheel of
 * text options. showView fills the shared options list, attaches a fresh adapter and shows the
 * sheet. setSelectText looks the text up in that same list, so it only works after showView. Both
 * buttons dismiss first: cancel then calls onCancle, and confirm passes the wheel's selected item
 * as text to onTempSelect. A touch outside also dismisses, but reaches neither callback.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的单列滚轮选择：标题、取消、确定。确定时把选中的文字交给 ITimeListener。
 */
public class SinglePopup extends PopupWindow {
    private final Context context;
    private final ITimeListener listener;
    private final TextView titleView;
    private final WheelView wheelView;
    /**
     * Backs the adapter made in showView and the index lookup in setSelectText; showView clears
     * and refills it each time.
     */
    private final List<String> options = new ArrayList<>();

    public interface ITimeListener {
        void onTempSelect(String text);

        void onCancle();
    }

    public SinglePopup(Context context, ITimeListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = textView(context.getString(R.string.uic_btn_cancel));
        titleView = textView("");
        titleView.setGravity(Gravity.CENTER);
        TextView confirm = textView(context.getString(R.string.uic_btn_confirm));
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        // Weight 1 with zero width lets the title take whatever the two buttons leave, keeping
        // cancel at the left edge and confirm at the right.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, dp(48), 1f));
        bar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        root.addView(bar);
        wheelView = new WheelView(context);
        wheelView.setScrollCycle(false);
        root.addView(wheelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (SinglePopup.this.listener != null) {
                    SinglePopup.this.listener.onCancle();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Read after dismiss, since the wheel keeps its selection; a null selection sends
                // no callback at all, not even onCancle.
                Object selected = wheelView.getSelectedItem();
                if (SinglePopup.this.listener != null && selected != null) {
                    SinglePopup.this.listener.onTempSelect(selected.toString());
                }
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background, so only the white root shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView textView(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(dp(16), 0, dp(16), 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    /**
     * Same truncating dp-to-pixel conversion, e.g. 48 dp at density 3 gives 144 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** 以 title 为标题、options 为选项在屏幕底部弹出 */
    public void showView(String title, List<String> values) {
        titleView.setText(title);
        // Clearing before adding means a null values list leaves the wheel empty rather than still
        // showing the previous options.
        options.clear();
        if (values != null) {
            options.addAll(values);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row reuses the platform's simple list item but centres its text and is
                // forced to 40 dp high.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
                return view;
            }
        };
        wheelView.setAdapter(adapter);
        // Without an Activity there is no decor view to anchor to, so the adapter is still set but
        // nothing is shown.
        if (context instanceof android.app.Activity) {
            showAtLocation(((android.app.Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /** 选中文字为 text 的一项 */
    public void setSelectText(String text) {
        // indexOf picks the first equal option, so with duplicate texts the first is selected;
        // text not in the list leaves the selection unchanged.
        int index = options.indexOf(text);
        if (index >= 0) {
            wheelView.setSelection(index);
        }
    }
}
