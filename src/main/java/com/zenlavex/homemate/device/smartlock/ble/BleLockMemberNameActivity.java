/*
 * Lets the user rename a smart lock member or one of its finger, password or card entries, and
 * delete those entries from the lock. onCreate reads the extras and initViews sets up the screen
 * according to editType. The save path runs through checkNameAndSave and then saveMember.
 * saveMember adds a new member over UART-connected BLE, saves the name locally, or sends it
 * through LockFingerAddModel. The delete path runs checkDeleteMember, a confirm dialog, then
 * either LockDoorValidationRemover for new-model locks or BleDeleteModel for older ones. Every
 * path shares the requesting flag to ignore repeated taps, and onDestroy cancels whichever request
 * models are still held.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.aztech.AztechKyla.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.protocol.BleFingerKeys;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.DeviceRegistry;
import com.zenlavex.homemate.core.network.CloudConnectionManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.device.hub.HubUpgradeManager;
import com.zenlavex.homemate.device.smartlock.LockConnectActivity;
import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;
import com.zenlavex.homemate.device.smartlock.ble.firmware.BleLockManager;
import com.zenlavex.homemate.model.ble.BleAddMemberModel;
import com.zenlavex.homemate.model.ble.BleDeleteModel;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.lock.common.LockFingerAddModel;
import com.zenlavex.homemate.model.lock.c1.LockDoorUserSaver;
import com.zenlavex.homemate.model.lock.c1.LockDoorValidationRemover;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.BleConnectionUtil;
import com.zenlavex.homemate.util.KeyboardUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;

/**
 * 门锁成员名称编辑（成员、指纹、密码、门卡）
 */
public class BleLockMemberNameActivity extends BaseBleConnectActivity implements View.OnClickListener {

    /**
     * Values of the "edit_type" extra; they choose the title, hint, button roles and which
     * BleFingerKeys helper builds lockValue.
     */
    public static final int TYPE_MEMBER = 0;
    public static final int TYPE_FINGER = 1;
    public static final int TYPE_PASSWORD = 2;
    public static final int TYPE_CARD = 3;
    private EditTextWithCompound nameEditText;
    private Button saveButton;
    /**
     * Read from the intent and defaults to TYPE_MEMBER when the extra is absent.
     */
    int editType;
    /**
     * Slot index passed to the BleFingerKeys helpers and compared with fixed thresholds in
     * updateTitleByType to choose between the common and emergency titles.
     */
    int blePos;
    /**
     * Kept so it can be released before a replacement is created and again in onDestroy.
     */
    private LockDoorValidationRemover lockConnectRequest;
    /**
     * Busy guard: both click handlers return early while it is true. It is set when a request or
     * BLE connection starts, and cleared by result callbacks, onConnectStop and
     * bindMemberAndFinish.
     */
    private boolean requesting = false;

    /**
     * Starts as the default name from the intent, is overwritten with the edited text in
     * checkNameAndSave, and is cleared to empty once a delete is confirmed.
     */
    String memberName;
    //保存具体的指纹、密码信息
    String lockValue;
    /**
     * Only one dialog is held; each show method dismisses the previous one before building a new
     * one.
     */
    private CustomizeDialog dialog;

