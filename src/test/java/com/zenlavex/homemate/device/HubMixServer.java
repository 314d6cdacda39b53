package com.zenlavex.homemate.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.view.*;
import android.widget.TextView;

import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.mina.MinaConnector;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.stub.server.StandInServer;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The stand-in server with one user and family; login through LoginManager; waits on the main looper; views by text or type. */
public class HubMixServer {
    private static int tests;
    public final StandInServer server = new StandInServer();
    public final Context context = RuntimeEnvironment.getApplication();
    public final String userId;
    public final String familyId;

    public HubMixServer() throws Exception {
        // the clock starts again in every test, the app's double-click guards keep the last test's click time
        ShadowLooper.idleMainLooper(++tests, TimeUnit.HOURS);
        server.start(10001);
        ConnectionManager.setServerHost(context, "127.0.0.1");
        userId = server.addUser("ann@example.com", "pw");
        familyId = server.addFamily(userId, "Home");
    }

    /** Logs in and loads the family into the local store. */
    public void login() {
        int[] result = {-1};
        LoginManager.getInstance(context).addListener(r -> result[0] = r);
        LoginManager.getInstance(context).login(LoginParam.getLoginServerParam("ann@example.com", "pw", "en"));
        until(() -> result[0] != -1);
        assertEquals(0, result[0]);
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    public static void until(Callable<Boolean> condition) {
        run(condition, 0);
    }

    /** Like until, but the main looper's clock runs on, 200 ms a step, for delayed work. */
    public static void pass(Callable<Boolean> condition) {
        run(condition, 200);
    }

    private static void run(Callable<Boolean> condition, long step) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /** Builds the screen of type with the extras (name, value pairs), as an intent to it would. */
    public <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent(context, type);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        }
        return open(type, intent);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that from started, which must be of type, built. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** A stored row (deleted ones too) whose column has the value, or null. */
    public JSONObject row(String table, String column, String value) {
        for (JSONObject row : server.getRows(table)) {
            if (value.equals(row.optString(column))) {
                return row;
            }
        }
        return null;
    }

    /** The view of a dialog or view tree whose text is text. */
    public static View view(Object root, String text) {
        View view = find(root instanceof Dialog ? ((Dialog) root).getWindow().getDecorView() : (View) root, v ->
                v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        assertNotNull("no view '" + text + "'", view);
        return view;
    }

    public static void click(Object root, String text) {
        view(root, text).performClick();
    }

    /** The first view of the tree (root first) that matches. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }

    /** Stops the server; the sender thread and the main looper finish their queued work within this test. */
    public void stop() {
        server.stop();
        boolean[] drained = {false};
        ConnectionManager.getInstance().execute(() -> drained[0] = true);
        long end = System.currentTimeMillis() + 15000;
        IoSession session = MinaConnector.getSession(ConnectionManager.SERVER);
        until(() -> drained[0] && (session == null || !session.isConnected()) || System.currentTimeMillis() > end);
    }
}
