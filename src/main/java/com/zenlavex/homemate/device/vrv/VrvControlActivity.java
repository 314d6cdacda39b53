/*
 * Shows and changes the state of one VRV air conditioner in one of two ways, chosen by the
 * "is_action" extra. In live control, each tap sends a command through DeviceControlApi. In action
 * editing, taps only fill controlAction, which goes back to the caller on back press. The fields
 * powerState, modeType, windLevel and the two temperatures hold the shown state. applyAction fills
 * them by decoding an Action's packed values through VrvStatusHelper, refreshUi redraws every
 * widget from them, and sendControlCommand packs them again. Views must exist before
 * loadDeviceStatus runs, because it gives the temperature wheel its data.
 */
package com.zenlavex.homemate.device.vrv;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.StatusBarUtil;
import com.zenlavex.homemate.util.NumberUtil;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseControlActivity for deviceId, device, uid, userName and handler, which this class
 * reads but never assigns.
 */
public class VrvControlActivity extends BaseControlActivity {

    private NavigationBar navigationBar;
    private IrKeyButton modeButtonThree;
    private IrKeyButton modeButtonTwo;
    private IrKeyButton windButtonOne;
    private IrKeyButton windButtonTwo;
    private IrKeyButton windButtonThree;
    private IrKeyButton modeButtonOne;

    private ImageView powerImage;
    private ImageView closeStateImage;
    private ImageView stateIcon;
    private RelativeLayout stateContentLayout;
    private TextView stateContentText;
    private HorizontalView temperatureView;
    private FrameLayout temperatureLayout;
    /**
     * True when opened with "is_action"; taps then send no command and only update controlAction.
     */
    private boolean isActionMode;
    /**
     * The action being edited. It comes from the "action" extra, is created on the first edit if
     * absent, and is returned on back press whenever it is non-null.
     */
    protected Action controlAction;
    /**
     * 1 means off and 0 means on: the power tap turns 0 into 1 with order "off", and
     * updatePowerViews shows the closed image for 1.
     */
    private int powerState;
    private int modeType;
    private int windLevel;
    /**
     * Low 16 bits of value3, decoded alongside windLevel.
     */
    private int extraValue;
    private int setTemperature;
    private int currentTemperature;
    /**
     * Command name sent with the next request. Each tap or wheel selection sets it to "on", "off",
     * "mode setting", "wind setting" or "temperature setting".
     */
    private String order;
    /**
     * Stays -1 until the mode cycle key is first pressed; after that it holds the mode that key
     * last chose.
     */
    private int lastSelectedModeType = -1;
    /**
     * Mode as decoded by the latest applyAction, so every status report resets it.
     */
    private int initialModeType;
    private DeviceStatus deviceStatus;

    @Override
    protected boolean userDefaultStatusBar() {
        // Returns false. onCreate sets a transparent status bar colour itself and, where
        // translucency is supported, pads the root layout by the status bar height so content
        // starts below the bar.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrv_control);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.tran), false);
        if (StatusBarUtil.isTranslucentSupported()) {
            int statusBarHeight = SystemInfoUtil.getStatusBarHeight(this);
            LinearLayout rootLayout = (LinearLayout) findViewById(com.danale.cloud.R.id.rootLayout);
            rootLayout.setPadding(0, statusBarHeight, 0, 0);
        }

        isActionMode = getIntent().getBooleanExtra("is_action", false);
        controlAction = (Action) getIntent().getSerializableExtra("action");
        // initViews must run first, because updateRightImageVisibility and loadDeviceStatus use
        // navigationBar and temperatureView, which it looks up.
        initViews();
        // Replaces the visibility initViews just set from isActionMode with one based on manage
        // permission; onResume sets it again from isActionMode once device is known.
        updateRightImageVisibility();
        loadDeviceStatus();
    }

