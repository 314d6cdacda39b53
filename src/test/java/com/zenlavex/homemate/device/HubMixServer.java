package com.zenlavex.homemate.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.mina.MinaConnector;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.stub.server.StandInServer;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Stand-in server with one user and family, login through LoginManager, and waits on the main looper. */
public class HubMixServer {
    public final StandInServer server = new StandInServer();
    public final Context context = RuntimeEnvironment.getApplication();
    public String userId;
    public String familyId;

    public HubMixServer() throws Exception {
        // the clock starts again in every test; the app's double-click guards keep the time of the last test's click
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.HOURS);
        server.start(10001);
        ConnectionManager.setServerHost(context, "127.0.0.1");
        userId = server.addUser("ann@example.com", "pw");
        familyId = server.addFamily(userId, "Home");
    }

    /** Logs in and loads the family into the local database. */
    public void login() {
        final int[] result = {-1};
        LoginManager.getInstance(context).addListener(new LoginListener() {
            @Override
            public void onLoginResult(int r) {
                result[0] = r;
            }
        });
        LoginManager.getInstance(context).login(LoginParam.getLoginServerParam("ann@example.com", "pw", "en"));
        until(() -> result[0] != -1);
        assertEquals(0, result[0]);
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /** Like until, but lets the main looper's clock run on (200 ms a step) for delayed work. */
    public static void pass(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /** The stored row of a table whose column has the value (deleted rows too), or null. */
    public JSONObject row(String table, String column, String value) {
        for (JSONObject row : server.getRows(table)) {
            if (value.equals(row.optString(column))) {
                return row;
            }
        }
        return null;
    }

    /** Clicks the view under root whose text is text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no view '" + text + "'", view != null);
        view.performClick();
    }

    public static void click(Dialog dialog, String text) {
        click(dialog.getWindow().getDecorView(), text);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Stops the server and lets the sender thread and the main looper finish their queued work within this test. */
    public void stop() {
        server.stop();
        final boolean[] drained = {false};
        ConnectionManager.getInstance().execute(() -> drained[0] = true);
        long end = System.currentTimeMillis() + 15000;
        IoSession session = MinaConnector.getSession(ConnectionManager.SERVER);
        until(() -> drained[0] && (session == null || !session.isConnected()) || System.currentTimeMillis() > end);
    }
}
