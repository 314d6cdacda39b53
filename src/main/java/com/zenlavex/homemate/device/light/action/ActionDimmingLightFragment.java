/*
 * A fragment that edits a dimmable light's action through a seek bar and dims an image to match.
 * User drags become a "move to level" command via updateLevel, while incoming actions and device
 * statuses both go through applyAction, which copies their fields into inherited state and redraws
 * the bar and image. initViews must run before bindSeekBarListener, because it assigns seekBar.
 */
package com.zenlavex.homemate.device.light.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 调光灯
 */
public class ActionDimmingLightFragment extends BaseLightActionFragment implements SeekBar.OnSeekBarChangeListener {

    private ImageView lightImage;
    private int rawLevel;
    /**
     * Image alpha from 0 to 1, shared by the seek bar callback and applyAction.
     */
    private float brightnessFraction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_dimming_light, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        bindSeekBarListener();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        lightImage = view.findViewById(R.id.imageView5);
        seekBar = view.findViewById(R.id.seekBarLight);
    }

    /**
     * 绑定事件
     */
    private void bindSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example, progress 128 with a max of 255 gives about 0.5.
        brightnessFraction = (float) progress / seekBar.getMax();

        lightImage.setAlpha(brightnessFraction);

        // Only user drags send a command; setProgress calls from code only redraw the image.
        if (fromUser)
            applyLevel(progress);
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void applyLevel(int level) {
        // The bar keeps the raw value, so 0 still shows as 0 even though level becomes 5.
        seekBar.setProgress(level);

        // 最小值设为5， 若等于0和灭灯逻辑混淆
        if (level == 0)
            level = 5;

        this.level = level;
        command = "move to level";
        updateLevel(this.level, false);
    }

    @Override
    protected void showAction(Action action) {
        super.showAction(action);

        applyAction(action);

    }

    @Override
    protected void showStatus(DeviceStatus status) {
        applyAction(status);

    }


    @Override
    protected void refreshAction(Action action) {
        applyAction(action);
    }

    /**
     * 应用控制模式到UI
     */
    private void applyAction(Action action) {
        AppLogger.getInstance().log("setAction()-action:" + action);

        // 统一处理 action/status, 两者的各个属性字段都一样
        command = action.getCommand();
        rawLevel = action.getValue2();

        value1 = action.getValue1();
        level = rawLevel;

        if ("toggle".equals(command)) {

            // toggle 保持当前亮度

        } else {
            // Treats value1 == 1 or a zero level as off, whatever the command says.
            if ("off".equals(command) || value1 == 1 || level == 0) {
                brightnessFraction = 0;
                command = "off";
            } else {
                // For example, value2 200 gives 200 / 255, about 0.78.
                brightnessFraction = rawLevel / 255f;
            }
        }

        // Copied first, because setProgress runs onProgressChanged, which recomputes
        // brightnessFraction from the bar; this value then overrides it, so off stays at 0.
        float alpha = brightnessFraction;

        seekBar.setProgress(rawLevel);
        lightImage.setAlpha(alpha);
    }


}
