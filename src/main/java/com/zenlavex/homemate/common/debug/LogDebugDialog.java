/*
 * Shows a bottom action sheet with four log commands for one device, turns the chosen item into a
 * log-service URL carrying the device uid and the current account's idc, and sends it as an HTTP
 * GET on a background executor. The reply's status and message come back through a Handler bound
 * to the main looper, and handleMessage, which this class provides as that Handler's callback,
 * turns them into a toast on the UI thread. Callers construct it with an activity and a device and
 * then call showDialog.
 */
package com.zenlavex.homemate.common.debug;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.AccountManager;
import com.zenlavex.homemate.data.IdcFormatter;
import com.zenlavex.homemate.model.http.BaseHttpRequest;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.ServerApi;
import com.zenlavex.homemate.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LogDebugDialog implements Handler.Callback {
    /**
     * 日志服务的默认根地址，可用 BaseHttpRequest.setHost(context, BaseHttpRequest.HOST_LOG, url) 改为其他地址
     */
    private static final String LOG_HOST = "https://stomp-api.example/";

    private Activity activity;
    private Device device;
    /**
     * Kept so showDialog can tell whether this instance's sheet is still visible and so the click
     * listener can dismiss it.
     */
    private ActionSheetDialog dialog;
    private Handler handler;
    /**
     * The only message code sent or handled; handleMessage ignores any other code.
     */
    private static final int MSG_REQUEST_RESULT = 1;

    public LogDebugDialog(Activity activity, Device device) {
        this.activity = activity;
        this.device = device;
        // The main looper is used whatever thread builds this object, so handleMessage and its
        // toasts run on the UI thread even though requests finish on worker threads.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void showDialog() {
        // Without a device there is no uid for the URLs, so only a warning is logged and no sheet
        // is shown.
        if (device == null) {
            AppLogger.debugLog().warn("Device is null.Fail to show log debugger view.");
            return;
        }
        // A second call while the sheet is visible does nothing, so repeated taps cannot stack
        // sheets; once it is dismissed, the next call replaces the reference.
        if (dialog != null && dialog.isShowing()) {
            AppLogger.viewLog().debug("ActionBottomDialog is showing,just return");
            return;
        }
        // The order of these labels must match the switch below: positions 0 to 3 select LOG_ON,
        // LOG_OFF, REPORT_LOG and REPORT_DB.
        String[] items = new String[]{"打开日志", "关闭日志", "上传日志", "上传数据库"};
        dialog = new ActionSheetDialog(activity, items, null);
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                String deviceUniqueId = device.getUid();
                String url = "";
                switch (position) {
                    case 0:
                        url = getLogOnUrl(deviceUniqueId);
                        break;
                    case 1:
                        url = getLogOffUrl(deviceUniqueId);
                        break;
                    case 2:
                        url = getReportLogUrl(deviceUniqueId);
                        break;
                    case 3:
                        url = getReportDbUrl(deviceUniqueId);
                        break;
                }
                // Any position outside 0 to 3 leaves url empty and sends nothing; the sheet is
                // dismissed in every case.
                if (!TextUtils.isEmpty(url)) {
                    sendLogRequest(url);
                }
                dialog.dismiss();
            }
        });
        dialog.isTitleShow(false).layoutAnimation(null).show();
    }

    private void sendLogRequest(final String url) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppLogger.debugLog().debug("Start to request " + url);
                // Runs on the executor's thread, so the blocking GET does not hold the UI thread;
                // an empty result sends no message and shows no toast.
                String result = ServerApi.httpGet(url);
                AppLogger.debugLog().debug("Request result " + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt gives 0 when "status" is absent or not a number, and
                        // handleMessage treats that like an explicit 0; optString gives an empty
                        // string when "message" is absent.
                        int state = jsonObject.optInt("status");
                        String message = jsonObject.optString("message");
                        Message msg = handler.obtainMessage(MSG_REQUEST_RESULT);
                        msg.arg1 = state;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        // A body that is not valid JSON is only logged, so the user sees no
                        // feedback.
                        AppLogger.debugLog().exception(e);
                    }
                }
            }
        });
    }

    private String getReportLogUrl(String deviceUniqueId) {
        // Example: uid "abc" gives getLogUrl() followed by "?action=REPORT_LOG&uid=abc&idc=" and the
        // formatted idc.
        return getLogUrl() + "?action=REPORT_LOG&uid=" + deviceUniqueId + getIdcParam();
    }

    private String getReportDbUrl(String deviceUniqueId) {
        return getLogUrl() + "?action=REPORT_DB&uid=" + deviceUniqueId + getIdcParam();
    }

    private String getLogOnUrl(String deviceUniqueId) {
        return getLogUrl() + "?action=LOG_ON&uid=" + deviceUniqueId + getIdcParam();
    }

    private String getLogOffUrl(String deviceUniqueId) {
        return getLogUrl() + "?action=LOG_OFF&uid=" + deviceUniqueId + getIdcParam();
    }

    private String getLogUrl() {
        // "mixpad/log" is appended directly, so the host must end with a slash, as LOG_HOST does.
        return BaseHttpRequest.getHost(ViHomeApplication.getInstance(), BaseHttpRequest.HOST_LOG, LOG_HOST) + "mixpad/log";
    }

    private String getIdcParam() {
        return "&idc=" + getIdc();
    }

    private String getIdc() {
        //获取当前已登录账号的idc并格式化,没有账号时使用0
        Account account = AccountManager.getInstance().getAccount(SessionUtil.getUserId(ViHomeApplication.getInstance()));
        if (account != null) {
            return IdcFormatter.format(account.getIdc());
        } else {
            return IdcFormatter.format(0);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_REQUEST_RESULT) {
            int state = msg.arg1;
            // Status 0 always goes to showResultToast; any other status shows "message|status",
            // e.g. "busy|3", or falls back to showResultToast when the message is empty.
            if (state == 0) {
                ToastUtil.showResultToast(state);
            } else {
                try {
                    // If obj is not a String the cast throws, and the catch shows "Error" instead.
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showToast(message + "|" + state);
                    } else {
                        ToastUtil.showResultToast(state);
                    }
                } catch (Exception e) {
                    AppLogger.debugLog().exception(e);
                    ToastUtil.showToast("Error");
                }
            }
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}