    private void updateRightImageVisibility() {
        if (FamilyManager2.hasManagePermission()) {
            navigationBar.setRightImageViewVisibility(View.VISIBLE);
        } else {
            navigationBar.setRightImageViewVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        stateContentLayout = findViewById(R.id.rl_state_content);
        temperatureLayout = findViewById(R.id.fl_select_temperature);
        stateContentText = findViewById(R.id.tv_state_content);
        modeButtonOne = (IrKeyButton) findViewById(R.id.irBtn_line_1_1);
        modeButtonTwo = (IrKeyButton) findViewById(R.id.irBtn_line_1_2);
        modeButtonThree = (IrKeyButton) findViewById(R.id.irBtn_line_1_3);
        windButtonOne = (IrKeyButton) findViewById(R.id.irBtn_line_2_2);
        powerImage = findViewById(R.id.iv_power);
        stateIcon = findViewById(R.id.iv_state_icon);
        windButtonThree = (IrKeyButton) findViewById(R.id.irBtn_line_2_4);
        windButtonTwo = (IrKeyButton) findViewById(R.id.irBtn_line_2_3);
        temperatureView = (HorizontalView) findViewById(R.id.hv_temperature);
        closeStateImage = findViewById(R.id.iv_close_state);
        temperatureView.setTextColorResId(R.color.white);
        temperatureView.setMaxTextSize(SystemInfoUtil.dipToPx(getApplicationContext(),90));
        temperatureView.setMinTextSize(SystemInfoUtil.dipToPx(getApplicationContext(),80));
        temperatureView.setDataLimit(1, 1, 3);
        int screenWidth = SystemInfoUtil.getScreenPixels(this)[0];
        // Each wheel label gets a third of the screen width plus 25 dp, e.g. 360 px plus 25 dp on
        // a 1080 px wide screen.
        int width = (screenWidth / 3) + SystemInfoUtil.dipToPx(getApplicationContext(),25);
        temperatureView.setTextWidth(width);
        temperatureView.setWidthMatchParent();
        temperatureView.setMarginCenter(SystemInfoUtil.dipToPx(getApplicationContext(),50));
        temperatureView.setUnitMarginTop(SystemInfoUtil.dipToPx(getApplicationContext(),0));
        temperatureView.setUnitTextSize(24);
        temperatureView.setUnitTextColor(getResources().getColor(R.color.white));
        windButtonThree.setOnClickListener(this);
        modeButtonTwo.setOnClickListener(this);
        windButtonTwo.setOnClickListener(this);
        modeButtonOne.setOnClickListener(this);
        windButtonOne.setOnClickListener(this);
        powerImage.setOnClickListener(this);
        modeButtonThree.setOnClickListener(this);
        stateIcon.setVisibility(View.GONE);
        navigationBar.setRightImageViewVisibility(isActionMode ? View.GONE : View.VISIBLE);
        ((IrKeyButton) findViewById(R.id.irBtn_line_2_1)).setEnabled(false);

    }

    /**
     * Loads the wheel labels, then fills state from the cached DeviceStatus for deviceId. With no
     * cached row, action mode falls back to the edited action; otherwise the fields keep their
     * zero defaults and nothing is redrawn.
     */
    private void loadDeviceStatus() {
        setTemperatureRange(VrvStatusHelper.MIN_TEMPERATURE, VrvStatusHelper.MAX_TEMPERATURE);
        deviceStatus = DeviceStatusManager.getInstance().selectDeviceStatus(deviceId);
        if (deviceStatus != null) {
            // DeviceStatus is passed where an Action is expected, so applyAction reads its value1
            // to value4 the same way.
            applyAction(deviceStatus);
        } else {
            if (isActionMode && controlAction != null) {
                applyAction(controlAction);
            }
            // Logged on every missing row, including when the edited action was applied instead.
            AppLogger.common().warn("找不到deviceStatus记录，无法更新设备状态。deviceId：" + deviceId);
        }
    }

    /**
     * Decodes an Action's four values into the state fields and redraws. In action mode the edited
     * action's values are first copied over the given object, so the cached DeviceStatus changes
     * in memory and the edited values win over device reports.
     */
    private void applyAction(Action action) {
        if (isActionMode && controlAction != null) {
            action.setValue1(controlAction.getValue1());
            action.setValue2(controlAction.getValue2());
            action.setValue3(controlAction.getValue3());
            action.setValue4(controlAction.getValue4());
        }
        powerState = action.getValue1();
        modeType = VrvStatusHelper.passThrough(action.getValue2());
        initialModeType = modeType;
        // e.g. a low half of 2650 and a high half of 2400 decode to a set temperature of 26 and a
        // current one of 24; only the set value is clamped to 16..32.
        setTemperature = VrvStatusHelper.decodeSetTemperature(action.getValue4());
        currentTemperature = VrvStatusHelper.decodeCurrentTemperature(action.getValue4());
        windLevel = VrvStatusHelper.decodeWindLevel(action.getValue3());
        extraValue = VrvStatusHelper.decodeExtraValue(action.getValue3());
        refreshUi();
    }


    /**
     * Fills the wheel with one label per whole degree, "16" to "32" (17 items) for the range used
     * here, and installs the listener that sends a command on each selection.
     */
    private void setTemperatureRange(int minTemp, int maxTem) {
        temperatureView.setVoice(true, 4);
        List<String> values = new ArrayList<>();
        for (int i = minTemp; i <= maxTem; i++) {
            values.add("" + i);
        }
        // Starts at index 0 ("16") until updateTemperatureSelection picks the decoded value.
        temperatureView.setData(values, 0);
        temperatureView.setOnItemSelectListener(new HorizontalView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                try {
                    if (position < values.size() && position >= 0) {
                        // The range check stops an out-of-list position from throwing. A
                        // non-number label would throw NumberFormatException, which the
                        // IllegalArgumentException catch covers.
                        int temp = Integer.parseInt(values.get(position));
                        AppLogger.common().debug("设置温度到：" + temp);
                        setTemperature = temp;
                        order = "temperature setting";
                        // When the unit is off (1), this asks sendControlCommand to switch it on
                        // before setting the temperature.
                        sendControlCommand(powerState == 1);
                    }
                } catch (IllegalArgumentException e) {
                    AppLogger.common().error(e);
                }

            }
        });
    }

    /**
     * Each step only reads the state fields and sets its own views, so one call brings every
     * widget in line with the fields.
     */
    private void refreshUi() {
        updatePowerViews();
        updateModeViews();
        updateTemperatureSelection();
        updateWindButtonsState();
        updateStateText();
    }

    private void updateStateText() {
        // Builds two lines: the formatted current temperature, then the mode label followed by the
        // wind label when there is one.
        String currentTemp = String.format(getString(R.string.vrv_current_temp), currentTemperature);
        String modeText = getModeText();
        String windText = getWindText();
        if (!TextUtils.isEmpty(windText)) {
            modeText = modeText + " " + windText;
        }
        stateContentText.setText(currentTemp + "\n" + modeText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(isActionMode ? getString(R.string.device_set_action_tip) : device.getDeviceName());
            navigationBar.setRightImageViewVisibility(isActionMode ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Mode values without a case, including MODE_HEAT_ADD and the 0 left when no status was
     * loaded, show the auto label.
     */
    private String getModeText() {
        switch (modeType) {
            case VrvStatusHelper.MODE_COOL:
                return getString(R.string.conditioner_cold);
            case VrvStatusHelper.MODE_AUTO:
                return getString(R.string.conditioner_auto);
            case VrvStatusHelper.MODE_DRY:
                return getString(R.string.ac_state_model_dry);
            case VrvStatusHelper.MODE_HEAT:
                return getString(R.string.conditioner_hot);
            case VrvStatusHelper.MODE_WIND:
                return getString(R.string.conditioner_wind);
            default:
                return getString(R.string.conditioner_auto);
        }
    }

    /**
     * When off (1), hides the state text and temperature and shows the closed image; when on, does
     * the reverse.
     */
    private void updatePowerViews() {
        if (powerState == 1) {
            stateContentLayout.setVisibility(View.GONE);
            temperatureLayout.setVisibility(View.INVISIBLE);
            closeStateImage.setVisibility(View.VISIBLE);
            closeStateImage.setImageResource(R.drawable.icon_airconditioning);
        } else {
            stateContentLayout.setVisibility(View.VISIBLE);
            temperatureLayout.setVisibility(View.VISIBLE);
            closeStateImage.setVisibility(View.GONE);
        }
    }

    /**
     * The wheel shows for every mode value except dry, wind and auto, which show an icon instead;
     * an unknown value therefore shows the wheel.
     */
    private void updateModeViews() {
        boolean isTmpEnable = VrvStatusHelper.supportsTemperature(modeType);
        AppLogger.device().info("界面显示温度为：" + setTemperature + ",isTmpEnable:" + isTmpEnable);
        if (isTmpEnable && modeType != VrvStatusHelper.MODE_AUTO) {
            temperatureView.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.GONE);
        } else {
            temperatureView.setVisibility(View.GONE);
            stateIcon.setVisibility(View.VISIBLE);
            if (modeType == VrvStatusHelper.MODE_DRY) {
                stateIcon.setImageResource(R.drawable.icon_dehumidification);
            } else if (modeType == VrvStatusHelper.MODE_WIND) {
                stateIcon.setImageResource(R.drawable.icon_airsupply);
            } else if (modeType == VrvStatusHelper.MODE_AUTO) {
                stateIcon.setImageResource(R.drawable.icon_auto);
            }
        }
    }

    private void updateTemperatureSelection() {
        temperatureView.setSelectedValue("" + setTemperature);
    }

    private void updateWindButtonsState() {
        // Wind keys are disabled only in dry mode while on (0). With powerState 1 they stay
        // enabled, even in dry mode.
        setWindButtonsEnabled(modeType != VrvStatusHelper.MODE_DRY || powerState == 1);
    }

    private String getWindText() {
        String windText = "";
        // 2 equals MODE_DRY, so dry mode shows no wind text; a windLevel outside 1..3 shows the
        // low label.
        if (modeType != 2) {
            switch (windLevel) {
                case VrvStatusHelper.WIND_LOW:
                    windText = getString(R.string.conditioner_low_wind);
                    break;
                case VrvStatusHelper.WIND_MIDDLE:
                    windText = getString(R.string.conditioner_middle_wind);
                    break;
                case VrvStatusHelper.WIND_HIGH:
                    windText = getString(R.string.conditioner_high_wind);
                    break;
                default:
                    windText = getString(R.string.conditioner_low_wind);
                    break;
            }
        }
        return windText;
    }

    /**
     * The reported values are not read here. Reports are only merged into a delayed message 10 for
     * the inherited handler.
     */
    @Override
    public void onPropertyReport(String uid, final int cmd, int value1, int value2, int value3, final int value4,
                  final int errorCode, final PayloadData payloadData) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // 500ms 内只投递一次消息 10
        if (!handler.hasMessages(10)) {
            handler.sendEmptyMessageDelayed(10, 500);
        }
    }

    @Override
    protected void onDeviceStatusChanged(DeviceStatus deviceStatus) {
        super.onDeviceStatusChanged(deviceStatus);
        applyAction(deviceStatus);
    }

    @Override
    public void onClick(View view) {
        AppLogger.common().debug("Click view " + view);
        if (view.getId() == R.id.settingsTextView || view.getId() == R.id.shareTextView) {
            super.onClick(view);
            return;
        }
        if (ClickUtil.isFastClick(1000)) {
            AppLogger.device().info("不处理快速点击");
            return;
        }
        // In action mode any non-power key sets power on (0), so an edited mode, wind or
        // temperature action never saves the off state; this also keeps needPowerOn false below.
        if (view.getId() != R.id.iv_power && isActionMode) {
            powerState = 0;
        }
        switch (view.getId()) {
            case R.id.iv_power:
                // order names the new state: on (0) becomes off (1) with "off", and off becomes on
                // with "on".
                if (powerState == 0) {
                    powerState = 1;
                    order = "off";
                } else {
                    powerState = 0;
                    order = "on";
                }
                break;
            case R.id.irBtn_line_1_1:
                modeType = VrvStatusHelper.MODE_HEAT;
                order = "mode setting";
                break;
            case R.id.irBtn_line_1_2:
                modeType = VrvStatusHelper.MODE_COOL;
                order = "mode setting";
                break;
            case R.id.irBtn_line_1_3:
                // 循环切换模式；上次切换的模式与初始模式不同时，从上次切换的模式继续
                modeType = VrvStatusHelper.nextModeType(modeType);
                // e.g. from an initial cool, the first tap moves to heat and records heat. If the
                // cool key is then tapped and this key again, next(cool) gives heat. The recorded
                // heat differs from the initial cool, so the cycle continues from heat to wind.
                if (lastSelectedModeType == -1) {
                    lastSelectedModeType = modeType;
                } else {
                    if (lastSelectedModeType != initialModeType) {
                        modeType = VrvStatusHelper.nextModeType(lastSelectedModeType);
                        lastSelectedModeType = modeType;
                    } else {
                        lastSelectedModeType = modeType;
                    }
                }
                order = "mode setting";
                break;
            case R.id.irBtn_line_2_2:
                windLevel = VrvStatusHelper.WIND_LOW;
                order = "wind setting";
                break;
            case R.id.irBtn_line_2_3:
                windLevel = VrvStatusHelper.WIND_MIDDLE;
                order = "wind setting";
                break;
            case R.id.irBtn_line_2_4:
                windLevel = VrvStatusHelper.WIND_HIGH;
                order = "wind setting";
                break;
            default:
                break;

        }
        // A non-power tap while off (1) asks for a power-on first; the power key itself never
        // does.
        boolean needPowerOn = view.getId() != R.id.iv_power && powerState == 1;
        sendControlCommand(needPowerOn);
    }

    /**
     * In action mode, stores the packed state in controlAction and sends nothing. Otherwise it
     * shows progress, redraws, and sends order with the current fields, preceded by an "on"
     * request when needPowerOn is set.
     */
    private void sendControlCommand(boolean needPowerOn) {
        // value4：低 16 位为设定温度×100，高 16 位为当前温度×100
        int tmp = NumberUtil.joinBits((setTemperature * 100), 16, (currentTemperature * 100), 16);
        AppLogger.device().debug("控制设备：" + "settingTemp:" + setTemperature + ",order:" + order + ",onOff(value1):" + powerState + ",modeType(value2):" + modeType + ",windLevel(value3):" + windLevel + ",tmp(value4):" + tmp);
        ControlManager.getInstance().recordControl(4);
        if (isActionMode) {
            if (controlAction == null) {
                controlAction = new Action();
            }
            controlAction.setValue1(powerState);
            controlAction.setDeviceId(deviceId);
            controlAction.setValue2(modeType);
            controlAction.setValue3(windLevel);
            controlAction.setValue4(tmp);
            controlAction.setCommand("status control");
            // The name comes from describeAction, e.g. the cool label then " 26" and the
            // temperature unit, or the off label when powerState is 1.
            controlAction.setName(VrvStatusHelper.describeAction(controlAction));
            refreshUi();
        } else {
            navigationBar.showLoadProgressBar();
            refreshUi();
            if (needPowerOn) {
                AppLogger.common().debug("当前设备关闭状态，先打开设备再控制其他动作");
                // Both requests carry powerState 0. The "on" request's result is ignored, and the
                // main request is sent right after it without waiting for that result.
                powerState = 0;
                DeviceControlApi.controlAirConditioner(userName, uid, deviceId, "on", powerState,
                        modeType, windLevel, tmp, new ControlResultCallback() {
                            @Override
                            public void onResultReturn(BaseEvent event) {
                            }
                        });
            }
            // Only this callback hides the progress bar; a failed result shows a toast with the
            // event's result.
            DeviceControlApi.controlAirConditioner(userName, uid, deviceId, order, powerState, modeType, windLevel, tmp,
                    new ControlResultCallback() {
                        @Override
                        public void onResultReturn(BaseEvent event) {
                            navigationBar.cancelLoadProgressBar();
                            if (!event.isSuccess()) {
                                ToastUtil.showResultToast(event.getResult());
                            }
                        }
                    });
        }
    }


    @Override
    public void onBarLeftClick(View view) {
        // The bar's back arrow goes through onBackPressed, so the edited action is returned the
        // same way as with the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Returns the edited action and the device with RESULT_OK; with no controlAction, no
        // result is set.
        if (controlAction != null) {
            Intent intent = new Intent();
            Bundle data = new Bundle();
            intent.putExtra("device", device);
            data.putSerializable("action", controlAction);
            intent.putExtras(data);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onBarRightClick(View view) {
        showSelectPopupMenu(view);
    }


    /**
     * Timing is always the first item, and settings is added only with manage permission, so any
     * position other than 0 opens settings.
     */
    public void showSelectPopupMenu(View view) {
        SelectMenuPopup selectMenuPopup = new SelectMenuPopup(VrvControlActivity.this);
        SelectMenu selectMenu = new SelectMenu(getString(R.string.timing));
        selectMenuPopup.addAction(selectMenu);

        if (FamilyManager2.hasManagePermission()) {
            SelectMenu settingsMenu = new SelectMenu(getString(R.string.setting));
            selectMenuPopup.addAction(settingsMenu);
        }
        selectMenuPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu menu, int position) {
                Intent intent;
                if (position == 0) {
                    intent = new Intent(VrvControlActivity.this, DeviceTimingListActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                } else {
                    intent = new Intent(VrvControlActivity.this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }

            }
        });


        selectMenuPopup.show(view);

    }

    private void setWindButtonsEnabled(boolean enabled) {
        windButtonOne.setEnabled(enabled);
        windButtonTwo.setEnabled(enabled);
        windButtonThree.setEnabled(enabled);
    }
}
