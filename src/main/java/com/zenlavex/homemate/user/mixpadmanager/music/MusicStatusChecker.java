/*
 * Decides which music screen to open for a device by querying its music service status. For a
 * device whose service is not opened and which is online, it also runs a BlueAddressRequest and an
 * activation check. start stores the activity, fragment manager and device, and every navigation
 * and the dialog use these stored values. The status query feeds handleMusicStatus, which opens
 * the manager screen, opens the service screen with a status and expiry, or goes through
 * checkActivation to the not-active dialog. checkMusicServiceEnabled is a separate static check
 * that reports through a callback, first from a local status and otherwise from the same network
 * query.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;

import com.ali.auth.third.core.context.KernelContext;
import com.aztech.AztechKyla.R;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.DeviceOnlineChecker;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.HopeMusic.util.GsonUtils;
import com.zenlavex.homemate.model.BlueAddressRequest;
import com.zenlavex.homemate.model.music.MusicServiceActiviteQueryRequest;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.MusicStatusQuery;
import com.zenlavex.homemate.model.music.bo.MusicServiceActiviteResult;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

/**
 * 音乐服务状态帮助类
 */

public class MusicStatusChecker {

    /**
     * Intent extra keys shared with MusicServiceActivity and MusicManagerActivity. The expiry is
     * carried in seconds.
     */
    public static final String EXTRA_MUSIC_STATUS = "MUSIC_STATUS";
    public static final String EXTRA_MUSIC_EXPIRE_TIME = "MUSIC_EXPIRE_TIME";

    /**
     * Status values returned by the status query. The expired value is
     * MusicServiceActivity.EXPIRED_STATUS, which is 2.
     */
    public static final int STATUS_NOT_OPENED = 0;
    public static final int STATUS_OPENED = 1;

    /**
     * Set by start. The dialog is created on first use and reused after that.
     */
    private FragmentManager fragmentManager;
    private Device device;
    private Activity activity;
    private MusicNotActiveDialog notActiveDialog;
    private static final String DIALOG_TAG = "MUSIC";

    private static final int ACTION_OPEN = 1;
    private static final int ACTION_RENEW = 2;
    private static final int ACTION_CHECK = 3;
    private static final int ACTION_EXPIRED = 4;


