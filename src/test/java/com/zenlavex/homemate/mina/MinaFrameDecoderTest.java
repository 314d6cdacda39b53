/*
 * Tests that MinaFrameDecoder splits a TCP byte stream into whole frames. One decoder and one
 * session are kept across feeds so that leftover bytes carry over. Decoded frames are collected as
 * byte arrays through a minimal decoder output, and frame builds test frames in the layout its
 * comment gives.
 */
package com.zenlavex.homemate.mina;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.filter.codec.AbstractProtocolDecoderOutput;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MinaFrameDecoderTest {

    /**
     * One decoder for the whole test. Partial data is held between decode calls on the same
     * session.
     */
    private final MinaFrameDecoder decoder = new MinaFrameDecoder();
    private final DummySession session = new DummySession();
    private final List<byte[]> frames = new ArrayList<>();
    /**
     * Collects each decoded frame in order. flush does nothing because the frames are read
     * straight from the list.
     */
    private final AbstractProtocolDecoderOutput out = new AbstractProtocolDecoderOutput() {
        @Override
        public void flush(org.apache.mina.core.filterchain.IoFilter.NextFilter nextFilter,
                          org.apache.mina.core.session.IoSession session) {
        }

        @Override
        public void write(Object message) {
            frames.add((byte[]) message);
        }
    };

    /** "hd", two-byte length of the whole frame, type, 4-byte CRC, 32-byte session id, body */
    static byte[] frame(String body) {
        byte[] json = body.getBytes(StandardCharsets.UTF_8);
        // The header is 2 + 2 + 2 + 4 + 32 = 42 bytes, so frame("{}") is 44 bytes long.
        int len = 42 + json.length;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write('h');
        bos.write('d');
        // The length is written big-endian. A 300-byte frame becomes 0x01, 0x2C.
        bos.write((len >> 8) & 0xff);
        bos.write(len & 0xff);
        bos.write('p');
        bos.write('k');
        // The CRC field is four zero bytes, and the decoder still accepts these frames.
        bos.write(new byte[4], 0, 4);
        byte[] sessionId = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        bos.write(sessionId, 0, sessionId.length);
        bos.write(json, 0, json.length);
        return bos.toByteArray();
    }

    @Before
    public void setUp() {
        // a TCP session: data may arrive in pieces, so the decoder keeps what is left over
        session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                InetSocketAddress.class, SocketSessionConfig.class, Object.class));
        frames.clear();
    }

    private void feed(byte[] bytes) throws Exception {
        decoder.decode(session, IoBuffer.wrap(bytes), out);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Test
    public void splitsTwoFramesHoldsPartialAndDropsWrongHead() throws Exception {
        byte[] first = frame("{\"cmd\":0}");
        byte[] second = frame("{\"cmd\":1,\"serial\":7}");

        // Both frames arrive in one buffer and must come out as two separate, exact frames.
        feed(concat(first, second));
        assertEquals(2, frames.size());
        assertArrayEquals(first, frames.get(0));
        assertArrayEquals(second, frames.get(1));

        frames.clear();
        byte[] third = frame("{\"cmd\":2}");
        // 20 bytes is less than the 42-byte header, so nothing can be emitted yet.
        feed(java.util.Arrays.copyOfRange(third, 0, 20));
        assertEquals(0, frames.size());
        feed(java.util.Arrays.copyOfRange(third, 20, third.length));
        assertEquals(1, frames.size());
        assertArrayEquals(third, frames.get(0));

        frames.clear();
        // The bytes do not start with the frame head, so no frame is emitted, and the next valid
        // frame must still decode whole.
        feed("xx-garbage-bytes".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, frames.size());
        byte[] fourth = frame("{}");
        feed(fourth);
        assertEquals(1, frames.size());
        assertArrayEquals(fourth, frames.get(0));
    }
}
