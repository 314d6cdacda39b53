/*
 * Wraps a platform TimePicker that follows the device's 12/24-hour setting. It forwards each
 * change to an OnTimeChangedListener, passing this wrapper as the source view.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TimePicker;

/**
 * 时、分选择（跟随系统 12/24 小时制）
 */
public class MyTimePicker extends FrameLayout {
    private final TimePicker timePicker;
    private OnTimeChangedListener listener;

    public interface OnTimeChangedListener {
        void onTimeChanged(MyTimePicker view, int hourOfDay, int minute);
    }

    public MyTimePicker(Context context) {
        this(context, null);
    }

    public MyTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        timePicker = new TimePicker(context, null, android.R.attr.timePickerStyle);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (listener != null) {
                    listener.onTimeChanged(MyTimePicker.this, hourOfDay, minute);
                }
            }
        });
        addView(timePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    /** 设置当前时间，同样通知监听 */
    public void setCurretHourAndMinute(int hour, int minute) {
        // The listener is detached while setHour and setMinute run, so each setter's own change
        // callback is not forwarded. The finally block restores it even if a setter throws, and
        // then one callback carries both final values: setting 8:30 gives a single
        // onTimeChanged(this, 8, 30).
        OnTimeChangedListener current = listener;
        listener = null;
        try {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } finally {
            listener = current;
        }
        if (listener != null) {
            listener.onTimeChanged(this, hour, minute);
        }
    }
}
