/*
 * Receives pushed info messages for a main-screen activity and decides how to act on them. After
 * load registers it with the default EventBus, InfoPushEvent posts arrive on the main thread and
 * pass through onMessageReceived. That method keeps family-deleted messages, messages with no
 * family id and messages for the current family, and hands them to processMessage. processMessage
 * opens the quit-family screen or posts a home refresh with a toast. showSameFamilyDialog and
 * switchFamilyAndLogin are further entry points that end in processMessage without the toast.
 */
package com.zenlavex.homemate.common.infopush;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.model.family.FamilyDeletedPushMsg;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.user.family.QuitFamilyDialogActivity;
import com.zenlavex.homemate.util.CloudSyncUtils;

import de.greenrobot.event.EventBus;

/**
 * 主界面接收服务器推送的信息（InfoPushEvent）：家庭被删除时弹出退出家庭提示，其他信息刷新首页消息并提示；
 * 也处理点击通知进入时的信息（切换到信息所在的家庭后登录）。
 */
public class InfoPushReceiver {
    private final BaseActivity activity;

    public InfoPushReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 开始接收推送
     */
    public void load() {
        // load also runs through refresh, and this check stops a second register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 回到主界面时重新接收推送，并刷新首页的消息提示
     */
    public void refresh() {
        load();
        EventBus.getDefault().post(new HomeViewRefreshEvent(3));
    }

    public void stop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(InfoPushEvent event) {
        onMessageReceived(event.getInfoPushMsg());
    }

    /**
     * 收到一条推送：只处理当前家庭的信息（家庭被删除的信息总会处理）
     */
    public void onMessageReceived(InfoPushMsg msg) {
        if (msg == null) {
            return;
        }
        String current = FamilyManager2.getCurrentFamilyId();
        // Three cases pass: a family-deleted message for any family, a message with a null or
        // empty family id, and one matching the current family. For example, with current family
        // A, a message for family B is only logged.
        if (msg instanceof FamilyDeletedPushMsg || TextUtils.isEmpty(msg.getFamilyId())
                || msg.getFamilyId().equals(current)) {
            processMessage(msg, true);
        } else {
            AppLogger.push().info("Info of other family " + msg.getFamilyId() + ", current:" + current);
        }
    }

    /**
     * 处理信息；showTip 为 true 时用 Toast 显示信息内容
     */
    public void processMessage(InfoPushMsg msg, boolean showTip) {
        // Messages arriving while the activity is finishing or destroyed are logged and dropped,
        // family-deleted ones included.
        if (activity == null || activity.isFinishingOrDestroyed()) {
            AppLogger.push().warn("Activity is gone, drop " + msg);
            return;
        }
        if (msg instanceof FamilyDeletedPushMsg) {
            Intent intent = new Intent(activity, QuitFamilyDialogActivity.class);
            // The whole message goes to QuitFamilyDialogActivity under the key infoPushMsg, and
            // the refresh and toast below are skipped for this type.
            intent.putExtra("infoPushMsg", msg);
            activity.startActivity(intent);
            return;
        }
        EventBus.getDefault().post(new HomeViewRefreshEvent(3));
        if (showTip && !TextUtils.isEmpty(msg.getText())) {
            Toast.makeText(activity, msg.getText(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 当前家庭的信息，进入应用后用对话框显示，确认后再处理
     */
    public void showSameFamilyDialog(final InfoPushMsg msg) {
        if (activity == null || activity.isFinishingOrDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(msg.getText())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // showTip is false because the dialog has already shown the message text.
                        processMessage(msg, false);
                    }
                })
                .show();
    }

    /**
     * 信息属于其他家庭：切换到该家庭并重新登录，然后处理信息
     */
    public void switchFamilyAndLogin(InfoPushMsg msg) {
        // Only a null activity is checked here, so msg must be non-null, since its family id is
        // read right away.
        if (activity == null) {
            return;
        }
        AppLogger.push().info("Switch to family " + msg.getFamilyId() + " for " + msg);
        // The current family changes first, so onMessageReceived then accepts further messages for
        // this family.
        FamilyManager2.setCurrentFamilyId(msg.getFamilyId());
        EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        CloudSyncUtils.login(activity.getApplicationContext(), LoginParam.getCurrentLoginServerParam(activity),
                InfoPushReceiver.class.getSimpleName());
        // The message is processed without the toast right after the login call returns.
        processMessage(msg, false);
    }
}
