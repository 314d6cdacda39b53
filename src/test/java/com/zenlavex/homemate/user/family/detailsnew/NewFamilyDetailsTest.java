/*
 * Tests for the family details screen against the local server. They cover renaming a family
 * opened from the personal tab of MainActivity, leaving a family owned by another user, and
 * deleting the current family. The open helper starts the details screen with a Family passed
 * under "family_key". Each test reads the outcome from server rows and from FamilyManager2's
 * current family.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.user.family.StandInSession;
import com.zenlavex.homemate.user.family.details.modify.FamilyNameModifyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewFamilyDetailsTest extends StandInSession {

    /**
     * Builds and resumes the details screen for the given family.
     */
    private static NewFamilyDetailsActivity open(Family family) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class).putExtra("family_key", family);
        return Robolectric.buildActivity(NewFamilyDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void renameFamily() throws Exception {
        login("Home");
        // 主界面“我的”tab 列出当前家庭，点击进入家庭详情
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is filled through main-looper tasks, so the looper is idled before the family
        // label is read.
        main.findViewById(R.id.main_tab_personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView family = main.findViewById(R.id.personal_family);
        assertEquals("Home", family.getText().toString());
        family.performClick();
        NewFamilyDetailsActivity details = follow(main, NewFamilyDetailsActivity.class);
        details.findViewById(R.id.info_family_name_layout).performClick();
        FamilyNameModifyActivity modify = follow(details, FamilyNameModifyActivity.class);
        ((EditText) modify.findViewById(R.id.input_family_nickname_edit)).setText("Villa");
        modify.findViewById(R.id.saveButton).performClick();
        // The rename is saved on the server, and the modify screen closes only after that.
        waitFor(modify::isFinishing);
        assertEquals("Villa", server.getRows("family").get(0).optString("familyName"));
        // The details label shows the new name only once the modify screen's result has been
        // delivered.
        returnResult(details, modify);
        assertEquals("Villa", ((TextView) details.findViewById(R.id.info_family_name)).getText().toString());
    }

    @Test
    public void exitJoinedFamily() throws Exception {
        start();
        String cabin = server.addFamily(server.addUser("bob@example.com", "pw"), "Cabin");
        String home = server.addFamily(userId, "Home");
        server.addRow("familyMember", "familyId", cabin, "userId", userId, "userName", USER, "userType", 1);
        // With no family requested, Home, which USER owns, becomes current, as the assert below
        // checks.
        switchTo("");
        assertEquals(home, FamilyManager2.getCurrentFamilyId());
        // 家庭列表中的这个家庭，如服务器所给
        Family family = new Gson().fromJson(server.getRows("family").get(0).toString(), Family.class);
        NewFamilyDetailsActivity details = open(family);
        details.findViewById(R.id.info_family_delete).performClick();
        // The dialog for this family offers the exit button, and the test presses it by its text.
        clickDialogButton(details.getString(R.string.uic_btn_exit));
        waitFor(details::isFinishing);
        for (JSONObject member : server.getRows("familyMember")) {
            if (userId.equals(member.optString("userId"))) {
                // Only USER's membership of cabin must carry delFlag 1. Any other membership of
                // USER must stay 0.
                assertEquals(cabin.equals(member.optString("familyId")) ? 1 : 0, member.optInt("delFlag"));
            }
        }
        assertEquals(home, FamilyManager2.getCurrentFamilyId());
    }

    @Test
    public void deleteCurrentFamilySwitchesToAnother() throws Exception {
        start();
        String home = server.addFamily(userId, "Home");
        String villa = server.addFamily(userId, "Villa");
        switchTo("");
        switchTo(villa);
        // switchTo returns on the login reply, but FamilyManager may receive the family later, so
        // the test waits before reading it.
        waitFor(() -> FamilyManager.getInstance().getFamily(villa) != null);
        NewFamilyDetailsActivity details = open(FamilyManager.getInstance().getFamily(villa));
        details.findViewById(R.id.info_family_delete).performClick();
        // For a family USER owns, the dialog offers the delete button.
        clickDialogButton(details.getString(R.string.uic_btn_delete));
        waitFor(details::isFinishing);
        // Deleting the current family sends the user back to MainActivity, with home, the
        // remaining family, now current.
        next(details, MainActivity.class);
        assertEquals(home, FamilyManager2.getCurrentFamilyId());
    }
}
