/*
 * Maps Danale camera model strings and scan marker strings to display names, drawable ids and
 * string ids, and converts between the two kinds of string. Six model strings are known:
 * "camera/xiaoou", "camera/yuntai", "camera/sc30pt", "camera/sc11", "camera/sc31pt" and
 * "camera/sc12". Most lookups compare the input against string constants, so a null or unknown
 * value falls through to the xiaoou resource or value. getModelFromQrCode and getQrCodeFromModel
 * convert between a model and its DanaleConstants scan marker. The device checks decide whether an
 * SC12 can be used on the running Android version.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.os.Build;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * @Description 摄像头设备通用处理类
 */
public class CameraModelUtils {

    /**
     * 是否摄像头设备
     */
    public static boolean isCameraModel(String deviceModel) {
        // Exact, case-sensitive match against the six model strings; null gives false.
        return "camera/xiaoou".equals(deviceModel) ||
                "camera/yuntai".equals(deviceModel) ||
                "camera/sc30pt".equals(deviceModel) ||
                "camera/sc11".equals(deviceModel) ||
                "camera/sc31pt".equals(deviceModel) ||
                "camera/sc12".equals(deviceModel);
    }

    /**
     * Unknown and null models, and "camera/xiaoou" itself, all get the xiaoou camera name.
     */
    public static String getCameraName(Context context, String model) {
        if ("camera/yuntai".equals(model)) {
            return context.getString(R.string.cradle_xiao_ou_camera);
        } else if ("camera/sc30pt".equals(model)) {
            return context.getString(R.string.cradle_sc30_camera);
        } else if ("camera/sc11".equals(model)) {
            return context.getString(R.string.sc11_camera);
        } else if ("camera/sc31pt".equals(model)) {
            return context.getString(R.string.sc31pt_camera);
        } else if ("camera/sc12".equals(model)) {
            return context.getString(R.string.camera_sc12);
        }
        return context.getString(R.string.xiao_ou_camera);
    }

    /**
     * Same fallback rule as getCameraName: only the five non-xiaoou models have their own
     * drawable, and everything else gets the xiaoou one.
     */
    public static int getCameraBgRes(String model) {
        if ("camera/sc30pt".equals(model)) {
            return R.drawable.bg_camera2_sc30pt;
        } else if ("camera/yuntai".equals(model)) {
            return R.drawable.bg_camera2;
        } else if ("camera/sc11".equals(model)) {
            return R.drawable.bg_sc11_anim;
        }
        else if("camera/sc31pt".equals(model)){
            return R.drawable.bg_sc31pt_anim;
        }else if("camera/sc12".equals(model)){
            return R.drawable.add_sc12_bg_2;
        }
        return R.drawable.bg_xiaoou;
    }

    /**
     * Same five branches and xiaoou fallback as getCameraBgRes, but returning the second image of
     * each pair.
     */
    public static int getCameraBgBackRes(String model) {
        if ("camera/sc30pt".equals(model)) {
            return R.drawable.bg_camera4_sc30pt;
        } else if ("camera/yuntai".equals(model)) {
            return R.drawable.bg_camera4;
        } else if ("camera/sc11".equals(model)) {
            return R.drawable.bg_sc11_3;
        }else if("camera/sc31pt".equals(model)){
            return R.drawable.bg_sc31pt_3;
        }else if("camera/sc12".equals(model)){
            return R.drawable.add_sc12_bg_3;
        }
        return R.drawable.bg_xiaoou_back;
    }

    /**
     * Only sc11 and sc31pt get the other tip. The empty check returns the same value as the final
     * fallback, so null and "" behave like any other unknown model.
     */
    public static int getAddTipsRes(String model) {
        if (StringUtil2.isEmpty(model)) {
            return R.string.xiao_ou_camera_add_tips;
        }
        if ("camera/sc11".equals(model) || "camera/sc31pt".equals(model)) {
            return R.string.add_danale_new_camera_tips;
        } else {
            return R.string.xiao_ou_camera_add_tips;
        }
    }

    /**
     * Same split as getAddTipsRes: sc11 and sc31pt on one side, everything else (including null or
     * empty) on the other.
     */
    public static String getNoVoiceTipText(Context context, String model) {
        if (StringUtil2.isEmpty(model)) {
            return context.getString(R.string.do_not_hear_voice_prompt);
        }
        if ("camera/sc11".equals(model) || "camera/sc31pt".equals(model)) {
            return context.getString(R.string.red_light_not_twinkle);
        } else {
            return context.getString(R.string.do_not_hear_voice_prompt);
        }
    }

    /**
     * Same two-way split as the two methods above, so a model added to one branch usually belongs
     * in all three.
     */
    public static int getNextButtonRes(String model) {
        if (StringUtil2.isEmpty(model)) {
            return R.string.i_had_hear_voice_prompt;
        }
        if ("camera/sc11".equals(model) || "camera/sc31pt".equals(model)) {
            return R.string.next;
        } else {
            return R.string.i_had_hear_voice_prompt;
        }
    }

