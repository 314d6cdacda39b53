/*
 * Coordinates a location upload that, once it succeeds, suppresses further prompts: it decides
 * whether to prompt, shows permission or failure dialogs, starts the location service and uploads
 * a result. checkLocation reads the persisted upload flag keyed by uid. When uploadLocation gets a
 * success code it sets that flag, after which checkLocation only calls onReady. The static
 * LocationState.hasPrompted flag limits prompting to once in Simplified Chinese, while other
 * locales prompt on every check, and no path that shows a dialog calls the callback.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.aztech.AztechKyla.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.location.LocationState;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.AccountManager;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.UploadLocationRequest;
import com.zenlavex.homemate.model.location.LocationPermission;
import com.zenlavex.homemate.preference.LocationUploadStore;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * @Description: 定位服务工具类
 */
public class LocationUtil {

    /**
     * Called by checkLocation when no prompt is shown, so the caller can continue.
     */
    public interface LocationCallback {
        void onReady();
    }

    /**
     * 判断本地存储的账号时是否包含城市信息
     *
     * @param userName 用户名
     * @return true：存在 false：不存在
     */
    public static boolean hasCityInfo(String userName) {
        if (StringUtil2.isEmpty(userName)) {
            return false;
        }
        Account account = AccountManager.getInstance().getAccount(userName);
        // True only for a stored account with a non-empty city; a blank name or an unknown account
        // gives false.
        return account != null && !StringUtil2.isEmpty(account.getCity());
    }

    /***
     * 定位上传服务，判断是否需要继续定位上传
     * @return 判断结果 true：不需要定位 false：需要定位
     */
    public static boolean checkUploadFlag(String uid) {
        Context app = ViHomeApplication.getContext();
        //判断是否需要继续定位
        boolean uploadFlag = LocationUploadStore.isUploaded(app, uid);
        AppLogger.location().info("JudgeLocationUtil checkServiceUploadFlag()  uploadFlag=" + uploadFlag);
        return uploadFlag;
    }

    /**
     * 定位检测，执行定位过程
     *
     * @param context  上下文
     * @param callback 回调方法
     */
    public static void checkLocation(Context context, String uid, LocationCallback callback) {

        //判断是否需要继续定位
        boolean uploadFlag = checkUploadFlag(uid);
        // Once an upload has succeeded for this uid, no dialog is shown and the caller proceeds
        // immediately.
        if (uploadFlag) {
            callback.onReady();
        } else {
            // In Simplified Chinese the prompt appears on the first check and later checks call
            // onReady. In other locales every check prompts and onReady is never called from this
            // branch.
            boolean isSimplifiedChines = ScreenUtil.isSimplifiedChinese();
            if (isSimplifiedChines) {
                //单次进入页面单次弹出控制
                if (LocationState.hasPrompted == false) {
                    handlePermission(context);
                } else {
                    callback.onReady();
                }
            } else {
                handlePermission(context);
            }
            // Set after either branch, so a first check in any locale uses up the one-time
            // Simplified Chinese prompt.
            LocationState.hasPrompted = true;
        }
    }

    private static void handlePermission(Context context) {
        // Without permission the user is directed toward settings. With permission granted but no
        // upload recorded, the failure dialog is shown instead.
        if (!LocationPermission.hasPermission(context)) {
            showPermissionDialog(context);
        } else {
            showLocationFailDialog(context);
        }
    }

    /**
     * 开始定位服务
     */
    public static void startLocationService() {
        Context app = ViHomeApplication.getContext();
        //开始定位
        Class<LocationService> clazz = LocationService.class;
        ServiceStarter.startService(app, clazz);
    }

    //定位获取失败的提示
    private static void showLocationFailDialog(Context context) {
        //定位获取失败的提示
        String locationFailTips = context.getResources().getString(
                R.string.location_fail_tips);
        //定位失败的提示弹窗
        new CustomizeDialog(context).showSingleKnowBtnDialog(locationFailTips);
    }

    //权限弹窗
    private static void showPermissionDialog(final Context context) {
        final CustomizeDialog dialog = new CustomizeDialog(context);
        //权限弹窗的标题
        String permissionTitlePopup = context.getResources().getString(
                R.string.location_permission_no_get_tips);
        //无权限提示文本
        String clickTextBefore = context.getResources().getString(
                R.string.location_no_permission_tips);


        dialog.setDialogTitleText(permissionTitlePopup);

        // The first button has no listener attached. The second button dismisses the dialog before
        // opening the location settings through the captured context.
        dialog.showTwoBtnCustomDialog(clickTextBefore, ButtonTextStyle.GO_SET_BTN,
                new OnBtnClickL[]{null, new OnBtnClickL() {
                    //去设置按钮点击事件
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        LocationPermission.openSettings(context);
                    }
                }});
    }

    /**
     * 上传定位信息
     *
     * @param event
     */
    public static void uploadLocation(LocationResultEvent event, String userName, String uid) {
        Context context = ViHomeApplication.getContext();
        String country = event.getCountry();
        String province = event.getState();
        String city = event.getCity();
        double lf = event.getLatitude();
        double ld = event.getLongitude();

        // Nothing is uploaded unless the event result is 0. Coordinates are sent as their default
        // decimal text, e.g. 1.5 becomes "1.5".
        if (event.getResult() == 0) {
            String lat = String.valueOf(lf);
            String lng = String.valueOf(ld);
            UploadLocationRequest uploadLocationRequest = new UploadLocationRequest() {
                @Override
                public void onUploadResult(int errorCode, String token) {
                    AppLogger.common().debug("onUploadLoactionResult()-errorCode:" + errorCode + ",errorMessage:" + token);
                    // Only error code 0 stores the flag for this uid, so after a failed upload
                    // checkLocation keeps prompting.
                    if (errorCode == 0) {
                        LocationUploadStore.setUploaded(context, true, uid);
                    }
                }
            };
            String deviceId = ScreenUtil.getDeviceId(context);
            uploadLocationRequest.uploadLocation(userName, deviceId, lng, lat, country,
                    province, city, AppInfo.getAppVersion(), AppInfo.getOsVersion());
        }
    }
}
