/*
 * Keeps one connection layer per application context: it opens the server or hub session through
 * MinaConnector, gets a session key with a request sent without one, logs in when the command
 * needs it, and then packs and writes the command with that target's session id and key. Callers
 * block in send, ensureServer or ensureHub, so these run on the single daemon sender thread or
 * another background thread. Key replies arrive as RequestKeyEvent through EventBus and other
 * replies arrive through the ResponseDispatcher listener; each wakes its waiting caller through a
 * one-slot holder keyed by request serial. The keyedTargets and loggedInTargets sets decide
 * whether a target still needs a key or a login, and a new key always clears that target's login.
 */
package com.zenlavex.homemate.core.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.command.ResponseDispatcher;
import com.zenlavex.homemate.core.response.ResponseListener;
import com.zenlavex.homemate.data.SessionKeys;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.mina.MinaConnector;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.login.LoginHelper;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.searchgateway.cache.GatewayNetworkCache;
import com.zenlavex.searchgateway.data.BaseDataProvider;
import com.zenlavex.searchgateway.util.NetworkHelper;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import de.greenrobot.event.EventBus;

/**
 * 管理与服务器、主机的连接和会话：连接、申请会话密钥（cmd 0）、需要时先登录，然后把命令打帧发出。
 * 发送都在一个专用线程里按顺序进行，等待应答时不会占用解析应答的线程。
 * 服务器地址是一个设置（默认是代码里的云端主机名），测试和本机运行时设为127.0.0.1。
 */
public class ConnectionManager {
    /**
     * Key under which MinaConnector keeps the server session; the same value stands for the server
     * in keyedTargets and loggedInTargets.
     */
    public static final String SERVER = MinaConnector.SERVER_KEY;
    public static final String DEFAULT_SERVER_HOST = "cloud.server.example";
    /**
     * Preferences file shared with HubSearch, which keeps its search host in the same file under
     * another key.
     */
    private static final String PREFS = "server_connection";
    private static final String KEY_HOST = "serverHost";
    /**
     * Upper bound for waiting on a key reply in requestKey; past it the key request fails and
     * callers get 261.
     */
    private static final long KEY_TIMEOUT_MS = 6000;
    /** 登录前就能发的命令：申请密钥、登录、验证码、注册、重置密码、第三方注册与验证 */
    private static final int[] PRE_LOGIN_CMDS = {0, 2, 49, 50, 51, 68, 69, 74, 121, 123};

    /**
     * Replaced by getInstance whenever the application context changes.
     */
    private static ConnectionManager instance;
    /**
     * Set once MinaConnector.init has run, and reset to false when a new instance is built so the
     * next connect initialises it again.
     */
    private static volatile boolean minaStarted;
    private final Context context;
    private final ExecutorService sender;
    /**
     * Pending key requests, from serial to a one-element holder that onEvent fills and notifies;
     * an entry exists only while requestKey waits.
     */
    private final ConcurrentHashMap<Long, RequestKeyEvent[]> keyWaits = new ConcurrentHashMap<>();
    /**
     * Pending sendAndWait calls, filled the same way by answerListener.
     */
    private final ConcurrentHashMap<Long, JSONObject[]> answerWaits = new ConcurrentHashMap<>();
    /** 本次连接上已经申请到密钥的对象（server或主机uid） */
    private final Set<String> keyedTargets = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /** 当前会话已经登录的对象 */
    private final Set<String> loggedInTargets = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * Wakes the sendAndWait caller whose request has the same serial; replies with no waiting
     * serial are ignored here.
     */
    private final ResponseListener answerListener = new ResponseListener() {
        @Override
        public void onResult(int cmd, int result, long serial, JSONObject jsonObject) {
            JSONObject[] holder = answerWaits.get(serial);
            if (holder != null) {
                // The waiting caller holds this lock from before its write until it starts
                // waiting, so a fast reply cannot be set and notified before the wait begins.
                synchronized (holder) {
                    holder[0] = jsonObject;
                    holder.notifyAll();
                }
            }
        }
    };

