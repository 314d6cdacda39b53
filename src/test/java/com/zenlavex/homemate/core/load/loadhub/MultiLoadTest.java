package com.zenlavex.homemate.core.load.loadhub;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.core.StandIn;
import com.zenlavex.homemate.dao.RoomDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The family's tables are loaded page by page at login; a page lost on the way is read again. */
@RunWith(RobolectricTestRunner.class)
public class MultiLoadTest {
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
        standIn.server.dropPageOnce("room", 2);
        assertEquals(0, standIn.login());
        assertEquals(25, RoomDao.getInstance().getAllRooms(standIn.familyId).size());
    }
}
