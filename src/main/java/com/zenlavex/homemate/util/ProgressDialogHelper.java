/*
 * Wraps one ProgressDialog made in the constructor; each show call reconfigures that same dialog
 * as a spinner with the given title, message and icon, and dismiss closes it only while showing.
 */
package com.zenlavex.homemate.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {

    private ProgressDialog dialog;

    public ProgressDialogHelper(Context context) {
        dialog = new ProgressDialog(context);
    }

    /**
     * 显示弹出框
     *
     * @param title   标题
     * @param message 显示信息
     * @param iconRes 显示图标
     */
    public void show(String title, String message, int iconRes) {
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIcon(iconRes);
        dialog.setIndeterminate(false);
        // Cancelable lets the back key close the dialog without dismiss being called.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 隐藏弹出框
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
