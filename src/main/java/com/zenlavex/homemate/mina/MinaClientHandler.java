/*
 * Handles MINA events for the outbound TCP connections: each received frame is parsed on a shared
 * task executor by a MessageParser, together with the sender's IP and port, and the IP is recorded
 * afterwards. Session creation and closing update the shared SessionState, so its sequence and
 * enabled flag follow the tracked session. One instance is kept in a static field and is rebuilt
 * when either it or the static context is null. reset() clears it, so the next getInstance builds
 * a fresh instance with a new parser.
 */
package com.zenlavex.homemate.mina;

import android.content.Context;

import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.info.IpRecorder;

import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class MinaClientHandler extends IoHandlerAdapter {

    private MessageParser processor;
    /**
     * Static, so the check in getInstance and every worker runnable see the context set by the
     * most recent constructor call.
     */
    private static Context context;
    private TaskExecutor taskExecutor;
    private static MinaClientHandler instance;

    public static MinaClientHandler getInstance(Context context) {
        // The null check runs outside any lock and only creation is synchronized, so two racing
        // callers can each build an instance and the later assignment wins.
        if (instance == null || MinaClientHandler.context == null) {
            AppLogger.connectionLog().debug("Init mina handler." + "sMinaClientHandler:" + instance + ",sContext:" + MinaClientHandler.context);
            createInstance(context);
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    private MinaClientHandler(Context context) {
        MinaClientHandler.context = context;
        this.processor = new MessageParser(context);
        this.taskExecutor = TaskExecutor.getInstance();
    }

    private static synchronized void createInstance(Context context) {
        instance = new MinaClientHandler(context);
    }


    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {

        AppLogger.defaultLog().error("exceptionCaught()-session:" + session);
        if (cause != null) {
            cause.printStackTrace();
        }
    }

    @Override
    public void messageReceived(final IoSession session, final Object message) {
        try {
            // Parsing runs off the MINA I/O thread; the message is the byte[] frame that
            // MinaFrameDecoder writes to its output.
            taskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    InetSocketAddress inetSocketAddress = (InetSocketAddress) session.getRemoteAddress();
                    final String ip = inetSocketAddress.getAddress().getHostAddress();
                    final int port = inetSocketAddress.getPort();
                    final byte[] buf = (byte[]) message;
                    try {
                        processor.onMessageReceived(context, buf, ip, port);
                    } catch (Exception e) {
                        AppLogger.defaultLog().exception(e);
                    }
                    // Runs even when parsing threw, because that exception is caught just above.
                    IpRecorder.record(ip);
                }
            });
        } catch (Exception e) {
            AppLogger.defaultLog().exception(e);
        }
    }


    @Override
    public void sessionCreated(IoSession session) throws Exception {
        AppLogger.defaultLog().info("sessionCreated()-session:" + session);
        try {
            // The tracked sequence and the enabled flag are updated only when matchesSequence
            // accepts this session's id; connectOnce also sets both after a successful connect.
            if (SessionState.getInstance().matchesSequence(session.getId())) {
                SessionState.getInstance().setSequence(session.getId());
                SessionState.getInstance().setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        AppLogger.defaultLog().warn("sessionClosed()-session:" + session + ",isConneted:"+session.isConnected());
        try {
            // Only the tracked session clears the state: the sequence becomes -1 and the flag
            // false, which isServerReady then reports. Closing any other session leaves the state
            // untouched.
            if (SessionState.getInstance().matchesSequence(session.getId())) {
                SessionState.getInstance().setSequence(-1);
                SessionState.getInstance().setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
