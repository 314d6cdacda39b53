package com.zenlavex.homemate.core.load.loadhub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zenlavex.homemate.core.StandIn;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.manager.LoadManager;
import com.zenlavex.homemate.dao.RoomDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The family's tables are loaded page by page at login; a page lost on the way is read again. */
@RunWith(RobolectricTestRunner.class)
public class MultiLoadTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and helper.
     */
    private final StandIn standIn = new StandIn();

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    @Test
    public void loginLoadsEveryPageAndRereadsALostOne() throws Exception {
        standIn.start();
        for (int i = 0; i < 25; i++) {
            standIn.server.addRow("room", "familyId", standIn.familyId, "roomName", "Room " + i);
        }
        // Page 2 of the room table is dropped once, so all 25 rows can reach the local store only
        // if that page is read again.
        standIn.server.dropPageOnce("room", 2);
        assertEquals(0, standIn.login());
        assertEquals(25, RoomDao.getInstance().getAllRooms(standIn.familyId).size());
    }

    @Test
    public void loadWithoutNetworkEndsWithItsError() throws Exception {
        standIn.start();
        assertEquals(0, standIn.login());
        shadowOf((ConnectivityManager) standIn.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Integer[] result = {null};
        LoadManager.getInstance(standIn.context).addLoadListener((target, success, code) -> result[0] = code);
        LoadManager.getInstance(standIn.context).load(LoadParam.getLoadServerParam(standIn.context, standIn.userId, standIn.familyId));
        // The listener keeps the last code it receives, and until polls the main looper until that
        // code is non-null.
        assertEquals(319, (int) StandIn.until(() -> result[0]));
    }
}
