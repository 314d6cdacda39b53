/*
 * Action picker for one light. It reads "device" and an optional "action" from the intent and
 * hosts ActionDimmingLightFragment in actionLightContainer. As the ActionHost, it keeps the latest
 * Action the fragment reports. On confirm it returns that action and the device with RESULT_OK;
 * the left bar button leaves without a result.
 */
package com.zenlavex.homemate.device.light.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 选择灯的动作（开、关、切换或亮度）：intent 带 "device" 和可选的 "action"，
 * 确定后以 RESULT_OK 在 "action" 中返回。
 */
public class SingleActionLightActivity extends BaseActivity implements BaseLightActionFragment.ActionHost {
    protected Device device;
    protected Action action;
    protected NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_action_light);
        device = (Device) getIntent().getSerializableExtra("device");
        action = (Action) getIntent().getSerializableExtra("action");
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.device_set_action_tip));
        navigationBar.setRightText(getString(R.string.confirm));
        // The navigation bar is set up first, and then the activity closes when no device was
        // passed.
        if (device == null) {
            finish();
            return;
        }
        // On recreation the fragment manager restores the fragment, so it is not replaced.
        if (savedInstanceState == null) {
            showDevice(device);
        }
    }

    /**
     * 编辑 target 的动作
     */
    protected void showDevice(Device target) {
        ActionDimmingLightFragment fragment = new ActionDimmingLightFragment();
        Bundle args = new Bundle();
        args.putSerializable("device", target);
        // The saved action is passed only to its own device's editor. If the action belongs to
        // light A and light B is shown, B's editor starts with no action.
        if (action != null && target.getDeviceId().equals(action.getDeviceId())) {
            args.putSerializable("action", action);
        }
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.actionLightContainer, fragment).commit();
    }

    @Override
    public void onLightActionChanged(Action action) {
        // Only the latest action is kept; onBarRightClick returns exactly this object.
        this.action = action;
    }

    @Override
    public void onBarRightClick(View view) {
        // Confirm is refused with a toast until a command has been chosen.
        if (action == null || action.getCommand() == null) {
            ToastUtil.show(R.string.device_timing_action_not_set_error);
            return;
        }
        Intent data = new Intent();
        data.putExtra("action", action);
        data.putExtra("device", device);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }
}
