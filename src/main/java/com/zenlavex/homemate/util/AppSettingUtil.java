/*
 * Static accessors for the app's settings record held in ViHomeApplication.sAppSetting, plus
 * helpers that turn its font color into a TextView text color. Plain getters pass the stored value
 * through and fall back to an empty string or 0 when no record is loaded. The color getters first
 * compare AppConfig.PRODUCT_NAME with one hard-coded product name and return fixed colors for it,
 * then use the settings record, then a fixed default. setFontColor goes through
 * getButtonTextColorByStyle, which parses getFontColor's string and falls back to color resources.
 */
package com.zenlavex.homemate.util;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;

/**
 * @ClassName AppSettingUtil
 * @Description 应用设置相关参数
 */

public class AppSettingUtil extends BaseBo {
    /**
     * Fallback for every int getter when no settings record is loaded, so the enable flags, sort
     * mode and start seconds all read 0.
     */
    private static final int DEFAULT_INT = 0;

    /**
     * 获取应用设置表的id
     *
     * @return
     */
    public static String getId() {
        // Until ViHomeApplication.sAppSetting is loaded, every string getter here returns "" rather
        // than null.
        if (ViHomeApplication.sAppSetting != null) {
            return ViHomeApplication.sAppSetting.getId();
        }
        return "";
    }

    /**
     * 获取应用设置表的厂商id
     *
     * @return
     */
    public static String getFactoryId() {
        if (ViHomeApplication.sAppSetting != null) {
            return ViHomeApplication.sAppSetting.getFactoryId();
        }
        return "";
    }

    /**
     * 获取app使用的平台
     *
     * @return
     */
    public static String getPlatform() {
        if (ViHomeApplication.sAppSetting != null) {
            return ViHomeApplication.sAppSetting.getPlatform();
        }
        return "";
    }

    /**
     * 获取app显示的背景色
     *
     * @return
     */
    public static String getBgColor() {
        if (ViHomeApplication.sAppSetting != null) {
            return ViHomeApplication.sAppSetting.getBgColor();
        }
        return "";
    }

    /**
     * 获取app显示的字体色
     *
     * @return
     */
    public static String getFontColor() {
        // The product-name check comes before the settings lookup, so for that build the stored
        // font color is never read.
        if (AppConfig.PRODUCT_NAME.equals("ZhiJia365")) {
            return "#F18F00";
        }
        if (ViHomeApplication.sAppSetting != null) {
            String color = ViHomeApplication.sAppSetting.getFontColor();
            // Unlike getTopicColor and getSecurityBgColor, an empty or null stored font color also
            // falls back to the default, so this getter never returns an empty string.
            if (!TextUtils.isEmpty(color)) {
                return color;
            }
        }
        return "#F18F00";
    }

    /**
     * 获取app显示的点击色
     *
     * @return
     */
    public static String getTopicColor() {
        if (AppConfig.PRODUCT_NAME.equals("ZhiJia365")) {
            return "#F18F00";
        }
        if (ViHomeApplication.sAppSetting != null) {
            // The stored value is returned unchanged, so an empty topic color reaches callers;
            // LowSystemVersionDialog checks for empty before theming its button.
            return ViHomeApplication.sAppSetting.getTopicColor();
        }
        return "#F18F00";
    }

    /**
     * 获取app显示的安全页面背景色
     *
     * @return
     */
    public static String getSecurityBgColor() {
        if (AppConfig.PRODUCT_NAME.equals("ZhiJia365")) {
            return "#7c6f68";
        }
        if (ViHomeApplication.sAppSetting != null) {
            return ViHomeApplication.sAppSetting.getSecurityBgColor();
        }
        return "#7c6f68";
    }

    /**
     * app显示的启动时间
     *
     * @return
     */
    public static int getStartSec() {
        if (ViHomeApplication.sAppSetting != null) {
            return ViHomeApplication.sAppSetting.getStartSec();
        }
        return DEFAULT_INT;
    }

    /**
     * 场景列表的排序方式：0 按序号，其它按名称
     *
     * @return
     */
    public static int getSortMode() {
        if (ViHomeApplication.sAppSetting != null) {
            return ViHomeApplication.sAppSetting.getSortMode();
        }
        return DEFAULT_INT;
    }

    /**
     * app中扫码功能开关
     *
     * @return
     */
    public static int getScanBarEnable() {
        if (ViHomeApplication.sAppSetting != null) {
            return ViHomeApplication.sAppSetting.getScanBarEnable();
        }
        return DEFAULT_INT;
    }

