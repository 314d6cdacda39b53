package com.zenlavex.homemate.user.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.stub.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** 测试用：登录本机的替身服务器，等待主线程结果，跟随启动的界面 */
public class StandInSession {
    public static final String USER = "alice@example.com";

    /** 空转主线程直到 done 为真，最多 15 秒 */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    public static StandInServer server;
    public static String userId;

    /** 启动替身服务器并预置用户 */
    public static StandInServer start() throws Exception {
        server = new StandInServer();
        server.start(10001);
        userId = server.addUser(USER, "pw");
        return server;
    }

    /** 以预置的用户登录 */
    public static void login() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectionManager.setServerHost(context, "127.0.0.1");
        final int[] result = {-1};
        LoginListener listener = r -> result[0] = r;
        LoginManager.getInstance(context).addListener(listener);
        LoginManager.getInstance(context).login(LoginParam.getLoginServerParam(USER, "pw", "en"));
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

    /** from 启动的下一个界面应是 expected，建立并返回它 */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
