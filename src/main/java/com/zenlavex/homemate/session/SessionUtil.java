/*
 * Static accessors over one private preferences file named session, written with commit so each
 * value is on disk before the call returns. Some keys hold single values (current user, last user,
 * account, session id, app id). Others carry an account, user id, host uid or camera id as a
 * suffix, so records for several users survive a logout. Several getters are plain aliases of
 * others.
 */
package com.zenlavex.homemate.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.data.LoadTimeStore;

import java.util.List;
import java.util.UUID;

/**
 * 登录会话：当前用户id、登录账号、密码、token、服务器会话id、当前家庭等，保存在SharedPreferences里。
 * 登录成功后调用 saveLogin 保存，之后 getUserId 返回该用户；clearLogin 退出登录。
 */
public class SessionUtil {
    private static final String PREFS = "session";
    private static final String USER_ID = "userId";
    private static final String LAST_USER_ID = "lastUserId";
    private static final String ACCOUNT = "account";
    private static final String SESSION_ID = "sessionId";
    private static final String FAMILY_ID = "familyId";
    private static final String APP_ID = "appId";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 保存一次成功的登录：account 为登录时输入的账号，password 为输入的密码，token 为服务器返回的令牌
     */
    public static void saveLogin(Context context, String userId, String account, String password, String token) {
        // The password is keyed by account and the token by user id, so each account keeps its own
        // record when users switch. The login status becomes 0, and any earlier failure code for
        // this account is dropped.
        sp(context).edit()
                .putString(USER_ID, userId)
                .putString(LAST_USER_ID, userId)
                .putString(ACCOUNT, account)
                .putString("password_" + account, password)
                .putString("token_" + userId, token)
                .putInt("loginStatus_" + userId, 0)
                .remove("loginErrorCode_" + account)
                .commit();
    }

    /**
     * 退出登录：清除当前用户的密码、token与会话id，保留上次登录的用户与账号
     */
    public static void clearLogin(Context context) {
        SharedPreferences sp = sp(context);
        // The user id and the account must be read before USER_ID is removed, because the key
        // names are built from them. LAST_USER_ID and ACCOUNT are kept, and the status becomes 1.
        String userId = sp.getString(USER_ID, "");
        sp.edit()
                .remove("password_" + sp.getString(ACCOUNT, ""))
                .remove("token_" + userId)
                .putInt("loginStatus_" + userId, 1)
                .remove(USER_ID)
                .remove(SESSION_ID)
                .commit();
    }

    public static String getUserId(Context context) {
        return sp(context).getString(USER_ID, "");
    }

    public static String getCurrentUserId(Context context) {
        return getUserId(context);
    }

    public static String getLastUserId(Context context) {
        return sp(context).getString(LAST_USER_ID, "");
    }

    /**
     * 登录时输入的账号（手机号或邮箱）
     */
    public static String getAccount(Context context) {
        return sp(context).getString(ACCOUNT, "");
    }

    public static String getUserName(Context context) {
        return getAccount(context);
    }

    public static String getPassword(Context context, String account) {
        return sp(context).getString("password_" + account, "");
    }

    public static String getToken(Context context, String userId) {
        return sp(context).getString("token_" + userId, "");
    }

    /**
     * 0 已登录，1 已退出，-1 没有登录记录
     */
    public static int getLoginStatus(Context context, String userId) {
        return sp(context).getInt("loginStatus_" + userId, -1);
    }

    public static void saveLoginErrorCode(Context context, String account, int code) {
        sp(context).edit().putInt("loginErrorCode_" + account, code).commit();
    }

    /**
     * 该账号上次登录失败的错误码，12 为用户名或密码错误，没有时为0
     */
    public static int getLoginErrorCode(Context context, String account) {
        return sp(context).getInt("loginErrorCode_" + account, 0);
    }

    public static void saveSessionId(Context context, String sessionId) {
        sp(context).edit().putString(SESSION_ID, sessionId).commit();
    }

    /**
     * 与服务器连接的会话id
     */
    public static String getSessionId(Context context) {
        return sp(context).getString(SESSION_ID, "");
    }

    public static String getSession(Context context) {
        return getSessionId(context);
    }

    public static void saveCurrentFamilyId(Context context, String familyId) {
        // The family choice is stored per user, under familyId_ followed by the user id. The id is
        // read at call time, so after clearLogin both methods use a different key.
        sp(context).edit().putString(FAMILY_ID + "_" + getUserId(context), familyId).commit();
    }

    /**
     * 当前用户选中的家庭
     */
    public static String getCurrentFamilyId(Context context) {
        return sp(context).getString(FAMILY_ID + "_" + getUserId(context), "");
    }

    /**
     * 当前家庭的第一个主机uid，没有时为""
     */
    public static String getCurrentUid(Context context) {
        // Takes the family from FamilyManager rather than from getCurrentFamilyId, and does not
        // use the context. The first uid in the list is returned.
        List<String> uids = UserGatewayBindDao.getInstance().getFamilyUids(FamilyManager.currentFamilyId());
        return uids.isEmpty() ? "" : uids.get(0);
    }

    /**
     * 设置主机数据的加载状态；0 表示需要重新全量加载，会清掉该主机的数据更新时间
     */
    public static void setLoadState(Context context, String uid, int state) {
        // A null uid is ignored, so no loadState_null key is ever written.
        if (uid == null) {
            return;
        }
        sp(context).edit().putInt("loadState_" + uid, state).commit();
        // Only state 0 resets the stored update time to 0. Other states leave it as it is.
        if (state == 0) {
            LoadTimeStore.saveUpdateTime(context, uid, 0);
        }
    }

    /**
     * 本应用实例的id，首次使用时生成
     */
    public static synchronized String getAppId(Context context) {
        SharedPreferences sp = sp(context);
        // Null, not empty, is the default here so that a missing id can be detected. Because the
        // method is synchronized, two threads calling at the same moment cannot each generate and
        // save a different id.
        String appId = sp.getString(APP_ID, null);
        if (appId == null) {
            // A random UUID with its four hyphens removed, so its 36 characters become 32 hex
            // digits.
            appId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(APP_ID, appId).commit();
        }
        return appId;
    }

    /**
     * 摄像头的绑定状态，没有记录时为-1
     */
    public static int getBindState(Context context, String cameraDeviceId) {
        return sp(context).getInt("bindState_" + cameraDeviceId, -1);
    }
}
