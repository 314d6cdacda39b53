/*
 * Decides whether a gateway or reported system version is below a required version, and shows a
 * dialog asking the user to upgrade. The public checks look up the device's Gateway in
 * GatewayCache by uid, take a version string from it and pass it to isSystemVersionLow or
 * isVersionAtLeast, both built on compareVersion's dot-by-dot comparison. A missing device,
 * gateway or usable version counts as low for the system checks and gives false for the
 * software-version checks. showLowSystemDialog builds a LowSystemVersionDialog whose image is
 * sized from the screen width and either a height percent or the image's own aspect ratio.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.DeviceRegistry;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.cache.DeviceStatusRequester;
import com.zenlavex.homemate.skin.theme.ThemeManager;

/**
 * @ClassName LowSystemVersionUtil
 * @Description mixpad需求，主要用来判断系统版本是否过低
 */

public class LowSystemVersionUtil {

    /**
     * Thresholds compared segment by segment in compareVersion; the system check uses the first,
     * and the software-version checks use the other two.
     */
    private static final String MIN_SYSTEM_VERSION = "4.4.2.20190402";//Mixpad最低兼容版本
    private static final String MIN_GATEWAY_VERSION_3_9 = "3.9.0.200";//兼容版本3.9
    private static final String MIN_GATEWAY_VERSION_4_0 = "4.0.0.200";//兼容版本4.0

    public static boolean isGatewaySystemLow(Device device) {
        if (device != null) {
            Gateway gateway = GatewayCache.getInstance().getGateway(device.getUid());
            if (gateway != null) {
                String systemVersion = gateway.getSystemVersion();
                return isSystemVersionLow(systemVersion);
            }
        }

        // With no device or no cached gateway, the system counts as low and the method returns
        // true.
        return true;
    }

    /**
     * 网关软件版本号是否不低于3.9
     *
     * @param device
     * @return
     */
    public static boolean isGatewayBelow39(Device device) {
        if (device != null) {
            Gateway gateway = GatewayCache.getInstance().getGateway(device.getUid());
            if (gateway != null) {
                String systemVersion = gateway.getSoftwareVersion();
                if (!StringUtil2.isEmpty(systemVersion) && systemVersion.contains("_")) {
                    String version = systemVersion.split("_")[1];
                    if (!StringUtil2.isEmpty(version)) {
                        return isVersionAtLeast(version, MIN_GATEWAY_VERSION_3_9);
                    } else {
                        return false;
                    }
                }
            }
        }

        // A missing device, gateway or version string, or one without an underscore, returns
        // false.
        return false;
    }

