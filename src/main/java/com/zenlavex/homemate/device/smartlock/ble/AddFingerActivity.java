/*
 * Runs the screen that follows one fingerprint enrollment on a lock, for both the C1 protocol and
 * a BLE report protocol, chosen once in onCreate from the device model. On the C1 path a prepared
 * LockFingerAdder calls back into this activity, and lock events redraw the progress image. On the
 * other path the activity registers with BleConnectManager, and handleReport drives the same image
 * until a finished report is saved through LockFingerAddModel. Success sets fingerAdded, hides the
 * back text and shows the finish button, which opens the member settings screen. Failure deletes
 * the partial fingerprint or door validation and shows a dialog that closes the screen, and
 * backing out before success deletes the door user.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.BleConnectManager;
import com.zenlavex.homemate.ble.BleFingerAdder;
import com.zenlavex.homemate.ble.BleFingerDeleter;
import com.zenlavex.homemate.ble.BleUserDeleter;
import com.zenlavex.homemate.ble.listener.FingerReportListener;
import com.zenlavex.homemate.ble.protocol.BleFingerKeys;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.model.UserTimeUpdater;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.lock.common.LockFingerAddModel;
import com.zenlavex.homemate.model.lock.c1.LockDoorValidationRemover;
import com.zenlavex.homemate.model.lock.c1.LockFingerAdder;
import com.zenlavex.homemate.model.lock.c1.LockUserDeleter;
import com.zenlavex.homemate.model.lock.c1.event.BaseLockEvent;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * @Description:添加指纹
 */

public class AddFingerActivity extends BaseBleConnectActivity implements View.OnClickListener, FingerReportListener, LockFingerAdder.Callback {

    /**
     * Door user id that every delete, lookup and enrollment call acts on; read from the
     * "authorizedId" extra and 0 when the extra is absent.
     */
    private int authorizedId;

    /**
     * Finger slot from the "ble_finger_pos" extra, mapped through BleFingerKeys and BleFingerNames
     * to the key and name sent to the lock; the value 3 selects the emergency-finger title and
     * success text.
     */
    private int fingerPos;
    private ImageView fingerImage;//录入手指
    private NavigationBar navBar;
    private Button finishButton;
    private TextView tipsText;

    private BleFingerDeleter fingerDeleter;

    /**
     * Progress frames for the non-C1 path; its last frame is drawn when enrollment finishes.
     */
    private int[] fingerImagesShort = {R.drawable.pic_t1_fingerprint_0, R.drawable.pic_t1_fingerprint_1,
            R.drawable.pic_t1_fingerprint_2, R.drawable.pic_t1_fingerprint_3, R.drawable.pic_t1_fingerprint_6};
    /**
     * Progress frames for the C1 path, two more than the short set; updateFingerImage clamps any
     * count to the last index.
     */
    private int[] fingerImagesFull = {R.drawable.pic_t1_fingerprint_0, R.drawable.pic_t1_fingerprint_1,
            R.drawable.pic_t1_fingerprint_2, R.drawable.pic_t1_fingerprint_3, R.drawable.pic_t1_fingerprint_4,
            R.drawable.pic_t1_fingerprint_5, R.drawable.pic_t1_fingerprint_6};

    /**
     * 是否添加成功
     */
    private boolean fingerAdded;

