/*
 * Runs hotspot (AP) pairing on one background worker. It joins the device hotspot or accepts a
 * manual join, then opens a TCP socket to the hotspot gateway. Over that socket it sends three
 * newline-delimited JSON requests in order, deviceInfo, wifiList and setWifi, and reads one reply
 * line for each. Results go to the listener on the main thread through post. That drops any event
 * once stopConfig has run or a newer worker has replaced the one that sent it. setWifiInfo must be
 * called before startConfig, because both the manual-join check and the target lookup compare
 * against the stored ssid.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * AP 配网：手机连上设备热点后，通过热点网关上的 TCP 端口与设备交换一行一条的 JSON：
 * 读取设备信息（mac、modelId），读取设备扫描到的 wifi 列表，确认目标 wifi 在列表中后发送 wifi 名称和密码。
 * 所有回调都在主线程。
 */
public class ApConfigManager {
    /**
     * The fixed device port. The address is taken from the gateway in deviceAddress.
     */
    static final int DEVICE_PORT = 8899;
    /**
     * Both timeouts are in milliseconds. An unanswered request fails after the read timeout with
     * an IOException, which is reported as onSocketDisconnected.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;
    /**
     * The maximum number of one-second polls that joinHotspot waits for the phone to reach the
     * hotspot.
     */
    private static final int JOIN_WAIT_SECONDS = 15;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static ApConfigManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ApConfigListener listener;
    private String ssid;
    private String password;
    private String securityType;
    /**
     * Read by the worker and main threads. Clearing it stops the join loop and suppresses error
     * callbacks caused by stopConfig closing the socket.
     */
    private volatile boolean running;
    /**
     * The live socket, kept so stopConfig can close it from another thread and unblock a read in
     * progress.
     */
    private volatile Socket socket;
    /**
     * The current worker thread. post compares against it to discard events from an older session.
     */
    private volatile Thread worker;

    /**
     * 配网过程的通知
     */
    public interface ApConfigListener {
        /**
         * 没能自动连上设备热点，需要用户手动连接
         */
        void onAutoConnectFailed();

        /**
         * 读到了设备信息
         */
        void onDeviceFound(EntityDevice entityDevice);

        /**
         * 设备扫描的 wifi 列表中没有目标 wifi；列表第 0 项为设备扫描到的 wifi，第 1 项为目标 wifi
         */
        void onWifiListInvalid(ArrayList<Object> wifiList);

        /**
         * 即将把 wifi 发给设备
         */
        void onWifiSendReady();

        /**
         * 设备已收到 wifi 名称和密码
         */
        void onWifiSent();

        void onSendFailed();

        void onSocketCreateFailed();

        void onSocketDisconnected();

        /**
         * 本次配网的会话结束
         */
        void onConfigFinished();
    }

    private ApConfigManager() {
    }

    /**
     * A lazily created process-wide singleton, so setListener and setWifiInfo state is shared by
     * every caller.
     */
    public static synchronized ApConfigManager getInstance() {
        if (instance == null) {
            instance = new ApConfigManager();
        }
        return instance;
    }

    public void setListener(ApConfigListener listener) {
        this.listener = listener;
    }

    /**
     * 要让设备连接的 wifi
     */
    public void setWifiInfo(String ssid, String password, String securityType) {
        this.ssid = ssid;
        this.password = password;
        this.securityType = securityType;
    }

    /**
     * @return 手机当前连接的 wifi 名称，没有时为空字符串
     */
    public String getCurrentSsid() {
        WifiManager wifiManager = wifiManager();
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String current = info == null ? null : info.getSSID();
        // A disconnected or unreadable connection is reported as an empty string, never null.
        if (current == null || "<unknown ssid>".equals(current)) {
            return "";
        }
        // The system may return the SSID wrapped in double quotes, and they are stripped. For
        // example, "\"Home\"" becomes "Home".
        if (current.length() > 1 && current.startsWith("\"") && current.endsWith("\"")) {
            current = current.substring(1, current.length() - 1);
        }
        return current;
    }

