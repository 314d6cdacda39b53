/*
 * Runs a server login and reports its outcome. login sets the logging-in flag and calls loginSync
 * on ConnectionManager's executor. loginSync sends the login request, waits up to 8 s for the
 * answer and, on status 0, saves the session and current family. A second task on TaskExecutor
 * then loads that family through LoadManager, waiting up to 95 s, and queries the user's families.
 * notifyResult then posts the outcome to the main thread, where the flag is cleared, a MainEvent
 * is posted and every registered listener and callback is called.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenlavex.homemate.api.FamilyApi;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.manager.LoadManager;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.mina.MinaConnector;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.login.LoginCallback;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateManager;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.session.SessionUtil;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import de.greenrobot.event.EventBus;

/**
 * 登录服务器：连接并申请密钥后发送登录命令（cmd 2），成功时保存会话、切到应答的家庭，
 * 并在回调结果前把该家庭的数据从服务器加载到本地数据库，再查询并保存用户的家庭列表。结果在主线程回调给LoginListener和LoginCallback。
 */
public class LoginManager {
    /**
     * Passed to sendAndWait for the login answer; loginSync maps a null answer to 262.
     */
    private static final long LOGIN_TIMEOUT_MS = 8000;
    /**
     * Upper bound, in ms, on how long loadFamily blocks for the load-finished notice; past it the
     * result stays 322.
     */
    private static final long LOAD_TIMEOUT_MS = 95000;
    private static LoginManager instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write sets let notifyResult iterate on the main thread while other threads add or
     * remove entries; adding the same listener twice keeps one entry.
     */
    private final CopyOnWriteArraySet<LoginListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<LoginCallback> callbacks = new CopyOnWriteArraySet<>();

    private LoginManager(Context context) {
        // The application context is kept when there is one, so a passed activity is not retained.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LoginManager getInstance(Context context) {
        // The instance is rebuilt whenever the caller's application context differs from the
        // stored one, and listeners registered on the old instance are not carried over.
        if (instance == null || instance.context != (context.getApplicationContext() != null ? context.getApplicationContext() : context)) {
            instance = new LoginManager(context);
        }
        return instance;
    }

    /** 当前是否已在该局域网主机上登录 */
    public static boolean isLocalLogin(Context context, String uid) {
        return ConnectionManager.getInstance().isLoggedIn(uid);
    }

    public void addListener(LoginListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }

