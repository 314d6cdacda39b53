/*
 * Splits the incoming TCP byte stream into frames. In each frame, the first two bytes, in hex,
 * must equal HEADER_PREFIX, and the next two bytes give the total frame length, header included.
 * CumulativeProtocolDecoder keeps unconsumed bytes between reads: returning false waits for more
 * data, and returning true after consuming bytes asks for another decode pass.
 */
package com.zenlavex.homemate.mina;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * mina帧解码器，解决分包、粘包问题
 */
public class MinaFrameDecoder extends CumulativeProtocolDecoder {

    private static final String HEADER_PREFIX = "6864";

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        int actualLen = in.remaining();
        // Nothing is consumed, and the decoder waits for more data; with exactly four bytes
        // buffered, even a four-byte frame waits.
        if (actualLen <= 4) {
            AppLogger.defaultLog().error("接收到的数据长度小于等于4,actualLen:" + actualLen);
            return false;
        }

        byte[] header = new byte[4];
        // 标记当前position的快照标记
        in.mark();
        // Uses mark and reset to peek at the header without consuming it, so the full frame copy
        // below starts at the frame's first byte.
        in.get(header);
        // 重置到最后一次调用
        in.reset();

        String head = StringUtil2.bytesToHex(header, 0, 2);

        // On a wrong prefix, all buffered bytes are dropped; true is returned with nothing left,
        // so the decode loop ends.
        if (!HEADER_PREFIX.equals(head)) {
            byte[] buf = new byte[actualLen];
            in.get(buf);
            AppLogger.defaultLog().error("head is wrong[" + head + "],actualLen:" + actualLen + StringUtil2.formatBytes(buf));
            return true;
        }

        int inPacketSize = StringUtil2.bytesToInt(header, 2);
        // A length shorter than the header cannot describe a frame, so the buffered bytes are
        // discarded in the same way as on a bad prefix.
        if (inPacketSize < 4) {
            byte[] bad = new byte[actualLen];
            in.get(bad);
            AppLogger.defaultLog().error("length is wrong[" + inPacketSize + "],actualLen:" + actualLen + StringUtil2.formatBytes(bad));
            return true;
        }
        // The frame is not complete yet. For example, a length of 100 with 60 bytes buffered
        // leaves all 60 bytes for the next read.
        if (inPacketSize > actualLen) {
            return false;
        }

        byte[] buf = new byte[inPacketSize];
        in.get(buf);
        out.write(buf);
        // True only when bytes of a following frame are already buffered, so the decoder loops to
        // cut that frame as well.
        return in.remaining() > 0;
    }
}
