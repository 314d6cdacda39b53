/*
 * Wraps two RadioButtons in a RadioGroup to pick "on" or "off" for an action. User picks reach the
 * OnSwitchCheckedListener through the group's onCheckedChanged. refresh checks the shown choice
 * with the refreshing flag raised, so that programmatic check does not notify, and then sets
 * whether the buttons accept input. The button labels come from setOpenCheckBoxText and
 * setCloseCheckBoxText.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 动作里的"开 / 关"二选一。用户点选时通知 OnSwitchCheckedListener；refresh 只更新显示。
 */
public class SwitchView extends LinearLayout {
    private final RadioButton openBox;
    private final RadioButton closeBox;
    private OnSwitchCheckedListener listener;
    /**
     * True only while refresh checks a button, so onCheckedChanged can tell programmatic changes
     * from taps.
     */
    private boolean refreshing;

    public interface OnSwitchCheckedListener {
        void onSwitchOpened();

        void onSwitchClosed();
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        RadioGroup group = new RadioGroup(context);
        openBox = new RadioButton(context);
        // RadioGroup tracks the checked button by id, so each box needs its own id; generateViewId
        // keeps them from clashing with ids from layouts.
        openBox.setId(View.generateViewId());
        closeBox = new RadioButton(context);
        closeBox.setId(View.generateViewId());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        for (RadioButton box : new RadioButton[]{openBox, closeBox}) {
            box.setGravity(Gravity.CENTER_VERTICAL);
            group.addView(box, new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup g, int checkedId) {
                // Without a listener a change is only visual.
                if (refreshing || listener == null) {
                    return;
                }
                // Any other id, such as -1 when the group is cleared, is ignored.
                if (checkedId == openBox.getId()) {
                    listener.onSwitchOpened();
                } else if (checkedId == closeBox.getId()) {
                    listener.onSwitchClosed();
                }
            }
        });
        addView(group, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOpenCheckBoxText(String text) {
        openBox.setText(text);
    }

    public void setCloseCheckBoxText(String text) {
        closeBox.setText(text);
    }

    public void setOnSwitchCheckedListener(OnSwitchCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * 显示状态：value1 为 0 选"开"，其他选"关"
     *
     * @param enabled 是否允许用户改选
     */
    public void refresh(int value1, boolean enabled) {
        // setChecked triggers onCheckedChanged synchronously, so the flag must be raised before it
        // and cleared right after. For example, refresh(0, false) checks the open box and greys
        // out both boxes.
        refreshing = true;
        (value1 == 0 ? openBox : closeBox).setChecked(true);
        refreshing = false;
        // The enabled state is applied after checking, so refresh can show a value even on boxes
        // it is about to disable.
        openBox.setEnabled(enabled);
        closeBox.setEnabled(enabled);
    }
}
