/*
 * Handles MINA session events in the same way as the client handler: each received byte[] frame is
 * parsed on the shared task executor with the sender's IP and port, and the IP is then recorded.
 * Unlike the client handler, session creation and closing only log and never change SessionState.
 * The instance and its context are static; reset clears the instance, so the next getInstance
 * builds one with a new MessageParser.
 */
package com.zenlavex.homemate.mina;

import android.content.Context;

import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.info.IpRecorder;

import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class MinaServerHandler extends IoHandlerAdapter {
    private static final String TAG = "f";
    private MessageParser processor;
    private static Context context;
    private TaskExecutor taskExecutor;
    private static MinaServerHandler instance;

    public static MinaServerHandler getInstance(Context context) {
        // Rebuilt when either the instance or the static context is null; only creation is
        // synchronized.
        if (instance == null || MinaServerHandler.context == null) {
            AppLogger.connectionLog().debug("Init mina handler." + "sMinaClientHandler:" + instance + ",sContext:" + MinaServerHandler.context);
            createInstance(context);
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    private MinaServerHandler(Context context) {
        MinaServerHandler.context = context;
        this.processor = new MessageParser(context);
        this.taskExecutor = TaskExecutor.getInstance();
    }

    private static synchronized void createInstance(Context context) {
        instance = new MinaServerHandler(context);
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
            taskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    // Runs on the executor thread, so the remote address is read after
                    // messageReceived has already returned.
                    InetSocketAddress inetSocketAddress = (InetSocketAddress) session.getRemoteAddress();
                    final String ip = inetSocketAddress.getAddress().getHostAddress();
                    final int port = inetSocketAddress.getPort();
                    final byte[] buf = (byte[]) message;
                    try {
                        processor.onMessageReceived(context, buf, ip, port);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.defaultLog().exception(e);
                    }
                    // Runs whether or not parsing succeeded.
                    IpRecorder.record(ip);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.defaultLog().exception(e);
        }
    }


    @Override
    public void sessionCreated(IoSession session) throws Exception {
        AppLogger.defaultLog().info("sessionCreated()-session:" + session);
    }



    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        AppLogger.defaultLog().error("sessionClosed()-session:" + session+",isConneted:"+session.isConnected());
    }

}