    /**
     * 指纹录入model。
     */
    private LockFingerAddModel fingerAddModel;
    private BleFingerAdder bleFingerAdder;
    /**
     * Exists only on the C1 path; created and prepared in onCreate, and detached, released and
     * nulled in onDestroy.
     */
    private LockFingerAdder lockFingerAdder;
    /**
     * Kept in a field so an earlier remover is released before a new one is made, and so onDestroy
     * can release it.
     */
    private LockDoorValidationRemover lockRemover;
    /**
     * Set only by onDoorUserSaved; when it is still null, onClick loads the C1 door user from
     * DoorUserDao by uid instead.
     */
    private DoorUserBind doorUser;
    /**
     * Fixed in onCreate; it picks the deleter in onBackPressed, the lookup key in onClick and the
     * frame set in updateFingerImage.
     */
    private boolean useC1Protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_finger);
        authorizedId = getIntent().getIntExtra("authorizedId", 0);
        fingerPos = getIntent().getIntExtra("ble_finger_pos", 0);
        // The model check needs a device, so a null device falls through to the BleConnectManager
        // path.
        if (device != null && ControllerManager.getInstance().isC1Model(device.getModel())) {
            useC1Protocol = true;
            lockFingerAdder = new LockFingerAdder();
            String fingerKey = BleFingerKeys.getFingerKey(fingerPos);
            String fingerName = BleFingerNames.getFingerName(fingerPos);
            // The adder is given this slot's key and name before this activity is set as its
            // callback.
            lockFingerAdder.prepare(fingerKey, fingerName);
            lockFingerAdder.setCallback(this);
        } else {
            // The non-C1 path receives enrollment reports through handleReport; onDestroy and the
            // failure branch unregister it.
            BleConnectManager.getInstance().register(this);
        }
        initViews();
    }

    @Override
    public void handleReport(AddFingerReport addFingerReport) {
        if (addFingerReport != null) {
            int status = addFingerReport.getStatus();
            switch (status) {
                case 0:
                    onAddFingerReport(addFingerReport);
                    break;
                case 1:
                    AppLogger.getDebugLogger().debug("指纹录入失败");
                    // Unregisters before cleanup so this session's later reports no longer reach
                    // the handler, then deletes the partial fingerprint and shows the dialog whose
                    // button finishes the activity.
                    BleConnectManager.getInstance().unregister(this);
                    deleteFingerprint();
                    String fail = getString(R.string.dialog_content_ble_lock_finger_fail);
                    showFailDialog(fail);
                    break;
                case 49:
                    AppLogger.getDebugLogger().debug("当前指纹录入失败" + addFingerReport.getCur_valid_nbr());
                    updateFingerImage(addFingerReport.getCur_valid_nbr(), status);
                    break;
                case 37:
                    ToastUtil.show(getString(R.string.dialog_content_ble_lock_finger_exist));
                    break;
                case 48:
                    AppLogger.getDebugLogger().debug("当前指纹录入成功" + addFingerReport.getCur_valid_nbr());
                    updateFingerImage(addFingerReport.getCur_valid_nbr(), status);
                    break;
            }
        }
    }

    private void initViews() {
        fingerImage = (ImageView) findViewById(R.id.iv_add_finger);
        navBar = (NavigationBar) findViewById(R.id.navigationBar);
        if (!StringUtil2.isEmpty(fontColor)) {
            navBar.setLeftTextColor(Color.parseColor(fontColor));
        }
        finishButton = (Button) findViewById(R.id.btnFinish);
        tipsText = (TextView) findViewById(R.id.tv_add_finger_tips);
        finishButton.setOnClickListener(this);
        // Slot 3 changes only the title; the tips text is the same in both branches.
        if (3 == fingerPos) {
            tipsText.setText(getString(R.string.ble_lock_add_common_finger_tips));
            navBar.setCenterTitleText(getString(R.string.title_add_emergency_finger));
        } else {
            tipsText.setText(getString(R.string.ble_lock_add_common_finger_tips));
            navBar.setCenterTitleText(getString(R.string.title_add_common_finger));
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        // The left bar button goes through onBackPressed, so it gets the same cleanup as the
        // system back key.
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // Before success, leaving deletes the door user for authorizedId with the protocol's
        // deleter and also drops AddFingerTipsActivity from the stack. Once fingerAdded is true,
        // back does nothing, which leaves the finish button as the exit.
        if (!fingerAdded) {
            ActivityStackManager.getInstance().remove(AddFingerTipsActivity.class.getName());
            if (useC1Protocol) {
                // The uid falls back to an empty string when there is no device.
                LockUserDeleter.deleteUser(device != null ? device.getUid() : "", authorizedId);
            } else {
                BleUserDeleter.delete(authorizedId);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFinish:
                Intent intent = new Intent();
                // Hands the device and the enrolled door user to BleLockMemberSetActivity, then
                // closes this screen.
                intent.putExtra("device", device);
                if (useC1Protocol) {
                    // Prefers the record delivered by onDoorUserSaved over a fresh lookup by uid.
                    if (doorUser != null) {
                        intent.putExtra("ble_door_user", doorUser);
                    } else {
                        intent.putExtra("ble_door_user",
                                DoorUserDao.getInstance().getDoorUserByUid(device.getUid(), authorizedId));
                    }
                } else {
                    // Door users on the non-C1 path are looked up by the device's ext address
                    // rather than its uid.
                    intent.putExtra("ble_door_user",
                            DoorUserDao.getInstance().getDoorUserByExtAddr(device.getExtAddr(), authorizedId));
                }
                ActivityNavigator.navigate(this, BleLockMemberSetActivity.class, intent);
                finish();
                break;
        }
    }

    /**
     * 删除指纹
     */
    private void deleteFingerprint() {
        // Sends a BLE delete for this user's key in this slot. Results are only logged, except
        // that the delete result also stores the returned user update time for the device.
        fingerDeleter = new BleFingerDeleter();
        fingerDeleter.setCallback(new BleFingerDeleter.Callback() {
            @Override
            public void onDeleteResult(int result, long userUpdateTime) {
                // Needs a non-null device; the lock's userUpdateTime is recorded against its ext
                // address.
                UserTimeUpdater.update(device.getExtAddr(), userUpdateTime);
                AppLogger.getDebugLogger().debug("the delete result is:" + result);
            }

            @Override
            public void onDeletePropertyResult(int result, String operateFlag, long userUpdateTime) {
                AppLogger.getDebugLogger().debug("the delete property result is:" + result);
            }
        });
        fingerDeleter.delete(authorizedId, BleFingerKeys.getFingerKey(fingerPos));
    }


    /**
     * 删除刚创建的门锁验证
     */
    private void removeDoorValidation() {
        // Releases any earlier remover before replacing it, so only the newest one stays held.
        if (lockRemover != null) {
            lockRemover.release();
        }
        lockRemover = new LockDoorValidationRemover(getApplicationContext());
        lockRemover.setCallback(new LockDoorValidationRemover.Callback() {
            @Override
            public void onRemoveResult(int result) {
                AppLogger.getDebugLogger().debug("onRemoveDoorValidationResult result is:" + result);
            }

            @Override
            public void onRemoveReport(String operate, int result) {
                AppLogger.getDebugLogger().debug("onRemoveDoorValidationReport result is:" + result);
            }
        });
        // The C1 counterpart of deleteFingerprint, addressed by device uid with the same user id
        // and finger key.
        lockRemover.remove(device.getUid(), authorizedId, BleFingerKeys.getFingerKey(fingerPos));
    }

    /**
     * Saves a finished non-C1 enrollment through LockFingerAddModel, using the report's timestamp,
     * or 0 when the report is null. The UI switches to success only after the model's callback
     * returns 0.
     */
    private void onAddFingerReport(AddFingerReport addFingerReport) {
        long timestamp = 0;
        if (addFingerReport != null) {
            timestamp = addFingerReport.getTimestamp();
        }

        // The record is found by ext address; it and the timestamp are final locals so the
        // anonymous callback can read them.
        final DoorUserBind doorUserBind = DoorUserDao.getInstance().getDoorUserByExtAddr(device.getExtAddr(), authorizedId);
        String fingerKey = BleFingerKeys.getFingerKey(fingerPos);
        String fingerName = BleFingerNames.getFingerName(fingerPos);
        final long finalTimestamp = timestamp;
        fingerAddModel = new LockFingerAddModel();
        fingerAddModel.setCallback(new LockFingerAddModel.Callback() {
            @Override
            public void onAddResult(int result) {

                if (result == 0) {//成功
                    if (3 == fingerPos) {
                        tipsText.setText(getString(R.string.ble_lock_add_emergency_finger_success));
                    } else {
                        tipsText.setText(getString(R.string.ble_lock_add_common_finger_success));
                    }

                    // After the model reports success, the report's timestamp is stored as the
                    // user update time.
                    UserTimeUpdater.update(doorUserBind.getExtAddr(), finalTimestamp);
                    // Status 0 makes updateFingerImage draw the set's last frame, whatever the
                    // count.
                    updateFingerImage(0, 0);
                    // Hides and disables the back text so a finished enrollment cannot be undone
                    // through the bar.
                    navBar.getLeftTextView().setVisibility(View.GONE);
                    navBar.getLeftTextView().setClickable(false);
                    fingerAdded = true;
                    finishButton.setVisibility(View.VISIBLE);
                } else {//失败
                    // When saving fails, the fingerprint is also deleted from the lock before the
                    // failure dialog appears.
                    deleteFingerprint();
                    String fail = getString(R.string.dialog_content_ble_lock_finger_fail);
                    showFailDialog(fail);
                }
            }
        });
        // The result comes back asynchronously in onAddResult above.
        fingerAddModel.add(doorUserBind, fingerKey, fingerName, timestamp);
    }

    /**
     * Picks a progress frame from the valid-capture count. On the C1 path a count of 2 with status
     * 48 shows frame index 2, a count of 9 clamps to index 6, and status 0 always shows the last
     * frame. On the other path a count of 4 shows index 4.
     */
    private void updateFingerImage(int validNbr, int status) {
        // A negative count is drawn as frame 0.
        if (validNbr < 0) {
            validNbr = 0;
        }
        if (useC1Protocol) {
            if (status == 0) {
                fingerImage.setImageResource(fingerImagesFull[fingerImagesFull.length - 1]);
            } else {
                int validPos = Math.min(validNbr, fingerImagesFull.length - 1);
                fingerImage.setImageResource(fingerImagesFull[validPos]);
            }
        } else {
            if (status == 0) {
                fingerImage.setImageResource(fingerImagesShort[fingerImagesShort.length - 1]);
            } else {
                int validPos = Math.min(validNbr, fingerImagesShort.length - 1);
                fingerImage.setImageResource(fingerImagesShort[validPos]);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters on both paths, including the C1 path that never registered.
        BleConnectManager.getInstance().unregister(this);
        if (lockFingerAdder != null) {
            // Detaches this activity from the adder before releasing it and clearing the field.
            lockFingerAdder.removeCallback(this);
            lockFingerAdder.release();
            lockFingerAdder = null;
        }
        if (lockRemover != null) {
            lockRemover.release();
        }
        super.onDestroy();
    }

    /**
     * 显示失败对话框
     */
    private void showFailDialog(String content) {
        // Reuses the dialog field from the base class, dismissing any shown dialog before showing
        // the new text.
        if (dialog == null) {
            dialog = new CustomizeDialog(this);
        }
        dialog.dismiss();
        // The dialog cannot be cancelled, so only its confirm button closes it, and that button
        // also finishes the activity.
        dialog.setCancelable(false);
        dialog.showSingleBtnDialog(content, ButtonTextStyle.CONFIRM_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 通过蓝牙添加指纹
     */
    private void addFingerViaBle(int authorizedId, String fingerKey) {
        bleFingerAdder = new BleFingerAdder();
        bleFingerAdder.setCallback(new BleFingerAdder.Callback() {
            @Override
            public void onResult(int result, int validNbr, long userUpdateTime) {
                dismissDialog();
                if (result != 0) {
                    ToastUtil.show(FailType.BLE, result);
                }
            }
        });
        bleFingerAdder.addFinger(authorizedId, fingerKey);
    }

    @Override
    protected void onBleConnectStart() {
        super.onBleConnectStart();
        showDialog();
    }

    @Override
    public void onLockEvent(BaseLockEvent lockEvent, int category, int operation) {
        if (lockEvent != null) {
            int status = lockEvent.getStatus();
            switch (status) {
                case 1:
                    AppLogger.getDebugLogger().debug("指纹录入失败");
                    removeDoorValidation();
                    String fail = getString(R.string.dialog_content_ble_lock_finger_fail);
                    showFailDialog(fail);
                    break;
                case 49:
                    AppLogger.getDebugLogger().debug("当前指纹录入失败" + operation);
                    updateFingerImage(operation, status);
                    break;
                case 52:
                    ToastUtil.show(getString(R.string.dialog_content_ble_lock_finger_exist));
                    break;
                case 48:
                    AppLogger.getDebugLogger().debug("当前指纹录入成功" + operation);
                    updateFingerImage(operation, status);
                    break;
            }
        }
    }

    @Override
    public void onDoorUserSaved(DoorUserBind doorUser) {
        this.doorUser = doorUser;
        updateFingerImage(0, 0);
        navBar.getLeftTextView().setVisibility(View.GONE);
        navBar.getLeftTextView().setClickable(false);
        if (3 == fingerPos) {
            tipsText.setText(getString(R.string.ble_lock_add_emergency_finger_success));
        } else {
            tipsText.setText(getString(R.string.ble_lock_add_common_finger_success));
        }
        fingerAdded = true;
        finishButton.setVisibility(View.VISIBLE);
    }
}
