/*
 * Tells the user that the device's music service is not active and, on confirm, opens
 * MusicServiceActivity for that device with the status fixed to not-opened and expiry 0. setData
 * must be called before the dialog is shown, because the confirm handler reads the device it
 * stores; cancel only dismisses.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 设备带有可激活的音乐服务但还未开通时的提示，确定后进入音乐服务页面开通
 */
public class MusicNotActiveDialog extends DialogFragment {
    private Device device;
    private String uid;
    private String blueExtAddr;

    /**
     * @param sessionId 当前会话，开通页面使用
     */
    public void setData(Device device, String uid, String sessionId, String blueExtAddr) {
        this.device = device;
        this.uid = uid;
        this.blueExtAddr = blueExtAddr;
        // sessionId is only logged here and is not kept in a field.
        AppLogger.musicLog().info("not active,uid:" + uid + ",session:" + sessionId + ",blueExtAddr:" + blueExtAddr);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.user_music_not_active)
                .setPositiveButton(R.string.user_music_activate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), MusicServiceActivity.class);
                        intent.putExtra("device", device);
                        // Fixed values instead of a query, so from this dialog the service page
                        // opens in its activation state.
                        intent.putExtra(MusicStatusChecker.EXTRA_MUSIC_STATUS, MusicStatusChecker.STATUS_NOT_OPENED);
                        intent.putExtra(MusicStatusChecker.EXTRA_MUSIC_EXPIRE_TIME, 0L);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
