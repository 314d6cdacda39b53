/*
 * Runs command APIs under Robolectric against the StandIn server, which is started before each
 * test and stopped after it. Callbacks write the event into result slot 0 and any data into slot
 * 1. answer waits on slot 0 through StandIn.until and then clears it, so each wait needs a fresh
 * reply. Where a query's event is read directly instead, slot 0 must be cleared by hand before the
 * next command.
 */
package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.google.gson.Gson;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.authority.Authority;
import com.zenlavex.homemate.core.StandIn;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.dao.FloorManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The command APIs: each command goes to the stand-in server and its answer comes back by serial. */
@RunWith(RobolectricTestRunner.class)
public class CommandApiTest {
    private final StandIn standIn = new StandIn();
    private final Object[] result = new Object[2];
    private final ControlResultCallback callback = event -> result[0] = event;
    /**
     * Data is stored before the event because waiters only poll slot 0, so once the event is seen
     * the data is already there.
     */
    private final ControlResultCallback.DataCallback dataCallback = (event, data) -> {
        result[1] = data;
        result[0] = event;
    };

    @Before
    public void setUp() throws Exception {
        standIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** Waits for the answer and returns its result code. */
    private int answer() throws Exception {
        BaseEvent event = (BaseEvent) StandIn.until(() -> result[0]);
        // Cleared so the next call waits for a new reply instead of returning this one again.
        result[0] = null;
        return event.getResult();
    }

    @Test
    public void floorAndRoomAreAddedOnServerAndInDatabase() throws Exception {
        // A login result of 0 is the precondition for the commands below.
        assertEquals(0, standIn.login());
        FloorRoomApi.addFloor(standIn.userId, "Ground", "1", dataCallback);
        assertEquals(0, answer());
        Floor floor = FloorManager.getInstance().getFloors(standIn.familyId).get(0);
        assertEquals("Ground", floor.getFloorName());
        // The floor id must match between the local FloorManager copy and the server's floor
        // table.
        assertEquals(floor.getFloorId(), standIn.server.getRows("floor").get(0).optString("floorId"));

        FloorRoomApi.addRoom(standIn.userId, standIn.familyId, floor.getFloorId(), 1, dataCallback);
        assertEquals(0, answer());
        // addRoom delivers the new Room as data, and its floor must be the one just created.
        Room room = (Room) result[1];
        assertEquals(floor.getFloorId(), RoomDao.getInstance().getRoom(room.getRoomId()).getFloorId());
    }

    @Test
    public void familyMembersScreenListsMembersFromServer() throws Exception {
        assertEquals(0, standIn.login());
        Intent intent = new Intent(standIn.context, FamilyMemberActivity.class).putExtra("family_id_key", standIn.familyId);
        // setup drives the screen through create, start and resume; the member list fills in later
        // from the server.
        ListView list = Robolectric.buildActivity(FamilyMemberActivity.class, intent).setup().get().findViewById(R.id.user_family_lv);
        StandIn.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("ann@example.com", list.getAdapter().getItem(0));
    }

    @Test
    public void deviceAuthoritiesAreSavedQueriedAndDeleted() throws Exception {
        // Done before login so the device already exists on the server when login runs.
        String deviceId = standIn.server.addRow("device", "familyId", standIn.familyId, "deviceName", "Lamp").optString("deviceId");
        assertEquals(0, standIn.login());
        Authority authority = new Gson().fromJson("{\"dataId\":\"" + deviceId + "\",\"isAuthorized\":0}", Authority.class);
        FamilyAuthorityApi.saveFamilyAuthorities("ann@example.com", "bob@example.com", Collections.singletonList(authority), callback);
        assertEquals(0, answer());
        FamilyAuthorityApi.queryFamilyAuthorities("ann@example.com", "bob@example.com", callback);
        // Read directly rather than through answer, so slot 0 keeps this event until it is cleared
        // by hand below.
        BaseEvent event = (BaseEvent) StandIn.until(() -> result[0]);
        assertEquals("Lamp", event.getPayloadJson().getJSONArray("data").getJSONObject(0).getString("deviceName"));
        assertEquals(0, event.getPayloadJson().getJSONArray("data").getJSONObject(0).getInt("isAuthorized"));

        result[0] = null;
        FamilyAuthorityApi.deleteFamilyAuthority("ann@example.com", "bob@example.com", callback);
        assertEquals(0, answer());
        FamilyAuthorityApi.queryFamilyAuthorities("ann@example.com", "bob@example.com", callback);
        // 删除后该成员没有设置过的权限：设备回到默认的已授权
        assertEquals(1, ((BaseEvent) StandIn.until(() -> result[0])).getPayloadJson().getJSONArray("data").getJSONObject(0).getInt("isAuthorized"));
    }

    @Test
    public void turningOnADeviceIsReportedBackIntoItsStatus() throws Exception {
        // The hub uid hub1 ties the device to its status row, where value1 starts at 1.
        JSONObject device = standIn.server.addRow("device", "familyId", standIn.familyId, "uid", "hub1", "deviceType", 1);
        String deviceId = device.optString("deviceId");
        standIn.server.addRow("deviceStatus", "deviceId", deviceId, "uid", "hub1", "value1", 1);
        assertEquals(0, standIn.login());
        DeviceControlApi.turnOn("hub1", deviceId, 0, callback);
        // The answer arrives before the status change, which is awaited separately until value1
        // reads 0.
        assertEquals(0, answer());
        // the hub reports the new state (cmd 42) after answering
        StandIn.until(() -> DeviceStatusManager.getInstance().getDeviceStatus(deviceId) != null
                && DeviceStatusManager.getInstance().getDeviceStatus(deviceId).getValue1() == 0);
    }
}
