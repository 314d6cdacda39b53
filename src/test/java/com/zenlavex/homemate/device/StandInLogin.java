package com.zenlavex.homemate.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.mina.MinaConnector;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.stub.server.StandInServer;

import org.apache.mina.core.session.IoSession;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** 测试用：替身服务器上的用户登录、等待主线程上的结果、打开下一个界面 */
public final class StandInLogin {
    private StandInLogin() {
    }

    /** 启动替身服务器并预置用户和家庭，返回 familyId */
    public static String start(StandInServer server, String account) throws Exception {
        ConnectionManager.setServerHost(RuntimeEnvironment.getApplication(), "127.0.0.1");
        server.start(10001);
        return server.addFamily(server.addUser(account, "pw"), "Home");
    }

    /** 像登录界面一样登录（连同读取家庭数据），等到结果为 0 */
    public static void login(String account) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectionManager.setServerHost(app, "127.0.0.1");
        // -1 means no result has arrived yet; the test expects 0.
        final int[] result = {-1};
        LoginManager.getInstance(app).addCallback(r -> result[0] = r);
        LoginManager.getInstance(app).login(LoginParam.getLoginServerParam(account, "pw", "en"));
        waitFor(() -> result[0] != -1);
        assertEquals(0, result[0]);
    }

    /** 停掉服务器，把发送线程和主线程上已排队的工作在本测试内做完，不留给下一个测试 */
    public static void stop(StandInServer server) throws Exception {
        server.stop();
        long start = System.currentTimeMillis();
        IoSession session = MinaConnector.getSession(ConnectionManager.SERVER);
        final boolean[] drained = {false};
        // The flag is set when ConnectionManager's executor reaches this task, marking that the
        // work queued before it has run.
        ConnectionManager.getInstance().execute(() -> drained[0] = true);
        // The loop runs at least 500 ms, then keeps going while the flag is unset (up to 15 s) or
        // the session is still connected (up to 3 s). For example, if the flag is set at 100 ms
        // and the session closes at 1 s, the loop ends at about 1 s.
        while (System.currentTimeMillis() < start + 500 || !drained[0] && System.currentTimeMillis() < start + 15000
                || session != null && session.isConnected() && System.currentTimeMillis() < start + 3000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once.
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** from 打开的下一个界面（须为 type），建好并返回 */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent, and building the screen from that same intent
        // passes its extras on.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
