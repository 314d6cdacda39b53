/*
 * Holds one lazily created, non-cancelable progress dialog that camera screens and their fragments
 * show and hide.
 */
package com.zenlavex.homemate.device.danale;

import android.app.ProgressDialog;

/**
 * 大拿设置界面的基类：提供发送命令时的等待框
 */
public class DanaleBaseActivity extends BaseActivity {
    private ProgressDialog progressDialog;

    public void showProgressDialog() {
        // Nothing is shown once the activity is finishing. Repeated calls reuse the same dialog
        // and never show it twice.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before destruction so it is not left attached to a window that
        // is going away.
        dismissProgressDialog();
        super.onDestroy();
    }
}