    /**
     * Starts from the general tip and overrides it only for sc11 and sc31pt, each with its own
     * reset tip. sc12 and all other models keep the default.
     */
    public static int getNoSoundTipRes(String model) {
        int noSoundTip = R.string.not_hear_sound_tip;
        if (!StringUtil2.isEmpty(model)) {
            if ("camera/sc11".equals(model)) {
                noSoundTip = R.string.reset_camera_sc11_tips;
            } else if ("camera/sc31pt".equals(model)) {
                noSoundTip = R.string.reset_camera_sc31pt_tips;
            }
        }
        return noSoundTip;
    }

    /**
     * True for exactly the six QRCODE_SCAN_*_VALUE constants of DanaleConstants. Null gives false
     * without reaching equals.
     */
    public static boolean isQrCodeScanValue(String qrCode) {
        return qrCode != null && (qrCode.equals(DanaleConstants.QRCODE_SCAN_VALUE) ||
                qrCode.equals(DanaleConstants.QRCODE_SCAN_CRADLE_VALUE) ||
                qrCode.equals(DanaleConstants.QRCODE_SCAN_SC30PT_VALUE) ||
                qrCode.equals(DanaleConstants.QRCODE_SCAN_SC11_VALUE) ||
                qrCode.equals(DanaleConstants.QRCODE_SCAN_SC31PT_VALUE) ||
                qrCode.equals(DanaleConstants.QRCODE_SCAN_SC12_VALUE));
    }

    /**
     * Unlike getCameraName, this tests the model through ControllerManager checks rather than
     * exact string equals, and it tests sc31pt before sc11. Anything none of the checks accept
     * gets the xiaoou name.
     */
    public static String getCameraNameByModel(Context context, String model) {
        String name;
        if (ControllerManager.isCradle(model)) {
            name = context.getString(R.string.cradle_xiao_ou_camera);
        } else if (ControllerManager.isSc30pt(model)) {
            name = context.getString(R.string.cradle_sc30_camera);
        } else if (ControllerManager.isSc31pt(model)) {
            name = context.getString(R.string.sc31pt_camera);
        } else if (ControllerManager.isSc11(model)) {
            name = context.getString(R.string.sc11_camera);
        } else if (ControllerManager.isSc12(model)) {
            name = context.getString(R.string.camera_sc12);
        } else {
            name = context.getString(R.string.xiao_ou_camera);
        }
        return name;
    }

    /**
     * The constant is the receiver of equals, so a null qrCode keeps the xiaoou default. The plain
     * QRCODE_SCAN_VALUE also lands on that default.
     */
    public static int getQrCodeIconRes(String qrCode) {
        int iconId = R.drawable.device_500_xiaoou2;
        if (DanaleConstants.QRCODE_SCAN_SC11_VALUE.equals(qrCode)) {
            iconId = R.drawable.device_500_sc11;
        } else if (DanaleConstants.QRCODE_SCAN_SC31PT_VALUE.equals(qrCode)) {
            iconId = R.drawable.device_500_sc31pt;
        } else if (DanaleConstants.QRCODE_SCAN_CRADLE_VALUE.equals(qrCode)) {
            iconId = R.drawable.device_500_yuntai;
        } else if (DanaleConstants.QRCODE_SCAN_SC30PT_VALUE.equals(qrCode)) {
            iconId = R.drawable.device_500_sc30pt;
        } else if (DanaleConstants.QRCODE_SCAN_SC12_VALUE.equals(qrCode)) {
            iconId = R.drawable.device_500_sc12;
        }
        return iconId;
    }

    /**
     * Same branches as getQrCodeIconRes, but returning a name string id instead of an icon.
     */
    public static int getQrCodeNameRes(String qrCode) {
        int nameId = R.string.xiao_ou_camera;
        if (DanaleConstants.QRCODE_SCAN_SC11_VALUE.equals(qrCode)) {
            nameId = R.string.sc11_camera;
        } else if (DanaleConstants.QRCODE_SCAN_SC31PT_VALUE.equals(qrCode)) {
            nameId = R.string.sc31pt_camera;
        } else if (DanaleConstants.QRCODE_SCAN_CRADLE_VALUE.equals(qrCode)) {
            nameId = R.string.cradle_xiao_ou_camera;
        } else if (DanaleConstants.QRCODE_SCAN_SC30PT_VALUE.equals(qrCode)) {
            nameId = R.string.cradle_sc30_camera;
        } else if (DanaleConstants.QRCODE_SCAN_SC12_VALUE.equals(qrCode)) {
            nameId = R.string.camera_sc12;
        }
        return nameId;
    }

