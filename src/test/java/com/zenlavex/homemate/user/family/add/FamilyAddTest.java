package com.zenlavex.homemate.user.family.add;

import static com.zenlavex.homemate.user.family.StandInSession.follow;
import static com.zenlavex.homemate.user.family.StandInSession.login;
import static com.zenlavex.homemate.user.family.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FamilyAddTest {
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void createFirstFamilyLandsOnMain() throws Exception {
        server = login(null);
        FamilyJoinActivity join = Robolectric.buildActivity(FamilyJoinActivity.class).setup().get();
        join.findViewById(R.id.user_family_primary_btn).performClick();
        final FamilyAddActivity add = follow(join, FamilyAddActivity.class);
        ((EditText) add.findViewById(R.id.familyName)).setText("Cottage");
        add.findViewById(R.id.familyAddBtn).performClick();
        waitFor(() -> add.isFinishing());
        follow(add, MainActivity.class);
        JSONObject family = server.getRows("family").get(0);
        assertEquals("Cottage", family.optString("familyName"));
        assertEquals(family.optString("familyId"), FamilyManager2.getCurrentFamilyId());
    }
}
