/*
 * Screen offering deletion of the device passed as the "device" extra. A click opens a reason
 * list, and any reason leads to a confirm dialog. Confirming checks the network and sends a
 * DeleteDeviceModel request with the device uid and the current user id. The result callback
 * finishes the screen, shows a MixPad tip that returns to MainActivity, or shows an error toast.
 * Separately, a device-table refresh that no longer finds the device also returns to MainActivity,
 * and onDestroy stops the pending request.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.aztech.AztechKyla.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.model.DeleteDeviceModel;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionSelectDialog;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnItemSelectListener;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

/**
 * @功能 更多
 */
public class DeviceMoreActivity extends BaseActivity {
    /**
     * Row indices of the reason dialog: row 0 is a header that ignores taps, and rows 1 to 4 are
     * the reasons, in the order of the array built in showReasonDialog.
     */
    public static final int TITLE_ITEM = 0;
    public static final int REASON_ITEM_1 = 1;
    public static final int REASON_ITEM_2 = 2;
    public static final int REASON_ITEM_3 = 3;
    public static final int REASON_ITEM_4 = 4;
    private TextView deleteTextView;
    private Device device;
    private ActionSelectDialog reasonDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_more_activity);
        initViews();
    }

    private void initViews() {
        // MixPad devices get their own delete label; other devices keep the text from the layout.
        device = (Device) getIntent().getSerializableExtra("device");
        deleteTextView = findViewById(R.id.deleteTextView);
        deleteTextView.setOnClickListener(this);
        if(ControllerManager.getInstance().isMixPad(device)){
            deleteTextView.setText(String.format(getString(R.string.delete_mixpad),getString(R.string.mixpad)));
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each click handled here, including one on the delete text, opens the reason dialog
        // instead of deleting at once.
        showReasonDialog();
    }

    private void showDeleteConfirmDialog() {
        String mixpad = getString(R.string.mixpad);
        // The MixPad text fills both format slots with the same product name.
        String mixpadDeleteContent = String.format(getString(R.string.delete_mixpad_content),mixpad,mixpad);
        String contentText = ControllerManager.getInstance().isMixPad(device) ? mixpadDeleteContent:
                getString(R.string.vicenter_delete_content);
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showTwoBtnCustomDialog(contentText,ButtonTextStyle.DELETE_BTN , null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customizeDialog.dismiss();
                // Without network, showDialog and the request are both skipped and only a short
                // toast appears.
                if (!NetworkUtil.isNetworkAvailable(DeviceMoreActivity.this)) {
                    ToastUtil.showToastForDuration(R.string.network_canot_work, Toast.LENGTH_SHORT);
                    return;
                }
                showDialog();
                deleteDeviceRequest.deleteDevice(device.getUid(), SessionUtil.getUserId(DeviceMoreActivity.this));
            }
        });
    }

    private void showMixpadTipDialog(){
        CustomizeDialog customizeDialog =new CustomizeDialog(this);
        String tip = String.format(getString(R.string.delete_mixpad_tip),getString(R.string.mixpad),getString(R.string.mixpad));
        customizeDialog.showSingleBtnDialog(tip);
        customizeDialog.showSingleBtnDialog(tip, ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customizeDialog.dismiss();
                returnToMain();
            }
        });
        customizeDialog.show();
    }

    public void showReasonDialog() {
        // Prevents a second reason dialog from stacking when the delete text is tapped again while
        // one is open.
        if (reasonDialog != null && reasonDialog.isShowing()) {
            AppLogger.viewLog().log("ActionBottomDialog is showing,just return");
            return;
        }
        String[] reason = {getString(R.string.alarm_host_delete_reason_title), getString(R.string.alarm_host_delete_reason_1),
                getString(R.string.alarm_host_delete_reason_2), getString(R.string.alarm_host_delete_reason_3), getString(R.string.alarm_host_delete_reason_4)};
        // For a MixPad only the header and first reason change; rows 2 to 4 keep the generic
        // wording, so positions and their handling stay the same.
        if(ControllerManager.getInstance().isMixPad(device)){
            reason[TITLE_ITEM] = String.format(getString(R.string.delete_mixpad_reason),getString(R.string.mixpad));
            reason[REASON_ITEM_1] = getString(R.string.device_broeken);
        }
        reasonDialog = new ActionSelectDialog(mContext, reason, null);
        reasonDialog.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
                // Every reason leads to the same confirmation, and the chosen position is not
                // passed to the request.
                switch (position) {
                    case TITLE_ITEM:
                        // 点击标题不做处理，也不关闭对话框
                        return;
                    case REASON_ITEM_1:
                        showDeleteConfirmDialog();
                        break;
                    case REASON_ITEM_2:
                        showDeleteConfirmDialog();
                        break;
                    case REASON_ITEM_3:
                        showDeleteConfirmDialog();
                        break;
                    case REASON_ITEM_4:
                        showDeleteConfirmDialog();
                        break;
                    default:
                        break;
                }
                // Reached for the reasons and for unknown positions; the header case returns
                // before this line, so the list stays open.
                reasonDialog.dismiss();
            }
        });
        reasonDialog.setTitleShow(false)
                .setLayoutAnimation(null)
                .show();
    }

    /**
     * Created as a field initializer, so the model exists for the activity's whole life and
     * onDestroy can always stop it.
     */
    DeleteDeviceModel deleteDeviceRequest = new DeleteDeviceModel(this) {
        @Override
        public void onDeleteResult(String method, long requestId, int result) {
            // Drops results that arrive once the activity is finishing or destroyed, so no dialog
            // or toast is shown on a closing screen.
            if (isFinishingOrDestroyed()) {
                return;
            }
            dismissDialog();
            // Results 0 and 8 are both treated as done. Only a MixPad with 8 goes through the tip
            // dialog, which leads to MainActivity instead of a plain finish.
            if (result == 0 || result == 8) {
                if(ControllerManager.getInstance().isMixPad(device) && result == 8){
                    showMixpadTipDialog();
                    return;
                }
                finish();
            } else {
                ToastUtil.showErrorToast(result);
            }
        }
    };

    /**
     * 显示删除成功的对话框,点击确定或按下返回键时，返回至主界面
     */
    private void showDeleteSuccessDialog() {
        // Both ways out of this dialog, the button and a cancel, end in exitAfterDelete and so in
        // MainActivity.
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.setDialogTitleText(getString(R.string.delete_success));
        customizeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                AppLogger.commonLog().info( "Dialog canceled.");
                exitAfterDelete();
            }
        });
        customizeDialog.showSingleBtnDialog(getString(R.string.vicenter_delete_success_content), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customizeDialog.dismiss();
                exitAfterDelete();
            }
        });
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Only refreshes that name the device table are checked. If the device id no longer
        // resolves in DeviceManager, the screen leaves for MainActivity.
        if (device != null && event != null && event.tableNames.contains("device")) {
            if (DeviceManager.getInstance().getDevice(device.getDeviceId()) == null) {
                returnToMain();
            }
        }
    }

    private void returnToMain() {
        // Posts the MainEvent on the default EventBus before opening MainActivity and finishing;
        // the MixPad tip and the refresh check both leave through this path.
        EventBus.getDefault().post(new MainEvent(1, true));
        Intent intent = new Intent(DeviceMoreActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 点击删除成功对话框的确定按钮或对话框取消时，返回至主界面。
     */
    private void exitAfterDelete() {
        returnToMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the delete request so that its callback does not run for a destroyed screen.
        stopRequest(deleteDeviceRequest);
    }
}
