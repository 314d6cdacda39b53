/*
 * Shows and drives an air-conditioner panel: it loads the device's stored status, or an action
 * passed in, into an Acpanel and shows power, lock, mode, wind level, current temperature and set
 * temperature. Taps on the power, lock, mode and wind controls, and picks on the temperature
 * wheel, each build a changed Acpanel and a command string and pass both to sendControl. With the
 * "is_action" extra set nothing is sent; the values are written into pendingAction, which goes
 * back to the caller when the user leaves. Otherwise the control goes out through ControlCallback,
 * whose result handler clears the loading bar and shows an error toast for a nonzero result.
 * Device status changes re-sync the panel from the new status.
 */
package com.zenlavex.homemate.device.control;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.device.vrv.VrvStatusHelper;
import com.zenlavex.homemate.model.control.ControlCallback;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.StatusBarUtil;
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

public class AcPanelControlActivity extends BaseControlActivity {
    private NavigationBar navigationBar;
    private FrameLayout temperatureSelectLayout;
    private ImageView lockIcon;
    private TextView stateText;
    private ImageView powerIcon;
    private ImageView closeStateIcon;
    private ImageView stateIcon;
    /**
     * Mode buttons, top row: hot sends mode 4, cold sends mode 1 and wind sends mode 3.
     */
    private IrKeyButton hotModeButton;
    private IrKeyButton coldModeButton;
    private IrKeyButton windModeButton;
    /**
     * The wind buttons are named after the wind level each one sends: 5, 6, 8 and 10.
     */
    private IrKeyButton windLevel5Button;
    private IrKeyButton windLevel6Button;
    private IrKeyButton windLevel8Button;
    private IrKeyButton windLevel10Button;
    /**
     * Action being edited in action mode; it seeds the panel, collects every later change and is
     * returned as the activity result whenever it is non-null on back.
     */
    protected Action pendingAction;
    private DeviceStatus deviceStatus;
    private HorizontalView temperatureWheel;
    /**
     * Defaults only seed the mirrored state below until a status or action is applied.
     */
    private int defaultModel = 0;
    private int defaultWindLevel = 5;
    private int defaultOnOff = 0;
    private int defaultLock = 0;
    /**
     * lockState, mode, windLevel, onOff and the two temperatures mirror currentAcpanel;
     * applyPanelState refreshes them and all view updates read them rather than the panel.
     */
    private int lockState = defaultLock;
    private int mode = defaultModel;
    private int windLevel = defaultWindLevel;
    private int onOff = defaultOnOff;
    private int currentTemperature = 16;
    private int setTemperature = 16;
    private ControlCallback controlCallback;
    /**
     * Command label sent with the next control, chosen by the last click or wheel pick; device
     * type 5 always gets "ac control".
     */
    private String command;
    /**
     * True when the screen edits a scene action instead of controlling the device live.
     */
    private boolean actionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrv_control);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.tran), false);
        // With a translucent status bar the root layout is padded by the bar height so content
        // does not sit underneath it.
        if (StatusBarUtil.isTranslucentStatusSupported()) {
            int statusBarHeight = SystemInfoUtil.getStatusBarHeight(this);
            LinearLayout rootLayout = (LinearLayout) findViewById(com.danale.cloud.R.id.rootLayout);
            rootLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        actionMode = getIntent().getBooleanExtra("is_action", false);
        pendingAction = (Action) getIntent().getSerializableExtra("action");
        // Views must exist before initStatus, because syncing state ends in refreshAllViews, which
        // touches them.
        initViews();
        // Runs after initViews, so the edit permission overrides the action-mode visibility set
        // there; onResume later applies the action-mode rule again when a device is present.
        updateRightImageVisibility();
        initStatus();

        // Created after initStatus, so the initial sync only refreshes views and never needs this
        // callback.
        controlCallback = new ControlCallback() {
            @Override
            public void onControlDeviceResult(String useId, String deviceId, int result) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                // Clears the loading bar that sendControl shows before a live control goes out.
                navigationBar.cancelLoadProgressBar();
                if (result != 0) {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    /**
     * 处理"设置"布局按钮是否显示
     */
    private void updateRightImageVisibility() {
        if (FamilyManager2.canEditDevice()) {
            navigationBar.setRightImageViewVisibility(View.VISIBLE);
        } else {
            navigationBar.setRightImageViewVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up every control, wires the tappable ones to onClick and styles the temperature wheel;
     * the wheel's text width is a third of the screen width plus 25 dp.
     */
    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        temperatureSelectLayout = (FrameLayout) findViewById(R.id.fl_select_temperature);
        lockIcon = (ImageView) findViewById(R.id.iv_lock);
        stateText = (TextView) findViewById(R.id.tv_state_content);
        hotModeButton = (IrKeyButton) findViewById(R.id.irBtn_line_1_1);
        coldModeButton = (IrKeyButton) findViewById(R.id.irBtn_line_1_2);
        windModeButton = (IrKeyButton) findViewById(R.id.irBtn_line_1_3);
        windLevel6Button = (IrKeyButton) findViewById(R.id.irBtn_line_2_2);
        powerIcon = (ImageView) findViewById(R.id.iv_power);
        stateIcon = (ImageView) findViewById(R.id.iv_state_icon);
        windLevel10Button = (IrKeyButton) findViewById(R.id.irBtn_line_2_4);
        windLevel8Button = (IrKeyButton) findViewById(R.id.irBtn_line_2_3);
        windLevel5Button = (IrKeyButton) findViewById(R.id.irBtn_line_2_1);
        temperatureWheel = (HorizontalView) findViewById(R.id.hv_temperature);
        closeStateIcon = (ImageView) findViewById(R.id.iv_close_state);
        windLevel10Button.setOnClickListener(this);
        coldModeButton.setOnClickListener(this);
        windLevel8Button.setOnClickListener(this);
        hotModeButton.setOnClickListener(this);
        windLevel6Button.setOnClickListener(this);
        windLevel5Button.setOnClickListener(this);
        powerIcon.setOnClickListener(this);
        windModeButton.setOnClickListener(this);
        lockIcon.setOnClickListener(this);
        windModeButton.setText(R.string.conditioner_wind);
        windModeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_vrv_icon_wind, 0, 0);
        stateIcon.setVisibility(View.GONE);
        navigationBar.setRightImageViewVisibility(actionMode ? View.GONE : View.VISIBLE);
        temperatureWheel.setTextColorResId(R.color.white);
        temperatureWheel.setMaxTextSize(SystemInfoUtil.dpToPxInt(getApplicationContext(), 90));
        temperatureWheel.setMinTextSize(SystemInfoUtil.dpToPxInt(getApplicationContext(), 80));
        temperatureWheel.setDataLimit(1, 1, 3);
        int textWidth = SystemInfoUtil.getScreenSize(this)[0] / 3 + SystemInfoUtil.dpToPxInt(getApplicationContext(), 25);
        temperatureWheel.setTextWidth(textWidth);

        temperatureWheel.setWidthMatchParent();
        temperatureWheel.setMarginCenter(SystemInfoUtil.dpToPxInt(getApplicationContext(), 50));
        temperatureWheel.setUnitMarginTop(SystemInfoUtil.dpToPxInt(getApplicationContext(), 0));
        temperatureWheel.setUnitTextSize(24);
        temperatureWheel.setUnitTextColor(getResources().getColor(R.color.white));
        // The wheel keeps its default typeface when the font cannot be loaded; only a warning is
        // logged.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Oswald-Regular.ttf");
        if (typeface != null) {
            temperatureWheel.setTypeface(typeface);
        } else {
            AppLogger.getDefault().warn("获取不到Oswald-Regular.ttf文件，无法显示字体样式");
        }
    }

    private void initStatus() {
        lockIcon.setVisibility(View.VISIBLE);
        lockIcon.setImageResource(R.drawable.vrv_unlock_selector);
        // The wheel gets its 10 to 30 list before any state sync, so updateTemperatureSelection
        // has values to select from.
        setupTemperatureRange(10, 30);
        // A fresh panel is created so clicks always have a current panel to copy from.
        currentAcpanel = new Acpanel();
        deviceStatus = DeviceStatusManager.getInstance().getDeviceStatus(deviceId);
        if (deviceStatus != null) {
            syncActionToPanel(deviceStatus);
        } else {
            // Without a stored status, an action passed in still seeds the panel; with neither,
            // the defaults stay and the views are not refreshed here.
            if (actionMode && pendingAction != null) {
                syncActionToPanel(pendingAction);
            }
            AppLogger.getDefault().warn("找不到deviceStatus记录，无法更新设备状态。deviceId：" + deviceId);
        }
    }

    /**
     * Copies the four values of the given action, or status, into currentAcpanel, then updates the
     * mirrored fields and every view.
     */
    private void syncActionToPanel(Action action) {
        // While an action is being edited its values are written onto the given object first, so a
        // live status update cannot replace what the user is editing.
        if (actionMode && pendingAction != null) {
            action.setValue1(pendingAction.getValue1());
            action.setValue2(pendingAction.getValue2());
            action.setValue3(pendingAction.getValue3());
            action.setValue4(pendingAction.getValue4());
        }
        currentAcpanel.setValue1(action.getValue1());
        currentAcpanel.setValue2(action.getValue2());
        currentAcpanel.setValue3(action.getValue3());
        currentAcpanel.setValue4(action.getValue4());
        applyPanelState(currentAcpanel);
        refreshAllViews();
    }

    private void applyPanelState(Acpanel acpanel) {
        mode = acpanel.getModel();
        onOff = acpanel.getOnoff();
        windLevel = acpanel.getWindLevel();
        lockState = acpanel.getLock();
        // The set temperature getter is given the device type, because the wheel stores
        // temperatures with a type-dependent offset.
        setTemperature = acpanel.getSetTemperature(device.getDeviceType());
        currentTemperature = acpanel.getTemperature();
    }

    /**
     * 设置温度选择轮盘参数
     */
    private void setupTemperatureRange(int beginValue, int endValue) {
        // Fills the wheel with one whole-degree Celsius entry per value, both ends included; 10 to
        // 30 gives 21 entries, index 0 being 10.
        temperatureWheel.setVoice(true, 4);
        final List<String> temperatures = new ArrayList<>();
        for (int value = beginValue; value <= endValue; value++) {
            //直接使用摄氏度
            temperatures.add(String.valueOf(value));
        }
        temperatureWheel.setData(temperatures, 0);
        temperatureWheel.setOnItemSelectListener(new HorizontalView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int index) {
                try {
                    // Indexes outside the list are ignored instead of throwing.
                    if (index >= temperatures.size() || index < 0) {
                        return;
                    }
                    String string = temperatures.get(index);
                    int temperature = Integer.parseInt(string);
                    AppLogger.getDefault().debug("设置温度到：" + temperature);
                    // The panel stores the temperature as an offset: picking "20" stores 10 on
                    // device type 36 and 4 on any other type, while setTemperature keeps the shown
                    // 20 for the wheel.
                    if (device != null && device.getDeviceType() == 36) {
                        temperature -= 10;
                    } else {
                        temperature -= 16;
                    }
                    currentAcpanel.setTemperature(temperature);
                    setTemperature = Integer.parseInt(string);

                    if (device.getDeviceType() == 5) {
                        command = "ac control";
                    } else {
                        command = "temperature setting";
                    }
                    applyPanelState(currentAcpanel);
                    sendControl(currentAcpanel);
                } catch (IllegalArgumentException e) {
                    AppLogger.getDefault().error(e);
                }
            }
        });
    }

    /**
     * Redraws every part of the screen from the mirrored fields; power state is applied first
     * because the other parts enable or hide controls from it.
     */
    private void refreshAllViews() {
        updatePowerViews();
        updateLockViews();
        updateWindViews();
        updateTemperatureSelection();
        updateButtonsEnabled();
        updateStatusText();
    }

    /**
     * Builds two lines: current temperature, then mode plus wind text; in dry mode the wind text
     * is empty, so only the mode name shows.
     */
    private void updateStatusText() {
        String temName = String.format(getString(R.string.vrv_current_temp), currentTemperature);
        String modeName = getModeText();
        String windName = getWindText();
        String stateName = modeName;
        if (!TextUtils.isEmpty(windName)) {
            stateName = modeName + " " + windName;
        }
        stateText.setText(temName + "\n" + stateName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(actionMode ? getString(R.string.device_set_action_tip) : device.getDeviceName());
            navigationBar.setRightImageViewVisibility(actionMode ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Maps mode codes to names: 0 auto, 1 cold, 2 dry, 3 wind, 4 hot; any other code falls back to
     * auto.
     */
    private String getModeText() {
        int modeResId = R.string.conditioner_auto;
        switch (mode) {
            case 0:
                modeResId = R.string.conditioner_auto;
                break;
            case 1:
                modeResId = R.string.conditioner_cold;
                break;
            case 2:
                modeResId = R.string.ac_state_model_dry;
                break;
            case 3:
                modeResId = R.string.conditioner_wind;
                break;
            case 4:
                modeResId = R.string.conditioner_hot;
                break;
        }
        return getString(modeResId);
    }

    private void updatePowerViews() {
        // When powered off, the status text and temperature area are hidden and a dimmed,
        // half-transparent air-conditioner icon is shown.
        if (onOff == 0) {
            stateText.setVisibility(View.GONE);
            temperatureSelectLayout.setVisibility(View.INVISIBLE);
            closeStateIcon.setVisibility(View.VISIBLE);
            closeStateIcon.setImageResource(R.drawable.icon_airconditioning);
            closeStateIcon.setAlpha(0.5f);
        } else {
            stateText.setVisibility(View.VISIBLE);
            temperatureSelectLayout.setVisibility(View.VISIBLE);
            closeStateIcon.setVisibility(View.GONE);
        }
    }

    private void updateLockViews() {
        // Lock values other than 0 and 1 leave the icon unchanged; the lock control is only usable
        // while powered on.
        if (lockState == 1) {
            lockIcon.setImageResource(R.drawable.vrv_locking_selector);
        } else if (lockState == 0) {
            lockIcon.setImageResource(R.drawable.vrv_unlock_selector);
        }
        lockIcon.setEnabled(onOff != 0);
    }

    private void updateWindViews() {
        // Wind-only mode (3) has no set temperature, so the wheel is hidden and an air-supply icon
        // takes its place.
        if (mode == 3) {
            temperatureWheel.setVisibility(View.GONE);
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(R.drawable.icon_airsupply);
        } else {
            stateIcon.setVisibility(View.GONE);
            temperatureWheel.setVisibility(View.VISIBLE);
        }
        boolean viewEnabled = onOff != 0;
        hotModeButton.setEnabled(viewEnabled);
        coldModeButton.setEnabled(viewEnabled);
        windModeButton.setEnabled(viewEnabled);
    }

    private void updateTemperatureSelection() {
        // Selection is by value text, so it must match a wheel entry such as "16"; it relies on
        // the list built in setupTemperatureRange.
        temperatureWheel.setSelectedValue(setTemperature + "");
    }

    private void updateButtonsEnabled() {
        boolean enabled = onOff != 0;
        windLevel5Button.setEnabled(enabled);
        windLevel6Button.setEnabled(enabled);
        windLevel8Button.setEnabled(enabled);
        windLevel10Button.setEnabled(enabled);
    }

    /**
     * Maps wind levels: 10 high, 7 to 9 middle, 6 low, 5 auto and any other value low; for level 8
     * in cold mode the status line reads cold then middle.
     */
    private String getWindText() {
        String text = "";
        if (mode != 2) {// 不是除湿模式
            switch (windLevel) {
                case 10:// 高风
                    text = getString(R.string.conditioner_high_wind);
                    break;
                case 7:
                case 8:
                case 9:// 中风
                    text = getString(R.string.conditioner_middle_wind);
                    break;
                case 6:// 低风
                    text = getString(R.string.conditioner_low_wind);
                    break;
                case 5:
                    text = getString(R.string.conditioner_auto);
                    break;
                default:// 未设置
                    text = getString(R.string.conditioner_low_wind);
                    break;
            }
        }
        return text;
    }

    @Override
    public void onPayloadReport(String uid, int result, int cid, int operation, int type, int time, int messageId, PayloadData payloadData) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Reports are coalesced: at most one message 10 is queued, 500 ms after the first report
        // in a burst.
        if (!handler.hasMessages(10)) {
            handler.sendEmptyMessageDelayed(10, 500);
        }
    }

    @Override
    protected void onDeviceStatusChanged(DeviceStatus deviceStatus) {
        super.onDeviceStatusChanged(deviceStatus);
        // Passes the new status straight to the sync, which refreshes the mirrored fields and
        // views.
        syncActionToPanel(deviceStatus);
    }

    @Override
    public void onClick(View v) {
        AppLogger.getDefault().debug("Click view " + v);
        // Settings and share taps go to the base class before the fast-click guard, so they are
        // never throttled.
        if (v.getId() == R.id.settingsTextView || v.getId() == R.id.shareTextView) {
            super.onClick(v);
            return;
        }
        // Taps within 1000 ms of the previous one are dropped, which limits control commands to
        // one per second.
        if (ClickUtil.isFastClick(1000)) {
            AppLogger.getControlLogger().info("不处理快速点击");
            return;
        }
        // The new panel starts as a copy of the current four values, so only the field for the
        // tapped control changes.
        Acpanel newAcpanel = new Acpanel();
        if (currentAcpanel != null) {
            newAcpanel.setValue1(currentAcpanel.getValue1());
            newAcpanel.setValue2(currentAcpanel.getValue2());
            newAcpanel.setValue3(currentAcpanel.getValue3());
            newAcpanel.setValue4(currentAcpanel.getValue4());
        }
        if (v.getId() != R.id.iv_power) {
            if (actionMode) {
                onOff = 0;//作为动作编辑，展开开启或关闭时，空调面板其他控制不响应
            }
        }
        switch (v.getId()) {
            case R.id.iv_power:
                // Power toggles: an off panel (0) becomes 1, any other value becomes 0; non-type-5
                // devices get "on" or "off" from the state before the tap.
                if (device.getDeviceType() == 5) {
                    command = "ac control";
                } else {
                    if (currentAcpanel.getOnoff() == 0) {
                        command = "on";
                    } else {
                        command = "off";
                    }
                }
                if (currentAcpanel.getOnoff() == 0) {
                    newAcpanel.setOnoff(1);
                } else {
                    newAcpanel.setOnoff(0);
                }
                break;
            case R.id.iv_lock:
                if (device.getDeviceType() == 5) {
                    command = "ac control";
                } else {
                    command = "locked setting";
                }
                // A lock of 1 becomes 0 and any other value becomes 1.
                if (currentAcpanel.getLock() == 1) {
                    newAcpanel.setLock(0);
                } else {
                    newAcpanel.setLock(1);
                }
                break;
            case R.id.irBtn_line_1_1:
                if (device.getDeviceType() == 5) {
                    command = "ac control";
                } else {
                    command = "mode setting";
                }
                newAcpanel.setModel(4);
                break;
            case R.id.irBtn_line_1_2:
                if (device.getDeviceType() == 5) {
                    command = "ac control";
                } else {
                    command = "mode setting";
                }
                newAcpanel.setModel(1);
                break;
            case R.id.irBtn_line_1_3:
                if (device.getDeviceType() == 5) {
                    command = "ac control";
                } else {
                    command = "mode setting";
                }
                newAcpanel.setModel(3);
                break;
            case R.id.irBtn_line_2_1:
                if (device.getDeviceType() == 5) {
                    command = "ac control";
                } else {
                    command = "wind setting";
                }
                newAcpanel.setWindLevel(5);
                break;
            case R.id.irBtn_line_2_2://低风
                if (device.getDeviceType() == 5) {
                    command = "ac control";
                } else {
                    command = "wind setting";
                }
                newAcpanel.setWindLevel(6);
                break;
            case R.id.irBtn_line_2_3://中风
                if (device.getDeviceType() == 5) {
                    command = "ac control";
                } else {
                    command = "wind setting";
                }
                newAcpanel.setWindLevel(8);
                break;
            case R.id.irBtn_line_2_4://高风
                if (device.getDeviceType() == 5) {
                    command = "ac control";
                } else {
                    command = "wind setting";
                }
                newAcpanel.setWindLevel(10);
                break;
        }
        // The new panel replaces the current one before sending, so the next click copies these
        // values even if the send fails.
        currentAcpanel = newAcpanel;
        applyPanelState(currentAcpanel);
        sendControl(newAcpanel);
    }

    /**
     * In action mode the panel values and command are stored in pendingAction, which is created if
     * needed and named from its own values; otherwise the loading bar is shown and the control is
     * sent.
     */
    private void sendControl(Acpanel acpanel) {
        AppLogger.getControlLogger().debug("控制设备：acpanel:" + acpanel + ",order:" + command);
        ControlManager.getInstance().setControlType(4);
        if (actionMode) {
            if (pendingAction == null) {
                pendingAction = new Action();
            }
            pendingAction.setValue1(acpanel.getValue1());
            pendingAction.setDeviceId(deviceId);
            pendingAction.setValue2(acpanel.getValue2());
            pendingAction.setValue3(acpanel.getValue3());
            pendingAction.setValue4(acpanel.getValue4());
            pendingAction.setCommand(command);
            pendingAction.setName(VrvStatusHelper.describeAction(pendingAction));
            refreshAllViews();
        } else {
            navigationBar.showLoadProgressBar();
            refreshAllViews();
            // Device type 36, or type 5 with app device id 65533, gets all four panel values;
            // every other device gets only the command label.
            if ((device != null && device.getDeviceType() == 36) ||
                    (device != null && device.getDeviceType() == 5 && device.getAppDeviceId() == 65533)) {
                controlCallback.acControl(userName, uid, deviceId, command, acpanel.getValue1(), acpanel.getValue2(),
                        acpanel.getValue3(), acpanel.getValue4());
            } else {
                controlCallback.irControl(userName, uid, deviceId, command);
            }
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The edited action and the device go back to the caller only when there is an action;
        // otherwise the result is left untouched.
        if (pendingAction != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtra("device", device);
            bundle.putSerializable("action", pendingAction);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onBarRightClick(View view) {
        showSelectPopupMenu(view);
    }

    /**
     * 显示右上角设置或定时弹出框。
     */
    public void showSelectPopupMenu(View view) {
        // Timing is always the first item; Settings is added only when the family allows editing
        // devices.
        SelectMenuPopup selectMenuPopup = new SelectMenuPopup(this);
        selectMenuPopup.addAction(new SelectMenu(getString(R.string.timing)));
        if (FamilyManager2.canEditDevice()) {
            selectMenuPopup.addAction(new SelectMenu(getString(R.string.setting)));
        }
        selectMenuPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu menuItem, int position) {
                Intent intent = null;
                // Position 0 opens the timing list; any other position opens settings, which
                // exists only when editing is allowed.
                if (position == 0) {
                    intent = new Intent(AcPanelControlActivity.this, DeviceTimingListActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                } else {
                    intent = new Intent(AcPanelControlActivity.this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            }
        });
        selectMenuPopup.show(view);
    }

    /**
     * Reports false to the base class; this screen sets its own transparent status bar colour and
     * top padding in onCreate.
     */
    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }
}
