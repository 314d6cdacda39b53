package com.zenlavex.homemate.mina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.api.FloorRoomApi;
import com.zenlavex.homemate.core.MessageCipher;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.StandIn;
import com.zenlavex.homemate.core.command.ResponseDispatcher;
import com.zenlavex.homemate.core.response.ResponseListener;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.SessionKeys;
import com.zenlavex.homemate.event.BaseEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Connection to the server: TCP through MinaConnector, framing, pk/dk, HubMessageHandler filling the database. */
@RunWith(RobolectricTestRunner.class)
public class ServerConnectionTest {
    private final StandIn standIn = new StandIn();

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    @Test
    public void loginOverTcpLoadsFamilyIntoDatabaseAndSessionEndsWithServer() throws Exception {
        standIn.start();
        // The room row is added before login so that login brings it into RoomDao.
        standIn.server.addRow("room", "familyId", standIn.familyId, "roomName", "Kitchen");
        // login returns 0 when it succeeds.
        assertEquals(0, standIn.login());
        assertTrue(MinaConnector.isServerReady());
        assertEquals("Home", FamilyManager.getInstance().getFamily(standIn.familyId).getFamilyName());
        assertEquals("Kitchen", RoomDao.getInstance().getAllRooms(standIn.familyId).get(0).getRoomName());

        // Stopping the server should drop the connection, and the test waits until MinaConnector
        // no longer reports it ready.
        standIn.server.stop();
        StandIn.until(() -> !MinaConnector.isServerReady());
        // a command then fails with the connection's error instead of waiting for an answer
        final BaseEvent[] failed = {null};
        FloorRoomApi.addFloor(standIn.userId, "Attic", "2", (event, floor) -> failed[0] = event);
        // The callback gets the connection's error code, 258, without waiting for an answer that
        // cannot come.
        assertEquals(258, StandIn.until(() -> failed[0]).getResult());
    }

    /**
     * A pk frame is encrypted with the public key type and the given key is null. Any other type
     * uses the session key type with the given key.
     */
    private static byte[] frame(String type, String sessionId, String json, String key) throws Exception {
        return RequestFactory.frame(type, sessionId, MessageCipher.encrypt(json.getBytes(StandardCharsets.UTF_8), key,
                "pk".equals(type) ? MessageCipher.TYPE_PK : MessageCipher.TYPE_DK));
    }

    @Test
    public void parserChecksHeadAndCrcAndDecryptsWithPublicThenSessionKey() throws Exception {
        final List<Long> serials = new ArrayList<>();
        // Records only the serials of the messages the parser passes on.
        ResponseListener listener = (cmd, result, serial, json) -> serials.add(serial);
        ResponseDispatcher.getInstance().register(listener);
        MessageParser parser = new MessageParser(standIn.context);
        String sessionId = "0123456789abcdef0123456789abcdef";
        // The finally block removes the listener from the shared dispatcher even if an assertion
        // fails.
        try {
            // the key answer comes under the public key and stores the session key
            parser.onMessageReceived(standIn.context, frame("pk", sessionId,
                    "{\"cmd\":0,\"serial\":1,\"status\":0,\"key\":\"sessionkey123456\"}", null), "127.0.0.1", 10001);
            // The pk answer stores its key under the frame's session id.
            assertEquals("sessionkey123456", SessionKeys.getKey(standIn.context, sessionId));

            byte[] good = frame("dk", sessionId, "{\"cmd\":12,\"serial\":2,\"status\":0,\"floorId\":\"f1\"}", "sessionkey123456");
            byte[] badCrc = good.clone();
            // badCrc and badHead are copies of the good frame with serial 2. If either got
            // through, serial 2 would show up twice.
            badCrc[9]++;
            byte[] badHead = good.clone();
            badHead[0] = 'x';
            // This frame is encrypted with a key that is not the stored one, so decryption under
            // the session key cannot give its JSON.
            byte[] wrongKey = frame("dk", sessionId, "{\"cmd\":12,\"serial\":3,\"status\":0}", "otherkey12345678");
            for (byte[] message : new byte[][]{badCrc, badHead, wrongKey, new byte[3], good}) {
                parser.onMessageReceived(standIn.context, message, "127.0.0.1", 10001);
            }
            // Only the key answer and the good frame reach the listener, in that order.
            assertEquals("[1, 2]", serials.toString());
        } finally {
            ResponseDispatcher.getInstance().unregister(listener);
        }
        // A session id that was never given a key has none.
        assertNull(SessionKeys.getKey(standIn.context, "ffffffffffffffffffffffffffffffff"));
    }
}