    /**
     * 连接设备热点 hotspotSsid（已连上时直接开始）并开始配网
     */
    public synchronized void startConfig(final String hotspotSsid) {
        // Any previous session is stopped first, so two workers never talk to the device at once.
        stopConfig();
        running = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!joinHotspot(hotspotSsid)) {
                    post(new Event() {
                        @Override
                        public void call(ApConfigListener l) {
                            // A failed join ends the worker here. No socket is opened and
                            // onConfigFinished is not sent.
                            l.onAutoConnectFailed();
                        }
                    });
                    return;
                }
                exchange();
            }
        }, "ApConfig");
        worker.start();
    }

    private boolean joinHotspot(String hotspotSsid) {
        if (hotspotSsid == null) {
            // 不知道热点名称：手机已离开要配置的 wifi 时视为已手动连上设备热点
            return !getCurrentSsid().equals(ssid);
        }
        // Already on the hotspot, so no network is added.
        if (hotspotSsid.equals(getCurrentSsid())) {
            return true;
        }
        WifiManager wifiManager = wifiManager();
        if (wifiManager == null) {
            return false;
        }
        try {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = "\"" + hotspotSsid + "\"";
            // The hotspot is configured as an open network with no key management.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            int networkId = wifiManager.addNetwork(config);
            if (networkId < 0 || !wifiManager.enableNetwork(networkId, true)) {
                return false;
            }
            // Polls once a second. For example, with JOIN_WAIT_SECONDS at 15, it gives up after
            // about 15 s, or sooner once stopConfig clears running.
            for (int i = 0; i < JOIN_WAIT_SECONDS && running; i++) {
                Thread.sleep(1000);
                if (hotspotSsid.equals(getCurrentSsid())) {
                    return true;
                }
            }
        } catch (InterruptedException | RuntimeException e) {
            AppLogger.apConfig().logException(e);
        }
        return false;
    }

    private void exchange() {
        BufferedReader reader;
        OutputStream out;
        Socket s;
        try {
            s = new Socket();
            s.connect(new InetSocketAddress(deviceAddress(), DEVICE_PORT), CONNECT_TIMEOUT);
            s.setSoTimeout(READ_TIMEOUT);
            // The socket is published only after connect succeeds, so stopConfig cannot close a
            // half-set-up socket it never saw.
            socket = s;
            reader = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF8));
            out = s.getOutputStream();
        } catch (IOException e) {
            AppLogger.apConfig().logException(e);
            // When stopConfig caused the failure, running is already false and no error is
            // reported.
            if (running) {
                post(new Event() {
                    @Override
                    public void call(ApConfigListener l) {
                        l.onSocketCreateFailed();
                    }
                });
            }
            // Returning here skips the finally below, so a socket creation failure does not
            // produce onConfigFinished.
            return;
        }
        try {
            JSONObject info = request(reader, out, new JSONObject().put("cmd", "deviceInfo"));
            // optString yields an empty string for missing fields, so a reply without mac or
            // modelId still produces a device.
            final EntityDevice device = new EntityDevice(info.optString("mac"), info.optString("modelId"));
            post(new Event() {
                @Override
                public void call(ApConfigListener l) {
                    l.onDeviceFound(device);
                }
            });
            JSONArray array = request(reader, out, new JSONObject().put("cmd", "wifiList")).optJSONArray("wifiList");
            ArrayList<EntityWifi> scanned = new ArrayList<>();
            EntityWifi target = null;
            // A missing wifiList array is treated as an empty scan. Matching is exact on SSID, and
            // the last match wins.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                EntityWifi wifi = new EntityWifi(item.optString("ssid"));
                scanned.add(wifi);
                if (wifi.getSsid().equals(ssid)) {
                    target = wifi;
                }
            }
            if (target == null) {
                final ArrayList<Object> wifiList = new ArrayList<>();
                // Element 0 is the scanned list and element 1 is the target. ApConfig4Activity
                // reads element 0 of a list in this shape.
                wifiList.add(scanned);
                wifiList.add(new EntityWifi(ssid));
                post(new Event() {
                    @Override
                    public void call(ApConfigListener l) {
                        l.onWifiListInvalid(wifiList);
                    }
                });
                // This return still runs the finally block, so onConfigFinished follows
                // onWifiListInvalid.
                return;
            }
            post(new Event() {
                @Override
                public void call(ApConfigListener l) {
                    l.onWifiSendReady();
                }
            });
            JSONObject set = new JSONObject().put("cmd", "setWifi").put("ssid", ssid)
                    .put("password", password == null ? "" : password).put("securityType", securityType == null ? "" : securityType);
            // Only an explicit result of 0 counts as success. A missing result defaults to -1 and
            // becomes onSendFailed.
            final boolean sent = request(reader, out, set).optInt("result", -1) == 0;
            post(new Event() {
                @Override
                public void call(ApConfigListener l) {
                    if (sent) {
                        l.onWifiSent();
                    } else {
                        l.onSendFailed();
                    }
                }
            });
        } catch (IOException | JSONException e) {
            AppLogger.apConfig().logException(e);
            if (running) {
                post(new Event() {
                    @Override
                    public void call(ApConfigListener l) {
                        l.onSocketDisconnected();
                    }
                });
            }
        } finally {
            synchronized (this) {
                // The field is cleared only if it still holds this session's socket, so a newer
                // session's socket is left alone.
                if (socket == s) {
                    socket = null;
                }
            }
            try {
                s.close();
            } catch (IOException e) {
                AppLogger.apConfig().logException(e);
            }
            // Posted last in every path that reaches this block. Like all events, it is dropped if
            // stopConfig ran in the meantime.
            post(new Event() {
                @Override
                public void call(ApConfigListener l) {
                    l.onConfigFinished();
                }
            });
        }
    }

    private JSONObject request(BufferedReader reader, OutputStream out, JSONObject command) throws IOException, JSONException {
        out.write((command.toString() + "\n").getBytes(UTF8));
        out.flush();
        // Blocks until a full line arrives or the read timeout fires. End of stream is turned into
        // an IOException so the caller reports a disconnect.
        String line = reader.readLine();
        if (line == null) {
            throw new IOException("device closed the connection");
        }
        AppLogger.apConfig().debug("ap config " + command.optString("cmd") + " -> " + line);
        // A reply that is not a JSON object throws JSONException, which exchange handles the same
        // way as an IOException.
        return new JSONObject(line);
    }

    /**
     * 设备在热点网络中的地址就是网关地址
     */
    private String deviceAddress() {
        WifiManager wifiManager = wifiManager();
        // With no Wi-Fi service or DHCP info, gateway is taken as 0 and the fixed fallback address
        // below is used.
        int gateway = wifiManager == null || wifiManager.getDhcpInfo() == null ? 0 : wifiManager.getDhcpInfo().gateway;
        if (gateway == 0) {
            return "10.10.100.254";
        }
        return (gateway & 0xff) + "." + (gateway >> 8 & 0xff) + "." + (gateway >> 16 & 0xff) + "." + (gateway >> 24 & 0xff);
    }

    private WifiManager wifiManager() {
        Context context = ViHomeApplication.getContext();
        return context == null ? null : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private interface Event {
        void call(ApConfigListener listener);
    }

    private void post(final Event event) {
        // The sending thread is captured now and checked later on the main thread.
        final Thread from = Thread.currentThread();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The event reaches the listener only if the session is still running, this sender
                // is still the current worker, and a listener is set. Late events from stopped or
                // replaced sessions are discarded.
                if (running && worker == from && listener != null) {
                    event.call(listener);
                }
            }
        });
    }

    private void closeSocket() {
        Socket s = socket;
        // The field is cleared before closing so a second call does not close the same socket
        // again.
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                AppLogger.apConfig().logException(e);
            }
        }
    }

    /**
     * 停止配网，之后不再有回调
     */
    public synchronized void stopConfig() {
        // running is cleared first so the worker's resulting IOException or InterruptedException
        // produces no callback. Closing the socket then unblocks a pending read, and interrupt
        // ends a join wait.
        running = false;
        closeSocket();
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    public void release() {
        stopConfig();
        // Also drops events already queued on the main thread, then detaches the listener.
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
