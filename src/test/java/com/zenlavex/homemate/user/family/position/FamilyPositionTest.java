/*
 * Picks a family position from search history, running with zh-rCN resources. Two history records
 * are stored for the user, and location permissions are granted. The test then goes from family
 * details through a notice dialog to the map, and from the map to the search screen. It checks the
 * item returned to the map, and that the picked record moved to the front of the history without
 * being added twice.
 */
package com.zenlavex.homemate.user.family.position;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.user.family.StandInSession;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class FamilyPositionTest extends StandInSession {

    @Test
    @Config(qualifiers = "zh-rCN")
    public void pickPositionFromSearchHistory() throws Exception {
        login("Home");
        // History is stored per user, keyed by userId. Lake is added first and Park second.
        SearchHistoryStore history = new SearchHistoryStore(userId);
        history.addRecord(new HmPositionTip("poi-1", "Lake", "Xihu", "1 Lake Road", 30.25, 120.14));
        history.addRecord(new HmPositionTip("poi-2", "Park", "Xihu", "2 Park Road", 30.26, 120.15));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class)
                .putExtra("family_key", FamilyManager.getInstance().getFamily(FamilyManager2.getCurrentFamilyId()));
        NewFamilyDetailsActivity details = Robolectric.buildActivity(NewFamilyDetailsActivity.class, intent).setup().get();
        details.findViewById(R.id.ll_family_position).performClick();
        // The position click posts its notice dialog to the main looper, so the looper is idled
        // before the button is searched for.
        ShadowLooper.idleMainLooper();
        clickDialogButton(details.getString(R.string.know));
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        FamilyMapActivity map = follow(details, FamilyMapActivity.class);
        map.findViewById(R.id.tv_position).performClick();
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        SearchPositionActivity search = follow(map, SearchPositionActivity.class);
        ListView list = (ListView) search.findViewById(R.id.lv_positions);
        assertEquals(2, list.getAdapter().getCount());
        // Index 1 returns poi-1 (Lake), so the list shows the most recently added record (Park)
        // first.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The search screen sets result code 1 and puts the picked tip under "HmPositionTip".
        assertEquals(1, shadowOf(search).getResultCode());
        assertEquals("poi-1", ((HmPositionTip) shadowOf(search).getResultIntent().getSerializableExtra("HmPositionTip")).getPoiId());
        assertEquals("Lake", history.loadRecords().get(0).getName());
        // After the pick Lake is first and the count is still 2. The picked record is moved to the
        // front, not added again.
        assertEquals(2, history.loadRecords().size());
        returnResult(map, search);
    }
}
