/*
 * Builds the set-top-box infrared learning screen, a remote-control layout of 21 buttons made of
 * ten digits plus mute, power, menu, back, four arrows, OK, change and home. bindViews looks up
 * every button and adds it to the inherited irButtons list. The next two steps both loop over that
 * list: the first initialises each button's status with the activity's uid, userName and deviceId,
 * and the second routes its short and long presses to the button's own handlers. onCreate must
 * therefore run bindViews before either loop.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.os.Bundle;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.view.custom.IrButton;

/**
 * <p>
 * STB红外遥控器
 * </p>
 */
public class STBIrLearnActivity extends BaseIrActivity {

    private IrButton digitButton0;
    private IrButton digitButton1;
    private IrButton digitButton2;
    private IrButton digitButton3;
    private IrButton digitButton4;
    private IrButton digitButton5;
    private IrButton digitButton6;
    private IrButton digitButton7;
    private IrButton digitButton8;
    private IrButton digitButton9;
    private IrButton muteButton;
    private IrButton powerButton;
    private IrButton menuButton;
    private IrButton backButton;
    private IrButton upButton;
    private IrButton downButton;
    private IrButton leftButton;
    private IrButton rightButton;
    private IrButton okButton;
    private IrButton changeButton;
    private IrButton homeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stb_controller);
        // Must come first: the two loops below walk irButtons, which holds nothing from this
        // screen until bindViews fills it.
        bindViews();
        initButtonStatus();
        setButtonListeners();
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        initBaseViews();
        digitButton0 = findViewById(R.id.irButton0);
        digitButton1 = findViewById(R.id.irButton1);
        digitButton2 = findViewById(R.id.irButton2);
        digitButton3 = findViewById(R.id.irButton3);
        digitButton4 = findViewById(R.id.irButton4);
        digitButton5 = findViewById(R.id.irButton5);
        digitButton6 = findViewById(R.id.irButton6);
        digitButton7 = findViewById(R.id.irButton7);
        digitButton8 = findViewById(R.id.irButton8);
        digitButton9 = findViewById(R.id.irButton9);

        muteButton = findViewById(R.id.irMuteSilence);
        powerButton = findViewById(R.id.irButtonPower);
        menuButton = findViewById(R.id.irButtonMenu);
        backButton = findViewById(R.id.irButtonBack);
        upButton = findViewById(R.id.irButtonUp);
        downButton = findViewById(R.id.irButtonDown);
        leftButton = findViewById(R.id.irButtonLeft);
        rightButton = findViewById(R.id.irButtonRight);

        okButton = findViewById(R.id.irButtonOk);
        changeButton = findViewById(R.id.irButtonChange);
        homeButton = findViewById(R.id.irButtonHome);

        // Adding a button to irButtons is the only thing that gets it status initialisation and
        // click wiring; a button that is found here but never added would show but do nothing.
        irButtons.add(digitButton0);
        irButtons.add(digitButton1);
        irButtons.add(digitButton2);
        irButtons.add(digitButton3);
        irButtons.add(digitButton4);
        irButtons.add(digitButton5);
        irButtons.add(digitButton6);
        irButtons.add(digitButton7);
        irButtons.add(digitButton8);
        irButtons.add(digitButton9);

        irButtons.add(muteButton);
        irButtons.add(powerButton);
        irButtons.add(menuButton);
        irButtons.add(backButton);
        irButtons.add(upButton);
        irButtons.add(downButton);
        irButtons.add(leftButton);
        irButtons.add(rightButton);
        irButtons.add(okButton);
        irButtons.add(changeButton);
        irButtons.add(homeButton);
    }

    /**
     * 初始化按钮状态
     */

    private void initButtonStatus() {
        for (final IrButton button : irButtons) {
            // uid, userName and deviceId are not declared in this class, so they must already hold
            // their values by the time onCreate reaches this loop.
            button.initStatus(this, uid, userName, deviceId);
        }
    }

    /**
     * 设置当前操作的监听器
     */
    private void setButtonListeners() {
        for (final IrButton button : irButtons) {
            // Each listener captures its own final loop variable, so every view reports presses to
            // its own IrButton rather than to the last one in the list.
            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    button.onlongClick();
                    // Returning true consumes the long press, so Android does not also deliver a
                    // normal click when the finger is lifted.
                    return true;
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.onClick();
                }
            });
        }
    }
    
    @Override
    protected void onResume() {
        // These lifecycle overrides only pass through to BaseIrActivity and add no behaviour of
        // their own.
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