    /**
     * Inverse of getQrCodeFromModel for the five non-default pairs: "camera/sc11" gives
     * QRCODE_SCAN_SC11_VALUE, which maps back to "camera/sc11". QRCODE_SCAN_VALUE, null and
     * unknown markers all give "camera/xiaoou".
     */
    public static String getModelFromQrCode(String qrCode) {
        String model = "camera/xiaoou";
        if (DanaleConstants.QRCODE_SCAN_CRADLE_VALUE.equals(qrCode)) {
            model = "camera/yuntai";
        } else if (DanaleConstants.QRCODE_SCAN_SC30PT_VALUE.equals(qrCode)) {
            model = "camera/sc30pt";
        } else if (DanaleConstants.QRCODE_SCAN_SC11_VALUE.equals(qrCode)) {
            model = "camera/sc11";
        } else if (DanaleConstants.QRCODE_SCAN_SC31PT_VALUE.equals(qrCode)) {
            model = "camera/sc31pt";
        } else if (DanaleConstants.QRCODE_SCAN_SC12_VALUE.equals(qrCode)) {
            model = "camera/sc12";
        }
        return model;
    }

    /**
     * Same fallback rule as the other background lookups: any model not named here uses the xiaoou
     * QR background.
     */
    public static int getQrBgRes(String model) {
        if ("camera/yuntai".equals(model)) {
            return R.drawable.bg_camera3;
        } else if ("camera/sc30pt".equals(model)) {
            return R.drawable.bg_qr_code_sc30pt;
        } else if ("camera/sc11".equals(model)) {
            return R.drawable.bg_sc11_4;
        } else if ("camera/sc31pt".equals(model)) {
            return R.drawable.bg_sc31pt_4;
        } else if ("camera/sc12".equals(model)) {
            return R.drawable.bg_qr_code_sc12;
        } else {
            return R.drawable.bg_qr_code_xiaoou;
        }
    }

    /**
     * Any model other than the five named ones, including null, maps to the plain
     * QRCODE_SCAN_VALUE, which getModelFromQrCode turns back into "camera/xiaoou".
     */
    public static String getQrCodeFromModel(String model) {
        String qrCodeValue;
        if ("camera/yuntai".equals(model)) {
            qrCodeValue = DanaleConstants.QRCODE_SCAN_CRADLE_VALUE;
        } else if ("camera/sc30pt".equals(model)) {
            qrCodeValue = DanaleConstants.QRCODE_SCAN_SC30PT_VALUE;
        } else if ("camera/sc11".equals(model)) {
            qrCodeValue = DanaleConstants.QRCODE_SCAN_SC11_VALUE;
        } else if ("camera/sc31pt".equals(model)) {
            qrCodeValue = DanaleConstants.QRCODE_SCAN_SC31PT_VALUE;
        } else if ("camera/sc12".equals(model)) {
            qrCodeValue = DanaleConstants.QRCODE_SCAN_SC12_VALUE;
        } else {
            qrCodeValue = DanaleConstants.QRCODE_SCAN_VALUE;
        }
        return qrCodeValue;
    }

    /**
     * 判断设备是否支持
     **/
    public static boolean isSupportedCamera(Device device) {
        // Both this and isCameraDeviceCheck return true only for a non-null device whose model
        // ControllerManager.isSc12 accepts. Neither method looks at the Android version.
        return device != null && ControllerManager.isSc12(device.getModel());
    }

    /**
     * 判断设备是否为 SC12 摄像头
     *
     */
    public static boolean isCameraDeviceCheck(Device device) {
        return device != null && ControllerManager.isSc12(device.getModel());
    }

    /**
     * 判断设备是否支持, 设备为空时视为支持
     */
    public static boolean isDeviceSupported(Device device) {
        // Uses the opposite null rule from isSupportedCamera: here a null device counts as
        // supported.
        if (device != null) {
            return isModelSupported(device.getModel());
        }
        return true;
    }

    /**
     * 判断model是否支持, SC12 在 SDK 23 和 26 上不支持
     */
    public static boolean isModelSupported(String model) {
        // Example: an SC12 model on API level 26 gives false, the same model on level 24 gives
        // true, and any non-SC12 model gives true on every level.
        boolean supported = true;
        if (ControllerManager.isSc12(model)) {
            if (Build.VERSION.SDK_INT == 26  || Build.VERSION.SDK_INT == 23) {
                supported = false;
            }
        }
        return supported;
    }

    /**
     * 判断是否有效值
     *
     * @return 是否有效值
     */
    public static boolean isValidAddState(int addState) {
        // Accepts 3 through 6, the values of DanaleConstants.STATE_THREE to STATE_SIX. 0, 1, 2,
        // negatives, and 7 or more give false.
        return addState == 3 || addState == 4 || addState == 5 || addState == 6;
    }
}
