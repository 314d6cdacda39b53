/*
 * Shows app toasts from any thread. Every overload first resolves its input to text, then the
 * three-argument show runs the display step directly on the main thread or posts it to the main
 * looper. That step cancels the previous toast before showing the new one. Integer input goes
 * through textOf, which treats values with a nonzero top byte as string resources and all others
 * as server error codes. showResultToast always uses the error-code lookup. lastToast is shared
 * between calls and is only read or written inside the main-thread task.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.model.ble.FailType;

/**
 * 全局 Toast。可在任意线程调用，统一切到主线程显示。
 * 参数为 int 时：资源 id（0x01000000 以上）显示对应字符串，否则按服务器错误码显示错误描述。
 */
public class ToastUtil {
    /** show(..., position, duration) 的位置：居中显示 */
    private static final int POSITION_CENTER = 3;
    /**
     * Bound to the main looper when the class loads, so background callers need no looper of their
     * own.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Accessed only from the runnable, which runs on the main thread, so no locking is used.
     */
    private static Toast lastToast;

    public static void show(String text) {
        show(text, 0, Toast.LENGTH_SHORT);
    }

    public static void show(int resIdOrCode) {
        show(textOf(resIdOrCode));
    }

    public static void show(int resIdOrCode, int duration) {
        show(textOf(resIdOrCode), 0, duration);
    }

    public static void show(int resIdOrCode, int position, int duration) {
        show(textOf(resIdOrCode), position, duration);
    }

    /**
     * @param position 3 居中，其他为系统默认位置
     * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG
     */
    public static void show(final String text, final int position, final int duration) {
        // Null or empty text shows nothing. This includes the null that textOf and serverText
        // return when there is no context or no resource.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            AppLogger.common().warn("No context to show toast:" + text);
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // 新的提示替换正在显示的提示，避免排队
                if (lastToast != null) {
                    lastToast.cancel();
                }
                // Any duration other than LENGTH_LONG, such as a millisecond count, becomes
                // LENGTH_SHORT.
                Toast toast = Toast.makeText(context, text,
                        duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                if (position == POSITION_CENTER) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                lastToast = toast;
                toast.show();
            }
        };
        // On the main thread the toast is shown right away instead of waiting for the posted
        // message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void show(FailType failType, int errorCode) {
        showFailToast(failType, errorCode);
    }

    public static void showFailToast(FailType failType, int errorCode) {
        Context context = ViHomeApplication.getAppContext();
        // A null failType or a missing context shows nothing.
        if (context != null && failType != null) {
            show(ErrorMessages.getErrorMessage(context, failType, errorCode));
        }
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resIdOrCode) {
        show(resIdOrCode);
    }

    public static void showToast(int resIdOrCode, int duration) {
        show(resIdOrCode, duration);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showResToast(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showToastForDuration(int resIdOrCode, int duration) {
        show(resIdOrCode, duration);
    }

    public static void showWithDuration(int resIdOrCode, int duration) {
        show(resIdOrCode, duration);
    }

    /** 服务器/主机返回码的描述，0 为成功提示 */
    public static void showResultToast(int result) {
        show(serverText(result));
    }

    public static void showResult(int result) {
        showResultToast(result);
    }

    public static void showResultCode(int result) {
        showResultToast(result);
    }

    public static void showByCode(int code) {
        showResultToast(code);
    }

    public static void showError(int errorCode) {
        showResultToast(errorCode);
    }

    public static void showErrorCode(int errorCode) {
        showResultToast(errorCode);
    }

    public static void showErrorToast(int errorCode) {
        // Unlike showError, this goes through show(int), so a value with a nonzero top byte is
        // looked up as a string resource rather than as an error code.
        show(errorCode);
    }

    private static String serverText(int code) {
        Context context = ViHomeApplication.getAppContext();
        return context == null ? null : ErrorMessages.getServerErrorString(context, code);
    }

    private static String textOf(int resIdOrCode) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return null;
        }
        // Android resource ids carry a package id in the top byte, so real ids have a nonzero top
        // byte while small server codes such as 26 do not. The unsigned shift also routes negative
        // values to the resource branch.
        if ((resIdOrCode >>> 24) != 0) {
            try {
                return context.getString(resIdOrCode);
            } catch (Exception e) {
                AppLogger.common().warn("No string for " + resIdOrCode);
                return null;
            }
        }
        return ErrorMessages.getServerErrorString(context, resIdOrCode);
    }
}
