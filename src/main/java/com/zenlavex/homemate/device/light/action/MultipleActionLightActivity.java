/*
 * Extends the single-light action picker to lights that share one device's uid and extAddr. When
 * two or more such lights exist, it adds a tappable name for each to the selector row. A tap makes
 * that light the current device and loads its editor through showDevice. Other clicks go to the
 * superclass.
 */
package com.zenlavex.homemate.device.light.action;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;

import java.util.List;

/**
 * 多路灯（同一 extAddr 下的几盏灯）的动作：先在顶部选择哪一盏，再编辑它的动作
 */
public class MultipleActionLightActivity extends SingleActionLightActivity {
    private List<Device> lights;
    private LinearLayout selector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass has already called finish() in this case. Returning avoids reading the
        // missing device.
        if (device == null) {
            return;
        }
        lights = DeviceManager.getInstance().selectDevicesByExtAddr(device.getUid(), device.getExtAddr());
        selector = (LinearLayout) findViewById(R.id.actionLightSelector);
        // With fewer than two lights there is nothing to choose, so the selector gets no items and
        // its visibility is left unchanged.
        if (lights == null || lights.size() < 2) {
            return;
        }
        selector.setVisibility(View.VISIBLE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (Device light : lights) {
            TextView item = new TextView(this);
            item.setText(light.getDeviceName());
            item.setPadding(padding, padding, padding, padding);
            item.setTag(light);
            item.setOnClickListener(this);
            selector.addView(item);
        }
        markSelected();
    }

    private void markSelected() {
        for (int i = 0; i < selector.getChildCount(); i++) {
            View item = selector.getChildAt(i);
            // Compares by device id, so the tagged object does not need to be the same instance as
            // device.
            item.setAlpha(((Device) item.getTag()).getDeviceId().equals(device.getDeviceId()) ? 1f : 0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        // Only selector items carry a Device tag. Replacing device here also changes which device
        // the confirm button returns.
        if (v.getTag() instanceof Device) {
            device = (Device) v.getTag();
            showDevice(device);
            markSelected();
        } else {
            super.onClick(v);
        }
    }
}
