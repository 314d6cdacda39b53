/*
 * Checks that a geofence entry is reported to the server only once. The test logs in, creates a
 * family and switches to it, then builds a fence whose custom id is that family. It feeds the same
 * "in" trigger to LocationAutomationManager twice, more than a second apart. It then expects
 * exactly one userTerminal row, carrying the family id, the value 1 and this device's identifier.
 */
package com.zenlavex.homemate.model.automation;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.amap.api.fence.GeoFence;
import com.amap.api.location.DPoint;
import com.zenlavex.homemate.common.util.IdentifierUtil;
import com.zenlavex.homemate.user.family.StandInSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocationAutomationTest extends StandInSession {

    @Test
    public void enteringFenceIsReportedOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        start();
        String familyId = server.addFamily(userId, "Home");
        // Switching to a family makes the session current before the geofence manager is called.
        switchTo("");
        GeoFence fence = new GeoFence();
        fence.setCenter(new DPoint(30.25, 120.14));
        fence.setRadius(200);
        fence.setCustomId(familyId);
        fence.setPointList(new ArrayList<>());
        fence.setDistrictItemList(new ArrayList<>());
        // 高德的围栏服务报告进入围栏
        LocationAutomationManager.getInstance().onGeofenceTriggered(familyId, "fence-1", GeoFence.STATUS_IN, fence);
        waitFor(() -> server.getRows("userTerminal").size() == 1);
        // The second trigger is sent only after more than a second has passed since the first
        // report.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        LocationAutomationManager.getInstance().onGeofenceTriggered(familyId, "fence-1", GeoFence.STATUS_IN, fence);
        // This waits a fixed second so that a second report, if one were sent, would have time to
        // reach the server before the count is checked.
        Thread.sleep(1000);
        assertEquals(1, server.getRows("userTerminal").size());
        JSONObject report = server.getRows("userTerminal").get(0);
        assertEquals(familyId, report.optString("familyId"));
        assertEquals(1, report.optInt("value"));
        // The row must carry the same identifier that IdentifierUtil gives for this application
        // context.
        assertEquals(IdentifierUtil.getIdentifier(context), report.optString("identifier"));
    }
}
