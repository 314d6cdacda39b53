package com.zenlavex.homemate.user.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.mina.MinaConnector;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.stub.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** 测试用：登录本机的替身服务器，等待主线程结果，跟随启动的界面 */
public class StandInSession {
    public static final String USER = "alice@example.com";

    /** 空转主线程直到 done 为真，最多 20 秒；主线程的时钟与真实时间同步走，应答超时不会提前发生 */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static StandInServer server;
    public static String userId;

    /** 启动替身服务器并预置用户 */
    public static StandInServer start() throws Exception {
        // 每个测试是一个新的进程：上一个测试留下的连接不再可用
        MinaConnector.closeAll();
        server = new StandInServer();
        server.start(10001);
        userId = server.addUser(USER, "pw");
        return server;
    }

    /** 以预置的用户登录 */
    public static void login() throws Exception {
        switchTo("");
    }

    /** 以预置的用户登录到家庭 familyId（空为服务器选的家庭） */
    public static void switchTo(String familyId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectionManager.setServerHost(context, "127.0.0.1");
        final int[] result = {-1};
        LoginListener listener = r -> result[0] = r;
        LoginManager.getInstance(context).addListener(listener);
        LoginParam param = LoginParam.getLoginServerParam(USER, "pw", "en");
        param.familyId = familyId;
        LoginManager.getInstance(context).login(param);
        waitFor(() -> result[0] != -1);
        LoginManager.getInstance(context).removeListener(listener);
        assertEquals(0, result[0]);
    }

    /** 启动替身服务器，预置用户（familyName 不为 null 时再加一个家庭）并登录 */
    public static StandInServer login(String familyName) throws Exception {
        start();
        if (familyName != null) {
            server.addFamily(userId, familyName);
        }
        login();
        return server;
    }

    /** from 启动的下一个界面应是 expected，返回启动它的 intent */
    public static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** from 启动的下一个界面应是 expected，建立并返回它 */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, next(from, expected)).setup().get();
    }

    /** 把 to 的结果交回启动它的 from（startActivityForResult） */
    public static void returnResult(Activity from, Activity to) {
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** 点击最近弹出的对话框里文字为 text 的按钮 */
    public static void clickDialogButton(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("button " + text, button);
        button.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