    /**
     * app中短信注册功能开关
     *
     * @return
     */
    public static int getSmsRegisterEnable() {
        if (ViHomeApplication.sAppSetting != null) {
            return ViHomeApplication.sAppSetting.getSmsRegisterEnable();
        }
        return DEFAULT_INT;
    }

    /**
     * app中邮箱注册功能开关
     *
     * @return
     */
    public static int getEmailRegisterEnable() {
        if (ViHomeApplication.sAppSetting != null) {
            return ViHomeApplication.sAppSetting.getEmailRegisterEnable();
        }
        return DEFAULT_INT;
    }

    /**
     * qq标志符
     *
     * @return
     */
    public static String getQqAuth() {
        if (ViHomeApplication.sAppSetting != null) {
            return ViHomeApplication.sAppSetting.getQqAuth();
        }
        return "";
    }

    /**
     * 微信标志符
     *
     * @return
     */
    public static String getWechatAuth() {
        if (ViHomeApplication.sAppSetting != null) {
            return ViHomeApplication.sAppSetting.getWechatAuth();
        }
        return "";
    }

    /**
     * 微博标志符
     *
     * @return
     */
    public static String getWeiboAuth() {
        if (ViHomeApplication.sAppSetting != null) {
            return ViHomeApplication.sAppSetting.getWeiboAuth();
        }
        return "";
    }

    /**
     * 讯飞授权标志符
     *
     * @return
     */
    public static String getXiaoFAuthority() {
        if (ViHomeApplication.sAppSetting != null) {
            return ViHomeApplication.sAppSetting.getXiaoFAuthority();
        }
        return "";
    }

    /**
     * 大拉的key
     *
     * @return
     */
    public static String getDaLaCoreCode() {
        if (ViHomeApplication.sAppSetting != null) {
            return ViHomeApplication.sAppSetting.getDaLaCoreCode();
        }
        return "";
    }

    /**
     * 按钮风格
     *
     * @param buttonColorStyle
     * @return
     */
    public static int getButtonTextColorByStyle(ButtonColorStyle buttonColorStyle) {
        // getFontColor never returns an empty string, so for the default and green styles the
        // green resource is reached only when Color.parseColor rejects the string, for example one
        // without a leading '#'.
        String textColor = AppSettingUtil.getFontColor();
        switch (buttonColorStyle) {
            // The default and green styles behave the same: both use the configured font color,
            // not a fixed green.
            case COLOR_DEFAULT:
                if (!TextUtils.isEmpty(textColor)) {
                    try {
                        return Color.parseColor(textColor);
                    } catch (Exception e) {
                        AppLogger.theme().info(e);
                        return ContextCompat.getColor(ViHomeApplication.getContext(), R.color.green);
                    }
                }
                return ContextCompat.getColor(ViHomeApplication.getContext(), R.color.green);
            case COLOR_GREEN:
                if (!TextUtils.isEmpty(textColor)) {
                    try {
                        return Color.parseColor(textColor);
                    } catch (Exception e) {
                        AppLogger.theme().info(e);
                        return ContextCompat.getColor(ViHomeApplication.getContext(), R.color.green);
                    }
                }
                return ContextCompat.getColor(ViHomeApplication.getContext(), R.color.green);
            case COLOR_RED:
                // Red and black ignore the configured font color and always use fixed color
                // resources.
                return ContextCompat.getColor(ViHomeApplication.getContext(), R.color.red);

            case COLOR_BLACK:
                return ContextCompat.getColor(ViHomeApplication.getContext(), R.color.black);
        }
        // 0 is returned for any style not handled above, and setFontColor treats it as an invalid
        // color.
        return 0;
    }

    /**
     * Shortcut that applies the default style, that is, the configured font color.
     */
    public static void setFontColor(TextView textView) {
        setFontColor(textView, ButtonColorStyle.COLOR_DEFAULT);
    }

    /**
     * 为textView设置字体颜色
     *
     * @param textView
     */
    public static void setFontColor(TextView textView, ButtonColorStyle textColorStyle) {
        if (textView == null) {
            AppLogger.theme().error("the param can not be null");
            return;
        }
        int buttonTextColor = getButtonTextColorByStyle(textColorStyle);
        // 0 also marks "no color", so a parsed fully transparent black ("#00000000", which is also
        // 0) is rejected the same way and the view keeps its current color.
        if (buttonTextColor == 0) {
            AppLogger.theme().error("the theme color is illegal.");
        } else {
            textView.setTextColor(buttonTextColor);
        }
    }

    /**
     * 获取默认可点击颜色
     *
     * @return
     */
    public static String getDefaultClickableColor() {
        // The string has no leading '#', unlike the other color getters, so a '#' must be
        // prepended before it is passed to Color.parseColor.
        return "F18F00";
    }


}
