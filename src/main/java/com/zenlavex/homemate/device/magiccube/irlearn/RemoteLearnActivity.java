/*
 * Shows a learning remote for the device held by the base IR activity, using the set-top-box
 * layout for device type 32 and the TV layout otherwise. After the layout is set it walks the
 * whole view tree to gather every IrButton, initialises each with the base class's uid, userName
 * and deviceId, and wires a tap to the button's onClick and a long press to its onlongClick.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.view.custom.IrButton;

/**
 * 魔方上的学习型遥控器（电视、机顶盒等）：点击按键发出已学的红外码，长按学习该键
 */
public class RemoteLearnActivity extends BaseIrActivity {
    private static final int TYPE_STB = 32;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(device != null && device.getDeviceType() == TYPE_STB
                ? R.layout.activity_stb_controller : R.layout.activity_tv_controller);
        initBaseViews();
        collectIrButtons(findViewById(android.R.id.content));
        for (final IrButton button : irButtons) {
            button.initStatus(this, uid, userName, deviceId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.onClick();
                }
            });
            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    button.onlongClick();
                    // Returning true consumes the long press so it is not also handled as a tap.
                    return true;
                }
            });
        }
    }

    private void collectIrButtons(View view) {
        // An IrButton is added without looking inside it; any other ViewGroup is searched
        // depth-first in child order.
        if (view instanceof IrButton) {
            irButtons.add((IrButton) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectIrButtons(group.getChildAt(i));
            }
        }
    }
}
