/*
 * Checks where the app goes when it starts. start reads the launch intent from the package
 * manager, builds that activity, takes the next activity it started, and builds and returns that
 * one. Each test first stores or omits a login session with SessionUtil. Two tests expect
 * MainActivity or LoginActivity, and one expects the returned screen to start LoginActivity after
 * a stored refused login.
 */
package com.zenlavex.homemate.common.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start: the manifest's launcher opens MainActivity for a stored session and LoginActivity
 * without one. Also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Builds the launcher activity the manifest names and returns the screen it goes on to, started. */
    @SuppressWarnings("unchecked")
    static Activity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is null when the manifest names no launcher, which the next assertion
        // reports.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names a launcher", launch);
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its redirect has been
        // issued before the started intent is read.
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertNotNull("the launcher goes on to a screen", next);
        Class<? extends Activity> target =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // The target is built with the intent the launcher sent, so any extras reach it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(target, next).setup();
        // Prints the route taken, launcher then target, to the test output.
        System.out.println("Started " + launcher.getSimpleName() + " -> " + target.getSimpleName());
        return controller.get();
    }

    @Test
    public void storedSessionLandsOnMainActivity() throws Exception {
        SessionUtil.saveLogin(RuntimeEnvironment.getApplication(), "user-1", "alice@example.com", "pw", "token-1");
        Activity screen = start();
        assertEquals(MainActivity.class, screen.getClass());
        assertFalse(screen.isFinishing());
    }

    /** A stored session whose last login was refused (12) is logged out and sent back to the login screen. */
    @Test
    public void refusedLoginGoesBackToLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SessionUtil.saveLogin(context, "user-1", "alice@example.com", "pw", "token-1");
        // Records error code 12 for the same account whose login was just saved.
        SessionUtil.saveLoginErrorCode(context, "alice@example.com", 12);
        Activity screen = start();
        // Only the screen's next started activity is checked, not the class of the screen itself.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noSessionLandsOnLoginActivity() throws Exception {
        // No session is saved here, since Robolectric resets the application state between tests.
        Activity screen = start();
        assertEquals(LoginActivity.class, screen.getClass());
    }
}
