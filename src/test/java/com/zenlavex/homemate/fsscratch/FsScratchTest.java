package com.zenlavex.homemate.fsscratch;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.user.family.StandInSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FsScratchTest {
    StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    void open(String cls, Intent intent) {
        try {
            intent.setClassName(RuntimeEnvironment.getApplication(), cls);
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent).setup().get();
            StandInSession.waitFor(() -> true);
            System.out.println("SCRATCH OK " + cls + " finishing=" + a.isFinishing());
        } catch (Throwable e) {
            System.out.println("SCRATCH FAIL " + cls + " " + e);
            e.printStackTrace(System.out);
        }
    }

    @Test
    public void screens() throws Exception {
        server = StandInSession.login("Home");
        Family family = FamilyManager.getInstance().getFamily(FamilyManager2.getCurrentFamilyId());
        System.out.println("SCRATCH family " + family);
        String p = "com.zenlavex.homemate.";
        open(p + "user.family.detailsnew.NewFamilyDetailsActivity", new Intent().putExtra("family_key", family));
        open(p + "user.family.details.modify.FamilyNameModifyActivity", new Intent().putExtra("family_key", family));
        open(p + "user.family.member.nick.FamilyMemberNickModifyActivity", new Intent().putExtra("familyUserId", "x").putExtra("familyUserNick", "n"));
        open(p + "user.family.member.FamilyMemberActivity", new Intent().putExtra("family_id_key", family.getFamilyId()));
        open(p + "user.family.authority.device.DeviceAuthoritySettingActivity", new Intent().putExtra("family_id_key", family.getFamilyId()));
        open(p + "user.family.position.FamilyMapActivity", new Intent().putExtra("family", family));
        open(p + "user.family.position.OverseaFamilyMapActivity", new Intent().putExtra("family", family));
        open(p + "user.family.position.SearchPositionActivity", new Intent().putExtra("city", "Hangzhou"));
        open(p + "roomfloor.manager.RoomManagerActivity", new Intent().putExtra("family_id_key", family.getFamilyId()));
        open(p + "roomfloor.room.AddOrModifyRoomActivity", new Intent().putExtra("family_id_key", family.getFamilyId()));
        open(p + "roomfloor.room.BatchAddRoomActivity", new Intent().putExtra("family_id_key", family.getFamilyId()));
        open(p + "scenelinkage.EditConditionActivity", new Intent());
        open(p + "user.store.StoreActivity", new Intent());
        open(p + "user.store.ZhiJiaYouPinActitivy", new Intent());
        open(p + "wxapi.WXEntryActivity", new Intent());
        open(p + "wxapi.WXPayEntryActivity", new Intent());
        open(p + "user.family.join.exist.FamilyJoinExistActivity", new Intent());
    }
}
