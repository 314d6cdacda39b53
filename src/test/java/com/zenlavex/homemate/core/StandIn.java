package com.zenlavex.homemate.core;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.stub.server.StandInServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Test support: the stand-in server on the port the program dials, a user with a family, and login. */
public class StandIn {
    public final StandInServer server = new StandInServer();
    public final Context context = RuntimeEnvironment.getApplication();
    public String userId;
    public String familyId;

    public StandIn start() throws Exception {
        server.start(10001);
        userId = server.addUser("ann@example.com", "pw1");
        familyId = server.addFamily(userId, "Home");
        ConnectionManager.setServerHost(context, "127.0.0.1");
        return this;
    }

    /**
     * Stops the server and runs the main looper a little longer, so no event is left undelivered when the test
     * ends (EventBus would keep waiting for its dropped main-thread message in the next test of the class).
     */
    public void stop() throws Exception {
        server.stop();
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Logs in through LoginManager as the login screen does; returns its result code. */
    public int login() throws Exception {
        final Integer[] result = {null};
        LoginManager.getInstance(context).addListener(new LoginListener() {
            @Override
            public void onLoginResult(int r) {
                result[0] = r;
                LoginManager.getInstance(context).removeListener(this);
            }
        });
        LoginManager.getInstance(context).login(LoginParam.getLoginServerParam("ann@example.com", "pw1", "en"));
        return until(() -> result[0]);
    }

    /** Runs the main looper, its clock going with real time, until value gives non-null (or true); at most 30 s. */
    public static <T> T until(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", false);
        return null;
    }
}
