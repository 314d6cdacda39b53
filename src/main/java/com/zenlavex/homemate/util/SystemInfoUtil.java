/*
 * Mostly forwards to ScreenUtil for language codes, locale, screen size and dp conversion, and
 * several pairs of methods return the same value under different names. The logic of its own
 * combines other helpers. The top inset depends on StatusBarUtil's immersive flag, the IR request
 * option on NetworkUtil's wifi check, and preset scenes on the simplified-Chinese check.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;

import java.util.Locale;

/**
 * 系统语言、屏幕尺寸与单位换算（多数转给 ScreenUtil）
 */
public class SystemInfoUtil {

    /**
     * Same result as dpToPxInt; both return ScreenUtil's integer conversion.
     */
    public static int dipToPx(Context context, float dp) {
        return ScreenUtil.dpToPxInt(context, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return ScreenUtil.dpToPxInt(context, dp);
    }

    public static String getChineseLanguageCode() {
        return ScreenUtil.getChineseLanguageCode();
    }

    public static String getEnglishLanguageCode() {
        return ScreenUtil.getEnglishLanguageCode();
    }

    /** 语言代码，如 "zh"、"zh_TW"、"en" */
    public static String getLanguageCode(Context context) {
        return ScreenUtil.getLanguageCode(context);
    }

    public static String getLanguage(Context context) {
        return getLanguageCode(context);
    }

    public static Locale getLocale(Context context) {
        return ScreenUtil.getLocale(context);
    }

    public static boolean isSimplifiedChinese() {
        return ScreenUtil.isSimplifiedChinese();
    }

    public static boolean isTraditionalChinese() {
        return ScreenUtil.isTraditionalChinese();
    }

    public static boolean isZhTW() {
        return isTraditionalChinese();
    }

    /** {宽, 高} 像素 */
    public static int[] getScreenSize(Activity activity) {
        return ScreenUtil.getScreenSize(activity);
    }

    public static int[] getScreenPixels(Activity activity) {
        return getScreenSize(activity);
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil.getStatusBarHeight(context);
    }

    /** 内容顶部被状态栏占去的高度：沉浸式时为状态栏高度，否则 0 */
    public static int getTopInset(Activity activity) {
        // Only in immersive mode does content begin under the status bar, so otherwise no top
        // padding is needed.
        return StatusBarUtil.isImmersive() ? getStatusBarHeight(activity) : 0;
    }

    /** 红外码库请求是否要压缩数据：不在 wifi 下时压缩以省流量 */
    public static boolean getIrRequestOption(Context context) {
        // Returns true, meaning compress, whenever NetworkUtil does not report a wifi connection.
        return !NetworkUtil.isWifiConnected(context);
    }

    /** 情景为空时是否展示预设情景（简体中文环境提供） */
    public static boolean shouldShowPresupposition() {
        return isSimplifiedChinese();
    }
}
