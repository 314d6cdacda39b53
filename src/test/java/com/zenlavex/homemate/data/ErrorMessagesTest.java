package com.zenlavex.homemate.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.user.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {
    private final StandInServer server = new StandInServer();

    @After
    public void tearDown() {
        server.stop();
    }

    /** A refused login shows the server's result code as the message of ErrorMessages. */
    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server.start(10001);
        server.addUser("bob@example.com", "secret");
        ConnectionManager.setServerHost(context, "127.0.0.1");
        // setup() creates, starts and resumes the screen, so its fields and login button are live
        // before the text is entered.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_login_account_et)).setText("bob@example.com");
        ((EditText) activity.findViewById(R.id.user_login_password_et)).setText("wrong");
        activity.findViewById(R.id.user_login_btn).performClick();
        long end = System.currentTimeMillis() + 10000;
        // The toast appears only once queued main-looper work has run, so the loop keeps idling
        // until a toast exists or 10 s pass. On timeout the assertion below fails against a null
        // text.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(context.getString(R.string.USER_PASSWORD_ERROR), ShadowToast.getTextOfLatestToast());
    }

    /** Each code family reads its own table; C1 falls back to the BLE table, unknown codes name the code. */
    @Test
    public void tablesByFailType() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(c.getString(R.string.c1_pwd_exist_error), ErrorMessages.getErrorMessage(c, FailType.WIFI_C1, 37));
        // Code 17 has no C1 entry here, so the expected text is whatever the BLE table gives for
        // 17.
        assertEquals(ErrorMessages.getBleErrorString(c, 17), ErrorMessages.getErrorMessage(c, FailType.WIFI_C1, 17));
        assertEquals(c.getString(R.string.DATA_NOT_EXIST), ErrorMessages.getErrorMessage(c, FailType.HTTP, 3));
        // An unknown code is passed as the argument of UNKNOW_ERROR: 404 for HTTP, 18 for SERVER.
        assertEquals(c.getString(R.string.UNKNOW_ERROR, 404), ErrorMessages.getErrorMessage(c, FailType.HTTP, 404));
        assertEquals(c.getString(R.string.UNKNOW_ERROR, 18), ErrorMessages.getErrorMessage(c, FailType.SERVER, 18));
    }
}
