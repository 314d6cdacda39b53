/*
 * Shows one alert dialog as soon as the activity is created and finishes the activity when that
 * dialog goes away.
 */
package com.zenlavex.homemate.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * 电信设备的提示框：显示后关闭本界面
 */
public class ChinatelecomDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The confirm button has a null listener, so it only dismisses the dialog. Any dismissal,
        // including back, then reaches the dismiss listener and calls finish, so no empty screen
        // is left behind.
        new AlertDialog.Builder(this)
                .setTitle(R.string.chinatelecom_dialog_title)
                .setMessage(R.string.chinatelecom_dialog_message)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
