/*
 * Keeps TCP connections on one shared NIO connector, one per key: the server under SERVER_KEY and
 * each gateway under its uid. connectServer and connectByUid first close any old connection for
 * the key, then connectWithRetry calls connectOnce, which stores the ConnectFuture in
 * connectFutures on success and marks SessionState enabled. sendMessage looks up the future for
 * the resolved key, writes the bytes on its session and blocks until the write completes or times
 * out. Results are int codes: 0 on success, 258 for a failed connect or write, 259 for a missing
 * argument, 319 when the network is unavailable, and 1 when a gateway's IP is unknown. stop marks
 * the connector as stopped, so connectOnce will not rebuild it.
 */
package com.zenlavex.homemate.mina;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.SyncManager;
import com.zenlavex.homemate.core.TimeoutCalculator;
import com.zenlavex.homemate.info.UidProvider;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.AppSignatureUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.data.BaseDataProvider;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 通过MINA进行TCP通讯
 */
public class MinaConnector {

    /**
     * Default connect timeout; it is also the base passed to TimeoutCalculator for server
     * connects.
     */
    private static final long CONNECT_TIMEOUT_MS = 4000;
    /**
     * In seconds, because MINA's session write timeout is set in seconds.
     */
    private static final int WRITE_TIMEOUT_SEC = 5;
    /**
     * Fixed connect timeout for gateway connects, in milliseconds.
     */
    private static final long SHORT_TIMEOUT_MS = 3000;
    public static final String SERVER_KEY = "server";
    /**
     * Keyed by SERVER_KEY or a gateway uid. A future is put here only after it reports connected.
     * closeConnection removes it, and closeAll clears the whole map.
     */
    private static ConcurrentHashMap<String, ConnectFuture> connectFutures = new ConcurrentHashMap<>();
    /**
     * Replaced by createConnector; volatile, so threads calling connectOnce see the new instance.
     */
    private static volatile NioSocketConnector connector = new NioSocketConnector();
    /**
     * Set by stop and cleared by createConnector; while it is true, a disposed connector is not
     * rebuilt.
     */
    private static volatile boolean stopped = false;

    private MinaConnector(Context context) {
    }


    public static void init() {
        AppLogger.connectionLog().warn("Init mina");
        createConnector();
    }

