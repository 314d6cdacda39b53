/*
 * Supplies the codec filter with a newly created frame decoder and encoder on every call, so
 * sessions never share codec instances; the session argument is not consulted.
 */
package com.zenlavex.homemate.mina;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * 工厂类,mina编解码
 */
public class MinaCodecFactory implements ProtocolCodecFactory {

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return new MinaFrameDecoder();
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return new MinaFrameEncoder();
    }
}
