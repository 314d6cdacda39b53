package com.zenlavex.homemate.core.load.loadhub;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.core.StandIn;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.manager.LoadManager;
import com.zenlavex.homemate.dao.RoomDao;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The family's tables are loaded page by page at login; a page lost on the way is read again; loads wait their turn. */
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

    /** Two loads of the server's data at once: the second starts when the first ends, and each is told it finished. */
    @Test
    public void overlappingFamilyLoadsEachFinish() throws Exception {
        standIn.start();
        String cabin = standIn.server.addFamily(standIn.userId, "Cabin");
        standIn.server.addRow("room", "familyId", cabin, "roomName", "Loft");
        assertEquals(0, standIn.login());
        List<String> finished = new CopyOnWriteArrayList<>();
        LoadManager manager = LoadManager.getInstance(standIn.context);
        manager.addLoadListener((target, success, result) -> finished.add(target.familyId + ":" + result));
        manager.load(LoadParam.getLoadServerParam(standIn.context, standIn.userId, standIn.familyId));
        manager.load(LoadParam.getLoadServerParam(standIn.context, standIn.userId, cabin));
        StandIn.until(() -> finished.size() == 2);
        assertEquals(Arrays.asList(standIn.familyId + ":0", cabin + ":0"), finished);
        assertEquals(1, RoomDao.getInstance().getAllRooms(cabin).size());
    }
}
