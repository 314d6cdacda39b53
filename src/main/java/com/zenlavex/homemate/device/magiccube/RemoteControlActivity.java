/*
 * Remote control screen for one IR remote. loadIrData takes the code set from the DeviceStateStore
 * cache or fetches and caches it through KookongSDK. showPanel then shows an air-conditioner
 * fragment for type 5, or a key grid for other types. Key presses come back to onControl. In
 * action mode a press only records an "ir control" Action, which the save button returns as the
 * result. Otherwise the IR signal is sent through DeviceControlApi, and controlCallback shows an
 * error toast for any non-zero result. Set-top boxes outside action mode also get a button to the
 * common channel list.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.cache.DeviceStateStore;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.data.IrSignal;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.channel.CommonChannelListActivity;
import com.zenlavex.homemate.device.magiccube.fragment.ACComplexControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.ACSimpleControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.KeyAdapter;
import com.zenlavex.homemate.device.magiccube.listener.ACControlCallback;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ResultChecker;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;

/**
 * 魔方/红外遥控器：按设备的红外码库显示空调面板或按键网格，按键时经主机发出红外码；
 * 动作模式（"is_action"）下按键只记下动作，点保存后以 "action" 返回；机顶盒另有常用频道入口
 */
public class RemoteControlActivity extends BaseControlActivity implements ACControlCallback {
    /**
     * Compared with device.getDeviceType() to choose the panel (TYPE_AC) and whether to show the
     * channel entry (TYPE_STB).
     */
    private static final int TYPE_AC = 5;
    private static final int TYPE_STB = 32;
    private boolean isAction;
    /**
     * Only forwarded to the air-conditioner panels as an argument.
     */
    private boolean isHomeClick;
    /**
     * Starts as the incoming "action" extra. In action mode each key press replaces it, and save
     * returns the latest one.
     */
    private Action action;
    private GridView keyGrid;
    private TextView emptyView;
    private TextView saveView;
    /**
     * A result of 0 counts as success. Any other result is shown as an error toast. A null event
     * is ignored.
     */
    private final ControlResultCallback controlCallback = new ControlResultCallback() {
        @Override
        public void onResultReturn(BaseEvent event) {
            if (event != null && event.getResult() != 0) {
                ToastUtil.showErrorToast(event.getResult());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control);
        isAction = getIntent().getBooleanExtra("is_action", false);
        isHomeClick = getIntent().getBooleanExtra("is_home_click", false);
        action = (Action) getIntent().getSerializableExtra("action");
        ((TextView) findViewById(R.id.tv_remote_title)).setText(deviceName);
        keyGrid = (GridView) findViewById(R.id.gv_remote_keys);
        emptyView = (TextView) findViewById(R.id.tv_remote_empty);
        saveView = (TextView) findViewById(R.id.tv_remote_save);
        // The save button exists only in action mode.
        saveView.setVisibility(isAction ? View.VISIBLE : View.GONE);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no incoming action and no key pressed yet, there is nothing to return, so
                // the screen stays open.
                if (action == null) {
                    ToastUtil.show(R.string.remote_select_key_first);
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("action", action));
                finish();
            }
        });
        // Checked after the save button is wired up. Finishing and returning here keeps the code
        // below from using a null device.
        if (device == null) {
            finish();
            return;
        }
        // 机顶盒可打开常用频道列表
        View channels = findViewById(R.id.tv_remote_channels);
        // Hidden in action mode, since browsing channels records nothing.
        channels.setVisibility(device.getDeviceType() == TYPE_STB && !isAction ? View.VISIBLE : View.GONE);
        channels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RemoteControlActivity.this, CommonChannelListActivity.class).putExtra("device", device));
            }
        });
        loadIrData();
    }

    /**
     * 先用本地缓存的码库，没有时按设备的 irDeviceId 向码库请求并缓存
     */
    private void loadIrData() {
        // The cache is keyed by deviceId; a hit skips the network request entirely.
        IrData irData = DeviceStateStore.getIrData(deviceId);
        if (irData != null) {
            showPanel(irData);
            return;
        }
        // Without an irDeviceId there is nothing to request, so only the empty view is shown.
        if (device.getIrDeviceId() == null || device.getIrDeviceId().length() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        KookongSDK.getIRDataById(device.getIrDeviceId(), ResultChecker.toIrDeviceType(device.getDeviceType()),
                SystemInfoUtil.getIrRequestOption(this), new IRequestResult<IrDataList>() {
                    @Override
                    public void onSuccess(String msg, IrDataList data) {
                        // If the screen is closing, the result is dropped and nothing is cached.
                        if (isFinishing()) {
                            return;
                        }
                        if (data == null || data.getIrDataList().isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }
                        IrData first = data.getIrDataList().get(0);
                        // Only the first code set is cached and shown, so the next opening of this
                        // remote skips the request.
                        DeviceStateStore.saveIrData(first, deviceId);
                        showPanel(first);
                    }

                    @Override
                    public void onFail(Integer errCode, String reason) {
                        // Failures are not cached, so the next opening tries the request again.
                        if (!isFinishing()) {
                            ToastUtil.show(R.string.allone_error_data_tip);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void showPanel(IrData irData) {
        // Hidden because a code set is now available.
        emptyView.setVisibility(View.GONE);
        if (device.getDeviceType() == TYPE_AC) {
            keyGrid.setVisibility(View.GONE);
            // Code sets whose type is 2 get the complex panel; every other type gets the simple
            // one.
            Fragment panel = irData.type == 2 ? new ACComplexControlFragment() : new ACSimpleControlFragment();
            Bundle args = new Bundle();
            args.putSerializable("all_one_data", irData);
            args.putSerializable("device", device);
            args.putBoolean("is_home_click", isHomeClick);
            args.putBoolean("is_action", isAction);
            args.putSerializable("action", action);
            panel.setArguments(args);
            // commitAllowingStateLoss is used because this can run from an SDK callback after the
            // activity state is saved, where a plain commit throws IllegalStateException.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_remote_panel, panel).commitAllowingStateLoss();
        } else {
            keyGrid.setVisibility(View.VISIBLE);
            // The grid uses the code set's keys and frequency, and this activity as the callback
            // that receives key presses.
            KeyAdapter adapter = new KeyAdapter(this, irData.keys, irData.fre, this, false);
            adapter.setAction(action);
            adapter.setActionMode(isAction);
            keyGrid.setAdapter(adapter);
        }
    }

    @Override
    public void onControl(IrKeyButton button) {
        IrSignal signal = button.getControlData();
        // A key with no signal has not been learned; nothing is sent or recorded.
        if (signal == null) {
            ToastUtil.show(R.string.allone_ation_no_learn_tip);
            return;
        }
        if (isAction) {
            // 空调的 fid 是编码后的状态（value2），按键型遥控器的 fid 是键值（value1）
            boolean ac = device.getDeviceType() == TYPE_AC;
            // For an air conditioner the fid goes into value2 and value1 is 0; for other remotes
            // it goes into value1 and value2 is 0. For example, fid 7 on a TV gives values (7, 0,
            // 0, 0). The button label becomes the action's name.
            action = new Action(deviceId, "ir control", ac ? 0 : button.getFid(), ac ? button.getFid() : 0, 0, 0,
                    button.getText().toString());
            // Frequency, pulse count and pulse data are copied onto the action so it carries the
            // full signal.
            action.setFreq(signal.getFrequency());
            action.setPluseNum(signal.getPulseCount());
            action.setPluseData(signal.getPulse());
            // Returns without sending, so recording an action never fires the IR code.
            return;
        }
        // Control type 4 is set on the shared ControlManager before the send call below.
        ControlManager.getInstance().setControlType(4);
        // Sends the signal's frequency, pulse count and pulse data for this uid and deviceId; the
        // outcome is reported to controlCallback.
        DeviceControlApi.setColorTempLight(uid, deviceId, signal.getFrequency(), signal.getPulseCount(),
                signal.getPulseData(), false, controlCallback);
    }
}
