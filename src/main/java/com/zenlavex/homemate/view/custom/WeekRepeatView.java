/*
 * Lets the user toggle days in a row of seven round labels, Monday first, and keeps the choice as
 * a 7-bit mask in week. A tap flips that day's bit, repaints every circle and passes the new mask
 * to OnSelectWeekListener. refresh replaces the mask and the editable flag without notifying.
 * refreshDays is the one place that paints the selected and unselected look, using the current
 * theme color.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.skin.theme.ThemeManager;
import com.zenlavex.homemate.util.SystemInfoUtil;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 选择重复的星期：周一到周日七个圆点，可多选。结果为星期掩码（第 0 位周一 … 第 6 位周日，0 为不重复）。
 */
public class WeekRepeatView extends LinearLayout {
    /**
     * Maps each bit index to a Calendar day constant; these constants are also the indices into
     * DateFormatSymbols.getShortWeekdays, whose array is 1-based, so its index 0 is never read.
     */
    private static final int[] CALENDAR_DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
    private final TextView[] days = new TextView[7];
    private int week;
    private boolean editable = true;
    private OnSelectWeekListener listener;

    public interface OnSelectWeekListener {
        void onSelectWeek(int week);
    }

    public WeekRepeatView(Context context) {
        this(context, null);
    }

    public WeekRepeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] names = DateFormatSymbols.getInstance(SystemInfoUtil.getLocale(context)).getShortWeekdays();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        for (int i = 0; i < 7; i++) {
            // Bit for this label: Monday is 1, Wednesday is 4 and Sunday is 64, so Monday,
            // Wednesday and Sunday together give 69.
            final int bit = 1 << i;
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setText(names[CALENDAR_DAYS[i]]);
            day.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When not editable, taps still reach the label but change nothing and notify
                    // nothing.
                    if (!editable) {
                        return;
                    }
                    // XOR flips only this day and leaves the other bits as they are.
                    week ^= bit;
                    refreshDays();
                    if (listener != null) {
                        listener.onSelectWeek(week);
                    }
                }
            });
            days[i] = day;
            // Zero width with weight 1 gives the seven labels equal shares of the row width; the
            // height is 36 dp.
            LayoutParams params = new LayoutParams(0, size, 1f);
            addView(day, params);
        }
        // week starts at 0, so every day is first drawn unselected.
        refreshDays();
    }

    public void setOnSelectWeekListener(OnSelectWeekListener listener) {
        this.listener = listener;
    }

    /** 显示 week 掩码；editable 为 false 时不可改 */
    public void refresh(int week, boolean editable) {
        // Keeps only the seven day bits; for example, 0x81 becomes 0x01 (Monday only).
        this.week = week & 0x7f;
        this.editable = editable;
        refreshDays();
    }

    private void refreshDays() {
        int theme = ThemeManager.getInstance().getThemeColor();
        for (int i = 0; i < 7; i++) {
            boolean on = (week & (1 << i)) != 0;
            // Each label gets its own new oval drawable on every repaint, with a 1-pixel stroke.
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(on ? theme : 0x00000000);
            bg.setStroke(1, on ? theme : 0xFFCCCCCC);
            days[i].setBackground(bg);
            days[i].setTextColor(on ? 0xFFFFFFFF : 0xFF666666);
        }
    }
}
