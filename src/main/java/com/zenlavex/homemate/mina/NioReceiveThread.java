/*
 * Receives UDP datagrams on a given DatagramChannel and parses them on a separate looper thread.
 * run() selects on the channel, copies each datagram and its sender's IP and port into a Message,
 * and posts it to the handler that ReceiveHandlerThread creates. That handler skips packets from
 * the device's own Wi-Fi address and passes the rest to MessageParser. The handler field is
 * written by the looper thread and read by the selector loop, so packets that arrive before it is
 * set are dropped. stopReceive2 or any exception in the loop ends it; the selector is then closed
 * and the looper quit.
 */
package com.zenlavex.homemate.mina;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

/**
 * 此线程为本地socket通讯接收线程
 */
public class NioReceiveThread extends Thread {

    private static DatagramSocket socket;
    /**
     * Static and assigned by each constructor, so it holds the channel of the most recently
     * constructed instance.
     */
    private static DatagramChannel channel;
    private Context appContext;
    private MessageParser processor;
    private String threadName = "NioReceiveThread";
    private volatile boolean running = true;
    /**
     * Set by the looper thread once its looper is prepared and cleared on stop; volatile, so the
     * selector loop sees it.
     */
    private volatile Handler handler;


    public NioReceiveThread(Context context, DatagramChannel channel) {
        this.appContext = context.getApplicationContext();
        this.channel = channel;
        this.processor = new MessageParser(context);
        // The looper thread starts in the constructor, before this thread is started.
        new ReceiveHandlerThread().start();
    }

    /**
     * 停止接收线程
     */
    public void stopReceive2() {
        // Quits the looper first, then interrupts this thread; the interrupt makes a blocked
        // select return, so the loop sees running as false.
        running = false;
        if (handler != null) {
            try {
                handler.getLooper().quit();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.defaultLog().exception(e);
            }
            handler = null;
        }
        try {
            this.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.defaultLog().exception(e);
        }
        AppLogger.defaultLog().debug("stopReceive()");
    }

    @Override
    public void run() {
        running = true;
        AppLogger.defaultLog().debug("run()-start receive thread");
        Selector selector = null;
        try {
            selector = Selector.open();
            // With a null channel nothing is registered, and select(0) blocks until the thread is
            // interrupted.
            if (channel != null) {
                channel.register(selector, SelectionKey.OP_READ);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.defaultLog().exception(e);
        }

        // DatagramChannel.receive discards whatever part of a datagram does not fit in this 5 KB
        // buffer.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[1024 * 5]);
        String ip = null;
        int port = 0;
        byte[] buf = null;
        while (running) {
            int n = 0;
            try {
                // A timeout of 0 makes select block with no limit.
                n = selector.select(0);
                if (n == 0) {
                    continue;
                } else {
                    // Get set of ready objects
                    Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                    while (it.hasNext()) {
                        SelectionKey selKey = it.next();
                        // Remove key from set so we don't process it twice
                        it.remove();

                        // Check what event is available and deal with it
                        if (selKey.isReadable()) {
                            // Process UDP
                            DatagramChannel udpChannel = (DatagramChannel) selKey.channel();
                            try {
                                InetSocketAddress client = (InetSocketAddress) udpChannel.receive(buffer);
                                ip = client.getAddress().getHostAddress().trim();
                                try {

                                    port = client.getPort();
                                } catch (Exception e) {
                                    port = 0;
                                }
                            } catch (Exception e) {
                                // If receive fails, ip and port fall back to null and 0, and the
                                // buffer contents are still posted.
                                ip = null;
                                port = 0;
                            }

                            ((Buffer) buffer).flip();
                            buf = new byte[buffer.limit()];
                            // After flip the position is 0, so this copies all limit bytes into
                            // buf, starting at offset 0.
                            buffer.get(buf, buffer.position(), buffer.limit());
                            // 解析包
                            try {
                                Handler h = handler;
                                // Empty datagrams, and packets that arrive before the looper's
                                // handler exists, are dropped.
                                if (h != null && buf.length > 0) {
                                    Message msg = h.obtainMessage();
                                    Bundle bdl = msg.getData();
                                    bdl.putString("ip", ip);
                                    bdl.putInt("port", port);
                                    bdl.putByteArray("buf", buf);
                                    msg.setData(bdl);
                                    h.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.defaultLog().exception(e);
                            }
                            ((Buffer) buffer).clear();
                        }
                    }
                }
            } catch (Exception e) {
                // An exception from select or the key loop ends the thread instead of retrying.
                e.printStackTrace();
                AppLogger.defaultLog().exception(e);
                running = false;
                break;
            }
        }

        running = false;
        if (selector != null) {
            try {
                selector.close();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.defaultLog().exception(e);
            }
        }
        // Also quits the looper here, so the parsing thread ends even when the loop stopped on an
        // exception.
        Handler h = handler;
        if (h != null) {
            h.getLooper().quit();
            handler = null;
        }
        AppLogger.defaultLog().warn("run()-NioReceiveThread has been stop.");
    }

    private class ReceiveHandlerThread extends Thread {
        @Override
        public void run() {
            // Looper.prepare must run before the Handler is created, because the Handler binds to
            // this thread's looper; Looper.loop then blocks until quit.
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bdl = msg.getData();
                    final byte[] buf = bdl.getByteArray("buf");
                    String ip = bdl.getString("ip");
                    int port = bdl.getInt("port");
                    AppLogger.defaultLog().debug("handleMessage()-buf:" + StringUtil2.bytesToText(buf) + ",ip:" + ip + ",port:" + port);
                    if (buf != null) {
                        try {
                            // On Wi-Fi, when the local IP is known, a packet from that IP or with
                            // an unknown sender IP is skipped; on other networks every packet is
                            // parsed.
                            if (NetworkUtil.isWifi(appContext)) {
                                String myIp = NetworkUtil.getLocalIp(appContext);
                                if (myIp != null) {
                                    if (ip == null || ip.equals(myIp)) {
                                        AppLogger.defaultLog().warn("handleMessage()-Receive myself data.");
                                        return;
                                    }
                                }
                            }
                            processor.onMessageReceived(appContext, buf, ip, port);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.defaultLog().exception(e);
                        }
                    }
                }
            };
            Looper.loop();
        }
    }
}
