/*
 * Shows a full air-conditioner remote panel whose state lives in a Kookong KKACManagerV2. The
 * state is rebuilt from a cached, fetched or action-stored state string, and the icons and key
 * availability are redrawn from it. Each key press changes that state, then asks KookongSDK for
 * the matching IR code, and hands the coded button to the host activity's ACControlCallback.
 * Arguments must be set before the view is created, and the host activity must implement
 * ACControlCallback. On resume the panel fetches the server-side status; on destroy the state is
 * cached for home-screen use.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.kookong.api.GetAcIrByCmd;
import com.kookong.api.GetAcStatus;
import com.kookong.api.GetDefaultACStatus;
import com.kookong.app.data.AcIr;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.util.json.ACStateConverter;
import com.zenlavex.homemate.data.IrSignal;
import com.zenlavex.homemate.device.magiccube.listener.ACControlCallback;
import com.zenlavex.homemate.device.magiccube.listener.ACPanel;
import com.zenlavex.homemate.event.AcStateEvent;
import com.zenlavex.homemate.cache.DeviceStateStore;
import com.zenlavex.homemate.skin.theme.ThemeManager;
import com.zenlavex.homemate.util.AcStateCodec;
import com.zenlavex.homemate.util.IrDeviceUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * description：自定义空调 遥控器 控制界面
 * <p>
 */
