/*
 * Receives Dexter's multi-permission report and passes each granted and denied permission to the
 * activity when it is a BaseActivity, otherwise only logs. If any denial is permanent and a
 * message was given, it then shows a dialog whose OK opens this app's page in system settings. It
 * holds the activity for that dialog and does nothing once the activity is finishing.
 */
package com.zenlavex.homemate.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.karumi.dexter.MultiplePermissionsListener;
import com.karumi.dexter.MultiplePermissionsReport;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 权限申请结果交给界面：每个授予的权限调用 showPermissionGranted，每个被拒的调用 showPermissionDenied。
 * 有被永久拒绝的权限且给了标题/说明时，弹框引导去系统设置里打开。
 */
public class PermissionHandler implements MultiplePermissionsListener {
    private final Activity activity;
    private final String deniedTitle;
    private final String deniedMessage;

    public PermissionHandler(Activity activity, String deniedTitle, String deniedMessage) {
        this.activity = activity;
        this.deniedTitle = deniedTitle;
        this.deniedMessage = deniedMessage;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // A missing or finishing activity, or a null report, skips everything: no callbacks and no
        // dialog.
        if (activity == null || activity.isFinishing() || report == null) {
            return;
        }
        boolean permanentlyDenied = false;
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            for (String permission : report.getGrantedPermissionResponses()) {
                baseActivity.showPermissionGranted(permission);
            }
            for (String permission : report.getDeniedPermissionResponses()) {
                boolean permanently = report.isPermanentlyDenied(permission);
                // OR-accumulated over the loop, so one permanent denial among several permissions
                // is enough to show the dialog.
                permanentlyDenied |= permanently;
                baseActivity.showPermissionDenied(permission, permanently);
            }
        } else {
            // For other activities permanentlyDenied stays false, so no settings dialog appears
            // either.
            AppLogger.view().warn("Permission result for " + activity + " is not handled");
        }
        // Only the message is checked; a null title just gives a dialog without a title.
        if (permanentlyDenied && !TextUtils.isEmpty(deniedMessage)) {
            showSettingsDialog();
        }
    }

    private void showSettingsDialog() {
        // The negative button has no listener, so cancel just dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(deniedTitle)
                .setMessage(deniedMessage)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package" URI with this app's name opens its own details page in
                        // settings, where the user can grant the denied permission.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
