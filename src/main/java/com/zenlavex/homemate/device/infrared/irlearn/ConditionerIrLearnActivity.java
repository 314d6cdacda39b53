/*
 * An air conditioner remote with six IR buttons, placed in the layout and set up here in the order
 * of BUTTON_IDS. Each button is added to the base class's irButtons and set up with the device's
 * uid, user name and device id. Its own onClick and onlongClick handle a tap and a long press.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.os.Bundle;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.view.custom.IrButton;

/**
 * 空调红外学习：开关、模式、温度、风速、风向各一键，点击发出已学的红外码，长按学习
 */
public class ConditionerIrLearnActivity extends BaseIrActivity {
    /**
     * One id for each button in activity_conditioner; each id must refer to an IrButton, because
     * the loop casts it.
     */
    private static final int[] BUTTON_IDS = {R.id.irAcPower, R.id.irAcMode, R.id.irAcTempAdd, R.id.irAcTempMinus,
            R.id.irAcWindSpeed, R.id.irAcWindDirection};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initBaseViews and findViewById, because both look views up in
        // it.
        setContentView(R.layout.activity_conditioner);
        initBaseViews();
        for (int id : BUTTON_IDS) {
            // Final so that the two listeners below can capture this loop's button.
            final IrButton button = (IrButton) findViewById(id);
            irButtons.add(button);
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
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }
}