public class ACComplexControlFragment extends Fragment implements View.OnClickListener, ACPanel {
    /**
     * 文字最大宽度相对温度按钮 差距
     */
    private static final int TEXT_WIDTH_MARGIN = 20;
    /**
     * Scene action being edited; its value2 and pulse data drive applyStoredState and
     * requestStatus when isAction is true.
     */
    protected Action action;
    /**
     * 全部按键
     */
    protected List<IrKeyButton> buttons = new ArrayList<>();
    /**
     * True when the panel records a scene action instead of controlling a device; it switches the
     * session id used for requests and enables action value encoding.
     */
    protected boolean isAction = false;
    private IrData irData;
    private IrKeyButton modelButton;
    /**
     * 开关键
     */
    private IrKeyButton powerButton;
    /**
     * 摇摆 按键
     */
    private IrKeyButton sweptWindButton;
    /**
     * 制热按键
     */
    private IrKeyButton heatingButton;
    /**
     * 风向 按键
     */
    private IrKeyButton windDirectionButton;
    /**
     * 制冷键
     */
    private IrKeyButton coolingButton;
    /**
     * 风量键
     */
    private IrKeyButton airVolumeButton;
    /**
     * 温度上调按键
     */
    private IrKeyButton tempUpButton;
    /**
     * 温度下调按键
     */
    private IrKeyButton tempDownButton;
    private ImageView workModeIcon;
    private TextView tempStateTextView;
    private TextView temperatureLabel;
    private View temperDivideLine;
    private ImageView sweptWindIcon;
    private ImageView windDirectionIcon;
    private ImageView windSoundIcon;
    private ACControlCallback callback;
    /**
     * Time of the last accepted click, used by onClick to drop taps that come within 300 ms.
     */
    private long lastClickTime;
    /**
     * KKACManagerV2
     */
    private KKACManagerV2 acManager = new KKACManagerV2();
    /**
     * The last pending status requests; a new requestStatus or onDestroy cancels them before the
     * next one starts.
     */
    private GetDefaultACStatus defaultStatusRequest;
    private GetAcStatus acStatusRequest;
    private GetAcIrByCmd irCommandRequest;
    /**
     * Random id created once in action mode; state saves and IR command requests share it, so both
     * refer to the same stored state.
     */
    private String sessionId;
    /**
     * Up/down wind direction last decoded from an action value or read by updateWindDirectionIcon.
     */
    private int udDirect;
    private Device device;
    private boolean isHomeClick = false;
    private boolean isChangeRemote = false;
    /**
     * Id used for IR requests when there is no real device; it is prefixed with the remote id so
     * that a change of remote forces a new one.
     */
    private String irSessionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ac_complex_remotecontrol, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Draws an initial state from the cache or defaults before any server status arrives.
        refreshState((ACStateV2) null);
    }

    private void initViews(View view) {
        modelButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_model);
        powerButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_power);
        sweptWindButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_swept_wind);
        heatingButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_hearting);
        windDirectionButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_wind_direction);
        coolingButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_refrigeration);
        airVolumeButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_air_volume);
        tempUpButton = (IrKeyButton) view.findViewById(R.id.iv_wether_up);
        tempDownButton = (IrKeyButton) view.findViewById(R.id.iv_wether_down);
        temperatureLabel = (TextView) view.findViewById(R.id.tv_tempture);

        Drawable drawable1 = tempUpButton.getBackground();
        ThemeManager.getInstance().setDrawableColor("#4a4a4a", drawable1);

        Drawable drawable2 = tempDownButton.getBackground();
        ThemeManager.getInstance().setDrawableColor("#4a4a4a", drawable2);

        buttons.add(modelButton);
        buttons.add(powerButton);
        buttons.add(sweptWindButton);
        buttons.add(heatingButton);
        buttons.add(windDirectionButton);
        buttons.add(coolingButton);
        buttons.add(airVolumeButton);
        buttons.add(tempUpButton);
        buttons.add(tempDownButton);

        workModeIcon = (ImageView) view.findViewById(R.id.iv_air_conditioner_work_model);
        tempStateTextView = (TextView) view.findViewById(R.id.tv_air_conditioner_temperature);
        temperDivideLine = view.findViewById(R.id.dash_divide_line);
        sweptWindIcon = (ImageView) view.findViewById(R.id.iv_swept_wind_state);
        windDirectionIcon = (ImageView) view.findViewById(R.id.iv_wind_direction_state);
        windSoundIcon = (ImageView) view.findViewById(R.id.iv_wind_volume);
        // Reads every launch argument here, so setIrData or setDeviceState must be used for later
        // changes.
        irData = (IrData) getArguments().getSerializable("all_one_data");
        device = (Device) getArguments().getSerializable("device");
        isHomeClick = getArguments().getBoolean("is_home_click");
        isAction = getArguments().getBoolean("is_action", false);
        isChangeRemote = getArguments().getBoolean("is_change_remote", false);
        action = (Action) getArguments().getSerializable("action");
        if (tempUpButton != null) {
            // Waits for the first layout so the button width is known; the listener removes itself
            // and runs only once.
            tempUpButton.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            tempUpButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (temperatureLabel != null) {
                                temperatureLabel.setMaxWidth(tempUpButton.getWidth() - TEXT_WIDTH_MARGIN);
                            }
                        }
                    });
        }
    }

    /**
     * Re-initialises the manager for the current remote, then loads a state string. A non-null
     * state wins; with none, a home-screen click on a known device uses the cached state, and
     * otherwise the string stays empty. Action values are then layered on top, and the views are
     * redrawn. irData must not be null here.
     */
    private void refreshState(ACStateV2 state) {
        acManager.initIRData(irData.rid, irData.exts, null);
        String acTag = "";
        if (isHomeClick && device != null) {
            if (state != null) {
                acTag = ACStateConverter.getInstance().stateToString(state);
            } else {
                acTag = DeviceStateStore.getAcState(device.getDeviceId());
            }
        } else {
            if (state != null) {
                acTag = ACStateConverter.getInstance().stateToString(state);
            }
        }
        acManager.setACStateV2FromString(acTag);
        applyStoredState();
        updateViews();
    }

    /**
     * Fetches the air conditioner's status from KookongSDK and feeds it to refreshState. It is
     * skipped when an action already carries pulse data. With a positive IR device id, the
     * device's saved status is requested, unless the remote is being changed; otherwise the
     * remote's default status is requested. device must not be null.
     */
    public void requestStatus() {
        if (isAction && action != null && !TextUtils.isEmpty(action.getPluseData())) {
            AppLogger.getDefault().debug("选择动作不用请求状态");
            return;
        }
        String rid = "";
        if (irData != null) {
            rid = String.valueOf(irData.rid);
        }
        String deviceId = "";
        Integer irDeviceId = IrDeviceUtil.toInteger(device.getIrDeviceId());
        if (irDeviceId > 0) {
            deviceId = device.getDeviceId();

            if (isChangeRemote) {
                deviceId = "";
            }
        }
        IRequestResult requestResult = new IRequestResult() {
            @Override
            public void onSuccess(String code, Object data) {
                handleState(code, (ACStateV2) data);
            }

            public void handleState(String code, ACStateV2 data) {
                // Ignores results that arrive after the fragment is removed, because refreshState
                // touches views.
                if (isAdded() && data != null) {
                    refreshState(data);
                } else {
                    AppLogger.getDefault().debug("fragment is not added...");
                }
            }

            @Override
            public void onFail(Integer errCode, String reason) {
                if (isAdded()) {
                    ToastUtil.show(R.string.allone_error_data_tip);
                } else {
                    AppLogger.getDefault().debug("fragment is not added...");
                }
            }
        };
        // Cancels both earlier requests, so an older reply cannot overwrite a newer one.
        if (defaultStatusRequest != null) {
            defaultStatusRequest.cancelRequest();
        }
        if (acStatusRequest != null) {
            acStatusRequest.cancelRequest();
        }
        if (StringUtil2.isEmpty(deviceId)) {
            defaultStatusRequest = KookongSDK
                    .getDefaultACStatus(rid, requestResult);
        } else {
            acStatusRequest = KookongSDK.getACStatus(rid, deviceId, requestResult);
        }
    }

    /**
     * 处理选择动作保存的值
     */
    private void applyStoredState() {
        // value2 packs power, mode, wind speed, up/down direction and temperature;
        // decodeActionValue splits it into those five fields, in that order. A value of zero means
        // nothing stored.
        if (isAction && action != null && action.getValue2() > 0) {
            int[] modes = AcStateCodec.decodeActionValue(action.getValue2());
            int powerState = AcStateCodec.decodePowerState(modes[0]);
            // The manager only toggles power, so it is toggled once whenever the stored power
            // differs.
            if (acManager.getPowerState() != powerState) {
                acManager.changePowerState();
            }
            // A power state of 1 is handled as off throughout this class, so the other fields are
            // only restored when the unit is on.
            if (acManager.getPowerState() != 1) {
                int modelState = AcStateCodec.decodeModel(modes[1]);
                // Modes this remote does not support are skipped rather than forced.
                if (acManager.isContainsTargetModel(modelState)) {
                    acManager.changeACTargetModel(modelState);
                }
                acManager.setTargetWindSpeed(modes[2]);
                udDirect = modes[3];
                acManager.setTargetUDWindDirect(modes[3]);
                acManager.setTargetTemp(modes[4]);
            }
        }
        // In action mode the current state is saved under the session id on every refresh, so the
        // state linked to the action stays current.
        if (isAction) {
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = UUID.randomUUID().toString();
            }
            saveStatusForAction(sessionId);
        }
    }

    private void updateViews() {
        // refreshState can run from async callbacks, so the views are skipped once the fragment is
        // detached.
        if (isDetached()) {
            AppLogger.getViewLogger().debug("fragment is detached");
            return;
        }
        // With power state 1 every status indicator is hidden; otherwise each is shown and redrawn
        // from the manager.
        if (acManager.getPowerState() == 1) {
            workModeIcon.setVisibility(View.INVISIBLE);
            tempStateTextView.setVisibility(View.INVISIBLE);
            temperDivideLine.setVisibility(View.INVISIBLE);
            sweptWindIcon.setVisibility(View.INVISIBLE);
            windDirectionIcon.setVisibility(View.INVISIBLE);
            windSoundIcon.setVisibility(View.INVISIBLE);
        } else {
            workModeIcon.setVisibility(View.VISIBLE);
            tempStateTextView.setVisibility(View.VISIBLE);
            temperDivideLine.setVisibility(View.VISIBLE);
            sweptWindIcon.setVisibility(View.VISIBLE);
            windDirectionIcon.setVisibility(View.VISIBLE);
            windSoundIcon.setVisibility(View.VISIBLE);
            updateModeIcon();
            updateWindSpeedIcon();
            updateTemperature();
            updateSweptWindIcon();
        }
        updateButtonStates();
        // Listeners are set again on each redraw; setting the same listener again has no further
        // effect.
        bindClickListeners();
    }

    private void bindClickListeners() {
        for (IrKeyButton button : buttons) {
            button.setOnClickListener(this);
        }
    }

    /**
     * Marks which keys this remote supports; onClick only sends codes for matched keys. Mode and
     * power are always matched. Heating and cooling depend on mode 1 and mode 0 being available.
     * Temperature keys depend on the remote allowing temperature control.
     */
    private void updateButtonStates() {
        modelButton.setMatched(true);
        powerButton.setMatched(true);

        // 摇摆
        sweptWindButton
                .setMatched(acManager.getCurUDDirectType() != ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING);
        // 风向
        windDirectionButton.setMatched(true);
        // 制热 , 制冷
        heatingButton.setMatched(acManager.isContainsTargetModel(1));
        coolingButton.setMatched(acManager.isContainsTargetModel(0));
        // 温度
        tempUpButton.setMatched(acManager.isTempCanControl());
        tempDownButton.setMatched(acManager.isTempCanControl());

        // This switch decides the final swing and direction flags: only-swing disables both,
        // only-fix disables swing but keeps direction, and any other type enables both. The order
        // of the cases does not matter.
        switch (acManager.getCurUDDirectType()) {
            case UDDIRECT_ONLY_SWING:
                // 只有swing
                windDirectionButton.setMatched(false);
                sweptWindButton.setMatched(false);
                break;
            default:
                windDirectionButton.setMatched(true);
                sweptWindButton.setMatched(true);
                break;
            case UDDIRECT_ONLY_FIX:
                sweptWindButton.setMatched(false);
                windDirectionButton.setMatched(true);
                break;
        }

        airVolumeButton.setMatched(acManager.isWindSpeedCanControl());
    }

    /**
     * 更新模式图标
     */
    private void updateModeIcon() {
        // Mode codes map to icons as 0 cool, 1 heat, 2 auto, 3 fan, 4 dry; any other code leaves
        // the previous icon in place.
        int curModelType = acManager.getCurModelType();
        switch (curModelType) {
            case 0:
                setIcon(workModeIcon, R.drawable.pic_state_cool);
                break;
            case 1:
                setIcon(workModeIcon, R.drawable.pic_state_hot);
                break;
            case 2:
                setIcon(workModeIcon, R.drawable.pic_state_auto);
                break;
            case 4:
                setIcon(workModeIcon, R.drawable.pic_state_water);
                break;
            case 3:
                setIcon(workModeIcon, R.drawable.pic_state_wind);
                break;
        }
    }

    /**
     * 更新温度
     */
    private void updateTemperature() {
        // getString needs an attached activity, so the update is skipped without one.
        if (getActivity() == null) {
            return;
        }
        if (acManager.isTempCanControl()) {
            tempStateTextView.setText(acManager.getCurTemp() + getString(R.string.conditioner_temperature_unit));
        } else {
            // Remotes without temperature control show NA instead of a number.
            tempStateTextView.setText("NA");
        }
    }

    /**
     * Speeds 0 to 3 map to auto, weak, medium and strong; the icon is hidden when the remote
     * cannot change speed.
     */
    private void updateWindSpeedIcon() {
        if (acManager.isWindSpeedCanControl()) {
            windSoundIcon.setVisibility(View.VISIBLE);
            int curWindSpeed = acManager.getCurWindSpeed();
            switch (curWindSpeed) {
                case 3:
                    setIcon(windSoundIcon, R.drawable.icon_wind_strong);
                    break;
                case 2:
                    setIcon(windSoundIcon, R.drawable.icon_wind_medium);
                    break;
                case 1:
                    setIcon(windSoundIcon, R.drawable.icon_wind_weak);
                    break;
                case 0:
                    setIcon(windSoundIcon, R.drawable.icon_wind_auto);
                    break;
            }
        } else {
            windSoundIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void setIcon(ImageView imageView, int drawId) {
        ThemeManager.getInstance().setImageResource(ViHomeApplication.getAppContext(), imageView, drawId);
    }

    /**
     * Direction 0 shows the down icon; other values use the value mod 3. For example, 3 gives the
     * up-down icon, 4 gives down, and 5 gives horizontal.
     */
    private void updateWindDirectionIcon() {
        udDirect = acManager.getCurUDDirect();
        windDirectionIcon.setVisibility(View.VISIBLE);
        if (udDirect == 0) {
            setIcon(windDirectionIcon, R.drawable.icon_wind_direction_down);
        } else {
            int result = udDirect % 3;
            switch (result) {
                case 0:
                    setIcon(windDirectionIcon, R.drawable.icon_wind_direction_updown);
                    break;
                case 1:
                    setIcon(windDirectionIcon, R.drawable.icon_wind_direction_down);
                    break;
                case 2:
                    setIcon(windDirectionIcon, R.drawable.icon_wind_direction_horizontal);
                    break;
            }
        }
    }

    /**
     * Under the full direction type, direction 0 is treated as swinging: the active swing icon is
     * shown and the direction icon hidden. Any other direction, and the only-fix type, shows the
     * disabled swing icon and a direction icon. Only-swing hides the direction icon.
     */
    private void updateSweptWindIcon() {
        if (acManager.getPowerState() == 1) {
            sweptWindIcon.setVisibility(View.INVISIBLE);
        } else {
            ACStateV2.UDWindDirectType type = acManager.getCurUDDirectType();
            int curUDDirect = acManager.getCurUDDirect();
            switch (type) {
                case UDDIRECT_FULL:
                    if (curUDDirect == 0) {
                        setIcon(sweptWindIcon, R.drawable.icon_swept_wind_normal);
                        windDirectionIcon.setVisibility(View.INVISIBLE);
                    } else {
                        setIcon(sweptWindIcon, R.drawable.icon_swept_wind_disable);
                        updateWindDirectionIcon();
                    }
                    break;
                case UDDIRECT_ONLY_FIX:
                    setIcon(sweptWindIcon, R.drawable.icon_swept_wind_disable);
                    updateWindDirectionIcon();
                    break;
                case UDDIRECT_ONLY_SWING:
                    setIcon(sweptWindIcon, R.drawable.icon_swept_wind_disable);
                    windDirectionIcon.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Switches the mode only if the remote supports it and redraws; it returns false and changes
     * nothing otherwise.
     */
    private boolean changeModel(int selectKey) {
        if (acManager.isContainsTargetModel(selectKey)) {
            acManager.changeACTargetModel(selectKey);
            updateViews();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Debounces taps. For example, a tap at 1000 ms is accepted, and one at 1200 ms is dropped
        // because 200 is less than 300. Dropped taps do not move lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            AppLogger.getDefault().debug("快速点击不处理");
            return;
        }
        lastClickTime = System.currentTimeMillis();

        IrKeyButton button = (IrKeyButton) v;
        if (button.isMatched()) {// 支持
            String selectKey = "";
            String action = "";
            // Pressing any key other than power while the state is 1 first toggles power. The
            // command then carries a powered-on state.
            if (v.getId() != R.id.tv_air_conditioner_power) {//不是开关按键
                if (acManager.getPowerState() == 1) { // 开状态下可以操作其他按键
                    acManager.changePowerState();
                    updateViews();
                }
            }
            // Each case changes the manager's state, redraws only the affected views, and names
            // the command sent to KookongSDK.
            switch (v.getId()) {
                case R.id.tv_air_conditioner_air_volume: //风量
                    acManager.changeWindSpeed();
                    updateWindSpeedIcon();
                    action = "windSpeed";
                    break;
                case R.id.tv_air_conditioner_wind_direction: //上下风向
                    acManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
                    updateSweptWindIcon();
                    action = "udWindMode";
                    break;
                case R.id.iv_wether_down: //温度减
                    acManager.decreaseTmp();
                    updateTemperature();
                    action = "temperatureDown";
                    break;
                case R.id.iv_wether_up: //温度加
                    acManager.increaseTmp();
                    updateTemperature();
                    action = "temperatureUp";
                    break;
                case R.id.tv_air_conditioner_swept_wind: //摇摆
                    acManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                    updateSweptWindIcon();
                    action = "swing";
                    break;
                case R.id.tv_air_conditioner_hearting: //制热
                    // The return value is ignored, so an unsupported mode still sends a mode
                    // command for the current state.
                    changeModel(1);
                    selectKey = com.kookong.b.c.a(1);
                    action = "mode";
                    break;
                case R.id.tv_air_conditioner_refrigeration: //制冷
                    changeModel(0);
                    selectKey = com.kookong.b.c.a(0);
                    action = "mode";
                    break;
                case R.id.tv_air_conditioner_power: //开关
                    acManager.changePowerState();
                    updateViews();
                    action = "power";
                    break;
                case R.id.tv_air_conditioner_model: //模式
                    acManager.changeACModel();
                    updateViews();
                    action = "mode";
                    break;
            }
            // The IR code is fetched for the state after the change, so the code always matches
            // what the panel now shows.
            sendIrCommand(action, selectKey, button);
        } else { //不支持的按键
            // Keys this remote does not support only show a notice.
            ToastUtil.show(R.string.allone_ation_no_learn_tip);
        }

    }

    /**
     * @param action:发送命令的action
     */
    private void sendIrCommand(String action, String data, final IrKeyButton button) {
        // Only the latest key press gets a code; an earlier pending request is cancelled.
        if (irCommandRequest != null) {
            irCommandRequest.cancelRequest();
        }
        String rid = "";
        if (irData != null) {
            rid = String.valueOf(irData.rid);
        }
        String deviceId = "";
        Integer irDeviceId = IrDeviceUtil.toInteger(device.getIrDeviceId());
        if (irDeviceId > 0) {
            deviceId = device.getDeviceId();
        }
        // Action mode uses the session id shared with saveStatusForAction. Without a real device,
        // a per-remote id is used instead; for example, rid 1234 gives "1234-" followed by a UUID,
        // and switching to rid 5678 fails the prefix check and makes a new id.
        if (isAction) {
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = UUID.randomUUID().toString();
            }
            deviceId = sessionId;
        } else {
            if (StringUtil2.isEmpty(deviceId)) {
                if (TextUtils.isEmpty(irSessionId) || !irSessionId.startsWith(rid + "-")) {
                    irSessionId = rid + "-" + UUID.randomUUID().toString();
                }
                deviceId = irSessionId;
            }
        }
        irCommandRequest = KookongSDK.getACIrByCmd(rid, action, data,
                1, deviceId, new IRequestResult() {
                    @Override
                    public void onSuccess(String code, Object data) {
                        handleAcIr(code, (AcIr) data);
                    }

                    public void handleAcIr(String code, AcIr acIr) {
                        // 返回所需要的红外码,控制设备
                        if (irData == null || acIr == null || irData.rid != acIr.rid) {
                            AppLogger.getDefault().debug("current irData:" + irData + ", AcIr:" + acIr);
                            return;
                        }
                        IrSignal irSignal = new IrSignal(acIr.frequency, acIr.pulse);
                        button.setControlData(irSignal);
                        // Packs the current state as decimal digits in the order power, mode,
                        // speed, direction, temperature, the same order applyStoredState decodes.
                        // For example, parts 1, 2, 3, 0 and 26 give "123026", so fid is 123026.
                        // Negative parts become 0 because a minus sign inside the string would
                        // make parseInt throw.
                        if (isAction && button.isMatched()) {
                            StringBuilder actionValue = new StringBuilder();
                            actionValue.append(AcStateCodec.encodePowerState(acManager.getPowerState()))
                                    .append(AcStateCodec.encodeModel(acManager.getCurModelType()))
                                    //设置大于0
                                    .append((acManager.getCurWindSpeed() < 0) ? 0 : acManager.getCurWindSpeed())
                                    .append((acManager.getCurUDDirect() < 0) ? 0 : acManager.getCurUDDirect())
                                    .append((acManager.getCurTemp() >= 0) ? acManager.getCurTemp() : 0);
                            button.setFid(Integer.parseInt(actionValue.toString()));
                        }
                        // The host receives the button carrying the IR signal and, in action mode,
                        // the fid.
                        callback.onControl(button);
                    }

					@Override
					public void onFail(Integer errCode, String reason) {
						if (isAdded()) {
							ToastUtil.show(R.string.allone_error_data_tip);
						} else {
							AppLogger.getDefault().debug("fragment is not added...");
						}
					}
                });
    }

    @Override
    public void onResume() {
        acManager.onResume();
        // Fetches the status on each resume, so changes made elsewhere appear when the user
        // returns.
        requestStatus();
        super.onResume();
    }

    @Override
    public void onPause() {
        acManager.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Home-screen panels cache the final state under the device id and post an AcStateEvent so
        // that listeners can refresh; action mode caches nothing.
        if (!isAction) {//非动作模式下保存状态
            if (isHomeClick && device != null) {
                String acState = acManager.getACStateV2InString();
                DeviceStateStore.saveAcState(device.getDeviceId(), acState);
                EventBus.getDefault().post(new AcStateEvent());
            }
        }
        if (defaultStatusRequest != null) {
            defaultStatusRequest.cancelRequest();
        }
        if (acStatusRequest != null) {
            acStatusRequest.cancelRequest();
        }
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (ACControlCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onIrDataChanged(IrData irData) {

    }

    @Override
    public void onActionChanged(Action action) {

    }

    /**
     * Switches the remote: the state is rebuilt for the new ids and a fresh status is requested.
     */
    public void setIrData(IrData irData) {
        this.irData = irData;
        refreshState((ACStateV2) null);
        requestStatus();
    }

    /**
     * Only stores the values; they take effect at the next refreshState or requestStatus.
     */
    public void setDeviceState(boolean isHomeClick, Device device) {
        this.isHomeClick = isHomeClick;
        this.device = device;
    }

    /**
     * Saves the current state to KookongSDK under the device id, and caches it locally only after
     * the save succeeds. device must not be null.
     */
    public void saveStatus() {
        if (acManager != null) {
            final String stateString = acManager.getACStateV2InString();
            KookongSDK.saveACStatus(
                    device.getDeviceId(), stateString,
                    new IRequestResult() {
                        @Override
                        public void onSuccess(String code,
                                              Object data) {
                            handleSaveResult(code, (String) data);
                        }

                        public void handleSaveResult(String code,
                                                     String data) {
                            AppLogger.getDefault().log(data);
                            DeviceStateStore.saveAcState(
                                    device.getDeviceId(),
                                    stateString);
                        }

                        @Override
                        public void onFail(Integer errCode,
                                           String reason) {
                            AppLogger.getDefault().log("onFail-->" + errCode);
                        }
                    });
        } else {
            AppLogger.getDefault().debug("the mKKACManager is null");
        }
    }

    /**
     * Saves the state under the action session id so that it can be fetched again for the action;
     * the result is only logged.
     */
    private void saveStatusForAction(String actionId) {
        if (acManager != null) {
            String acTag = acManager.getACStateV2InString();
            KookongSDK.saveACStatus(actionId, acTag,
                    new IRequestResult() {
                        @Override
                        public void onSuccess(String code,
                                              Object data) {
                            handleActionSaved(code, (String) data);
                        }

                        public void handleActionSaved(String code,
                                                      String data) {
                            AppLogger.getDefault().log("saveActionState-->" + data);
                        }

                        @Override
                        public void onFail(Integer errCode,
                                           String reason) {
                            AppLogger.getDefault().log("onFail-->" + errCode);
                        }
                    });
        } else {
            AppLogger.getDefault().debug("the mKKACManager is null");
        }
    }

    /**
     * Returns the current state string, or an empty string without a manager.
     */
    public String getStateString() {
        if (acManager != null) {
            return acManager.getACStateV2InString();
        }
        return "";
    }
}
