/*
 * Wraps a lazily built AlertDialog that asks the user to enable location and has a "don't remind"
 * checkbox. Either button stores the checkbox choice under LocationTipHelper's per-user key and
 * then hands onResult a flag saying whether the user cancelled; subclasses decide what each answer
 * leads to.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.aztech.AztechKyla.R;

/**
 * 提示打开定位权限以使用位置自动化，可勾选"不再提醒"
 */
public abstract class LocationTipDialog {
    private final Activity activity;
    private AlertDialog dialog;
    private CheckBox dontRemindBox;

    public LocationTipDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // Showing is skipped while the activity is finishing or while the dialog is already
        // visible.
        if (activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        // Built once and reused by later show calls, so the checkbox keeps its state between
        // showings.
        if (dialog == null) {
            dontRemindBox = new CheckBox(activity);
            dontRemindBox.setText(R.string.user_location_tip_dont_remind);
            dialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.user_location_tip_message)
                    .setView(dontRemindBox)
                    .setPositiveButton(R.string.user_location_tip_go, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The positive button reports cancelled as false, so the subclass may
                            // go on to the settings page.
                            finish(false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            finish(true);
                        }
                    })
                    .create();
        }
        dialog.show();
    }

    /**
     * @param cancelled 取消时不跳转设置页面
     */
    private void finish(boolean cancelled) {
        boolean dontRemind = dontRemindBox.isChecked();
        // Only a checked box writes the flag; an unchecked box never clears a flag written
        // earlier.
        if (dontRemind) {
            LocationTipHelper.prefs(activity).edit()
                    .putBoolean(LocationTipHelper.key(activity, LocationTipHelper.KEY_DONT_REMIND), true).apply();
        }
        onResult(cancelled);
    }

    /**
     * @param cancelled true：取消，不需要打开设置页面
     */
    public abstract void onResult(boolean cancelled);
}
