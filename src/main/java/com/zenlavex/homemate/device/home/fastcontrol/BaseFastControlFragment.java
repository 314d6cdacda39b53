/*
 * Base dialog fragment for the home page's quick-control panels. It takes the device from the
 * device argument, shows a full-screen translucent dialog anchored at the bottom, and sends
 * controls through DeviceControlApi with itself as the result callback. The default panel lists
 * the device's actions in a grid, with a status line read from cached device status. It registers
 * on the default EventBus in onCreate and unregisters in onDestroy. In between, property reports
 * for the same device refresh the status and a FastControlEvent closes the panel. Control results
 * and dismissal are passed to an optional FastControlListener.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页快捷控制面板的基类：从参数 "device" 取设备，底部弹出（默认面板为动作按钮），
 * 点击面板外的 view_top / view_bottom 关闭；收到 FastControlEvent 时关闭。
 */
public class BaseFastControlFragment extends DialogFragment implements View.OnClickListener, ControlResultCallback {
    /**
     * Both stay null when the argument is missing; the default panel then shows no actions and no
     * status.
     */
    protected Device device;
    protected String deviceId;
    /**
     * 面板上的设备名称和图标（子类用 deviceNameText/deviceIcon 或 deviceNameView/deviceIconView），createDialog 中填入
     */
    protected TextView deviceNameText;
    protected ImageView deviceIcon;
    protected TextView deviceNameView;
    protected ImageView deviceIconView;
    /**
     * 面板底部的定时和设置入口，由子类绑定和处理
     */
    protected ImageView timerIcon;
    protected ImageView setupIcon;
    protected ImageView timerView;
    protected ImageView setupView;
    /**
     * Optional; every callback checks it for null.
     */
    protected FastControlListener listener;
    /**
     * Set only by the default panel; subclasses with their own layout leave it null, which
     * refreshStatus tolerates.
     */
    protected TextView statusText;

    public void setListener(FastControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            device = (Device) args.getSerializable("device");
        }
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        // Guarded so that a second registration of the same instance, which greenrobot EventBus
        // rejects, cannot happen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 默认面板：设备名称、状态和该设备可执行的动作按钮，点击按钮发送动作。
     * 有专门面板的子类重写本方法。
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_fast_control_actions, null);
        deviceNameText = (TextView) view.findViewById(R.id.tv_device_name);
        deviceIcon = (ImageView) view.findViewById(R.id.iv_device_icon);
        statusText = (TextView) view.findViewById(R.id.tv_device_status);
        view.findViewById(R.id.view_top).setOnClickListener(this);
        view.findViewById(R.id.view_bottom).setOnClickListener(this);
        // The extra-controls hook runs before the grid and status are filled, so a subclass's
        // getStatusText can already use its own views.
        onPanelCreated((LinearLayout) view.findViewById(R.id.fast_control_extra));
        GridView grid = (GridView) view.findViewById(R.id.fast_control_grid);
        // Actions are fetched once, and the grid shows their names in the same order, so a grid
        // position indexes this list directly.
        final List<Action> actions = device == null ? new ArrayList<Action>()
                : ActionDescriptionUtil.getDeviceActions(device, null, 0);
        List<String> names = new ArrayList<>();
        for (Action action : actions) {
            names.add(action.getActionName());
        }
        grid.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                sendAction(actions.get(position));
            }
        });
        // The status is shown once here and again on each matching property report.
        refreshStatus();
        return createDialog(view);
    }

    /**
     * 默认面板创建后，子类可在 extraContainer 中加入自己的控件
     */
    protected void onPanelCreated(LinearLayout extraContainer) {
        extraContainer.setVisibility(View.GONE);
    }

    /**
     * 刷新默认面板上的状态文字
     */
    protected void refreshStatus() {
        if (statusText != null && deviceId != null) {
            DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(deviceId);
            // With no cached status the line is left empty instead of calling getStatusText.
            statusText.setText(status == null ? "" : getStatusText(status));
        }
    }

    /**
     * 默认按 value1 显示开或关
     */
    protected String getStatusText(DeviceStatus status) {
        // A value1 of 0 shows the open text; any other value shows the off text.
        return getString(status.getValue1() == 0 ? R.string.action_open : R.string.action_off);
    }

    /**
     * 发送一个设备动作（命令和四个值）
     */
    protected void sendAction(Action action) {
        if (device == null || action == null) {
            return;
        }
        AppLogger.control().debug("fast control " + action);
        ControlManager.getInstance().setEventSource(4);
        // The action's own device id is used when it is set, otherwise the panel's device id. The
        // result comes back to onResultReturn through this callback.
        DeviceControlApi.controlAirConditioner(SessionUtil.getUserName(getActivity()), device.getUid(),
                action.getDeviceId() != null ? action.getDeviceId() : deviceId, action.getCommand(),
                action.getValue1(), action.getValue2(), action.getValue3(), action.getValue4(), this);
    }

    /**
     * greenrobot EventBus delivers onEventMainThread on the UI thread. Reports for other devices,
     * or those arriving after the fragment has left its activity, are ignored.
     */
    public void onEventMainThread(PropertyReportEvent event) {
        if (event != null && deviceId != null && deviceId.equals(event.getDeviceId()) && isAdded()) {
            refreshStatus();
        }
    }

    /**
     * 用面板内容创建底部全宽、透明背景的对话框，并显示设备名称和图标
     */
    protected Dialog createDialog(View view) {
        // The translucent no-title theme and a transparent window background let the layout's own
        // areas, such as view_top and view_bottom, fill the rest of the screen.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // The window is full size in both directions, so taps outside the panel land on those
            // areas and not outside the window.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        if (device != null) {
            // Subclasses bind either pair of fields, so every non-null view in both pairs gets the
            // name and icon.
            for (TextView nameView : new TextView[]{deviceNameText, deviceNameView}) {
                if (nameView != null) {
                    nameView.setText(device.getDeviceName());
                }
            }
            for (ImageView iconView : new ImageView[]{deviceIcon, deviceIconView}) {
                if (iconView != null) {
                    iconView.setImageResource(ActionDescriptionUtil.getDeviceIconRes(device, false, true));
                }
            }
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the areas around the panel close it; dismissAllowingStateLoss avoids the
        // state-loss exception if state was already saved.
        if (id == R.id.view_top || id == R.id.view_bottom) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * 控制结果：失败时提示错误码，并通知页面
     */
    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // A result of 0 means success and shows nothing; any other code shows an error toast, but
        // only while the fragment is attached.
        if (baseEvent != null && baseEvent.getResult() != 0 && isAdded()) {
            ToastUtil.showErrorToast(baseEvent.getResult());
        }
        // The listener hears about every result, success or failure, and also about a null event.
        if (listener != null) {
            listener.onLoadingDone();
        }
    }

    public void onEventMainThread(FastControlEvent event) {
        AppLogger.device().debug("FastControlEvent, dismiss " + getClass().getSimpleName());
        // Every registered panel receives this event, and each attached one closes itself.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // Lets the hosting page refresh its device list whenever the panel closes, whatever
            // the cause.
            listener.refreshAdapter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
