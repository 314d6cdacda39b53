/*
 * Shows the fingerprint instructions and, when Next is tapped, asks the lock to start enrolling
 * the chosen finger before opening AddFingerActivity. C1 locks must first pass LockConnectUtil,
 * and otherwise LockConnectActivity is opened for a result that retries the request. Other locks
 * need a phone network, a server connection and a BLE UART link, in that order. A missing server
 * connection starts a heartbeat, and a missing link starts a BLE connection that re-runs goNext
 * once connected. Some C1 results save the door user and close the screen instead of continuing.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.ble.BleFingerAdder;
import com.zenlavex.homemate.ble.protocol.BleFingerKeys;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.core.connection.NetworkStatus;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.device.smartlock.LockConnectActivity;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.heartbeat.ServerHeartbeat;
import com.zenlavex.homemate.model.lock.c1.LockDoorUserSaver;
import com.zenlavex.homemate.model.lock.c1.LockFingerAdderC1;
import com.zenlavex.homemate.model.lock.c1.event.BaseLockEvent;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.LockConnectUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * Description:添加指纹
 */

public class AddFingerTipsActivity extends BaseBleConnectActivity implements View.OnClickListener {
    /**
     * Multiplier given to setLineSpacing for the first tips text.
     */
    private static final float lineSpacingMultiplier = 1.2f;
    /**
     * Request code for LockConnectActivity; onActivityResult matches on it to retry C1 enrollment.
     */
    private static final int REQUEST_LOCK_CONNECT = 101;

    private Button nextButton;

    private ImageView blueGrayImage;
    private TextView tipText1;
    private TextView tipText2;

