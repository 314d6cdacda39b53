/*
 * Encodes each outgoing byte[] message by copying it unchanged into a MINA buffer; no header or
 * length is added. Empty arrays are logged and dropped.
 */
package com.zenlavex.homemate.mina;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MinaFrameEncoder implements ProtocolEncoder {

    /** 将待发送的字节数组写入缓冲区 */
    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
        byte[] buf = (byte[]) message;
        int outPacketSize = buf.length;

        if (outPacketSize == 0) {
            AppLogger.defaultLog().error("encode()-即将发送的数据长度为0");
            // Nothing is written to out, so no bytes go on the wire for this message.
            return;
        }
        // Starts at 5 KB and grows automatically, so larger messages still fit; flip then makes
        // the copied bytes readable for the write.
        IoBuffer ioBuffer = IoBuffer.allocate(5 * 1024).setAutoExpand(true);
        for (int i = 0; i < outPacketSize; i++) {
            ioBuffer.put(buf[i]);
        }
        ioBuffer.flip();
        try {
            out.write(ioBuffer);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.defaultLog().exception(e);
        }
    }

    @Override
    public void dispose(IoSession session) throws Exception {
    }
}
