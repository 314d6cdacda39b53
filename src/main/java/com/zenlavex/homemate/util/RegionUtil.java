/*
 * Returns the data-centre code saved after login, plus region checks based on the system locale.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

import java.util.Locale;

/**
 * 用户所在区域与数据中心（idc）。idc 由登录结果写入 SharedPreferences "region" 的 "idc"，
 * 未知时为 902（不限区域，服务按所有区域显示）。
 */
public class RegionUtil {
    public static final int IDC_ANY = 902;
    private static final String PREFS = "region";
    private static final String KEY_IDC = "idc";

    public static int getIdc() {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return IDC_ANY;
        }
        // Falls back to IDC_ANY when nothing has been stored yet or no application context exists.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_IDC, IDC_ANY);
    }

    /** 系统区域为中国大陆 */
    public static boolean isChinaRegion() {
        // Uses the default locale's country, so the result follows the system region setting.
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** 简体中文用户 */
    public static boolean isChinaUser(Context context) {
        return isChinaRegion() && SystemInfoUtil.isSimplifiedChinese();
    }

    /** 第三方应用与服务入口：中国大陆以外提供 */
    public static boolean supportsApplications() {
        // True for every system country except CN.
        return !isChinaRegion();
    }
}
