/*
 * Manages one static, non-blocking DatagramChannel bound to local port 10000 with address reuse
 * and broadcast enabled. send writes one datagram to port 10000 of the given IP. If the channel is
 * not open, send rebuilds it and reports 258 without sending the message on that call. Other code
 * can reach the channel through getChannel.
 */
package com.zenlavex.homemate.mina;

import android.content.Context;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.NetworkUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

/**
 * @功能描述: 处理UDP通道数据收发.
 */
public class UdpChannel {


    private static final String TAG = "h";

    /**
     * Null until openChannel runs; each reset replaces it, and closeChannel keeps the closed
     * reference.
     */
    private static DatagramChannel channel;

    /**
     * Reopening binds the same local port again, which the reuse-address option set in openChannel
     * allows.
     */
    public static void resetChannel() {
        closeChannel();
        openChannel();
    }

    public static int send(byte[] message, String ip) {
        int res;

        try {
            if (isChannelOpen()) {
                InetSocketAddress sockAddr = new InetSocketAddress(ip, 10000);
                ByteBuffer buffer = ByteBuffer.wrap(message);
                channel.send(buffer, sockAddr);
                // 0 means only that channel.send threw no IOException.
                res = 0;
            } else {
                AppLogger.common().error("udpSend()-receiveChannel is null.");
                // The message is dropped for this call; the caller has to send again once the
                // channel is reopened.
                resetChannel();
                res = 258;
            }

        } catch (IOException e) {
            res = 258;
            e.printStackTrace();
            AppLogger.common().exception(e);
        }
        return res;
    }

    public static int sendToWifiIp(Context context, byte[] message) {
        String wifiIp = NetworkUtil.getWifiIp(context);
        return send(message, wifiIp);
    }

    public static void closeChannel() {
        if (channel != null) {
            try {
                // Disconnect and close each have their own try, so close still runs when
                // disconnect throws.
                channel.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                AppLogger.common().exception(e);
            }
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
                AppLogger.common().exception(e);
            }
        }
    }

    /**
     * 打开UDP通道
     */
    public static void openChannel() {
        try {
            channel = DatagramChannel.open();
            channel.configureBlocking(false);
            DatagramSocket sock = channel.socket();
            if (sock != null) {
                // Reuse address is set before bind because it only affects binds made afterward;
                // broadcast allows sending to broadcast addresses.
                sock.setReuseAddress(true);
                sock.setBroadcast(true);
                //udp port
                SocketAddress address = new InetSocketAddress(10000);
                sock.bind(address);
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.common().exception(e);
        }
    }

    /**
     * 检测通道是否已打开
     */
    public static boolean isChannelOpen() {
        return channel != null && channel.isOpen();
    }

    public static DatagramChannel getChannel() {
        return channel;
    }
}
