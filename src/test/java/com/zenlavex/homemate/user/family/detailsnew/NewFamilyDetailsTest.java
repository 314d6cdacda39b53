package com.zenlavex.homemate.user.family.detailsnew;

import static com.zenlavex.homemate.user.family.StandInSession.USER;
import static com.zenlavex.homemate.user.family.StandInSession.clickDialogButton;
import static com.zenlavex.homemate.user.family.StandInSession.follow;
import static com.zenlavex.homemate.user.family.StandInSession.login;
import static com.zenlavex.homemate.user.family.StandInSession.returnResult;
import static com.zenlavex.homemate.user.family.StandInSession.start;
import static com.zenlavex.homemate.user.family.StandInSession.userId;
import static com.zenlavex.homemate.user.family.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.user.family.details.modify.FamilyNameModifyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewFamilyDetailsTest {
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static NewFamilyDetailsActivity open(Family family) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class).putExtra("family_key", family);
        return Robolectric.buildActivity(NewFamilyDetailsActivity.class, intent).setup().get();
    }

    /** 详情页点家庭名称改名，服务器和详情页都是新名称 */
    @Test
    public void renameFamily() throws Exception {
        server = login("Home");
        NewFamilyDetailsActivity details = open(FamilyManager.getInstance().getFamily(FamilyManager2.getCurrentFamilyId()));
        details.findViewById(R.id.info_family_name_layout).performClick();
        final FamilyNameModifyActivity modify = follow(details, FamilyNameModifyActivity.class);
        ((EditText) modify.findViewById(R.id.input_family_nickname_edit)).setText("Villa");
        modify.findViewById(R.id.saveButton).performClick();
        waitFor(modify::isFinishing);
        assertEquals("Villa", server.getRows("family").get(0).optString("familyName"));
        returnResult(details, modify);
        assertEquals("Villa", ((TextView) details.findViewById(R.id.info_family_name)).getText().toString());
    }

    /** 在家庭列表给出的（非当前）家庭详情里退出：只从这个家庭移出，当前家庭不变 */
    @Test
    public void exitJoinedFamily() throws Exception {
        server = start();
        String cabin = server.addFamily(server.addUser("bob@example.com", "pw"), "Cabin");
        String home = server.addFamily(userId, "Home");
        server.addRow("familyMember", "familyId", cabin, "userId", userId, "userName", USER, "userType", 1);
        login();
        assertEquals(home, FamilyManager2.getCurrentFamilyId());
        // 家庭列表中的这个家庭，如服务器所给
        Family family = new Gson().fromJson(server.getRows("family").get(0).toString(), Family.class);
        final NewFamilyDetailsActivity details = open(family);
        details.findViewById(R.id.info_family_delete).performClick();
        clickDialogButton(details.getString(R.string.uic_btn_exit));
        waitFor(details::isFinishing);
        for (JSONObject member : server.getRows("familyMember")) {
            if (userId.equals(member.optString("userId"))) {
                assertEquals(cabin.equals(member.optString("familyId")) ? 1 : 0, member.optInt("delFlag"));
            }
        }
        assertEquals(home, FamilyManager2.getCurrentFamilyId());
    }
}
