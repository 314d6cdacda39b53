/*
 * Drives the camera add flow. After login to the Danale SDK it starts smart-add Wi-Fi provisioning
 * and a LAN search. It keeps the found devices that are online and not yet added. For each one it
 * unbinds, rebinds through BindManager and adds the device to the Danale server. A Handler ticks
 * once a second as a countdown that updates the tip text and decides the end:
 * DeviceSettingActivity when every candidate has succeeded, or at timeout the success screen, the
 * failure screen or a dialog. Failed login, unbind and bind steps retry after two seconds while
 * the countdown is still positive.
 */
package com.zenlavex.homemate.device.danale;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.danale.account.IDanaleLoginResult;
import com.danale.entity.DeviceInfoEntity;
import com.danale.entity.WifiInfoEntity;
import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.constant.deviceinfo.AddedState;
import com.danale.search.DanaleSearchDeviceResult;
import com.danale.smartlink.DanaleAddDeviceResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.camera.danale.DanaleAddDevicePresenterImpl;
import com.zenlavex.homemate.camera.danale.DanaleLoginBiz;
import com.zenlavex.homemate.camera.danale.DanaleSearchDevPresenterImpl;
import com.zenlavex.homemate.camera.danale.DanaleSmartAddPresenterImpl;
import com.zenlavex.homemate.common.DanaleSdkManager;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.HopeMusic.util.StringUtil;
import com.zenlavex.homemate.device.danale.secondstage.DanaleAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.danale.secondstage.DanaleScanResultActivity;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.BindManager;
import com.zenlavex.homemate.model.UnbindManager;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LocationUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.wifi.WifiConfigUtil;
import com.tencent.stat.StatService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 大拿摄像头搜索并通过ariLink绑定给大拿
 */
public class ScanAndLinkDanaleCameraActivity extends com.zenlavex.homemate.common.BaseActivity implements IDanaleLoginResult, DanaleSearchDeviceResult {
    /**
     * Intent extra keys for the Wi-Fi name and password read in onCreate; when both are empty, the
     * scan-only tips and fail texts are used.
     */
    public static final String SSID_KEY = "ssid_key";
    public static final String PASSWORD_KEY = "password_key";
    static final String TAG = ScanAndLinkDanaleCameraActivity.class.getSimpleName();
    private static final int MSG_COUNTDOWN = 1;
    DanaleLoginBiz loginBiz;
    BindManager bindListener;
    private DanaleSearchDevPresenterImpl searchPresenter;

    private DanaleAddDevicePresenterImpl addDevicePresenter;

    private DanaleAddDeviceResult addDeviceResult;
    private Button cancelButton;
    private ImageView pointImageView;

    private WifiManager wifiManager;

    /**
     * Set from the danale_camera_deviceid_key extra; when null every eligible found device becomes
     * a candidate, otherwise only the device with this id.
     */
    private String targetDeviceId;
    private TextView tipsTextView;
    private TextView countDownTextView;
    /**
     * Format string whose single argument is the remaining countdown, picked in onCreate from
     * whether ssid and password are given.
     */
    private int tipsResId;

    private String ssid;
    private String password;
    private DanaleSmartAddPresenterImpl smartAddPresenter;

    /**
     * Seconds left; decremented once per MSG_COUNTDOWN tick and also checked by the retry paths,
     * which stop scheduling retries once it is no longer positive.
     */
    int countdownTime = 90;
    private List<String> successDeviceIds; //添加成功的摄像头ID：指的是绑定到大拿 + ArriLink绑定设备成功

    private List<String> allDeviceIds; //所有的设备ID
    /**
     * Devices chosen for adding; the flow counts as complete when successDeviceIds reaches the
     * same size.
     */
    private List<DeviceInfoEntity> candidateDevices; //待添加的设备

    /**
     * Holds only candidates, keyed by device id, so the bind and unbind callbacks can look up the
     * model for a device id.
     */
    ConcurrentHashMap<String, DeviceInfoEntity> deviceInfoMap = new ConcurrentHashMap<>();
    private List<DeviceInfoEntity> failedDevices; //添加失败的摄像头列表

    private UnbindManager unbindListener;

