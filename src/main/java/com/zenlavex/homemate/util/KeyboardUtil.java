/*
 * Small input helpers: hiding and showing the soft keyboard through InputMethodManager, a prefix
 * check for phone-number-like account names, and a tap debounce. The debounce stores its last
 * accepted time in a static field, so all callers share one 500 ms window.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    private static long lastClickTime;

    public static void hideKeyboard(Context context) {
        if (context == null) {
            return;
        }
        // The context must be an Activity because it is cast directly. peekDecorView can return
        // null, and in that case hideSoftInput does nothing.
        Activity activity = (Activity) context;
        hideSoftInput(context, activity.getWindow().peekDecorView());
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null) {
            return;
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showSoftInput2(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 1);
    }

    /**
     * 判断是否手机号
     *
     * @param userName 用户账号名
     * @return
     */
    public static boolean isPhoneNumber(String userName) {
        // Only the first two characters are checked, so "13" passes and "16800000000" fails. The
        // length and the remaining digits are not examined.
        if (StringUtil2.isEmpty(userName) || userName.length() < 2) {
            return false;
        }
        /**
         * 第1位：1
         第2位：3,4,5,7,8 ( 位对以上数字的任意一个 )
         */
        String tempUserName = userName.substring(0, 2);
        if (tempUserName.equals("13") || tempUserName.equals("14") || tempUserName.equals("15") ||
                tempUserName.equals("17") || tempUserName.equals("18")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断短时间快速点击
     *
     * @return
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Only accepted clicks reset the timer. With an accepted click at 1000 ms, a click at 1400
        // returns true and leaves the time at 1000, so a click at 1600 returns false and becomes
        // the new reference.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
