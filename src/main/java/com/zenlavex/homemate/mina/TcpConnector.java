/*
 * Keeps one MINA NioDatagramConnector, wired to MinaServerHandler and a MinaCodecFactory codec
 * filter, and caches one ConnectFuture per remote IP on port 10000. connect blocks until its
 * attempt finishes and caches the future only on success. send looks up that cached future and
 * writes the message in a completion listener, so a call that has no prior connect for that IP
 * fails. Both methods return int codes: 0 on success, 258 on general failure, 259 for a null
 * message, and 319 in place of any failure when NetworkUtil reports no network. dispose tears the
 * connector down, and the next connect builds a new one.
 */
package com.zenlavex.homemate.mina;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.NetworkUtil;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;

/**
 * @功能描述: 处理MINA网络请求.
 */
public class TcpConnector {

    private static final String TAG = "m";

    private static final long CONNECT_TIMEOUT_MS = NetConstants.SHORT_TIMEOUT_MS;

    /**
     * Replaced by configureConnector whenever connect finds it disposed or without a handler; it
     * stays null until getInstance runs, and connect then returns 258.
     */
    private static NioDatagramConnector connector;

    private static TcpConnector INSTANCE;

    /**
     * Entries are added only after a successful connect and are removed only by dispose; a
     * reconnect to the same IP overwrites its entry.
     */
    private static ConcurrentHashMap<String, ConnectFuture> connectFutures = new ConcurrentHashMap<String, ConnectFuture>();

    private TcpConnector() {
    }

    public static synchronized TcpConnector getInstance() {
        if (INSTANCE == null) {
            init();
        }
        return INSTANCE;
    }

    private static synchronized void init() {
        configureConnector();
        INSTANCE = new TcpConnector();
    }

    private static void configureConnector() {
        connector = new NioDatagramConnector();
        // Every session shares this handler and codec; connect attempts time out after 60 s and
        // are checked every 10 s.
        connector.setHandler(MinaServerHandler.getInstance(ViHomeApplication.getContext()));
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MinaCodecFactory()));
        connector.setConnectTimeoutMillis(60 * 1000);
        connector.setConnectTimeoutCheckInterval(10 * 1000);
    }

    /**
     * 发送信息
     *
     * @param serial 发送的消息流水
     */
    public static int send(final byte[] message, final String ip, final long serial) {
        // Stays 258 unless a cached future exists for the IP.
        int result = 258;
        if (message == null) {
            AppLogger.secondary().error("message:null." + "serial:" + serial);
            result = 259;
        } else {
            try {
                // An uncached IP fails with no connect attempt; callers are expected to have
                // called connect first.
                if (connectFutures.containsKey(ip)) {
                    ConnectFuture future = connectFutures.get(ip);
                    synchronized (future) {
                        // 连接完成后在回调里发送
                        future.addListener(new IoFutureListener() {
                            @Override
                            public void operationComplete(IoFuture future) {
                                boolean connected = ((ConnectFuture) future).isConnected();
                                if (connected) {
                                    IoSession session = future.getSession();
                                    session.write(message);
                                } else {
                                    AppLogger.common().error("Not connected...exiting");
                                }
                            }
                        });
                    }
                    result = 0;
                } else {
                    AppLogger.common().error(connectFutures + " not contain " + ip + ",serial:" + serial);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.common().exception(e);
            }
        }
        // Example: uncached IP with network up gives 258, with network down gives 319; a null
        // message gives 259, or 319 when offline.
        if (result != 0) {
            if (!NetworkUtil.isNetworkAvailable(ViHomeApplication.getContext())) {
                result = 319;
            }
        }
        return result;
    }

    /**
     * 发送到自己wifi的IP中
     *
     * @param serial 发送的消息流水
     */
    public static int sendToCurrentIp(byte[] message, long serial) {
        // connect's own return code is ignored; the result comes from send, which depends on
        // whether connect cached a future.
        connect(NetworkUtil.getWifiIp(ViHomeApplication.getAppContext()));
        return send(message, NetworkUtil.getWifiIp(ViHomeApplication.getAppContext()), serial);
    }

    /**
     * @功能描述: 根据ip建立连接
     */
    private static int connect(String ip) {
        AppLogger.secondary().debug(",ip:" + ip);
        if (connector == null) {
            AppLogger.common().error("udpConnector is null");
            return 258;
        }
        boolean result = false;
        try {
            // Restores a usable connector after dispose, which leaves the disposed reference in
            // place.
            if (connector.isDisposed() || connector.isDisposing()) {
                AppLogger.common().error("Mina is disposed,reset mina.");
                configureConnector();
            }
            // A cached future that is still connected is reused; a disconnected one leads to a
            // fresh attempt that replaces it.
            boolean connected = connectFutures.containsKey(ip) && connectFutures.get(ip).isConnected();
            result = connected;
            if (!connected) {
                AppLogger.common().debug(" start to connect " + ip + "(" + 10000);
                SocketAddress address = new InetSocketAddress(ip, 10000);
                ConnectFuture connectFuture = connector.connect(address);
                // Blocks the calling thread until the attempt connects or fails, up to the 60 s
                // connect timeout.
                connectFuture.awaitUninterruptibly();// 等待连接创建成功

                connected = connectFuture.isConnected();
                if (connected) {
                    connectFutures.put(ip, connectFuture);
                    result = true;
                } else {
                    AppLogger.common().error(
                            "Fail to connect ,ip:" + ip + ",port:"
                                    + 10000 + ",socketTimeout:" + connector.getConnectTimeoutMillis());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.common().exception(e);
            AppLogger.common().error("Fail to connect ,ip:" + ip);
            // After an exception the connector is rebuilt only if it has lost its handler.
            IoHandler handler = connector.getHandler();
            if (handler == null) {
                AppLogger.common().error("Mina handler is not set,reset handler.");
                configureConnector();
            }
        }
        // A failure returns 319 when the network is down and 258 otherwise; success always returns
        // 0.
        if (!result) {
            if (!NetworkUtil.isNetworkAvailable(ViHomeApplication.getContext())) {
                return 319;
            }
        }
        return result ? 0 : 258;
    }

    /**
     * 关闭整个Mina
     */
    public static void dispose() {
        // The connector reference stays and stored futures are dropped. The next connect() sees
        // the disposed state and rebuilds the connector.
        if (connector != null) {
            try {
                connector.dispose();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.common().exception(e);
            }
        }
        connectFutures.clear();
    }
}