    private static void createConnector() {
        try {
            // Existing sessions and the old connector are torn down first. The handler singleton
            // is dropped, so getInstance builds a fresh handler with a new MessageParser for the
            // new connector.
            closeAll();
            MinaClientHandler.reset();
            stopped = false;
            connector = new NioSocketConnector();
            // With the codec filter in the chain, the handler receives the byte[] frames cut by
            // MinaFrameDecoder rather than raw buffers.
            connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MinaCodecFactory()));
            connector.setHandler(MinaClientHandler.getInstance(ViHomeApplication.getContext()));
            connector.setConnectTimeoutMillis(CONNECT_TIMEOUT_MS);
            SocketSessionConfig cfg = connector.getSessionConfig();
            cfg.setReuseAddress(true);
            cfg.setKeepAlive(true);
            cfg.setWriteTimeout(WRITE_TIMEOUT_SEC);
            cfg.setTcpNoDelay(true);
            // SO_LINGER 0 makes a close reset the TCP connection instead of waiting for unsent
            // data to drain.
            cfg.setSoLinger(0);

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.defaultLog().exception(e);
        }
    }

    /**
     * 此处处于非业务线程
     *
     * @param target  目标网关uid或server
     * @param message 字节信息
     */
    public static int sendMessage(String target, byte[] message, RequestConfig requestConfig, long serial) {
        int result;
        if (message != null && target != null) {
            String key;
            // requestConfig must not be null. Target 1 routes the message to the server connection
            // whatever the target string says, in the same way as resolveKey.
            if (requestConfig.target == 1) {
                key = SERVER_KEY;
            } else {
                key = target;
            }
            // Starts at 258 and becomes 0 only once the write is confirmed, so every failure path
            // below leaves 258.
            result = 258;
            try {
                if (connectFutures.containsKey(key)) {
                    ConnectFuture connectFuture = connectFutures.get(key);
                    IoSession ioSession = connectFuture.getSession();
                    // Locking on the session makes concurrent sends to one key take turns, each
                    // waiting on its own WriteFuture. Not on the future: Mina's I/O thread locks it
                    // while it opens the session, and would wait out the write.
                    synchronized (ioSession != null ? ioSession : connectFuture) {
                        if (ioSession != null) {
                            WriteFuture writeFuture = ioSession.write(message);
                            if (writeFuture != null) {
                                RequestConf requestConf = requestConfig.requestConf;
                                if (requestConf != null && requestConf.lastTimeoutTime > 0) {
                                    // Waits at most lastTimeoutTime milliseconds; without a
                                    // positive limit, it waits until the write future completes.
                                    writeFuture.awaitUninterruptibly(requestConf.lastTimeoutTime);
                                } else {
                                    writeFuture.awaitUninterruptibly();
                                }
                                // After a timed-out wait this is false, so a write that finishes
                                // later is still reported as a failure.
                                boolean isWritten = writeFuture.isWritten();
                                if (isWritten) {
                                    AppLogger.defaultLog().info("isWritten:true,serial:" + serial + ",ioSession:" + ioSession);
                                    result = 0;
                                } else {
                                    AppLogger.defaultLog().warn("Fail to write message to " + target + ",serial:" + serial + ",ioSession:" + ioSession + "\n" + connectFutures);
                                }
                            } else {
                                AppLogger.defaultLog().error("Could not obtain WriteFuture,request " + target + " fail.serial:" + serial);
                            }
                        } else {
                            AppLogger.defaultLog().error(target + " ioSession is null." + "serial:" + serial);
                        }

                    }
                } else {
                    AppLogger.defaultLog().error(connectFutures + " not contain " + key + ",serial:" + serial);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.defaultLog().exception(e);
            }
        } else {
            AppLogger.connectionLog().error("target:null,message:null one or more obj is null.serial:" + serial);
            result = 259;
        }

        // On an unavailable network any failure becomes 319. For example, a null message gives 259
        // here but is returned as 319 when the device is offline.
        if (result != 0) {
            if (!NetworkUtil.isNetworkAvailable(ViHomeApplication.getContext()))
                return 319;
        }
        return result;
    }

    public static String resolveKey(String key, RequestConfig requestConfig) {
        // Makes the same key choice as sendMessage, so callers look up the same connectFutures
        // entry that a send would use.
        if (requestConfig.target == 1) {
            key = SERVER_KEY;
        }
        return key;
    }

    /**
     * closeNow drops pending writes, unlike closeOnFlush. The connector is disposed unless it is
     * already disposed.
     */
    public static void closeAll() {
        // Every session is closed and every future cancelled before the map is emptied. Afterwards
        // sendMessage finds no key, and connectOnce sees a disposed connector and rebuilds it
        // unless stop was called.
        if (connectFutures != null && !connectFutures.isEmpty()) {
            for (Map.Entry<String, ConnectFuture> entry : connectFutures.entrySet()) {
                ConnectFuture connectFuture = entry.getValue();
                if (connectFuture != null) {
                    IoSession session = connectFuture.getSession();
                    if (session != null) {
                        session.closeNow();
                    }
                    connectFuture.cancel();
                }
            }
            connectFutures.clear();
        }

        if (connector != null && !connector.isDisposed()) {
            try {
                connector.dispose();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.defaultLog().exception(e);
            }
        }
    }

    public static void stop() {
        // Set before closeAll, so a connectOnce that finds the connector disposed returns 258
        // instead of calling createConnector.
        stopped = true;
        closeAll();
    }

    private static void closeConnection(String target) {
        AppLogger.defaultLog().debug("Disconnect socket. key:" + target);
        if (target == null)
            return;

        try {
            // Uses remove rather than get, so a later send or isConnected for this key fails at
            // once, even while the old session is still flushing.
            ConnectFuture connectFuture = connectFutures.remove(target);
            if (connectFuture != null) {
                IoSession session = connectFuture.getSession();
                if (session != null) {
                    //等待缓冲区发送完毕后关闭
                    session.closeOnFlush();
                }
                //取消连接
                connectFuture.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.defaultLog().exception(e);
        }
    }

    public static void disconnect(String target) {
        closeConnection(target);
    }

    /**
     * 重新连接服务器
     */
    public static int connectServer(String serverIp) {
        closeConnection(SERVER_KEY);
        // Any address other than the cloud host name counts as LAN and gets two attempts; the
        // cloud host gets one.
        boolean isLan = !"cloud.server.example".equals(serverIp);
        int result = connectWithRetry(SERVER_KEY, serverIp, isLan ? 2 : 1, true);
        if (result == 0) {
            SyncManager.getInstance().onServerConnected();
        }
        return result;
    }

    /**
     * 连接uid对应的网关
     *
     * @param uid 网关uid
     */
    public static int connectByUid(String uid) {
        AppLogger.defaultLog().debug("uid:" + uid);

        String ip = BaseDataProvider.getLanIp(ViHomeApplication.getContext(), uid);
        // On the hub itself, its own uid is reached over loopback instead of through the stored
        // LAN IP.
        if (AppSignatureUtil.isRunningOnHub() && StringUtil2.isEqual(uid, UidProvider.getUid())) {
            ip = "127.0.0.1";
        }
        if (StringUtil2.isEmpty(ip)) {
            AppLogger.defaultLog().error("uid:" + uid + " Can't obtain ip");
            // Returns before any existing connection for this uid is closed.
            return 1;
        }
        closeConnection(uid);
        return connectWithRetry(uid, ip, 2, false);
    }

    private static int connectWithRetry(String key, String ip, int maxRetry, boolean isConnectServer) {
        // Clamps the number of attempts to 1 through 3; for example, 0 becomes 1 and 5 becomes 3.
        maxRetry = maxRetry < 1 ? 1 : (maxRetry > 3 ? 3 : maxRetry);

        int i = 0;
        int result = 258;
        while (i < maxRetry) {
            result = connectOnce(key, ip, isConnectServer);
            // 仅在普通连接失败时重试
            if (result != 258) {
                break;
            } else {
                if (i < maxRetry - 1) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        AppLogger.defaultLog().exception(e);
                        // An interrupt ends the retries, and the last result is returned.
                        break;
                    }
                }
            }
            i++;
        }
        return result;
    }

    private static int connectOnce(String key, String ip, boolean isConnectServer) {
        AppLogger.connectionLog().debug("key:" + key + ",ip:" + ip + ",isConnectServer:" + isConnectServer);
        if (connector == null) {
            AppLogger.defaultLog().error("sConnector is null");
            return 258;
        }
        try {
            // A disposed connector is rebuilt unless stop was called. Rebuilding also closes every
            // other open connection, because createConnector runs closeAll.
            if (connector.isDisposed() || connector.isDisposing()) {
                if (stopped) {
                    AppLogger.defaultLog().error("Mina has been disposed.");
                    return 258;
                } else {
                    AppLogger.defaultLog().error("Mina is disposed,reset mina.");
                    createConnector();
                }
            }
            // Server connections use port 10001 and gateway connections use port 8088.
            int port = 10001;
            if (!key.equals(SERVER_KEY)) {
                port = 8088;
            }
            long timeout;
            if (isConnectServer) {
                // Server connects use a timeout that TimeoutCalculator derives from the 4000 ms
                // base; gateway connects use the fixed 3000 ms.
                timeout = TimeoutCalculator.getTimeout(ViHomeApplication.getContext(), (int) CONNECT_TIMEOUT_MS);
            } else {
                timeout = SHORT_TIMEOUT_MS;
            }
            connector.setConnectTimeoutMillis(timeout);
            AppLogger.defaultLog().debug(key + " start to connect " + ip + "(" + port + ")" + ",timeout:" + timeout);
            InetSocketAddress address = new InetSocketAddress(ip, port);
            ConnectFuture connectFuture = connector.connect(address);
            // Waits at most the same timeout; a future that is still pending after the wait is
            // treated as failed below.
            connectFuture.awaitUninterruptibly(timeout);
            boolean result = connectFuture.isConnected();
            if (result) {
                // put replaces any earlier future for this key; both connect paths close that
                // future first through closeConnection.
                connectFutures.put(key, connectFuture);
                IoSession session = connectFuture.getSession();
                if (session != null) {
                    // Every successful connect, to a gateway or to the server, becomes the tracked
                    // session in SessionState, so isServerReady reflects the latest connect.
                    SessionState.getInstance().setSequence(session.getId());
                    SessionState.getInstance().setEnabled(true);
                }
                AppLogger.defaultLog().info(key + " connect " + ip + " success." + "session:" + session);
                return 0;
            } else {
                // Cancels a connect that is still pending; the check after it also closes a
                // session if the connect completed between the wait and the cancel.
                connectFuture.cancel();
                if (connectFuture.isConnected() && connectFuture.getSession() != null) {
                    connectFuture.getSession().closeNow();
                }
                AppLogger.defaultLog().error("Fail to connect " + key + ",ip:" + ip + ",port:" + port + ",socketTimeout:" + connector.getConnectTimeoutMillis());
                if (!NetworkUtil.isNetworkAvailable(ViHomeApplication.getContext()))
                    return 319;
                return 258;
            }

        } catch (Exception e) {
            AppLogger.defaultLog().exception(e);
            AppLogger.defaultLog().error("Fail to connect " + key + ",ip:" + ip);

            // An exception with no handler set leads to a rebuilt connector for the next attempt;
            // the current attempt still fails.
            if (connector.getHandler() == null) {
                AppLogger.defaultLog().error("Mina handler is not set,reset handler.");
                createConnector();
            }

            if (!NetworkUtil.isNetworkAvailable(ViHomeApplication.getContext())) {
                return 319;
            }
            return 258;
        }
    }

    public static boolean isServerReady() {
        // Reads the shared SessionState flag rather than the server entry in connectFutures.
        return SessionState.getInstance().isEnabled();
    }

    public static boolean isConnected(String uid) {
        if (StringUtil2.isEmpty(uid)) {
            AppLogger.defaultLog().error("uid is null or empty.uid:" + uid);
            return false;
        }
        return checkConnected(uid, false);
    }

    private static boolean checkConnected(String target, boolean isServer) {
        // isConnected always passes false, so the target is looked up exactly as given.
        if (isServer) {
            target = SERVER_KEY;
        }
        boolean result = false;
        ConnectFuture connectFuture = connectFutures.get(target);
        if (connectFuture == null) {
            AppLogger.defaultLog().warn("Not found " + target + " in sConnectFutures:" + connectFutures);
        } else {
            IoSession ioSession = connectFuture.getSession();
            if (ioSession != null) {
                result = ioSession.isConnected();
                if (!result) {
                    AppLogger.defaultLog().warn("key:" + target + " disconnect,ioSession:" + ioSession);
                } else {
                    AppLogger.defaultLog().info(target + " is connected.");
                }
            } else {
                AppLogger.defaultLog().warn("ioSession is empty");
            }
        }
        return result;
    }

    /**
     * @param key uid或server
     * @return ioSession
     */
    public static IoSession getSession(String key) {
        if (!TextUtils.isEmpty(key)) {
            ConnectFuture connectFuture = connectFutures.get(key);
            if (connectFuture != null) {
                return connectFuture.getSession();
            }
        }
        return null;
    }
}
