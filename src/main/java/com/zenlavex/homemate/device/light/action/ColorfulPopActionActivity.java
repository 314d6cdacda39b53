/*
 * Presents four choices for a device action (open, close, toggle and color control), highlights
 * the current command and returns the chosen action as the result. onCreate reads the device,
 * action and bindActionType from the intent, then loadAction builds a default action when none was
 * passed and highlights its command. Open, close and toggle set the command and return at once.
 * Color control launches ColorfulLightActionActivity for a result, and onActivityResult returns
 * whatever action is current afterwards. Tapping the empty area or dismiss closes the screen with
 * no result set.
 */
package com.zenlavex.homemate.device.light.action;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.BindToolHelper;
import com.zenlavex.homemate.util.StatusBarUtil;
import com.zenlavex.homemate.util.StringUtil2;

public class ColorfulPopActionActivity extends BaseActivity {
    private TextView openText;
    private TextView closeText;
    private TextView toggleText;
    private TextView colorControlText;

    private TextView dismissText;
    private View emptyView;
    private Action action;
    private Device device;
    private DeviceStatus deviceStatus;
    /**
     * Defaults to 0 when the intent has no such extra; it is used only to build a default action.
     */
    private int bindActionType;

    /**
     * The highlight color comes from the app's topic color string when one is set, otherwise from
     * the green resource. Unselected choices are black.
     */
    private int highlightColor;
    private int normalColor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colorful_pop_action);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.tran), true);

        String topicColor = AppSettingUtil.getTopicColor();
        if (!StringUtil2.isEmpty(topicColor)) {
            highlightColor = Color.parseColor(topicColor);
        } else {
            highlightColor = ContextCompat.getColor(mContext, R.color.green);
        }

        normalColor = ContextCompat.getColor(mContext, R.color.black);
        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("device");
        action = (Action) intent.getSerializableExtra("action");
        bindActionType = intent.getIntExtra("bindActionType", 0);
        // bindViews must run before loadAction, because highlightCommand colors those views.
        bindViews();
        loadAction();
    }

    private void exitWithAnimation() {
        finish();
        // Called right after finish so the slide-out animation replaces the default transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.top_to_bottom_out2);
    }

    private void bindViews() {
        openText = (TextView) findViewById(R.id.tv_open);
        closeText = (TextView) findViewById(R.id.tv_close);
        toggleText = (TextView) findViewById(R.id.tv_toggle);
        colorControlText = (TextView) findViewById(R.id.tv_open_color_control);
        dismissText = (TextView) findViewById(R.id.tv_dismiss);
        emptyView = findViewById(R.id.emptyView);
        // The activity itself handles every click, and onClick dispatches on the view id.
        emptyView.setOnClickListener(this);
        dismissText.setOnClickListener(this);
        openText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        toggleText.setOnClickListener(this);
        colorControlText.setOnClickListener(this);

    }

    public void loadAction() {
        if (device != null) {
            // Status is looked up only when a device was passed. Otherwise getDefaultAction2
            // receives null for it.
            deviceStatus = DeviceStatusManager.getInstance().getDeviceStatus(device);
        }
        if (action == null) {
            // An action passed in the intent takes precedence, and a default is built only when it
            // is absent.
            action = BindToolHelper.getDefaultAction2(device, deviceStatus, bindActionType);
        }
        // The action's uid is replaced by the device's uid when a device was passed.
        if (device != null) {
            action.setUid(device.getUid());
        }
        highlightCommand(action.getCommand());
    }

    private void highlightCommand(String command) {
        // A null command leaves all four text colors unchanged.
        if (command == null) {
            return;
        }
        if (command.equals("off")) {
            openText.setTextColor(normalColor);
            toggleText.setTextColor(normalColor);
            colorControlText.setTextColor(normalColor);
            closeText.setTextColor(highlightColor);
        } else if (command.equals("on")) {
            closeText.setTextColor(normalColor);
            toggleText.setTextColor(normalColor);
            colorControlText.setTextColor(normalColor);
            openText.setTextColor(highlightColor);
        } else if (command.equals("toggle")) {
            closeText.setTextColor(normalColor);
            openText.setTextColor(normalColor);
            colorControlText.setTextColor(normalColor);
            toggleText.setTextColor(highlightColor);
        }else {
            closeText.setTextColor(normalColor);
            openText.setTextColor(normalColor);
            toggleText.setTextColor(normalColor);
            colorControlText.setTextColor(highlightColor);
        }
    }

    private void returnResult() {
        // The key name is recomputed from the final command, so the caller gets a name matching
        // what was chosen.
        String keyName = ActionDescriptionUtil.getActionName(mContext, action);
        action.setKeyName(keyName);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        exitWithAnimation();


    }

    private void openColorControl() {
        Intent intent = new Intent();
        intent.setClass(mContext, ColorfulLightActionActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("action", action);
        // The color screen reads only the device and action extras and builds its own is_action
        // flag for its fragment.
        intent.putExtra("is_action", true);
        // The request code is not checked in onActivityResult, so any returning child triggers
        // returnResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emptyView:
            case R.id.tv_dismiss:
                exitWithAnimation();
                break;
            case R.id.tv_close:
                action.setCommand("off");
                // Close stores value1 1 and open stores value1 0 alongside the command. Toggle
                // leaves value1 as it was.
                action.setValue1(1);
                highlightCommand("off");
                returnResult();
                break;
            case R.id.tv_open:
                action.setCommand("on");
                action.setValue1(0);
                highlightCommand("on");
                returnResult();
                break;
            case R.id.tv_open_color_control:
                // Only the highlight changes here. The action itself changes only if the color
                // screen returns one.
                highlightCommand("theme control");
                openColorControl();
                break;
            case R.id.tv_toggle:
                action.setCommand("toggle");
                highlightCommand("toggle");
                returnResult();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the color screen is backed out of, resultCode is RESULT_CANCELED and the earlier
        // action is kept. returnResult still reports RESULT_OK, so this screen closes and returns
        // the unchanged action.
        if (resultCode == RESULT_OK && data != null) {
            action = (Action) data.getSerializableExtra("action");
        }
        returnResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0, 0);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back sets no result, so the caller sees RESULT_CANCELED, and the slide-out animation is
        // applied.
        exitWithAnimation();
    }

    public void onStatusLoaded() {
    }



}
