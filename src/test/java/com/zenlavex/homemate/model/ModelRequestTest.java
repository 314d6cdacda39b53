package com.zenlavex.homemate.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.core.StandIn;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The model requests: sent through the connection, answered by serial, what they add is kept locally. */
@RunWith(RobolectricTestRunner.class)
public class ModelRequestTest {
    private final StandIn standIn = new StandIn();
    /**
     * One-element array so the anonymous callbacks can write their result code into it; null means
     * no answer has arrived yet.
     */
    private final Integer[] result = {null};
    /**
     * Id the server gave the hub device row in setUp; the countdown, IR key, linkage and upload
     * calls use it.
     */
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        standIn.start();
        // The device is added on the server before login, so it is already present when the
        // session starts.
        deviceId = standIn.server.addRow("device", "familyId", standIn.familyId, "uid", "hub1", "deviceType", 1,
                "extAddr", "mac1").optString("deviceId");
        assertEquals(0, standIn.login());
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /**
     * Waits through StandIn.until for the code a callback stored, then resets the slot so the next
     * wait sees only the next request's answer.
     */
    private int answer() throws Exception {
        int r = StandIn.until(() -> result[0]);
        result[0] = null;
        return r;
    }

    @Test
    public void addRequestsKeepWhatTheServerAnswered() throws Exception {
        new AddDeviceRequest(standIn.context) {
            @Override
            public void onAddDeviceResult(String uid, long serial, int r, int deviceType) {
                result[0] = r;
            }
        }.addDevice("hub1", standIn.familyId, "", 2, "Socket", "", "mac2");
        assertEquals(0, answer());
        assertEquals("Socket", DeviceManager.getInstance().getDevicesByExtAddr("hub1", "mac2").get(0).getDeviceName());

        new AddCountdownRequest(standIn.context) {
            @Override
            public void onAddCountdownResult(String uid, long serial, int r, String countdownId) {
                result[0] = r;
            }
        }.addCountdownDetail("hub1", standIn.userId, deviceId, "off", 1, 0, 0, 0, 60, "Off in 1 h", 0, 0, "", "");
        assertEquals(0, answer());
        assertEquals("Off in 1 h", new CountdownDao().selectCountdowns(deviceId).get(0).getName());

        new AddIrKeyRequest(standIn.context) {
            @Override
            public void onAddIrKeyResult(String uid, long serial, int r) {
                result[0] = r;
            }
        }.addIrKey("hub1", deviceId, "mac1", "Power", 1, "00ff", 0, 0);
        assertEquals(0, answer());
        // The key text "00ff" is expected to come back from the local IR table as the two bytes 0
        // and -1, since ff is -1 as a signed byte.
        assertArrayEquals(new byte[]{0, -1}, DeviceIrDao.getInstance().queryDeviceIrs(deviceId).get(0).getIr());

        new AddCameraRequest(standIn.context) {
            @Override
            public void onAddCameraResult(String cameraUid, long serial, int r, Device device) {
                result[0] = r;
            }
        }.addCamera(standIn.userId, "cam1", 1, "Door camera");
        assertEquals(0, answer());
        assertEquals("cam1", new CameraInfoDao().getCameraInfo("cam1").getUid());
        assertEquals("Door camera", DeviceManager.getInstance().getDeviceByUid("cam1").getDeviceName());

        // The condition is built from JSON with Gson, so it carries only the device id and value
        // 1; the linkage itself is a new, empty Linkage with no outputs.
        LinkageCondition condition = new com.google.gson.Gson().fromJson("{\"deviceId\":\"" + deviceId + "\",\"value\":1}",
                LinkageCondition.class);
        new AddLinkageRequest(standIn.context) {
            @Override
            public void onAddLinkageResult(String uid, int errorCode, LinkageBindResult bindResult) {
                result[0] = errorCode;
            }
        }.addLinkage(new com.zenlavex.homemate.bo.Linkage(), Collections.singletonList(condition), new ArrayList<LinkageOutput>());
        assertEquals(0, answer());
        // This check reads the server's linkageCondition table, not the local store, to confirm
        // the condition was sent with this device id.
        assertEquals(deviceId, standIn.server.getRows("linkageCondition").get(0).optString("deviceId"));

        new UserBindRequest(standIn.context) {
            @Override
            public void onBindResult(long serial, int r) {
                result[0] = r;
            }
        }.bindUser(1, "ann@example.com", "pw1");
        assertEquals(0, answer());
    }

    @Test
    public void deviceDataGoesUpPageByPage() throws Exception {
        List<Map<String, Integer>> records = new ArrayList<>();
        // Twenty-five records, each holding only its index, so the row order on the server can be
        // checked.
        for (int i = 0; i < 25; i++) {
            records.add(Collections.singletonMap("recordIndex", i));
        }
        UploadDeviceDataRequest<Map<String, Integer>> request = new UploadDeviceDataRequest<>();
        // The upload reports through a status listener instead of a request callback; answer()
        // waits for its status the same way.
        request.setStatusListener(status -> result[0] = status);
        request.upload(DeviceManager.getInstance().getDevice(deviceId), records);
        assertEquals(0, answer());
        // Row 24 holding index 24 shows that the last of the 25 records arrived and that the rows
        // before it kept their order.
        assertEquals(24, standIn.server.getRows("deviceData").get(24).optInt("recordIndex"));
    }
}
