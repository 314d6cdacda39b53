/*
 * Sends command 66 with the current user and family ids, and when the reply lists devices, shows
 * one dialog naming them. The memberOnly flag stored by check decides, once the reply arrives,
 * both the message text and whether an add-device button appears. The request and result paths
 * share the activity and dialog. release clears both and stops result handling, after which check
 * returns at once because activity is null.
 */
package com.zenlavex.homemate.device.unbind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.ActionDescriptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询当前账号下还没有绑定到家庭的设备（命令 66 deviceQueryUnbind），有时提示用户。
 * 管理员可以去添加设备，普通成员只提示请管理员添加。
 */
public class UnbindDeviceChecker extends RequestCanceller {
    private static final int CMD_QUERY_UNBIND = 66;
    private Activity activity;
    private boolean memberOnly;
    private AlertDialog dialog;

    public UnbindDeviceChecker(Activity activity) {
        this.activity = activity;
        // The inherited cmd field is set here, before any check call builds a request.
        cmd = CMD_QUERY_UNBIND;
    }

    /**
     * 管理员的检查
     */
    public void check() {
        check(false);
    }

    /**
     * @param memberOnly true 表示当前用户不是管理员，只提示不引导添加
     */
    public void check(boolean memberOnly) {
        // Stored before the null check and read later by the result handler. A second check made
        // before the first reply arrives replaces the flag that reply will use.
        this.memberOnly = memberOnly;
        if (activity == null) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("userId", SessionUtil.getUserId(activity));
            body.put("familyId", FamilyManager.currentFamilyId());
            request(getCommand(body));
        } catch (JSONException e) {
            AppLogger.common().logException(e);
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // Returns when the reply is some other event type, when release has cleared the activity,
        // or when the activity is finishing, so no dialog is shown on a closing window.
        if (!(event instanceof DeviceQueryUnbindEvent) || activity == null || activity.isFinishing()) {
            return;
        }
        List<DeviceQueryUnbind> devices = ((DeviceQueryUnbindEvent) event).getDeviceQueryUnbinds();
        if (devices == null || devices.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (DeviceQueryUnbind device : devices) {
            String name = ActionDescriptionUtil.getUnbindDeviceProductName(device);
            // Falls back to the device model when no product name is found, so each device gives
            // one entry. For example, a named device and an unnamed one give the name, then the
            // model, joined by ", ".
            names.add(TextUtils.isEmpty(name) ? device.getModel() : name);
        }
        String message = String.format(activity.getString(memberOnly ? R.string.unbind_device_member_tip
                : R.string.unbind_device_admin_tip), TextUtils.join(", ", names));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.unbind_device_title)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null);
        if (!memberOnly) {
            builder.setPositiveButton(R.string.device_add, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (activity != null) {
                        activity.startActivity(new Intent(activity, DeviceAddListActivity.class));
                    }
                }
            });
        }
        // Kept so that release can dismiss it if it is still showing.
        dialog = builder.show();
    }

    /**
     * 不再等待正在进行的查询
     */
    public void cancel() {
        stopRequest();
    }

    public void release() {
        stopProcessResult();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        activity = null;
    }
}