    private ConnectionManager(Context context) {
        this.context = context;
        // One daemon thread runs queued tasks in order, so connects and sends never overlap, and
        // the thread does not keep the process alive.
        sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ConnectionSender");
                thread.setDaemon(true);
                return thread;
            }
        });
        // Undone in getInstance when this instance is replaced; the EventBus registration is what
        // lets onEvent receive key replies.
        ResponseDispatcher.getInstance().register(answerListener);
        EventBus.getDefault().register(this);
    }

    /** 每个Application一个实例；Application换了（新的进程）时连接层随之重建，解析应答也用新的Context */
    public static synchronized ConnectionManager getInstance() {
        Context app = ViHomeApplication.getAppContext();
        // Compared by identity: a different Application object means a new process context, so the
        // old instance is detached from both event sources and its sender is shut down before a
        // fresh one is built.
        if (instance == null || instance.context != app) {
            if (instance != null) {
                EventBus.getDefault().unregister(instance);
                ResponseDispatcher.getInstance().unregister(instance.answerListener);
                instance.sender.shutdown();
            }
            instance = new ConnectionManager(app);
            // The new instance starts with empty key and login sets, and MinaConnector is
            // initialised again on its first connect.
            minaStarted = false;
        }
        return instance;
    }

    public static String getServerHost(Context context) {
        return prefs(context).getString(KEY_HOST, DEFAULT_SERVER_HOST);
    }

    /** 设置要连接的服务器地址（主机名或ip），下次连接时生效 */
    public static void setServerHost(Context context, String host) {
        // A null or empty host falls back to the default instead of being stored.
        prefs(context).edit().putString(KEY_HOST, TextUtils.isEmpty(host) ? DEFAULT_SERVER_HOST : host).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 与服务器的连接可用，且会话密钥已申请 */
    public boolean isConnected() {
        // A connected session without a server key still reports false.
        return MinaConnector.isServerReady() && MinaConnector.getSession(SERVER) != null
                && MinaConnector.getSession(SERVER).isConnected() && keyedTargets.contains(SERVER);
    }

    public boolean isLoggedIn(String target) {
        // A null target is never logged in; both the login mark and a current key are required.
        return target != null && loggedInTargets.contains(target) && keyedTargets.contains(target);
    }

    /**
     * Only the login mark changes, so a target marked logged in still reads as logged out in
     * isLoggedIn until it has a key.
     */
    public void setLoggedIn(String target, boolean loggedIn) {
        if (loggedIn) {
            loggedInTargets.add(target);
        } else {
            loggedInTargets.remove(target);
        }
    }

    /** 在发送线程里执行 */
    public void execute(Runnable task) {
        // Tasks queue behind any blocking send already running on the sender thread.
        sender.execute(task);
    }

    /**
     * 应用启动时在后台连接服务器（在Wi-Fi上时先搜索局域网的主机）：申请密钥，保存了登录的用户时再用它登录
     */
    public void connect() {
        execute(new Runnable() {
            @Override
            public void run() {
                // The hub search only goes out on Wi-Fi, and its reply is handled asynchronously,
                // so it does not delay the server connection below.
                if (NetworkUtil.isWifiConnected(context)) {
                    HubSearch.search(context);
                }
                // A login is attempted only when a user id is saved; otherwise the server is only
                // connected and keyed.
                int result = ensureServer(!TextUtils.isEmpty(SessionUtil.getUserId(context)));
                AppLogger.connectionLog().info("Connect server " + getServerHost(context) + " result:" + result);
            }
        });
    }

    /** 新的服务器连接：之前的密钥和登录都作废 */
    public void onServerConnected() {
        // Clearing both marks makes the next ensureServer request a new key and log in again if
        // needed.
        keyedTargets.remove(SERVER);
        loggedInTargets.remove(SERVER);
    }

    /**
     * 发送一条命令（阻塞，需在发送线程或其他后台线程调用）
     *
     * @return 0已写出，否则为错误码（258发送失败，261申请密钥超时，319无网络，2未登录等）
     */
    public int send(ReadRequest request) {
        // A request without a config uses the default RequestConfig values.
        RequestConfig config = request.getConfig() == null ? new RequestConfig() : request.getConfig();
        // Commands in PRE_LOGIN_CMDS never trigger a login even when the config asks for one, so
        // the key request (cmd 0) or the login (cmd 2) can be sent while no login exists.
        boolean needLogin = config.state == RequestConfig.STATE_LOGIN && !isPreLoginCommand(request.getCmd());
        String uid = request.getUid();
        String target = SERVER;
        // Remote-only sends always go to the server, and so does an empty uid. Local sends must
        // reach the hub named by uid and return the hub's error otherwise. Any other mode uses the
        // hub only if it already has a session, a key and, when needed, a login; if not, it falls
        // back to the server without trying to connect to the hub.
        if (config.target != RequestConfig.TARGET_REMOTE && !TextUtils.isEmpty(uid)) {
            if (config.target == RequestConfig.TARGET_LOCAL) {
                int result = ensureHub(uid, needLogin);
                if (result != 0) {
                    return result;
                }
                target = uid;
            } else if (MinaConnector.getSession(uid) != null && keyedTargets.contains(uid)
                    && (!needLogin || loggedInTargets.contains(uid))) {
                target = uid;
            }
        }
        // Only the server path is ensured here; the hub path was ensured in the local branch or
        // already checked in the fallback branch.
        if (SERVER.equals(target)) {
            int result = ensureServer(needLogin);
            if (result != 0) {
                return result;
            }
        }
        return write(target, request);
    }

    private static boolean isPreLoginCommand(int cmd) {
        for (int c : PRE_LOGIN_CMDS) {
            if (c == cmd) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保证与服务器的连接、会话密钥，needLogin时还保证已登录（用保存的账号重新登录）
     */
    public int ensureServer(boolean needLogin) {
        // Connects again only when the session is missing or closed; the host is read from
        // preferences at this moment, so a changed host takes effect on the next connect.
        if (MinaConnector.getSession(SERVER) == null || !MinaConnector.isConnected(SERVER)) {
            startMina();
            int result = MinaConnector.connectServer(getServerHost(context));
            if (result != 0) {
                return result;
            }
        }
        // The key is requested once per connection; on failure 261 is returned without any login
        // attempt.
        if (!keyedTargets.contains(SERVER) && requestKey(SERVER) == null) {
            return 261;
        }
        if (needLogin && !loggedInTargets.contains(SERVER)) {
            // The login result is returned unchanged; this method does not mark the server as
            // logged in itself, so that mark must come through setLoggedIn.
            return LoginManager.getInstance(context).relogin();
        }
        return 0;
    }

    /**
     * 保证与局域网主机的连接、会话密钥，needLogin时还在主机上登录
     */
    public int ensureHub(String uid, boolean needLogin) {
        // A hub connect needs a stored LAN ip for the uid, and a cached network name for the uid
        // must match the current network (a null cached name skips this check); otherwise 312 is
        // returned with no connect attempt.
        if (MinaConnector.getSession(uid) == null || !MinaConnector.isConnected(uid)) {
            // 没在当前网络里搜索到过该主机
            String network = GatewayNetworkCache.get(context, uid);
            if (TextUtils.isEmpty(BaseDataProvider.getLanIp(context, uid))
                    || network != null && !network.equals(NetworkHelper.getNetworkName(context))) {
                return 312;
            }
            startMina();
            int result = MinaConnector.connectByUid(uid);
            if (result != 0) {
                return result;
            }
            // A new hub connection drops any earlier key and login for that uid.
            keyedTargets.remove(uid);
            loggedInTargets.remove(uid);
        }
        if (!keyedTargets.contains(uid) && requestKey(uid) == null) {
            return 261;
        }
        if (needLogin && !loggedInTargets.contains(uid)) {
            // As with the server, the hub login result is passed back unchanged.
            return new LoginHelper(context).loginHub(uid);
        }
        return 0;
    }

    /**
     * Static and synchronized, so callers on different threads run MinaConnector.init only once
     * until the flag is reset.
     */
    private static synchronized void startMina() {
        if (!minaStarted) {
            minaStarted = true;
            MinaConnector.init();
        }
    }

    /**
     * 申请会话密钥，成功时返回新的会话id
     */
    private String requestKey(String target) {
        // The server is addressed with an empty uid in the key request, and a hub with its own
        // uid.
        ReadRequest request = RequestFactory.createRequestKeyRequest(context, SERVER.equals(target) ? "" : target);
        RequestKeyEvent[] holder = new RequestKeyEvent[1];
        // Registered before sending, so a reply that arrives right after the write still finds the
        // holder.
        keyWaits.put(request.getSerial(), holder);
        try {
            // Packed without a session id or key, since none exists yet.
            byte[] frame = RequestFactory.pack(request, null, null);
            // Holding the holder lock across the send and the wait keeps onEvent from filling and
            // notifying before the wait starts.
            synchronized (holder) {
                int result = MinaConnector.sendMessage(target, frame, request.getConfig(), request.getSerial());
                if (result != 0) {
                    return null;
                }
                // Waits until the reply arrives or the deadline passes, and the loop absorbs
                // spurious wakeups. If the remaining time computes to 0, Math.max turns it into 1
                // ms, because wait(0) would block with no limit.
                long end = System.currentTimeMillis() + KEY_TIMEOUT_MS;
                while (holder[0] == null && System.currentTimeMillis() < end) {
                    holder.wait(Math.max(1, end - System.currentTimeMillis()));
                }
            }
        } catch (Exception e) {
            AppLogger.connectionLog().exception(e);
            return null;
        } finally {
            // Removed on every path, so onEvent ignores late replies for this serial.
            keyWaits.remove(request.getSerial());
        }
        RequestKeyEvent event = holder[0];
        // No reply (timeout), a non-zero result or an empty session id all count as failure and
        // leave keyedTargets unchanged.
        if (event == null || event.getResult() != 0 || TextUtils.isEmpty(event.getSessionId())) {
            AppLogger.connectionLog().error("Fail to request key of " + target + "," + event);
            return null;
        }
        String sessionId = event.getSessionId();
        // The session id is stored per target, and for the server also as the user session id;
        // write later looks up the key through this id.
        SessionKeys.saveSessionId(context, target, sessionId);
        if (SERVER.equals(target)) {
            SessionUtil.saveSessionId(context, sessionId);
        }
        keyedTargets.add(target);
        // A new key drops any earlier login on the target.
        loggedInTargets.remove(target);
        return sessionId;
    }

    /** 解析线程里收到密钥应答 */
    public void onEvent(RequestKeyEvent event) {
        // Only events whose serial is still waiting are taken; the rest are ignored here.
        RequestKeyEvent[] holder = keyWaits.get(event.getSerial());
        if (holder != null) {
            synchronized (holder) {
                holder[0] = event;
                holder.notifyAll();
            }
        }
    }

    /**
     * 发送并等待同一流水号的应答
     *
     * @return 应答，发送失败或超时为null
     */
    public JSONObject sendAndWait(String target, ReadRequest request, long timeoutMillis) {
        JSONObject[] holder = new JSONObject[1];
        // Same handshake as requestKey: register by serial, hold the lock across the write and the
        // wait, and remove the entry in finally.
        answerWaits.put(request.getSerial(), holder);
        try {
            synchronized (holder) {
                // A failed write returns null at once, the same value a timeout gives.
                if (write(target, request) != 0) {
                    return null;
                }
                long end = System.currentTimeMillis() + timeoutMillis;
                while (holder[0] == null && System.currentTimeMillis() < end) {
                    holder.wait(Math.max(1, end - System.currentTimeMillis()));
                }
                // Null when the deadline passed with no reply for this serial.
                return holder[0];
            }
        } catch (InterruptedException e) {
            return null;
        } finally {
            answerWaits.remove(request.getSerial());
        }
    }

    /**
     * 用对象当前的会话id和密钥打帧并写出
     */
    private int write(String target, ReadRequest request) {
        // A missing session id, or no key for it, returns 261 without touching the network.
        String sessionId = SessionKeys.getSessionId(context, target);
        String key = TextUtils.isEmpty(sessionId) ? null : SessionKeys.getKey(context, sessionId);
        if (TextUtils.isEmpty(key)) {
            AppLogger.connectionLog().error("No session key of " + target);
            return 261;
        }
        try {
            byte[] frame = RequestFactory.pack(request, sessionId, key);
            // The config and serial go to MinaConnector along with the framed bytes.
            return MinaConnector.sendMessage(target, frame, request.getConfig(), request.getSerial());
        } catch (Exception e) {
            AppLogger.connectionLog().exception(e);
            // Packing or sending errors are logged and reported as 258.
            return 258;
        }
    }
}
