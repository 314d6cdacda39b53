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

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** 测试的公共部分：本机的替身服务器和登录，等待主线程结果，跟随启动的界面 */
public abstract class StandInSession {
    /**
     * Account that switchTo logs in with. start() registers it with the same password, so the two
     * must be changed together.
     */
    public static final String USER = "alice@example.com";
    /**
     * Null until start() runs. stopServer checks for null because a test can fail before starting
     * the server.
     */
    protected StandInServer server;
    /**
     * Id the server returned for USER, used as the owner when tests add families.
     */
    protected String userId;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** 空转主线程直到 done 为真（最多 20 秒），主线程时钟与真实时间同步 */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            // The assert runs only while done is still false, so a condition that turns true just
            // after the deadline fails only if the next check also finds it false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep lets server replies arrive on other threads. idleFor then runs the
            // main-thread tasks that fall due in the next 20 ms.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** 启动替身服务器并预置用户；上个测试留下的连接不再可用 */
    protected StandInServer start() throws Exception {
        MinaConnector.closeAll();
        server = new StandInServer();
        // The server listens on port 10001, the port the app's connections reach on 127.0.0.1.
        server.start(10001);
        userId = server.addUser(USER, "pw");
        return server;
    }

    /**
     * With a null familyName USER owns no family. Otherwise USER owns exactly one family of that
     * name. Either way USER ends logged in with no family requested.
     */
    protected StandInServer login(String familyName) throws Exception {
        start();
        if (familyName != null) {
            server.addFamily(userId, familyName);
        }
        switchTo("");
        return server;
    }

    protected static void switchTo(String familyId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectionManager.setServerHost(context, "127.0.0.1");
        // A one-element array lets the lambda store the result code. The value -1 means no reply
        // has arrived yet.
        final int[] result = {-1};
        LoginListener listener = r -> result[0] = r;
        LoginManager.getInstance(context).addListener(listener);
        LoginParam param = LoginParam.getLoginServerParam(USER, "pw", "en");
        // An empty string requests no particular family. An id asks the login to make that family
        // current.
        param.familyId = familyId;
        LoginManager.getInstance(context).login(param);
        waitFor(() -> result[0] != -1);
        // The listener is removed before the assert, so a failed login cannot leave it registered
        // to write into this array on later logins.
        LoginManager.getInstance(context).removeListener(listener);
        // 0 is the only result code accepted as a successful login.
        assertEquals(0, result[0]);
    }

    protected static Intent next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity consumes the recorded intent, unlike the peekNextStartedActivity
        // checks inside waits. A second call therefore sees the following start or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Builds the expected activity from the intent that `from` started and runs setup on it,
        // so the returned screen is already resumed.
        return Robolectric.buildActivity(expected, next(from, expected)).setup().get();
    }

    protected static void returnResult(Activity from, Activity to) {
        // Passes to `from` the result code and data that `to` set, with to's own intent as the
        // request. Call it after `to` has finished.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    protected static void clickDialogButton(String text) {
        // Searches the whole window of the latest dialog, so the match can be any TextView, Button
        // included, whose text equals `text`.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first and in child order: the first matching view is returned. Views that are
        // neither matching TextViews nor ViewGroups give null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
