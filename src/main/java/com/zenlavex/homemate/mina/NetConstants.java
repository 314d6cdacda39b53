/*
 * Shared timeout values in milliseconds, read by DnsResolver and TcpConnector.
 */
package com.zenlavex.homemate.mina;

public class NetConstants {

    public static final int SHORT_TIMEOUT_MS = 3000;

    public static final int MEDIUM_TIMEOUT_MS = 4000;

    public static final long LONG_TIMEOUT_MS = 6000;
}