    public void addCallback(LoginCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(LoginCallback callback) {
        callbacks.remove(callback);
    }

    /** 后台登录，结果回调监听者 */
    public void login(final LoginParam param) {
        // Set before the task is queued so the flag is already true while it waits; notifyResult
        // clears it on the main thread for both outcomes.
        LoginStateManager.getInstance(context).setLoggingIn(true);
        ConnectionManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final int result = loginSync(param);
                final String familyId = FamilyManager2.getCurrentFamilyId();
                // A login failure reports the same code as both overall and server result; a
                // successful login with no current family id is reported as 0, 0 with no data
                // load.
                if (result != 0 || TextUtils.isEmpty(familyId)) {
                    notifyResult(result, result);
                    return;
                }
                // 加载要用发送线程发请求，在别的线程等待加载结束
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String userId = SessionUtil.getUserId(context);
                        // reloadAllUserData makes loadFamily set lastUpdateTime to 0 before
                        // loading.
                        int loadResult = loadFamily(userId, familyId, param.reloadAllUserData);
                        queryFamilies(userId);
                        // The server result is 0 here since loginSync succeeded; the overall
                        // result is the load code, e.g. 322 when loading did not finish within the
                        // timeout.
                        notifyResult(loadResult, 0);
                    }
                });
            }
        });
    }

    /**
     * 回调登录结果，并通知主界面（MainEvent带Login365Event）
     *
     * @param result       整体结果（登录及加载家庭数据）
     * @param serverResult 服务器登录的结果
     */
    private void notifyResult(final int result, final int serverResult) {
        // Everything below runs on the main looper; the EventBus post comes before the listener
        // and callback loops.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoginStateManager.getInstance(context).setLoggingIn(false);
                MainEvent mainEvent = new MainEvent(0);
                mainEvent.setLogin365Event(new Login365Event(result, serverResult));
                EventBus.getDefault().post(mainEvent);
                for (LoginListener listener : listeners) {
                    listener.onLoginResult(result);
                }
                for (LoginCallback callback : callbacks) {
                    callback.onLoginResult(result);
                }
            }
        });
    }

    /**
     * 用保存的账号重新登录当前会话（不重新加载数据），在发送线程调用
     *
     * @return 0成功，2没有保存的账号
     */
    public int relogin() {
        // Uses the saved login parameters; unlike login, it runs on the calling thread, leaves the
        // logging-in flag alone and notifies no listener.
        LoginParam param = LoginParam.getCurrentLoginServerParam(context);
        if (!param.hasAccount()) {
            return 2;
        }
        return loginSync(param);
    }

    private int loginSync(LoginParam param) {
        AppLogger.account().info("login " + param);
        if (param == null || !param.hasAccount()) {
            // Checked before any network work, so a missing account makes no connection attempt.
            return 12;
        }
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        int result = connectionManager.ensureServer(false);
        // Any non-zero connection result is returned as the login result unchanged.
        if (result != 0) {
            return result;
        }
        ReadRequest request = RequestFactory.createLoginRequest(context, "", param.userName, param.password,
                param.familyId, param.language);
        JSONObject answer = connectionManager.sendAndWait(ConnectionManager.SERVER, request, LOGIN_TIMEOUT_MS);
        if (answer == null) {
            return 262;
        }
        // A missing status counts as 1, a failure. A failed status is saved per user name, which
        // is where isUserLogin reads it.
        result = answer.optInt("status", 1);
        String account = answer.optString("userName", param.userName);
        if (result != 0) {
            SessionUtil.saveLoginErrorCode(context, param.userName, result);
            return result;
        }
        String userId = answer.optString("userId");
        String token = answer.optString("token");
        // If the answer names no familyId, the requested one is kept.
        String familyId = answer.optString("familyId", param.familyId);
        // 用token登录时保留原来保存的密码
        String password = param.password;
        // The sent password is compared with the token in this answer and with the token saved for
        // this userId; on a match, the password already saved for the account is stored instead,
        // so a token does not replace it.
        if (password.equals(token) || password.equals(SessionUtil.getToken(context, userId))) {
            password = SessionUtil.getPassword(context, account);
        }
        connectionManager.setLoggedIn(ConnectionManager.SERVER, true);
        SessionUtil.saveLogin(context, userId, account, password, token);
        // login reads the current family id right after this returns, so setting it here picks the
        // family that is loaded.
        FamilyManager2.setCurrentFamilyId(familyId);
        return 0;
    }

    /** 加载家庭数据并等待结束 */
    private int loadFamily(String userId, final String familyId, boolean reloadAll) {
        // 322 is the not-finished marker: it stays the result if no matching finish notice arrives
        // before the timeout or the wait is interrupted.
        final int[] result = {322};
        final Object lock = new Object();
        LoadManager.LoadListener listener = new LoadManager.LoadListener() {
            @Override
            public void onLoadFinish(LoadTarget loadTarget, boolean success, int code) {
                // Only the whole-family server load counts: a finish for another family, another
                // load type or a single table (non-empty tableName) is ignored.
                if (loadTarget.loadType == LoadTarget.TYPE_SERVER && familyId.equals(loadTarget.familyId)
                        && TextUtils.isEmpty(loadTarget.tableName)) {
                    synchronized (lock) {
                        result[0] = code;
                        lock.notifyAll();
                    }
                }
            }
        };
        LoadManager loadManager = LoadManager.getInstance(context);
        // The listener is registered before load starts and removed in finally, so a finish
        // reported during load is not missed and the listener does not stay registered after this
        // call.
        loadManager.addLoadListener(listener);
        try {
            LoadParam param = LoadParam.getLoadServerParam(context, userId, familyId);
            if (reloadAll) {
                param.lastUpdateTime = 0;
            }
            synchronized (lock) {
                // load is called while holding lock, so a listener firing on another thread blocks
                // until wait releases the lock, and its notifyAll cannot come before the wait.
                loadManager.load(param);
                long end = System.currentTimeMillis() + LOAD_TIMEOUT_MS;
                while (result[0] == 322 && System.currentTimeMillis() < end) {
                    // The loop absorbs spurious wakeups and recomputes the time left. Math.max
                    // keeps the argument at least 1, since wait(0) would wait without limit; e.g.
                    // with 0 ms left it waits 1 ms, then the loop ends.
                    lock.wait(Math.max(1, end - System.currentTimeMillis()));
                }
            }
        } catch (InterruptedException e) {
            // Interruption ends the wait early, and the result recorded so far, 322 if none, is
            // returned.
            AppLogger.account().exception(e);
        } finally {
            loadManager.removeLoadListener(listener);
        }
        return result[0];
    }

    /**
     * 查询用户的全部家庭（包括在别的手机上创建或被邀请加入的家庭）并保存到本地，首页据此列出可切换的家庭。
     * 在加载当前家庭之后保存，家庭行的 userid 为本用户
     */
    private void queryFamilies(String userId) {
        FamilyApi.queryFamilies(userId, new ControlResultCallback.DataCallback() {
            @Override
            public void onDataReturn(BaseEvent baseEvent, Object data) {
                // Each returned item is cast to Family and saved, then a "family" view event is
                // posted; a failed query or non-list data saves nothing.
                if (baseEvent.isSuccess() && data instanceof List) {
                    for (Object family : (List<?>) data) {
                        FamilyManager.getInstance().saveFamily((Family) family);
                    }
                    ViewEvent.postViewEvent("family");
                }
            }
        });
    }

    /** 退出登录：通知服务器并清除保存的会话 */
    public void logout(final String userId) {
        final ConnectionManager connectionManager = ConnectionManager.getInstance();
        // The logout request is sent only when the server session is marked logged in; the send
        // waits at most 2000 ms on the connection's executor, and the flag is cleared afterwards
        // whatever the answer.
        if (connectionManager.isLoggedIn(ConnectionManager.SERVER)) {
            final ReadRequest request = RequestFactory.createLogoutRequest(context, userId);
            connectionManager.execute(new Runnable() {
                @Override
                public void run() {
                    connectionManager.sendAndWait(ConnectionManager.SERVER, request, 2000);
                    connectionManager.setLoggedIn(ConnectionManager.SERVER, false);
                }
            });
        }
        // The saved session is cleared right away without waiting for the queued logout, so
        // isLoggedIn turns false before the server is told.
        SessionUtil.clearLogin(context);
    }

    /** 保存了登录的用户 */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(SessionUtil.getUserId(context));
    }

    /** 保存了登录的用户，且其账号密码没有被服务器拒绝 */
    public boolean isUserLogin() {
        String account = SessionUtil.getAccount(context);
        // An empty saved account skips the error-code check, so a saved userId alone counts as
        // logged in.
        return isLoggedIn() && (TextUtils.isEmpty(account) || SessionUtil.getLoginErrorCode(context, account) != 12);
    }

    /** 与服务器的连接正常，且当前会话已登录 */
    public boolean isLoginValid() {
        // Both the connector's server readiness and the server login flag must hold; either alone
        // gives false.
        return MinaConnector.isServerReady() && ConnectionManager.getInstance().isLoggedIn(ConnectionManager.SERVER);
    }
}