    /**
     * Multiplier for the two-second gap between unbind requests; it grows by one per candidate and
     * is not reset.
     */
    private int unbindIndex = 0;

    private String userToken;
    /**
     * Set once candidates are found, so later search callbacks are ignored and the candidate list
     * stays fixed.
     */
    private boolean searchFinished = false;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_COUNTDOWN) {
                Log.d(TAG, "countdownTime:" + countdownTime);
                // Post-decrement: the first tick tests 90 and shows 89. The tick that tests 0
                // leaves -1 and takes the timeout branch, about 90 seconds after the first tick,
                // and posts no further tick.
                if ((countdownTime--) > 0) {
                    tipsTextView.setText(getString(tipsResId, ("" + countdownTime)));
                    if (candidateDevices != null && successDeviceIds != null) {
                        if (candidateDevices.size() > 0 && successDeviceIds.size() > 0) {
                            // Every candidate has been added to the server, so leave early; the
                            // handler is nulled so no further tick is posted.
                            if (candidateDevices.size() == successDeviceIds.size()) {
                                navigateToSuccess(successDeviceIds);
                                handler.removeMessages(MSG_COUNTDOWN);
                                handler = null;
                            }
                        }
                    }

                    // 发送下一条信息。
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    }
                } else {
                    stopLoadingAnimation();

                    // At timeout any partial success wins. Otherwise, devices that were already
                    // added or offline go to the failure screen along with the access token, and
                    // when nothing was found a dialog ends the flow.
                    if (successDeviceIds != null && successDeviceIds.size() > 0) {
                        navigateToSuccess(successDeviceIds);
                    } else if (failedDevices != null && failedDevices.size() > 0) {
                        Intent intent = new Intent(ScanAndLinkDanaleCameraActivity.this, DanaleAddDeviceFailActivity.class);
                        intent.putExtra("cannot_add_device_list", (Serializable) failedDevices);
                        intent.putExtra("accessToken_key", loginBiz.getGlobalAccessToken());
                        startActivity(intent);
                        handler.removeMessages(MSG_COUNTDOWN);
                        finish();
                    } else {
                        showFailDialog();
                    }
                }
            }
        }

    };

    /**
     * Saves the Wi-Fi credentials only when both were entered. Then it loads the first stored
     * device record for each successful id and hands that list to DeviceSettingActivity before
     * finishing.
     */
    private void navigateToSuccess(List<String> mAddSuccessDeviceList) {
        if (!StringUtil.isEmpty(ssid) && !StringUtil.isEmpty(password)) {
            WifiConfigUtil.saveWifiInfo(this, ssid, password);
        }

        List deviceList = new LinkedList<>();
        int size = mAddSuccessDeviceList.size();
        DeviceManager deviceDao = DeviceManager.getInstance();
        for (int m = 0; m < size; m++) {
            List devices = deviceDao.getDevicesByDeviceId(mAddSuccessDeviceList.get(m));
            deviceList.add(devices.get(0));
        }
        Intent intent = new Intent(ScanAndLinkDanaleCameraActivity.this, DeviceSettingActivity.class);
        intent.putExtra("deviceTypeName", getString(R.string.xiao_ou_camera));
        intent.putExtra("add_device_scheme", "camera/xiaoou");
        intent.putExtra("add_success_device_list", (Serializable) deviceList);
        startActivity(intent);
        // Drops pending ticks and retries so nothing runs against the finished activity.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_bind_activity);
        requestLocationPermission();

        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        pointImageView = (ImageView) findViewById(R.id.pointImageView);

        cancelButton.setOnClickListener(this);
        tipsTextView = (TextView) findViewById(R.id.tipsTextView);
        countDownTextView = (TextView) findViewById(R.id.countDownTextView);
        countDownTextView.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.cancel);

        ssid = getIntent().getExtras().getString(SSID_KEY);
        password = getIntent().getExtras().getString(PASSWORD_KEY);

        // Both extras empty means a scan for cameras already on the network; if either one is set,
        // the connecting tips are used.
        if (TextUtils.isEmpty(ssid) && TextUtils.isEmpty(password)) {
            tipsResId = R.string.danale_cracle_scan_tips;
        } else {
            tipsResId = R.string.connecting_danale_camera_tips;
        }
        tipsTextView.setText(getString(tipsResId, ("" + countdownTime)));

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DanaleSdkManager.getInstance().init((Context) getApplication());

        startLoadingAnimation();
        // Must run before initPresenters, which hands addDeviceResult to the add presenter; in the
        // other order the presenter would receive null.
        initAddResultCallback();

        initPresenters();
    }

    /**
     * Last step of each device's chain; its outcome arrives in addDeviceResult, built by
     * initAddResultCallback.
     */
    final void addDeviceToServer(final String deviceId, final String alia) {
        AppLogger.instance().info("添加到大拿的服务器 deviceId = " + deviceId + ";and alia = " + alia);
        addDevicePresenter.addDevice(deviceId, alia);
    }

    /**
     * Called when the server add fails. It goes through unbindHelper, a separate UnbindManager
     * that does not override onUnbindResult, so the unbind-then-bind chain of unbindListener is
     * not started.
     */
    private void unbindCamera(String deviceId) {
        AppLogger.instance().info("绑定小欧摄像头到大拿服务器");
        unbindHelper.unBind(this, deviceId);
    }

    private void startLoadingAnimation() {
        if (pointImageView != null) {
            Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_0_to_360_slow);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotate.setInterpolator(interpolator);
            pointImageView.startAnimation(rotate);
        }
    }

    private void stopLoadingAnimation() {
        if (pointImageView != null) {
            pointImageView.clearAnimation();
        }
    }

    private void showFailDialog() {
        // Stops search and smart add, then shows texts matching scan or connect mode; both the
        // button and dismissing the dialog leave the whole add flow.
        stopSearchAndSmartAdd();
        final CustomizeDialog dialog = new CustomizeDialog(ScanAndLinkDanaleCameraActivity.this);
        String title;
        String content;
        if (TextUtils.isEmpty(ssid) && TextUtils.isEmpty(password)) {
            title = getString(R.string.add_device_fail_title);
            content = getString(R.string.danale_cracle_scan_fail_dialog_tips);
        } else {
            title = getString(R.string.ap_bind_connect_fail_title);
            content = getString(R.string.connecting_danale_camera_timeout_tips);
        }
        dialog.setDialogTitleText(title);
        dialog.showSingleBtnDialog(content, false,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // 点击确定，统计打点
                        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_BeingAdded_Confirm_PsdError), null);
                        exitAddFlow();
                        finish();

                    }
                }
        );
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                exitAddFlow();
                finish();
            }
        });

    }

    /**
     * Creates the result lists before the first tick. It starts the countdown at once, removing
     * any queued tick so only one chain runs, and logs in last; login success starts the search
     * and smart add.
     */
    private void initPresenters() {
        successDeviceIds = new ArrayList<>();
        allDeviceIds = new ArrayList<>();

        candidateDevices = new ArrayList<>();
        failedDevices = new ArrayList<>();
        initCallbacks();

        targetDeviceId = getIntent().getStringExtra("danale_camera_deviceid_key");

        handler.removeMessages(MSG_COUNTDOWN);
        handler.sendEmptyMessage(MSG_COUNTDOWN);

        loginBiz = new DanaleLoginBiz(this);
        smartAddPresenter = new DanaleSmartAddPresenterImpl();
        searchPresenter = new DanaleSearchDevPresenterImpl(this);
        addDevicePresenter = new DanaleAddDevicePresenterImpl();
        addDevicePresenter.setDanaleAddDeviceResult(addDeviceResult);
        loginBiz.getDanaleAccessTokenLogin();
    }

    private void requestLocationPermission() {
        // Returns only when neither fine nor coarse location is granted; either one is enough to
        // start the location service.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(ScanAndLinkDanaleCameraActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationUtil.startLocationService();
    }

    private void initCallbacks() {
        bindListener = new BindManager() {
            @Override
            public void onBindResult(String deviceId, long duration, final int result, UserGatewayBind bindInfo) {
                // Result 0 moves the device on to the server add, with a name derived from its
                // model. Any other result rebinds after two seconds while the countdown lasts. The
                // model is read from deviceInfoMap, so deviceId has to be a candidate.
                Log.d(TAG, "onBindResult result:" + result);
                stopBind();
                String model = deviceInfoMap.get(deviceId).getModel();
                String cameraName = CameraModelUtils.getCameraNameByModel(mAppContext, model);
                //当前界面不可用
                if (isFinishingOrDestroyed()) {
                    return;
                }

                if (result == 0) {
                    //绑定成功
                    Log.i(TAG, deviceId + "绑定365成功");
                    addDeviceToServer(deviceId, cameraName);
                } else {
                    if (countdownTime > 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String cameraModel = ActionDescriptionUtil.getCameraModel(deviceInfoMap.get(deviceId).getModel());
                                // Inside the BindManager subclass, so this calls its own
                                // bindCamera again with the same arguments the unbind callback
                                // used.
                                bindCamera(mAppContext, deviceId, userName, "", ActionDescriptionUtil.getCameraType(cameraModel), cameraModel, loginBiz.getGlobalAccessToken());
                            }
                        }, 2 * 1000);
                    }
                }
            }
        };

        unbindListener = new UnbindManager() {
            @Override
            public void onUnbindResult(String deviceId, long duration, int result) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (result == 0) {
                    String cameraModel = ActionDescriptionUtil.getCameraModel(deviceInfoMap.get(deviceId).getModel());
                    bindListener.bindCamera(mAppContext, deviceId, userName, "", ActionDescriptionUtil.getCameraType(cameraModel), cameraModel, loginBiz.getGlobalAccessToken());
                    Log.i(TAG, deviceId + "解绑365成功");
                } else {
                    if (countdownTime > 0) {
                        AppLogger.instance().info("解绑失败了");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                unBind(mAppContext, deviceId);
                            }

                        }, 2 * 1000);
                    }
                }
            }
        };

        // Used only by unbindCamera; unlike unbindListener it overrides nothing.
        unbindHelper = new UnbindManager() {
        };
    }

    private UnbindManager unbindHelper;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cancel closes the earlier add-flow screens as well as this one.
        if (v.getId() == R.id.cancelButton) {
            exitAddFlow();
            finish();
        }
    }

    /**
     * Finishes each earlier screen of the add flow by class name, so leaving here does not return
     * into a half-finished add.
     */
    private void exitAddFlow() {
        AppLogger.instance().info("取消大拿AriLink配网");
        ActivityStackManager.getInstance().finishActivity(YsAdd1Activity.class.getName());
        ActivityStackManager.getInstance().finishActivity(DanaleAddFirstLevelPageActivity.class.getName());
        ActivityStackManager.getInstance().finishActivity(DeviceAddTwoPageActivity.class.getName());
        ActivityStackManager.getInstance().finishActivity(DanaleMatchActivity.class.getName());
        ActivityStackManager.getInstance().finishActivity(DanaleScanResultActivity.class.getName());
        ActivityStackManager.getInstance().finishActivity(DanaleCameraTypeActivity.class.getName());
        ActivityStackManager.getInstance().finishActivity(DanaleWiredActivity.class.getName());
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks and the delayed unbind, bind and login retries so none of them
        // runs after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    private void retryLoginLater() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Login retries every two seconds until it succeeds or the countdown has run out.
        if (countdownTime > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginBiz.getDanaleAccessTokenLogin();
                }
            }, 2 * 1000);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; the earlier add-flow screens are then closed too.
        super.onBackPressed();
        exitAddFlow();
    }

    private double longitude;
    private double latitude;

    public final void onEventMainThread(LocationResultEvent locationResultEvent) {
        // Result 0 carries a position; the coordinates are only stored here.
        if (locationResultEvent.getResult() == 0) {
            longitude = locationResultEvent.getLongitude();
            latitude = locationResultEvent.getLatitude();
            AppLogger.instance().info("mLongitude = " + longitude + " ; mLatitude = " + latitude);
        } else {
            AppLogger.instance().debug("绑定摄像头，获取经纬度失败");
        }

    }

    @Override
    public void loginDanaleSuccess() {
        // Smart add is given the entered Wi-Fi credentials, which are empty in scan mode, and the
        // device search is started as well; search results come back through
        // onSearchDeviceInfoResultBack.
        WifiInfoEntity entity = new WifiInfoEntity();
        entity.setSsid(ssid);
        entity.setPassword(password);
        smartAddPresenter.startSmartAdd(entity);
        searchPresenter.startSearchDevice();
    }

    @Override
    public void loginDanaleFail(String msg) {
        // Both login failure paths share the delayed retry.
        retryLoginLater();
    }

    @Override
    public void getAccessTokenFail() {
        retryLoginLater();
    }

    @Override
    public void onSearchDeviceInfoResultBack(List<DeviceInfoEntity> list) {
        handleSearchResult(list);
    }

    /**
     * 处理搜索结果
     *
     * @param deviceInfo 搜索到的设备信息
     */
    private void handleSearchResult(List<DeviceInfoEntity> deviceInfo) {
        // The found devices are split: online and not added goes to candidates (only the target
        // when one is set), and everything else goes to failedDevices. For example, with target X,
        // an online unadded Y lands in neither list. An empty result leaves the previous lists
        // untouched.
        if (isFinishingOrDestroyed() || searchFinished) {
            return;
        }

        if (CollectionUtil.isNotEmpty(deviceInfo)) {
            allDeviceIds.clear();
            candidateDevices.clear();
            failedDevices.clear();
            for (DeviceInfoEntity deviceEntity : deviceInfo) {
                allDeviceIds.add(deviceEntity.getDeviceId());
                if (deviceEntity.getAddedState() == AddedState.NOT_ADDED && deviceEntity.getOnlineType() == OnlineType.ONLINE) {
                    if (targetDeviceId == null) {
                        candidateDevices.add(deviceEntity);
                        deviceInfoMap.put(deviceEntity.getDeviceId(), deviceEntity);
                    } else {
                        if (targetDeviceId.equals(deviceEntity.getDeviceId())) {
                            candidateDevices.add(deviceEntity);
                            deviceInfoMap.put(deviceEntity.getDeviceId(), deviceEntity);
                        }
                    }
                } else {
                    failedDevices.add(deviceEntity);
                }
            }
            unbindOnlineDevices();
        }
    }

    private void unbindOnlineDevices() {
        // With no candidate the search keeps running, and the next result rebuilds the lists. With
        // three candidates the unbinds start at 0, 2 and 4 seconds, spacing out the requests.
        if (CollectionUtil.isNotEmpty(candidateDevices)) {
            searchFinished = true;
            for (final DeviceInfoEntity deviceInfo : candidateDevices) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.instance().info("先解绑摄像头 deviceId = " + deviceInfo.getDeviceId());
                        unbindListener.unBind(ScanAndLinkDanaleCameraActivity.this, deviceInfo.getDeviceId());
                    }

                }, unbindIndex * 2 * 1000);
                unbindIndex++;
            }
            // Search and smart add stop once candidates exist, since searchFinished makes any
            // further results ignored.
            stopSearchAndSmartAdd();
        }
    }

    private void initAddResultCallback() {
        addDeviceResult = new DanaleAddDeviceResult() {
            @Override
            public void onAddDevSuccess(final String deviceId) {
                // Counted here; the countdown tick compares this count with the candidate count to
                // finish early.
                successDeviceIds.add(deviceId);
                AppLogger.instance().info("绑定小欧摄像头到大拿服务器：" + deviceId + " 成功");
            }

            @Override
            public void onAddDevFailed(final String deviceId, String msg) {
                // A failed server add is followed by an unbind of the device.
                unbindCamera(deviceId);
            }
        };
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground stops search and smart add; the countdown and posted retries keep
        // running on the handler.
        stopSearchAndSmartAdd();
    }

    private void stopSearchAndSmartAdd() {
        smartAddPresenter.stopSmartAdd();
        searchPresenter.stopSearchDevice();
    }

    /**
     * No action on search start or stop; the results alone drive the flow.
     */
    @Override
    public void onStartSearchingDevice() {

    }

    @Override
    public void onStopSearchingDevice() {

    }
}