    /**
     * 网关当前软件版本号是否不低于4.0
     *
     * @param device
     * @return
     */
    public static boolean isGatewayBelow40(Device device) {
        if (device != null) {
            Gateway gateway = GatewayCache.getInstance().getGateway(device.getUid());
            if (gateway != null) {
                String systemVersion = gateway.getSoftwareVersion();
                if (!StringUtil2.isEmpty(systemVersion) && systemVersion.contains("_")) {
                    String version = systemVersion.split("_")[1];
                    if (!StringUtil2.isEmpty(version)) {
                        return isVersionAtLeast(version, MIN_GATEWAY_VERSION_4_0);
                    } else {
                        return false;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 网关当前软件版本号是否不低于4.0, 仅对指定型号的设备判断
     *
     * @param device
     * @return
     */
    public static boolean isGatewayBelow40ForModel(Device device) {
        // Only devices whose model passes DeviceRegistry.ControllerManager.isTargetModel are
        // checked; every other model returns false without reading the gateway.
        if (device != null && DeviceRegistry.ControllerManager.isTargetModel(device.getModel())) {
            Gateway gateway = GatewayCache.getInstance().getGateway(device.getUid());
            if (gateway != null) {
                String systemVersion = gateway.getSoftwareVersion();
                if (!StringUtil2.isEmpty(systemVersion) && systemVersion.contains("_")) {
                    String version = systemVersion.split("_")[1];
                    if (TextUtils.isEmpty(version)) {
                        return false;
                    } else {
                        return isVersionAtLeast(version, MIN_GATEWAY_VERSION_4_0);
                    }
                }
            }
        }

        return false;
    }

    public static boolean isPhoneSystemLow() {
        // Same comparison as the gateway system check, but against the version reported by
        // DeviceStatusRequester.
        String sysVersion = DeviceStatusRequester.getSystemVersion();
        return isSystemVersionLow(sysVersion);
    }

    private static boolean isSystemVersionLow(String sysVersion) {
        AppLogger.developer().info("kite--> 最低版本号：" + MIN_SYSTEM_VERSION + " , mixpad当前版本号: " + sysVersion);
        try {
            // Only a version strictly above MIN_SYSTEM_VERSION counts as new enough. An equal
            // version returns true, and so does a null version (its split throws and the exception
            // is caught) or any other exception.
            if (compareVersion(sysVersion, MIN_SYSTEM_VERSION) > 0) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 比較当前版本号是否至少为最低版本号
     *
     * @param sysVersion
     * @return
     */
    private static boolean isVersionAtLeast(String sysVersion, String minVersion) {
        AppLogger.gateway().info("最低版本号：" + minVersion + " , mixpad当前版本号: " + sysVersion);
        try {
            if (compareVersion(sysVersion, minVersion) >= 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int c;
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public static void showLowSystemDialog(final Activity activity) {
        // The dialog's single button is wired only to dismiss it; the message fills a localized
        // string resource with another resource string.
        final LowSystemVersionDialog dialog = LowSystemVersionDialog.newInstance(" ", R.drawable.mixpad_system_upgrade_tip, activity.getString(R.string.low_system_version_dialog_msg, activity.getString(R.string.mixpad)), activity.getString(R.string.know));
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Uses the framework FragmentManager because LowSystemVersionDialog extends
        // android.app.DialogFragment, not the support version.
        dialog.show(activity.getFragmentManager(), null);
    }

    /**
     * 系统版本过低提示用户升级系统dialog
     */
    public static class LowSystemVersionDialog extends DialogFragment {

        private static final String KEY_TITLE = "title";
        private static final String KEY_IMG_RES_ID = "imgResId";
        private static final String KEY_DESC = "desc";
        private static final String KEY_BTN_TEXT = "btnText";

        private View.OnClickListener clickListener;

        /**
         * Share of the screen width used for the dialog and image, 70% unless changed;
         * heightPercent stays 0 unless set, and 0 selects aspect-ratio sizing in onCreateDialog.
         */
        private int widthPercent = 70;
        private int heightPercent;


        /**
         * 创建数据
         */
        public static LowSystemVersionDialog newInstance(String title, int imgResId, String desc, String btnText) {
            // Values go into the arguments Bundle, which the framework keeps when it recreates the
            // fragment; the click listener is set separately through setOnButtonClickListener.
            LowSystemVersionDialog diag = new LowSystemVersionDialog();
            Bundle args = new Bundle();
            args.putString(KEY_TITLE, title);
            args.putInt(KEY_IMG_RES_ID, imgResId);
            args.putString(KEY_DESC, desc);
            args.putString(KEY_BTN_TEXT, btnText);
            diag.setArguments(args);
            return diag;
        }

        /**
         * 设置确定按钮事件
         */
        public void setOnButtonClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        /**
         * 设置弹窗宽度屏幕占比
         */
        public void setWidthPercent(int widthPercent) {
            // Zero or negative values are ignored and the previous width is kept; no upper bound
            // is checked here.
            if (widthPercent > 0) {
                //0-100%
                this.widthPercent = widthPercent;
            }
        }

        /**
         * 设置弹窗高度屏幕占比
         */
        public void setHeightPercent(int heightPercent) {
            // Any value is stored, but onCreateDialog uses it only in the range 1-100; otherwise
            // the image height follows the image's aspect ratio.
            this.heightPercent = heightPercent;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_low_system_version, null);

            final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
            dialog.setContentView(view);
            // 设置点击dialog外面，dialog消失
            dialog.setCanceledOnTouchOutside(true);
            final Window window = dialog.getWindow();
            DisplayMetrics dm = getResources().getDisplayMetrics();

            ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            Button okButton = (Button) view.findViewById(R.id.okButton);

            Bundle bundle = getArguments();
            if (bundle != null) {
                String title = bundle.getString(KEY_TITLE);
                int imgResId = bundle.getInt(KEY_IMG_RES_ID);
                String desc = bundle.getString(KEY_DESC);
                String btnText = bundle.getString(KEY_BTN_TEXT);

                // A non-positive resource id leaves the image empty and only logs a warning.
                if (imgResId > 0) {
                    iv_image.setImageResource(imgResId);
                } else {
                    AppLogger.common().warn("图片资源不正确，imgResId:" + imgResId);
                }
                tv_content.setText("" + desc);
                // The themed button background and text color are applied only when a topic color
                // is configured; otherwise the layout's own button style stays.
                if (!TextUtils.isEmpty(AppSettingUtil.getTopicColor())) {
                    okButton.setBackgroundDrawable(ThemeManager.getInstance().getButtonBackground(getActivity()));
                    okButton.setTextColor(ThemeManager.getInstance().getButtonTextColor(getActivity()));
                }
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Forwards to the listener given through setOnButtonClickListener; without
                        // one, a click does nothing.
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });

                int[] imgSize = BitmapUtil.getImageSize(getActivity(), imgResId);
                // Example: a 1080-pixel-wide screen at the default 70% gives 756 pixels.
                int dialogWidth = dm.widthPixels * widthPercent / 100;
                int dialogHeight;
                // With heightPercent 0, the height follows the image: a 600x300 image at width 756
                // gives 300 / 600 * 756 = 378 pixels. A valid heightPercent instead takes that
                // share of the screen height reported by SystemInfoUtil.
                if (heightPercent > 0 && heightPercent <= 100) {
                    int screenHeight = SystemInfoUtil.getScreenSize(getActivity())[1];
                    dialogHeight = screenHeight * heightPercent / 100;
                } else {
                    // 按图片宽高比计算图片高度
                    dialogHeight = (int) (imgSize[1] * 1.0f / imgSize[0] * dialogWidth);
                }
                AppLogger.common().debug("dialogWidth:" + dialogWidth + ",imageHeight:" + dialogHeight + ",imageW:" + imgSize[0] + ",imageH:" + imgSize[1]);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
                iv_image.setLayoutParams(params);

                // The window takes the computed width and wraps its content vertically; the
                // computed height applies only to the image view.
                window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
