package com.zenlavex.homemate.user.family;

import static com.zenlavex.homemate.user.family.StandInSession.USER;
import static com.zenlavex.homemate.user.family.StandInSession.follow;
import static com.zenlavex.homemate.user.family.StandInSession.next;
import static com.zenlavex.homemate.user.family.StandInSession.login;
import static com.zenlavex.homemate.user.family.StandInSession.start;
import static com.zenlavex.homemate.user.family.StandInSession.switchTo;
import static com.zenlavex.homemate.user.family.StandInSession.userId;
import static com.zenlavex.homemate.user.family.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.family.join.exist.FamilyJoinExistActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FamilyJoinAndQuitTest {
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** 没有家庭的用户输入家庭的邀请码加入，切换到这个家庭回到主界面 */
    @Test
    public void joinFamilyByCode() throws Exception {
        server = start();
        String cabin = server.addFamily(server.addUser("bob@example.com", "pw"), "Cabin");
        login();
        FamilyJoinActivity join = Robolectric.buildActivity(FamilyJoinActivity.class).setup().get();
        join.findViewById(R.id.user_family_secondary_btn).performClick();
        final FamilyJoinExistActivity exist = follow(join, FamilyJoinExistActivity.class);
        ((EditText) exist.findViewById(R.id.user_family_input_et)).setText("familyId=" + cabin);
        exist.findViewById(R.id.user_family_primary_btn).performClick();
        waitFor(exist::isFinishing);
        final FamilyCaptureResultActivity result = follow(exist, FamilyCaptureResultActivity.class);
        result.findViewById(R.id.user_family_primary_btn).performClick();
        waitFor(result::isFinishing);
        next(result, MainActivity.class);
        assertEquals(cabin, FamilyManager2.getCurrentFamilyId());
    }

    /** 当前家庭在别处被删除：主界面弹出提示，确认后切换到剩下的家庭 */
    @Test
    public void currentFamilyDeletedSwitchesToAnother() throws Exception {
        server = start();
        String cabin = server.addFamily(server.addUser("bob@example.com", "pw"), "Cabin");
        String home = server.addFamily(userId, "Home");
        server.addRow("familyMember", "familyId", cabin, "userId", userId, "userName", USER, "userType", 1);
        login();
        switchTo(cabin);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.deleteFamily(cabin, "Cabin was deleted");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        final Activity quit = follow(main, QuitFamilyDialogActivity.class);
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(quit::isFinishing);
        assertEquals(home, FamilyManager2.getCurrentFamilyId());
    }
}
