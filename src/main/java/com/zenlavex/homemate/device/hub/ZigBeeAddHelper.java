/*
 * Opens the ZigBee join window for one family and, once joining succeeds, launches
 * AddZigBeeActivity from the hosting activity. A PermitJoinModel is created lazily on the first
 * start call and then reused. The start methods record which device, if any, the success callback
 * should pass on. The callbacks keep the static AddZigBeeActivity.isPermitJoinActive flag in step
 * with the join state.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.model.PermitJoinModel;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

public class ZigBeeAddHelper {
    private BaseActivity activity;
    private Device targetDevice;
    private PermitJoinModel zigbeeController;
    private Context appContext;
    /**
     * Fixed at construction; the controller and every join request use it.
     */
    private String familyId;


    public ZigBeeAddHelper(BaseActivity activity, String familyId) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
        this.familyId = familyId;
    }


    /**
     * 开始添加设备,可以设置级联的guid
     *
     * @param guids  级联的设备
     * @param device 级联的主设备
     */
    public void startAddDevices(List<String> guids, Device device) {
        // Stored before the request so the asynchronous success callback can read it; a later
        // start call overwrites it.
        targetDevice = device;
        if (zigbeeController == null) {
            createController();
        }
        // With cascade guids, the join is limited to those devices. An empty or null list opens a
        // plain join with the true flag.
        if (CollectionUtil.isNotEmpty(guids)) {
            zigbeeController.startPermitJoinWithDevices(familyId, guids);
        } else {
            zigbeeController.startPermitJoin(familyId, true);
        }

    }


    /**
     * 默认开始添加设备
     */
    public void startAdd() {
        startAddDevices(null, null);
    }

    /**
     * 只打开所选主机的入网，没有所选主机时同 {@link #startAdd()}
     */
    public void startAddHubs(List<String> hubs) {
        if (CollectionUtil.isEmpty(hubs)) {
            startAdd();
            return;
        }
        // Cleared so that success of this hub-only join does not pass on a device left over from
        // an earlier call.
        targetDevice = null;
        if (zigbeeController == null) {
            createController();
        }
        zigbeeController.startPermitJoinWithHubs(familyId, hubs);
    }

    /**
     * 停止当前添加设备的流程
     */
    public void stopProcessing() {
        if (zigbeeController != null) {
            zigbeeController.stopProcessResult();
        }
    }

    /**
     * 完全取消添加设备
     */
    public void cancelAdd() {
        // Unlike stopProcessing, this also calls cancelPermitJoin. Both methods do nothing before
        // the first start call.
        if (zigbeeController != null) {
            zigbeeController.stopProcessResult();
            zigbeeController.cancelPermitJoin();
        }
    }

    private void createController() {
        zigbeeController = new PermitJoinModel(appContext, familyId) {
            @Override
            public void onPermitJoinSuccess() {
                // Success and failure are ignored once the activity is finishing or destroyed, and
                // the flag is then left unchanged. The finished callback resets the flag
                // regardless.
                if (!isActivityAlive()) {
                    return;
                }
                AddZigBeeActivity.isPermitJoinActive = true;
                activity.dismissDialog();
                Intent intent = new Intent(appContext, AddZigBeeActivity.class);
                intent.putExtra("VICENTER_ADD_ACTION_TYPE", 2);
                // When a device was selected, the screen also receives it, with is_from_add_mixpad
                // set to false. The result comes back with request code 1.
                if (targetDevice != null) {
                    intent.putExtra("selected_mixpad", targetDevice);
                    intent.putExtra("is_from_add_mixpad", false);
                }
                activity.startActivityForResult(intent, 1);
            }

            @Override
            public void onPermitJoinFinished() {
                AddZigBeeActivity.isPermitJoinActive = false;
            }

            @Override
            public void onPermitJoinFailed(int code) {
                if (!isActivityAlive()) {
                    return;
                }
                AddZigBeeActivity.isPermitJoinActive = false;
                activity.dismissDialog();
                ToastUtil.showResultToast(code);
            }
        };
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishingOrDestroyed();
    }

}
