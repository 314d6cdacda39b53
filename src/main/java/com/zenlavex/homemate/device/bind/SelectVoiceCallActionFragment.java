/*
 * Lets the user pick what a MixPad call binding does: either a voice call through the "mixpad
 * card" command, or an intercom call to another MixPad in the home. createView reads the current
 * Action from the arguments, loads the home's MixPads minus the device being configured, and
 * highlights the matching option. Tapping the voice-call row or a MixPad row builds a new Action,
 * returns it as the activity result and finishes the host activity. The list adapter is created on
 * first use and reads its selection from the Action's pluse data.
 */
package com.zenlavex.homemate.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.bind.adapter.MixPadAdapter;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

/**
 * 选择Action视图
 */

public class SelectVoiceCallActionFragment extends NewBaseFragment implements CallActionListener {
    private Action action;

    @BindView(R.id.tv_voice_call)
    TextView tvVoiceCall;
    @BindView(R.id.tv_call_mixpad)
    TextView tvCallTheMixPad;
    @BindView(R.id.rcv_mixpad_list)
    RecyclerView rcvMixPadList;

    private List<Device> devices;

    private MixPadAdapter mixPadAdapter;


    @Override
    protected View createView() {
        // The view is built only once; when rootView is already set, it is returned as is and the
        // arguments are not read again.
        if (rootView == null) {
            View view = LayoutInflater.from(obtainContext()).inflate(R.layout.fragment_voice_call_action, null);
            ButterKnife.bind(this, view);
            Bundle bundle = getArguments();
            parseArguments(bundle);
            action = (Action) bundle.getSerializable("action");
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rcvMixPadList.setLayoutManager(layoutManager);
            devices = loadOtherMixPads();
            refreshCallModeViews();
            return view;
        }
        return rootView;
    }

    /**
     * A "mixpad card" action with value1 2 highlights the voice-call row and hides the list. A
     * "voice intercom" action highlights the MixPad row and shows the list. A null action or any
     * other action leaves the views as inflated.
     */
    private void refreshCallModeViews() {
        if (ActionChecker.isMixPadCall(action)) {
            CallIconHelper.setIconVisible(true, tvVoiceCall, AppSettingUtil.getFontColor(), hostContext);
            CallIconHelper.setIconVisible(false, tvCallTheMixPad, AppSettingUtil.getFontColor(), hostContext);
            rcvMixPadList.setVisibility(View.GONE);
        } else if (ActionChecker.isVoiceIntercom(action)) {
            CallIconHelper.setIconVisible(false, tvVoiceCall, AppSettingUtil.getFontColor(), hostContext);
            CallIconHelper.setIconVisible(true, tvCallTheMixPad, AppSettingUtil.getFontColor(), hostContext);
            refreshMixPadList();
            rcvMixPadList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call creates and attaches the adapter; later calls update the highlighted uid and
     * rebind the same devices list. The uid comes from getPluseData, which onMixPadSelected fills
     * with the chosen device's uid.
     */
    private void refreshMixPadList() {
        if (mixPadAdapter == null) {
            mixPadAdapter = new MixPadAdapter(context, devices, this);
            mixPadAdapter.setSelectedUid(action != null ? action.getPluseData() : "");
            rcvMixPadList.setAdapter(mixPadAdapter);
        } else {
            mixPadAdapter.setSelectedUid(action != null ? action.getPluseData() : "");
            mixPadAdapter.replaceDevices(devices);
        }
    }

    /**
     * Removes the configured device from the home's MixPads so it cannot be picked as its own call
     * target; if several entries share its uid, only the last match is removed.
     */
    private List<Device> loadOtherMixPads() {
        List<Device> mixPads = DeviceManager.getInstance().selectMixPads(homeId);
        if (CollectionUtil.isNotEmpty(mixPads)) {
            int index = -1;
            for (int i = 0, size = mixPads.size(); i < size; i++) {
                Device deviceItem = mixPads.get(i);
                if (deviceItem.getUid().equals(selectedDevice.getUid())) {
                    index = i;
                }
            }
            if (index != -1) {
                mixPads.remove(index);
            }
        }
        return mixPads;
    }

    // Listener
    @OnClick(R.id.tv_voice_call)
    public void onClickVoiceCall() {
        String deviceId = selectedDevice != null ? selectedDevice.getDeviceId() : "";
        // value1 2 makes ActionChecker.isMixPadCall true, which refreshCallModeViews checks when
        // the screen is opened again with this Action.
        action = new Action(deviceId, "mixpad card", 2, 0, 0, 0, getResources().getString(R.string.voice_call_page));
        action.setActionName(getResources().getString(R.string.voice_call_page));
        action.setName(getResources().getString(R.string.voice_call_page));
        CallIconHelper.setIconVisible(true, tvVoiceCall, AppSettingUtil.getFontColor(), hostContext);
        CallIconHelper.setIconVisible(false, tvCallTheMixPad, AppSettingUtil.getFontColor(), hostContext);
        tvCallTheMixPad.setText(R.string.call_the_room_mixpad);
        rcvMixPadList.setVisibility(View.GONE);//点击它时，mixpad列表消失
        returnActionResult();
    }

    //呼叫其他房间的MixPad
    @OnClick(R.id.tv_call_mixpad)
    public void onClickCallTheMixPad() {
        // With no other MixPad in the home the list is never shown, and a toast explains why
        // instead.
        if (CollectionUtil.isNotEmpty(devices)) {
            //改变状态
            if (!tvCallTheMixPad.isSelected()) {
                CallIconHelper.setIconVisible(false, tvVoiceCall, AppSettingUtil.getFontColor(), hostContext);
                CallIconHelper.setIconVisible(true, tvCallTheMixPad, AppSettingUtil.getFontColor(), hostContext);
                refreshMixPadList();
                rcvMixPadList.setVisibility(View.VISIBLE);

            }
        } else {
            ToastUtil.show(R.string.no_other_mixpad);
        }
    }

    /**
     * 根据事件上的Device和点击的房间名、产品名
     *
     * @param object   Device设备对象
     * @param roomName 房间名
     * @param itemName 产品名称
     */
    @Override
    public void onMixPadSelected(Object object, String roomName, String itemName) {
        if (object != null && object instanceof Device) {
            Device device = (Device) object;
            // The name is the call text, the room and the item name joined by single spaces, e.g.
            // room Kitchen and name Pad1 give "<call text> Kitchen Pad1".
            String actionName = getText(R.string.call) + " " + roomName + " " + itemName;

            action = new Action(device.getDeviceId(), "voice intercom", 0, 0, 0, 0, actionName);
            action.setActionName(actionName);

            // Keeping the target uid in the pluse data lets refreshMixPadList highlight this row,
            // both now and when the screen is reopened with this Action.
            action.setPluseData(device.getUid());
            tvCallTheMixPad.setText(actionName);
            refreshMixPadList();
            returnActionResult();
        } else {
            AppLogger.defaultLogger().e("object is null or not instanceof Device" + object);
        }
    }

    /**
     * Every selection ends here: the Action goes back under "action" with RESULT_OK and the host
     * activity closes, so there is no separate confirm step.
     */
    private void returnActionResult() {
        Intent data = new Intent();
        data.putExtra("action", action);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
