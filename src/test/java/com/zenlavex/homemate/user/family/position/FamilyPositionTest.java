package com.zenlavex.homemate.user.family.position;

import static com.zenlavex.homemate.user.family.StandInSession.clickDialogButton;
import static com.zenlavex.homemate.user.family.StandInSession.follow;
import static com.zenlavex.homemate.user.family.StandInSession.login;
import static com.zenlavex.homemate.user.family.StandInSession.returnResult;
import static com.zenlavex.homemate.user.family.StandInSession.userId;
import static com.zenlavex.homemate.user.family.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamilyPositionTest {
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * 中文系统：详情页的家庭位置打开地图，点地址栏打开搜索页，从搜索历史选一个地址带回地图；
     * 选中的地址移到历史的最前面
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void pickPositionFromSearchHistory() throws Exception {
        server = login("Home");
        SearchHistoryStore history = new SearchHistoryStore(userId);
        history.addRecord(new HmPositionTip("poi-1", "Lake", "Xihu", "1 Lake Road", 30.25, 120.14));
        history.addRecord(new HmPositionTip("poi-2", "Park", "Xihu", "2 Park Road", 30.26, 120.15));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class)
                .putExtra("family_key", FamilyManager.getInstance().getFamily(FamilyManager2.getCurrentFamilyId()));
        final NewFamilyDetailsActivity details = Robolectric.buildActivity(NewFamilyDetailsActivity.class, intent).setup().get();
        details.findViewById(R.id.ll_family_position).performClick();
        ShadowLooper.idleMainLooper();
        clickDialogButton(details.getString(R.string.know));
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        final FamilyMapActivity map = follow(details, FamilyMapActivity.class);
        map.findViewById(R.id.tv_position).performClick();
        waitFor(() -> shadowOf(map).peekNextStartedActivityForResult() != null);
        SearchPositionActivity search = follow(map, SearchPositionActivity.class);
        ListView list = (ListView) search.findViewById(R.id.lv_positions);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        assertEquals(1, shadowOf(search).getResultCode());
        HmPositionTip picked = (HmPositionTip) shadowOf(search).getResultIntent().getSerializableExtra("HmPositionTip");
        assertEquals("poi-1", picked.getPoiId());
        List<HmPositionTip> records = history.loadRecords();
        assertEquals("Lake", records.get(0).getName());
        assertEquals(2, records.size());
        returnResult(map, search);
    }
}
