/*
 * Sends one hub search command over a shared UDP channel, and starts a receive thread for that
 * channel whenever it is not open. The destination comes from the preferences file that
 * ConnectionManager also uses. search is synchronized, so the channel reset and the swap of
 * receiver thread happen under one lock, and each call sends one packet.
 */
package com.zenlavex.homemate.core.connection;

import android.content.Context;

import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.mina.NioReceiveThread;
import com.zenlavex.homemate.mina.UdpChannel;

/**
 * 局域网搜索主机：从UDP 10000端口发出搜索命令（cmd 86，公共密钥加密），主机的应答由NioReceiveThread收下交给
 * MessageParser，HubMessageHandler记下主机的ip并发出UdpSearchGatewayEvent。
 * 搜索发往的地址是一个设置（默认广播地址），测试时指向本机。
 */
public class HubSearch {
    private static final String PREFS = "server_connection";
    private static final String KEY_HOST = "hubSearchHost";
    public static final String DEFAULT_HOST = "255.255.255.255";
    /**
     * Receiver for the current UDP channel, replaced together with the channel once it has closed.
     */
    private static NioReceiveThread receiveThread;

    public static String getSearchHost(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_HOST, DEFAULT_HOST);
    }

    public static void setSearchHost(Context context, String host) {
        // Takes effect on the next search, which reads the host on every call.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_HOST, host).apply();
    }

    /**
     * 打开UDP通道和接收线程（第一次或通道关闭后），发出一次搜索
     *
     * @return 0已发出，258发送失败
     */
    public static synchronized int search(Context context) {
        if (!UdpChannel.isChannelOpen()) {
            // The old receiver is stopped first, then a new channel and a new receiver on it are
            // started.
            if (receiveThread != null) {
                receiveThread.stopReceive2();
            }
            UdpChannel.resetChannel();
            receiveThread = new NioReceiveThread(context, UdpChannel.getChannel());
            receiveThread.start();
        }
        try {
            // cmd 86 is built with an empty uid and packed without a session id or key.
            ReadRequest request = RequestFactory.create(context, 86, "", null, null);
            int result = UdpChannel.send(RequestFactory.pack(request, null, null), getSearchHost(context));
            AppLogger.connectionLog().info("Search hubs at " + getSearchHost(context) + " result:" + result);
            return result;
        } catch (Exception e) {
            AppLogger.connectionLog().exception(e);
            return 258;
        }
    }
}