    private LockDoorUserSaver memberInfo;
    private boolean isNewLock;
    /**
     * A value of zero or less means a member that does not exist on the lock yet, so saving adds
     * one. A positive value identifies an existing member in the DoorUserDao lookups.
     */
    int authorizedId;
    /**
     * Not read here beyond being forwarded unchanged to BleLockMemberSetActivity.
     */
    private int typeTo;
    /**
     * Request code 101 comes back from addMemberByWifiLock's connect screen, and code 4 from
     * showConnectLockDialog. onActivityResult uses them to decide which step to retry.
     */
    private static final int REQUEST_CODE_LOCK_CONNECT = 101;
    private static final int REQUEST_CODE_CONNECT = 4;
    /**
     * At most one of each model is held at a time; each is cancelled or stopped before replacement
     * and in onDestroy.
     */
    BleAddMemberModel addMemberRequest;
    LockFingerAddModel lockProcessRequest;
    BleDeleteModel deleteRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_lock_member_name);
        Intent intent = getIntent();
        if (intent != null) {
            editType = intent.getIntExtra("edit_type", TYPE_MEMBER);
            blePos = intent.getIntExtra("ble_finger_pos", 0);
            authorizedId = intent.getIntExtra("authorizedId", 0);
            memberName = intent.getStringExtra("ble_default_finger_name");
            typeTo = intent.getIntExtra("type_to", 0);
        }
        // device comes from the base activity; every later path dereferences it, so the page
        // closes when it is missing.
        if (device == null) {
            AppLogger.getLogger().error("device is null");
            finish();
            return;
        }
        // Selects the branch throughout the class: new-model locks use uid-based DoorUserDao
        // lookups and the hub upgrade check, older ones use extAddr lookups and the BleLockManager
        // upgrade check.
        isNewLock = DeviceRegistry.getInstance().isNewLockModel(device.getModel());
        initViews();
    }

    /**
     * Save action for the finger, password and card modes, attached to the navigation bar's right
     * text; it repeats the busy and network checks of onClick before saving.
     */
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (requesting) {
                AppLogger.getLogger().warn("请求正在进行，不处理此次点击");
                return;
            }
            // Network is only checked when isNeedNetworkCheck says so, and then both the local
            // network and the cloud connection must be up, each with its own toast.
            if (isNeedNetworkCheck()) {
                if (!NetworkUtil.isNetworkConnected(BleLockMemberNameActivity.this)) {
                    ToastUtil.showToast(R.string.net_not_connect, Toast.LENGTH_SHORT);
                    return;
                } else {
                    if (!CloudConnectionManager.getInstance().isConnected()) {
                        ToastUtil.showToast(mContext.getString(R.string.network_canot_work));
                        return;
                    }
                }
            }
            KeyboardUtil.hideKeyboard(BleLockMemberNameActivity.this);
            checkNameAndSave();
        }
    };

    private void updateTitleByType() {
        switch (editType) {
            // Fingers treat slots below 3 as common (blePos 2 gives common, 3 gives emergency);
            // passwords and cards below use threshold 1, so only slot 0 is common there.
            case TYPE_FINGER:
                //如果是第一组则为常用指纹否则为紧急指纹
                if (blePos < 3) {
                    navigationBar.setCenterTitleText(getString(R.string.title_common_finger));
                } else {
                    navigationBar.setCenterTitleText(getString(R.string.title_emergency_finger));
                }
                nameEditText.setHint(R.string.ble_lock_finger_not_empty);
                saveButton.setText(getString(R.string.btn_delete_finger));
                saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                // In these modes the navigation bar text saves the name, while saveButton is
                // restyled in red as the delete action.
                navigationBar.setRightText(getString(R.string.save));
                navigationBar.getRightTextView().setOnClickListener(rightClickListener);
                break;
            case TYPE_PASSWORD:
                //如果是第一组则为常用密码否则为紧急密码
                if (blePos < 1) {
                    navigationBar.setCenterTitleText(getString(R.string.title_common_password));
                } else {
                    navigationBar.setCenterTitleText(getString(R.string.title_emergency_password));
                }
                nameEditText.setHint(R.string.ble_lock_pwd_not_empty);
                saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                saveButton.setText(getString(R.string.btn_delete_password));
                navigationBar.setRightText(getString(R.string.save));
                navigationBar.getRightTextView().setOnClickListener(rightClickListener);
                break;
            case TYPE_MEMBER:
                // authorizedId of zero or less means adding, so saveButton is labelled add; either
                // way the right text is hidden because saveButton saves in member mode.
                if (authorizedId <= 0) {
                    navigationBar.setCenterTitleText(getString(R.string.title_add_lock_member));
                    saveButton.setText(R.string.add);
                    nameEditText.setHint(R.string.ble_lock_username_not_empty);
                    nameEditText.requestFocus();
                } else {
                    //当前为编辑成员名称时
                    nameEditText.setHint(R.string.ble_lock_username_not_empty);
                    navigationBar.setCenterTitleText(getString(R.string.title_edit_lock_member));
                }
                navigationBar.setRightTextVisibility(View.GONE);
                break;
            case TYPE_CARD:
                if (blePos < 1) {
                    navigationBar.setCenterTitleText(getString(R.string.lock_card));
                } else {
                    navigationBar.setCenterTitleText(getString(R.string.lock_urgent_card));
                }
                nameEditText.setHint(R.string.edit_rf_name_hint);
                saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                saveButton.setText(getString(R.string.delete_rf_text));
                navigationBar.setRightText(getString(R.string.save));
                navigationBar.getRightTextView().setOnClickListener(rightClickListener);
                break;
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    /**
     * Views must be found before updateTitleByType runs, because it writes into navigationBar,
     * nameEditText and saveButton.
     */
    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.device_name_change_hint));
        nameEditText = (EditTextWithCompound) findViewById(R.id.userNicknameEditText);
        nameEditText.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.white));
        // Names are capped at 32 characters.
        nameEditText.setMaxLength(32);
        saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);
        updateTitleByType();
        // Empty text disables whichever control saves in this mode: saveButton for members, the
        // navigation bar right text for the other types.
        if (editType == TYPE_MEMBER) {
            nameEditText.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() <= 0) {
                        saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.security_gray_white));
                        saveButton.setBackgroundResource(R.color.white);
                        saveButton.setEnabled(false);
                    } else {
                        saveButton.setEnabled(true);
                        // fontColor is inherited; when it is set it is parsed with
                        // Color.parseColor, otherwise the green resource is used.
                        if (!TextUtils.isEmpty(fontColor)) {
                            saveButton.setTextColor(Color.parseColor(fontColor));
                        } else {
                            saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
                        }

                        saveButton.setBackgroundResource(R.drawable.common_item_selector);
                    }
                }
            });

        } else {
            nameEditText.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() <= 0) {
                        navigationBar.getRightTextView().setClickable(false);
                        navigationBar.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_deep));
                    } else {
                        navigationBar.getRightTextView().setClickable(true);
                        if (!TextUtils.isEmpty(fontColor)) {
                            navigationBar.getRightTextView().setTextColor(Color.parseColor(fontColor));
                        } else {
                            navigationBar.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
                        }
                    }
                }
            });
        }
        // Prefills the field with the default name passed in the "ble_default_finger_name" extra.
        nameEditText.setText(memberName);
        nameEditText.requestFocus();
        KeyboardUtil.showSoftInput2(getApplicationContext(), nameEditText);

    }

    /**
     * It returns false only for a new-model lock that is already connected over BLE: an old-model
     * lock always gets true, and a disconnected new-model lock gets true. saveMember reuses this
     * result to choose between a local save and LockFingerAddModel.
     */
    private boolean isNeedNetworkCheck() {
        return !isNewLock || !BleConnectionUtil.isConnected(getApplicationContext(), device);
    }

    @Override
    public void onClick(View v) {
        // In member mode saveButton saves the name; in every other mode it starts the delete flow.
        switch (v.getId()) {
            case R.id.saveButton:
                KeyboardUtil.hideKeyboard(this);
                if (requesting) {
                    AppLogger.getLogger().warn("请求正在进行，不处理此次点击");
                    return;
                }
                if (isNeedNetworkCheck()) {
                    if (!NetworkUtil.isNetworkConnected(BleLockMemberNameActivity.this)) {
                        ToastUtil.showToast(R.string.net_not_connect, Toast.LENGTH_SHORT);
                        return;
                    } else {
                        if (!CloudConnectionManager.getInstance().isConnected()) {
                            ToastUtil.showToast(mContext.getString(R.string.network_canot_work));
                            return;
                        }
                    }
                }
                if (editType == TYPE_MEMBER) {
                    //保存成员名称
                    checkNameAndSave();
                } else {
                    checkDeleteMember();
                }
                break;
        }
    }

    /**
     * The steps run in this order: refuse during a firmware upgrade, and for a disconnected
     * new-model lock ask to connect (retried from onActivityResult with REQUEST_CODE_CONNECT).
     * Then lockValue is built, the delete is refused if this is a protected credential, and
     * otherwise confirmation is asked.
     */
    private void checkDeleteMember() {
        if (!isNewLock) {
            if (BleLockManager.getInstance().isUpgrading()) {
                ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
                return;
            }
        } else {
            if (HubUpgradeManager.getInstance().isDeviceUpdating(device)) {
                ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
                return;
            }
            if (!BleConnectionUtil.isConnected(BleLockMemberNameActivity.this, device)) {
                String connectContent = "";
                switch (editType) {
                    case TYPE_FINGER:
                        connectContent = getResources().getString(R.string.delete_finger_connect_tip);
                        break;
                    case TYPE_PASSWORD:
                        connectContent = getResources().getString(R.string.delete_password_connect_tip);
                        break;
                    case TYPE_CARD:
                        connectContent = getResources().getString(R.string.delete_rf_connect_tip);
                        break;
                }
                showConnectLockDialog(connectContent);
                return;
            }
        }
        // The key is rebuilt from blePos for the current type; TYPE_MEMBER leaves lockValue as it
        // was.
        if (editType == TYPE_FINGER) {
            lockValue = BleFingerKeys.fingerKey(blePos);
        } else if (editType == TYPE_PASSWORD) {
            lockValue = BleFingerKeys.passwordKey(blePos);
        } else if (editType == TYPE_CARD) {
            lockValue = BleFingerKeys.cardKey(blePos);
        }
        if (!isNewLock) {
            List<DoorUserBind> doorUserBinds = DoorUserDao.getInstance().listByExtAddr(device.getExtAddr());
            // Refuses when the lock has exactly one bind record, that record is this member's and
            // it matches lockValue, meaning the entry is the lock's only credential.
            if (doorUserBinds.size() == 1 && doorUserBinds.get(0).getAuthorizedId() == authorizedId && BleFingerKeys.matchesBind(doorUserBinds.get(0), lockValue)) {
                showDeleteRefuseDialog(isNewLock);
                return;
            }
            //确认删除
            int contentId;
            if (editType == TYPE_FINGER) {
                contentId = R.string.dialog_content_ble_delete_pwd;
            } else if (editType == TYPE_CARD) {
                contentId = R.string.delete_rf_tip;
            } else {
                contentId = R.string.dialog_content_ble_delete_finger;
            }
            showDeleteConfirmDialog(getString(contentId));
        } else {
            List<DoorUserBind> doorUserBinds = DoorUserDao.getInstance().listByUid(device.getUid());
            // New-model locks refuse when any bind with authorizedId 1 matches lockValue, however
            // many binds exist.
            for (DoorUserBind bind : doorUserBinds) {
                if (bind.getAuthorizedId() == 1
                        && BleFingerKeys.matchesBind(bind, lockValue)) {
                    showDeleteRefuseDialog(isNewLock);
                    return;
                }
            }
            int contentId;
            if (editType == TYPE_FINGER) {
                contentId = R.string.deleted_finger_tip;
            } else if (editType == TYPE_CARD) {
                contentId = R.string.deleted_rf_tip;
            } else {
                contentId = R.string.deleted_password_tip;
            }
            showDeleteConfirmDialog(getString(contentId));
        }
    }

    /**
     * Reads the current text and, when empty, shows the toast matching editType instead of saving.
     */
    private void checkNameAndSave() {
        memberName = nameEditText.getText().toString();
        if (StringUtil2.isEmpty(memberName)) {
            if (editType == TYPE_MEMBER) {
                ToastUtil.showToast(R.string.ble_lock_username_not_empty);
            } else if (editType == TYPE_FINGER) {
                ToastUtil.showToast(R.string.ble_lock_finger_not_empty);
            } else if (editType == TYPE_PASSWORD) {
                ToastUtil.showToast(R.string.ble_lock_pwd_not_empty);
            } else if (editType == TYPE_CARD) {
                ToastUtil.showToast(R.string.edit_rf_name_hint);
            }
            return;
        }
        saveMember(memberName);
    }

    private void saveMember(final String name) {
        // Computed once up front; true means the save goes through LockFingerAddModel rather than
        // the local bindMemberAndFinish.
        boolean wifiLock = isNeedNetworkCheck();
        switch (editType) {
            case TYPE_MEMBER:
                lockValue = "name";
                // Adding a new member needs the lock itself: refuse during an upgrade, then add
                // over UART, connecting first when the blue address is not connected. The method
                // returns here, so the save branch below is skipped.
                if (authorizedId <= 0) {
                    if (BleLockManager.getInstance().isUpgrading()) {
                        ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
                        return;
                    }

                    //添加成员成功后获取authorizedId
                    if (UartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                        addMemberByBle();
                    } else {
                        connectBleLock(device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
                            @Override
                            public void onConnected() {
                                addMemberByBle();
                            }
                        });
                    }
                    return;
                }
                // An existing member falls through with lockValue "name", so only the name is
                // saved.
                break;
            case TYPE_FINGER:
                lockValue = BleFingerKeys.fingerKey(blePos);
                break;
            case TYPE_PASSWORD:
                lockValue = BleFingerKeys.passwordKey(blePos);
                break;
            case TYPE_CARD:
                lockValue = BleFingerKeys.cardKey(blePos);
        }

        // Nothing is sent when lockValue is empty.
        if (!TextUtils.isEmpty(lockValue)) {
            if (!wifiLock) {
                bindMemberAndFinish(lockValue, name);
            } else {
                addLockMember(authorizedId, lockValue, name, device.getExtAddr(), "");
            }
        }
    }

    /**
     * Saves the name locally through LockDoorUserSaver, passing the existing bind looked up by uid
     * for new-model locks or by extAddr otherwise. It then opens the member settings page with
     * authorizedId, device and typeTo, and closes both BleAddMemberActivity and this page.
     */
    private void bindMemberAndFinish(String lockValue, String name) {
        memberInfo = new LockDoorUserSaver();
        memberInfo.setValue(lockValue);
        memberInfo.setName(name);
        DoorUserBind oldBind = isNewLock ? DoorUserDao.getInstance().getByUidAndAuthorizedId(device.getUid(), authorizedId) : DoorUserDao.getInstance().getByExtAddrAndAuthorizedId(device.getExtAddr(), authorizedId);
        memberInfo.save(device.getUid(), oldBind);
        //跳转到设置页
        Intent intent = new Intent();
        intent.putExtra("authorizedId", authorizedId);
        intent.putExtra("device", device);
        intent.putExtra("type_to", typeTo);
        ActivityNavigator.startActivity(BleLockMemberNameActivity.this, BleLockMemberSetActivity.class, intent);
        //消除添加成员界面
        ActivityStackManager.getInstance().finishActivity(BleAddMemberActivity.class.getName());
        finish();
        requesting = false;
    }

    /**
     * 保存名称，成功后跳转到成员设置页
     */
    private void addLockMember(final int authorizedId, String lockValue, String name, String extAddr, String password) {
        // The loading dialog stays until the callback; code 0 opens the member settings page, any
        // other code shows the error toast.
        showLoadingDialog();
        // The same lookup rule as bindMemberAndFinish: uid for new-model locks, the extAddr
        // parameter otherwise.
        DoorUserBind oldBind = isNewLock ? DoorUserDao.getInstance().getByUidAndAuthorizedId(device.getUid(), authorizedId)
                : DoorUserDao.getInstance().getByExtAddrAndAuthorizedId(extAddr, authorizedId);
        if (lockProcessRequest != null) {
            //防止上次未执行完成
            lockProcessRequest.stopProcessResult();
            lockProcessRequest = null;
        }
        lockProcessRequest = new LockFingerAddModel();
        lockProcessRequest.setCallback(new LockFingerAddModel.AddCallback() {
            @Override
            public void onResult(int code) {
                dismissLoadingDialog();
                requesting = false;
                if (code == 0) {
                    gotoMemberSet(authorizedId);
                } else {
                    ToastUtil.showErrorCode(code);
                }
            }
        });
        // Set just before the request so taps during it are ignored; the callback clears it.
        requesting = true;
        lockProcessRequest.add(oldBind, lockValue, name, 0L);

    }

    @Override
    protected void onDestroy() {
        // Each held model is cancelled, stopped or released before the base teardown; the nulling
        // matches the null checks the start methods make before creating new ones.
        if (addMemberRequest != null) {
            addMemberRequest.cancel();
            addMemberRequest = null;
        }
        if (lockProcessRequest != null) {
            lockProcessRequest.stopProcessResult();
            lockProcessRequest = null;
        }
        if (deleteRequest != null) {
            deleteRequest.cancel();
            deleteRequest = null;
        }
        if (lockConnectRequest != null) {
            lockConnectRequest.release();
        }
        super.onDestroy();
    }

    /**
     * 添加成员
     */
    private void addMemberByBle() {
        // This can run from a connect callback after the page has started closing, so it stops
        // early in that case.
        if (isFinishingOrDestroyed()) {
            AppLogger.getLogger().info("该页面已经被关闭");
            return;
        }
        if (addMemberRequest != null) {
            addMemberRequest.cancel();
            addMemberRequest = null;
        }
        addMemberRequest = new BleAddMemberModel();
        addMemberRequest.setCallback(new BleAddMemberModel.AddMemberCallback() {
            @Override
            public void onSuccess(int backAuthorizedId) {
                dismissLoadingDialog();
                Intent intent = new Intent();
                intent.putExtra("authorizedId", backAuthorizedId);
                intent.putExtra("device", device);
                intent.putExtra("type_to", typeTo);
                ActivityNavigator.startActivity(BleLockMemberNameActivity.this, BleLockMemberSetActivity.class, intent);
                //消除添加成员界面
                ActivityStackManager.getInstance().finishActivity(BleAddMemberActivity.class.getName());
                finish();
                requesting = false;
            }

            @Override
            public void onFailure(FailType failType, int err) {
                dismissLoadingDialog();
                requesting = false;
                ToastUtil.showFailToast(failType, err);
                // Error code 26 additionally deletes the local device record and finishes every
                // activity except MainActivity.
                if (err == 26) {
                    if (device != null) {
                        DeviceManager.getInstance().deleteDevice(device.getDeviceId());
                    }
                    ActivityStackManager.getInstance().finishAllExcept(new String[]{MainActivity.class.getName()});
                    finish();
                }
            }
        });
        requesting = true;
        addMemberRequest.start(memberName, device.getExtAddr(), "", "");
    }

    /**
     * Passes a fresh DoorUserBind holding only authorizedId under "ble_door_user", unlike
     * bindMemberAndFinish which passes "authorizedId"; typeTo is not forwarded here.
     */
    private void gotoMemberSet(int authorizedId) {
        DoorUserBind doorUserBinds = new DoorUserBind();
        doorUserBinds.setAuthorizedId(authorizedId);
        Intent intent = new Intent();
        intent.putExtra("ble_door_user", doorUserBinds);
        intent.putExtra("device", device);
        ActivityNavigator.startActivity(BleLockMemberNameActivity.this, BleLockMemberSetActivity.class, intent);
        finish();
    }

    @Override
    protected void onConnectStart() {
        super.onConnectStart();
        showLoadingDialog();
        requesting = true;
    }

    @Override
    protected void onConnectStop() {
        // Only clears the busy flag; the loading dialog is left to the request that follows the
        // connection.
        super.onConnectStop();
        requesting = false;
    }

    /**
     * 确认删除指纹或密码
     */
    private void showDeleteConfirmDialog(String confirmTip) {
        // Replaces any open dialog so only one is shown.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        // Falls back to a default message when the caller passes an empty tip.
        if (StringUtil2.isEmpty(confirmTip)) {
            confirmTip = getString(R.string.dialog_content_ble_delete_finger);
        }
        dialog.showTwoBtnCustomDialog(confirmTip, ButtonTextStyle.DELETE_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // On confirm, memberName is cleared. New-model locks go to addMemberByWifiLock;
                // older locks go to addMemberByBleLock over UART, connecting first if needed. When
                // a connection is needed, onConnectStart shows the loading dialog.
                dialog.dismiss();
                memberName = "";
                if (isNewLock) {
                    addMemberByWifiLock(authorizedId);
                } else {
                    if (UartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                        showLoadingDialog();
                        addMemberByBleLock(authorizedId);
                    } else {
                        connectBleLock(device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
                            @Override
                            public void onConnected() {
                                addMemberByBleLock(authorizedId);
                            }
                        });
                    }
                }
            }
        });
    }

    private void showDeleteRefuseDialog(boolean isNewLockModel) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        // The type word comes from lockValue: a finger key gives finger, a password key gives
        // password, anything else gives card. Only new-model locks use this formatted tip; older
        // locks show a fixed message.
        String tip = String.format(getString(R.string.delete_refuse_tip), BleFingerKeys.isFingerKey(lockValue) ? getString(R.string.lock_type_finger)
                : BleFingerKeys.isPasswordKey(lockValue) ? getString(R.string.lock_type_pass) : getString(R.string.lock_card));
        dialog.showSingleKnowBtnDialog(isNewLockModel ? tip : getString(R.string.dialog_content_ble_delete_last_finger));
    }

    private void showConnectLockDialog(String tip) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        // The first button has no handler. The second reopens this activity's own intent, extras
        // included, as LockConnectActivity with REQUEST_CODE_CONNECT, so a successful connection
        // reruns checkDeleteMember.
        dialog.showTwoBtnDialog(tip, new OnBtnClickL[]{
                null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Intent intent = getIntent();
                        intent.setClass(BleLockMemberNameActivity.this, LockConnectActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_CONNECT);
                    }
                }
        });
    }

    private void addMemberByWifiLock(final int authorizedId) {
        // When BLE is not connected, the connect screen opens with REQUEST_CODE_LOCK_CONNECT and
        // onActivityResult calls this method again after a successful connection.
        if (!BleConnectionUtil.isConnected(BleLockMemberNameActivity.this, device)) {
            ActivityNavigator.startActivityForResult(BleLockMemberNameActivity.this,
                    LockConnectActivity.class, device, REQUEST_CODE_LOCK_CONNECT);
        } else {
            if (lockConnectRequest != null) {
                lockConnectRequest.release();
            }
            lockConnectRequest = new LockDoorValidationRemover(getApplicationContext());
            lockConnectRequest.setCallback(new LockDoorValidationRemover.ValidationCallback() {
                @Override
                public void onResult(int errorCode) {
                    // With the int-only result, success navigates only for non-finger types;
                    // finger removals navigate from the data callback below. Failures toast with
                    // FailType.WIFI_C1.
                    if (errorCode == 0) {
                        if (editType != TYPE_FINGER) {
                            dismissLoadingDialog();
                            requesting = false;
                            gotoMemberSet(authorizedId);
                        }
                    } else {
                        dismissLoadingDialog();
                        ToastUtil.showFailToast(FailType.WIFI_C1, errorCode);
                    }
                }

                @Override
                public void onResult(String data, int errorCode) {
                    dismissLoadingDialog();
                    if (errorCode == 0) {
                        requesting = false;
                        gotoMemberSet(authorizedId);
                    } else {
                        ToastUtil.showFailToast(FailType.WIFI_C1, errorCode);
                    }
                }
            });
            // lockValue is rebuilt here because this method can also be reached from
            // onActivityResult.
            switch (editType) {
                case TYPE_FINGER:
                    lockValue = BleFingerKeys.fingerKey(blePos);
                    break;
                case TYPE_PASSWORD:
                    lockValue = BleFingerKeys.passwordKey(blePos);
                    break;
                case TYPE_CARD:
                    lockValue = BleFingerKeys.cardKey(blePos);
            }
            lockConnectRequest.remove(device.getUid(), authorizedId, lockValue);
        }
    }

    private void addMemberByBleLock(final int authorizedId) {
        // Any earlier delete model is cancelled first, and the method stops if the page is
        // closing, since it can be called from a connect callback.
        if (deleteRequest != null) {
            deleteRequest.cancel();
            deleteRequest = null;
        }
        if (isFinishingOrDestroyed()) {
            AppLogger.getLogger().info("该页面也被关闭");
            return;
        }
        // Only finger and password keys are rebuilt; for cards lockValue keeps the key set in
        // checkDeleteMember before the confirm dialog.
        switch (editType) {
            case TYPE_FINGER:
                lockValue = BleFingerKeys.fingerKey(blePos);
                break;
            case TYPE_PASSWORD:
                lockValue = BleFingerKeys.passwordKey(blePos);
                break;
        }
        deleteRequest = new BleDeleteModel();
        deleteRequest.setCallback(new BleDeleteModel.DeleteCallback() {
            @Override
            public void onSuccess(int resultId, String value) {
                // Success ignores resultId and value and opens the member settings page for the
                // same authorizedId.
                dismissLoadingDialog();
                gotoMemberSet(authorizedId);
                requesting = false;
            }

            @Override
            public void onFailure(FailType failType, int err) {
                dismissLoadingDialog();
                requesting = false;
                ToastUtil.showFailToast(failType, err);
                // As in addMemberByBle, code 26 removes the local device and clears the activity
                // stack down to MainActivity.
                if (err == 26) {
                    if (device != null) {
                        DeviceManager.getInstance().deleteDevice(device.getDeviceId());
                    }
                    ActivityStackManager.getInstance().finishAllExcept(new String[]{MainActivity.class.getName()});
                    finish();
                }
            }
        });
        requesting = true;
        // Removes the entry identified by authorizedId and lockValue from the lock at device's
        // extAddr.
        deleteRequest.start(authorizedId, lockValue, device.getExtAddr());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Code 4 reruns every check in
        // checkDeleteMember, and code 101 retries addMemberByWifiLock with the current
        // authorizedId.
        if (requestCode == REQUEST_CODE_CONNECT) {
            if (resultCode == RESULT_OK) {
                checkDeleteMember();
            }
        }
        if (requestCode == REQUEST_CODE_LOCK_CONNECT) {
            if (resultCode == RESULT_OK) {
                addMemberByWifiLock(authorizedId);
            }
        }
    }

}