    public void start(Activity activity, FragmentManager fragmentManager, Device device) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.device = device;
        // device must be non-null, because its uid is read here.
        queryMusicStatus(device.getUid());
    }

    public void queryMusicStatus(String uid) {
        // Only the first element of the returned list is used. An empty list or a nonzero error
        // code ends without any navigation. The error code is read from a MusicServiceStatus
        // wrapper built around the returned data.
        final MusicServiceStatusQueryRequest request = new MusicServiceStatusQueryRequest(uid);
        request.setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
            @Override
            public void onSuccess(HttpResult<List<MusicStatus>> httpResult) {
                if (httpResult != null) {
                    MusicServiceStatus serviceResult = new MusicServiceStatus();
                    serviceResult.setData(httpResult.getData());
                    int errorCode = serviceResult.getErrorCode();
                    if (errorCode == 0) {
                        List<MusicStatus> data = serviceResult.getData();
                        if (data != null && data.size() > 0) {
                            MusicStatus musicStatus = data.get(0);
                            AppLogger.httpLog().debug("musicStatus:" + musicStatus);
                            int status = musicStatus.getStatus();
                            long endTimeSec = musicStatus.getEndTimeSec();
                            handleMusicStatus(status, endTimeSec);
                        }
                    } else {
                        AppLogger.httpLog().error("errorMessage:" + serviceResult.getErrorMessage());
                    }
                }

            }

            @Override
            public void onFail(int errorCode, String msg) {
                AppLogger.httpLog().error("errorCode:" + errorCode + " msg:" + msg);
                ToastUtil.show(R.string.SOCKET_DISCONNECT);
            }
        });
        request.request();
    }

    /**
     * Picks the screen for a status. The online state comes from the cached DeviceStatus and falls
     * back to DeviceOnlineChecker when no status is cached. An online device with a not-opened
     * service is queried with a BlueAddressRequest. A query result of 0 with chargeState 1 and a
     * non-empty blueExtAddr goes to checkActivation. Any other result of 0 opens the service page,
     * and a nonzero result shows that error. Offline not-opened devices and expired devices open
     * the service page, and opened devices open the manager. Other status values and a null device
     * do nothing, and the return value is always false.
     */
    private boolean handleMusicStatus(int status, final long expireTime) {
        if (device != null) {
            DeviceStatus deviceStatus = DeviceStatusManager.getInstance().getDeviceStatus(device);
            Context context = ViHomeApplication.getAppContext();
            boolean isOnline = deviceStatus != null ? deviceStatus.isOnline() : DeviceOnlineChecker.isOnline(context, device.getUid());
            switch (status) {
                case STATUS_NOT_OPENED:
                    if (isOnline) {
                        new BlueAddressRequest() {
                            @Override
                            public void onQueryResult(int result, int type, int chargeState, String blueExtAddr) {
                                stopRequest();
                                AppLogger.musicLog().info("result=" + result + "type=" + type + "state=" + chargeState + "blueExtAddr=" + blueExtAddr);
                                if (result == 0) {
                                    if (chargeState == 1 && !StringUtil2.isEmpty(blueExtAddr)) {
                                        AppLogger.musicLog().info("blueExtAddr=" + blueExtAddr);
                                        checkActivation(device.getUid(), blueExtAddr);
                                    } else {
                                        startMusicServiceActivity(STATUS_NOT_OPENED, expireTime);
                                    }
                                } else {
                                    ToastUtil.showError(result);
                                }
                            }
                        }.query(device.getUid());
                    } else {
                        startMusicServiceActivity(STATUS_NOT_OPENED, expireTime);
                    }
                    break;
                case STATUS_OPENED:
                    startMusicManagerActivity(status, expireTime);
                    break;
                case MusicServiceActivity.EXPIRED_STATUS:
                    startMusicServiceActivity(MusicServiceActivity.EXPIRED_STATUS, expireTime);
                    break;
            }
        }
        return false;
    }

    private void startMusicServiceActivity(int status, long expireTime) {
        Intent intent = new Intent();
        // The class is resolved against KernelContext's application context, but the launch goes
        // through the stored activity, so start must have run first.
        intent.setClass(KernelContext.getApplicationContext(), MusicServiceActivity.class);
        intent.putExtra("device", device);
        intent.putExtra(EXTRA_MUSIC_STATUS, status);
        intent.putExtra(EXTRA_MUSIC_EXPIRE_TIME, expireTime);
        activity.startActivity(intent);
    }

    private void startMusicManagerActivity(int status, long expireTime) {
        Intent intent = new Intent();
        intent.setClass(KernelContext.getApplicationContext(), MusicManagerActivity.class);
        intent.putExtra("device", device);
        intent.putExtra(EXTRA_MUSIC_STATUS, status);
        intent.putExtra(EXTRA_MUSIC_EXPIRE_TIME, expireTime);
        activity.startActivity(intent);
    }

    /**
     * Both flags start at 0, so a parsed result of null opens the service page with expiry 0. Only
     * isZenlavex and isCanAct both equal to 1 show the not-active dialog. A RuntimeException from
     * parsing is printed and nothing opens.
     */
    private void checkActivation(String uid, final String blueExtAddr) {
        MusicServiceActiviteQueryRequest queryRequest = new MusicServiceActiviteQueryRequest(blueExtAddr, uid) {
            @Override
            protected void onCallbackResponse(HttpResult<MusicServiceActiviteResult> httpResult) {
                int isCanAct = 0;
                int isZenlavex = 0;

                if (httpResult != null) {
                    String rawData = httpResult.getRawData();
                    try {
                        MusicServiceActiviteResult result = GsonUtils.parseJson(rawData, MusicServiceActiviteResult.class);
                        if (result != null) {
                            isCanAct = result.getIsCanAct();
                            isZenlavex = result.getIsZenlavex();
                        }
                        if (isZenlavex == 1 && isCanAct == 1) {
                            showNotActiveDialog(fragmentManager, blueExtAddr);
                        } else {
                            startMusicServiceActivity(STATUS_NOT_OPENED, 0);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        queryRequest.request();
    }

    private void showNotActiveDialog(FragmentManager fragmentManager, String blueExtAddr) {
        // One dialog instance is reused, and isAdded stops it from being shown again while it is
        // already attached. It receives the device, uid, session id and address before it is
        // shown.
        if (notActiveDialog == null) {
            notActiveDialog = new MusicNotActiveDialog();
        }
        if (notActiveDialog != null && !notActiveDialog.isAdded()) {
            notActiveDialog.setData(device, device.getUid(), SessionUtil.getSessionId(activity), blueExtAddr);
            notActiveDialog.show(fragmentManager, DIALOG_TAG);
        }
    }

    /**
     * 查询是否开启了音乐服务，结果通过回调返回
     */
    public static boolean checkMusicServiceEnabled(Device device, final MusicServiceCallback callback) {
        // Answers from the local MusicStatusQuery status when that status already says enabled,
        // calling back true synchronously. Otherwise a network query calls back with whether the
        // first returned status is enabled. An empty list, a nonzero error code or a failed
        // request never calls back; these cases only log or show an error. The returned false does
        // not reflect the answer.
        MusicStatus musicStatus = MusicStatusQuery.getMusicStatus(device.getUid());
        if (MusicStatusQuery.isServiceEnabled(musicStatus)) {
            AppLogger.infoLog().info("Music service is enable." + musicStatus);
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            MusicServiceStatusQueryRequest musicServiceStatusQueryRequest = new MusicServiceStatusQueryRequest(device.getUid());
            HttpCallBack httpCallBack = new HttpCallBack<List<MusicStatus>>() {
                @Override
                public void onSuccess(HttpResult<List<MusicStatus>> httpResult) {
                    if (httpResult != null) {
                        MusicServiceStatus serviceResult = new MusicServiceStatus();
                        serviceResult.setData(httpResult.getData());
                        int errorCode = serviceResult.getErrorCode();
                        if (errorCode == 0) {
                            List<MusicStatus> data = serviceResult.getData();
                            if (CollectionUtil.isNotEmpty(data)) {
                                MusicStatus musicStatus = data.get(0);
                                if (callback != null) {
                                    callback.onResult(MusicStatusQuery.isServiceEnabled(musicStatus));
                                }
                            }
                        } else {
                            AppLogger.mixPadLog().error("errorMessage:" + serviceResult.getErrorMessage());
                            ToastUtil.showError(errorCode);
                        }
                    } else {
                        AppLogger.mixPadLog().warn("httpResult is null");
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    AppLogger.mixPadLog().warn("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + msg);
                    ToastUtil.showError(errorCode);
                }
            };
            musicServiceStatusQueryRequest.setHttpCallBack(httpCallBack);
            musicServiceStatusQueryRequest.request();
        }
        return false;
    }
}
