/*
 * Runs two family scenarios against the local StandInServer through the StandInSession helpers,
 * with each test calling start() before any login or screen. One test joins a family that another
 * user owns by typing its code, walks through the result screen to MainActivity, and checks that
 * the joined family becomes current. The other makes a joined family current, deletes it on the
 * server, and checks that dismissing the quit dialog leaves the user's own family current.
 */
package com.zenlavex.homemate.user.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.family.join.exist.FamilyJoinExistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FamilyJoinAndQuitTest extends StandInSession {

    @Test
    public void joinFamilyByCode() throws Exception {
        // start() gives a fresh server with USER added, and sets server and userId, which every
        // later step uses.
        start();
        // A second user owns this family, so USER is not a member of it until the join succeeds.
        String cabin = server.addFamily(server.addUser("bob@example.com", "pw"), "Cabin");
        // Logs in with no family requested, because the join screens need an active session. The
        // call returns only after the login reply, or fails the test.
        switchTo("");
        FamilyJoinActivity join = Robolectric.buildActivity(FamilyJoinActivity.class).setup().get();
        join.findViewById(R.id.user_family_secondary_btn).performClick();
        FamilyJoinExistActivity exist = follow(join, FamilyJoinExistActivity.class);
        ((EditText) exist.findViewById(R.id.user_family_input_et)).setText("familyId=" + cabin);
        // The field holds "familyId=" followed by the new id, and the primary button submits that
        // text.
        exist.findViewById(R.id.user_family_primary_btn).performClick();
        // The join request is answered asynchronously, so the test drives the main looper until
        // the screen closes before it reads the activity that screen started.
        waitFor(exist::isFinishing);
        FamilyCaptureResultActivity result = follow(exist, FamilyCaptureResultActivity.class);
        result.findViewById(R.id.user_family_primary_btn).performClick();
        waitFor(result::isFinishing);
        // Only checks that MainActivity was the next start; that screen is not built.
        next(result, MainActivity.class);
        assertEquals(cabin, FamilyManager2.getCurrentFamilyId());
    }

    @Test
    public void currentFamilyDeletedSwitchesToAnother() throws Exception {
        start();
        String cabin = server.addFamily(server.addUser("bob@example.com", "pw"), "Cabin");
        String home = server.addFamily(userId, "Home");
        // USER becomes a plain member (userType 1) of a family it does not own, so deleting that
        // family is done by someone else.
        server.addRow("familyMember", "familyId", cabin, "userId", userId, "userName", USER, "userType", 1);
        switchTo("");
        // A second login that asks for cabin makes it the current family before MainActivity is
        // built.
        switchTo(cabin);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.deleteFamily(cabin, "Cabin was deleted");
        // The deletion reaches the app through the server connection, so the test polls until main
        // starts a screen.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity quit = follow(main, QuitFamilyDialogActivity.class);
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(quit::isFinishing);
        // Home is the only family USER still belongs to, so it must now be current.
        assertEquals(home, FamilyManager2.getCurrentFamilyId());
    }
}
