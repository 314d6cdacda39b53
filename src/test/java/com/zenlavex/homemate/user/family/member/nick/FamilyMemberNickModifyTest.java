/*
 * Renames USER's own entry in the member list of the family created by login("Home"). The test
 * checks the nickname saved on the server, then checks that the list shows it after the result
 * comes back.
 */
package com.zenlavex.homemate.user.family.member.nick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.user.family.StandInSession;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FamilyMemberNickModifyTest extends StandInSession {

    @Test
    public void renameMemberFromList() throws Exception {
        login("Home");
        // The family id comes from the login that just ran, and usertype 2 is passed as an extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberActivity.class)
                .putExtra("family_id_key", FamilyManager2.getCurrentFamilyId()).putExtra("family_usertype", 2);
        FamilyMemberActivity members = Robolectric.buildActivity(FamilyMemberActivity.class, intent).setup().get();
        ListView list = (ListView) members.findViewById(R.id.user_family_lv);
        // USER is the only member, so the list settles at one row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        FamilyMemberNickModifyActivity nick = follow(members, FamilyMemberNickModifyActivity.class);
        ((EditText) nick.findViewById(R.id.input_family_nickname_edit)).setText("Mum");
        nick.findViewById(R.id.saveButton).performClick();
        waitFor(nick::isFinishing);
        // The server stores the new name as nicknameInFamily on the member row.
        assertEquals("Mum", server.getRows("familyMember").get(0).optString("nicknameInFamily"));
        returnResult(members, nick);
        // The list reloads asynchronously after returnResult, so the test polls until item 0
        // becomes the new nickname.
        waitFor(() -> "Mum".equals(list.getAdapter().getItem(0)));
    }
}