    /**
     * Created once by initHeartbeat and kept for later starts.
     */
    private ServerHeartbeat serverHeartbeat;
    /**
     * Taken from the intent extras and forwarded unchanged to AddFingerActivity.
     */
    private int authorizedId, fingerPos;
    private BleFingerAdder bleFingerAdder;
    /**
     * C1 enrollment request; released in onDestroy.
     */
    private LockFingerAdderC1 lockFingerAdder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee_device);
        Intent intent = getIntent();
        // A null intent leaves both ids at 0.
        if (intent != null) {
            authorizedId = intent.getIntExtra("authorizedId", 0);
            fingerPos = intent.getIntExtra("ble_finger_pos", 0);
        }
        initViews();
    }

    private void initViews() {
        blueGrayImage = (ImageView) findViewById(R.id.blueGrayImageView);
        tipText1 = (TextView) findViewById(R.id.tipTextView1);
        tipText2 = (TextView) findViewById(R.id.tipTextView2);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        if (3 == fingerPos) {
            navigationBar.setCenterTitleText(getString(R.string.title_add_emergency_finger));
        } else {
            navigationBar.setCenterTitleText(getString(R.string.title_add_common_finger));
        }

        tipText1.setText(R.string.ble_lock_add_finger_tips);
        tipText1.setGravity(Gravity.LEFT);
        // Adds the dimension's pixels as extra spacing on top of the 1.2 multiplier.
        tipText1.setLineSpacing(getResources().getDimension(R.dimen.progress_swiperefresh_hgith), lineSpacingMultiplier);
        tipText2.setVisibility(View.GONE);
        // Expects device to be set here; C1 models get a different illustration.
        if (ControllerManager.getInstance().isC1Model(device.getModel())) {
            blueGrayImage.setImageResource(R.drawable.bg_fingerprint);
        } else {
            blueGrayImage.setImageResource(R.drawable.bg_t1_fingerprint);
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextButton) {
            goNext();
        }
    }

    /**
     * 进行添加指纹
     */
    private void goNext() {
        // C1 locks skip the network checks below and use their own connection check in
        // addFingerC1.
        if (ControllerManager.getInstance().isC1Model(device.getModel())) {
            addFingerC1();
        } else {
            // Each failed check returns early, so nothing is sent until the network, server and
            // BLE link are all up.
            if (!NetworkUtil.isNetworkConnected(this)) {
                ToastUtil.show(R.string.net_not_connect, 0);
                return;
            }

            if (!ConnectionManager.getInstance().isConnected()) {
                // Starts a server heartbeat and tells the user; the next tap runs the checks
                // again.
                startHeartbeat();
                ToastUtil.show(mContext.getString(R.string.network_canot_work));
                return;
            }
            if (!UartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                // Once the link is up, onBleConnected calls goNext again to finish the request.
                connectBle(device.getBlueExtAddr());
                return;
            }
            showLoadingDialog();
            startBleAdd(authorizedId, BleFingerKeys.getFingerKey(fingerPos));
        }
    }

    @Override
    protected void onBleConnectStart() {
        super.onBleConnectStart();
        showLoadingDialog();
    }

    @Override
    protected void onBleConnected() {
        super.onBleConnected();
        // Re-runs every check now that the link exists, which leads to startBleAdd.
        goNext();
    }

    /**
     * Asks the lock over BLE to begin enrollment. Result 0 opens AddFingerActivity with the ids,
     * device, userUpdateTime and validNbr, and any other result shows a toast mapped by
     * FailType.BLE. The loading dialog closes either way.
     */
    private void startBleAdd(final int authorizedId, String fingerKey) {
        bleFingerAdder = new BleFingerAdder();
        bleFingerAdder.setCallback(new BleFingerAdder.Callback() {
            @Override
            public void onResult(int result, int validNbr, long userUpdateTime) {
                dismissLoadingDialog();
                if (result == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("authorizedId", authorizedId);
                    intent.putExtra("ble_finger_pos", fingerPos);
                    intent.putExtra("device", device);
                    intent.putExtra("userUpdateTime", userUpdateTime);
                    intent.putExtra("ble_finger_valid_nbr", validNbr);
                    ActivityNavigator.navigate(AddFingerTipsActivity.this, AddFingerActivity.class, intent);
                } else {
                    ToastUtil.show(FailType.BLE, result);
                }
            }
        });
        bleFingerAdder.addFinger(authorizedId, fingerKey);
    }

    /**
     * C1添加指纹。
     */
    private void addFingerC1() {
        // When the lock is not connected, LockConnectActivity is opened and onActivityResult calls
        // this method again on RESULT_OK.
        if (!LockConnectUtil.isConnected(this, device)) {
            ActivityNavigator.navigate(this, LockConnectActivity.class, device, REQUEST_LOCK_CONNECT);
        } else {
            showLoadingDialog();
            lockFingerAdder = new LockFingerAdderC1(getApplicationContext());
            lockFingerAdder.setCallback(new LockFingerAdderC1.Callback() {
                @Override
                public void onResult(int result, BaseLockEvent event) {
                    dismissLoadingDialog();
                    if (result == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("authorizedId", authorizedId);
                        intent.putExtra("ble_finger_pos", fingerPos);
                        intent.putExtra("device", device);
                        // Only ids and device are passed on this path; the next screen tracks
                        // progress through lock events.
                        ActivityNavigator.navigate(AddFingerTipsActivity.this, AddFingerActivity.class, intent);
                    } else if (result == 32) {
                        ToastUtil.show(FailType.WIFI_C1, result);
                        DoorUserBind doorUser = DoorUserDao.getInstance().getDoorUserByUid(device.getUid(), authorizedId);
                        LockDoorUserSaver.saveUser(device.getUid(), authorizedId, doorUser.getUniqueId(), doorUser.getModifiedRecord());
                        finish();
                    } else if (result == 51) {
                        String title = getString(R.string.title_common_finger);
                        if (fingerPos == 3) {
                            title = getString(R.string.title_emergency_finger);
                        }
                        ToastUtil.show(String.format(getString(R.string.c1_validation_added), title));
                        DoorUserBind doorUser = DoorUserDao.getInstance().getDoorUserByUid(device.getUid(), authorizedId);

                        LockDoorUserSaver helper = new LockDoorUserSaver();
                        helper.setKey(BleFingerKeys.getFingerKey(fingerPos));
                        helper.setName(BleFingerNames.getFingerName(fingerPos));
                        helper.save(device.getUid(), doorUser);
                        finish();
                    } else {
                        ToastUtil.show(FailType.WIFI_C1, result);
                    }
                }
            });
            // Sends uid, user id, finger key, an empty string and the finger name; the outcome
            // arrives in onResult above.
            lockFingerAdder.addFinger(device.getUid(), authorizedId, BleFingerKeys.getFingerKey(fingerPos), "",
                    BleFingerNames.getFingerName(fingerPos));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bleFingerAdder != null) {
            // Releases the BLE adder and clears the field after the base class cleanup.
            bleFingerAdder.release();
            bleFingerAdder = null;
        }
        if (lockFingerAdder != null) {
            lockFingerAdder.release();
        }
    }

    /**
     * Creates the heartbeat only once, with a subclass that logs each result code, and starts it
     * with the remote-only request config.
     */
    private void initHeartbeat() {
        if (serverHeartbeat != null) {
            return;
        }
        serverHeartbeat = new ServerHeartbeat(getApplicationContext()) {
            @Override
            public void onHeartbeat(int resultCode) {
                super.onHeartbeat(resultCode);
                AppLogger.getDebugLogger().info("onServerHeartbeatResult:" + resultCode);
            }
        };
        serverHeartbeat.start(RequestConfig.getOnlyRemoteConfig());
    }

    public void startHeartbeat() {
        // Starts the heartbeat only when a network is available; otherwise it only logs a warning.
        if (NetworkStatus.isAvailable(getApplicationContext())) {
            AppLogger.getInfoLogger().info("Start heartbeat.");
            initHeartbeat();
            serverHeartbeat.start(RequestConfig.getOnlyRemoteConfig());
        } else {
            AppLogger.getInfoLogger().warn("Please check your network.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_LOCK_CONNECT is handled. RESULT_OK retries addFingerC1, which checks the
        // connection again, and any other result is only logged.
        if (requestCode == REQUEST_LOCK_CONNECT) {
            if (resultCode == RESULT_OK) {
                addFingerC1();
            } else {
                AppLogger.getDebugLogger().warn("c1 lock connect fail!!!");
            }
        }
    }
}
