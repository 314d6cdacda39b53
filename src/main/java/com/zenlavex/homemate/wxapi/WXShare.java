/*
 * Sends a page link to WeChat as a plain-text share and turns the result broadcast into
 * OnResponseListener calls. Results are delivered only between register and unregister, and the
 * registered flag keeps repeated calls from registering or unregistering twice. Failures before
 * WeChat opens, either a missing app or a failed start, go straight to onFail.
 */
package com.zenlavex.homemate.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.aztech.AztechKyla.R;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 分享网页到微信：微信已安装时把标题、描述和链接交给微信，结果由 WXEntryActivity 的回调广播通知
 */
public class WXShare {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final int ERR_USER_CANCEL = -2;
    private final Context context;
    private OnResponseListener listener;
    private boolean registered;

    /**
     * A broadcast without an error code reads as 0 and is reported as success; ERR_USER_CANCEL
     * maps to onCancel, and any other code fails with its value in the message.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            int errCode = intent.getIntExtra(WXCallbackActivity.EXTRA_ERR_CODE, 0);
            if (listener == null) {
                return;
            }
            if (errCode == 0) {
                listener.onSuccess();
            } else if (errCode == ERR_USER_CANCEL) {
                listener.onCancel();
            } else {
                listener.onFail("errCode:" + errCode);
            }
        }
    };

    public WXShare(Context context) {
        // The application context outlives any activity, so registering the receiver through it
        // does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    /**
     * 开始接收分享结果
     */
    public void register() {
        if (!registered) {
            // Not exported, so broadcasts from other apps do not reach it.
            context.registerReceiver(receiver, new IntentFilter(WXCallbackActivity.ACTION_RESP), Context.RECEIVER_NOT_EXPORTED);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * @param scene 0 微信会话，1 朋友圈
     */
    public void shareUrl(int scene, Context context, String url, String title, String description, Bitmap icon) {
        if (!isWeChatInstalled(context)) {
            if (listener != null) {
                listener.onFail(context.getString(R.string.user_wechat_not_installed));
            }
            return;
        }
        AppLogger.weixin().info("share to wechat scene " + scene + ":" + url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WECHAT_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // A null description sends just the URL; otherwise the text is the description, a line
        // break, then the URL, e.g. description Hi and url u give Hi on one line and u on the
        // next.
        intent.putExtra(Intent.EXTRA_TEXT, (description == null ? "" : description + "\n") + url);
        // Needed because the context passed in need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFail(e.getMessage());
            }
        }
    }

    private static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
