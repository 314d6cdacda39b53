/*
 * Keeps one reading per device, data type and hour in a private SharedPreferences file and draws
 * the last 24 hourly slots as a line. The current status is recorded when the view is created.
 * Each matching PropertyReportEvent records again, redraws the chart and is forwarded to the
 * listener. Readings persist after the screen closes but only cover hours in which this fragment
 * received data.
 */
package com.zenlavex.homemate.device.control;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.event.PropertyReportEvent;

import de.greenrobot.event.EventBus;

/**
 * 传感器最近 24 小时的读数曲线。参数 "device" 和 "dataType"（3 温度、4 湿度、5 照度）。
 * 本机按小时记下收到的读数（每小时保留最后一次），收到该设备的上报时更新曲线并通知所在界面。
 */
public class Chart24DataFragment extends Fragment {
    private static final String PREFS = "sensor_chart_24h";
    /**
     * Dividing the current time by this gives the hour number used in keys.
     */
    private static final long HOUR = 3600 * 1000L;
    private Device device;
    private int dataType;
    private ChartView chartView;
    private OnStatusChangeListener listener;

    /**
     * 设备上报了新状态
     */
    public interface OnStatusChangeListener {
        void onStatusChanged(String deviceId, int status, int appliances, int digital1, int digital2, int digital3,
                             int digital4, PayloadData payloadData);
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            device = (Device) getArguments().getSerializable("device");
            dataType = getArguments().getInt("dataType");
        }
        // Registered from onCreate to onDestroy, so reports arriving while the view is gone are
        // still recorded.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chartView = new ChartView(getActivity());
        if (device != null) {
            DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(device.getDeviceId());
            if (status != null) {
                record(valueOf(status.getValue1(), status.getValue2()));
            }
        }
        chartView.setValues(loadValues());
        return chartView;
    }

    /**
     * 湿度取 value2，其它取 value1
     */
    private int valueOf(int value1, int value2) {
        // For example, value1 215 and value2 60 record 60 for humidity (dataType 4) and 215
        // otherwise.
        return dataType == 4 ? value2 : value1;
    }

    public void onEventMainThread(PropertyReportEvent event) {
        // prefs() needs getActivity, so events after detach are dropped.
        if (getActivity() == null || device == null || !device.getDeviceId().equals(event.getDeviceId())) {
            return;
        }
        record(valueOf(event.getValue1(), event.getValue2()));
        if (chartView != null) {
            chartView.setValues(loadValues());
        }
        if (listener != null) {
            // status receives the status type and digital4 receives the alarm type; value1 to
            // value4 fill the slots in between.
            listener.onStatusChanged(event.getDeviceId(), event.getStatusType(), event.getValue1(), event.getValue2(),
                    event.getValue3(), event.getValue4(), event.getAlarmType(), event.getPayloadData());
        }
    }

    private SharedPreferences prefs() {
        return getActivity().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String key(long hour) {
        // For example, device "d1", dataType 3 and hour 480000 give "d1_3_480000".
        return device.getDeviceId() + "_" + dataType + "_" + hour;
    }

    private void record(int value) {
        // Writes within one hour overwrite the same key, so the last reading of the hour wins.
        long hour = System.currentTimeMillis() / HOUR;
        SharedPreferences.Editor editor = prefs().edit().putInt(key(hour), value);
        // 超过 24 小时的读数删掉
        editor.remove(key(hour - 24));
        editor.apply();
    }

    /**
     * @return 最近 24 小时每小时的读数，没有读数的小时为 null
     */
    private Integer[] loadValues() {
        Integer[] values = new Integer[24];
        if (device == null) {
            return values;
        }
        SharedPreferences prefs = prefs();
        long now = System.currentTimeMillis() / HOUR;
        for (int i = 0; i < 24; i++) {
            // Index 0 is 23 hours ago and index 23 is the current hour; at hour 1000 the keys run
            // from 977 to 1000.
            String key = key(now - 23 + i);
            values[i] = prefs.contains(key) ? prefs.getInt(key, 0) : null;
        }
        return values;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 折线：横轴 24 小时，纵轴按最大值缩放
     */
    private static class ChartView extends View {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Integer[] values = new Integer[24];

        ChartView(Context context) {
            super(context);
            linePaint.setColor(Color.rgb(0x2e, 0xa0, 0x4f));
            linePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
            axisPaint.setColor(Color.LTGRAY);
            axisPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
            setMinimumHeight((int) (160 * context.getResources().getDisplayMetrics().density));
        }

        void setValues(Integer[] values) {
            this.values = values;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float width = getWidth();
            // Two text heights are left free below the axis line.
            float height = getHeight() - axisPaint.getTextSize() * 2;
            canvas.drawLine(0, height, width, height, axisPaint);
            // Starting at 1 keeps the divisor non-zero with no readings or only zeros.
            int max = 1;
            for (Integer value : values) {
                if (value != null) {
                    max = Math.max(max, value);
                }
            }
            // 23 gaps put hour 0 at the left edge and hour 23 at the right.
            float step = width / 23f;
            Float lastX = null;
            Float lastY = null;
            for (int i = 0; i < values.length; i++) {
                if (values[i] == null) {
                    continue;
                }
                float x = i * step;
                // The maximum reaches 90% of the plot height. For example, height 300, value 20
                // and max 40 give y = 300 - 135 = 165.
                float y = height - height * 0.9f * values[i] / max;
                // Missing hours are skipped, so the line joins the nearest readings on either
                // side. The first point is drawn as a dot, which is all that shows for a single
                // reading.
                if (lastX != null) {
                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                } else {
                    canvas.drawCircle(x, y, linePaint.getStrokeWidth(), linePaint);
                }
                lastX = x;
                lastY = y;
            }
            // The baseline sits one text size down, so the max label stays inside the top edge.
            canvas.drawText(String.valueOf(max), 0, axisPaint.getTextSize(), axisPaint);
        }
    }
}
