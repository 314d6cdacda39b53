/*
 * Holds the credentials and target for one login, either to the server (empty uid) or to a hub on
 * the local network (its uid), with factory methods that fill the fields for each case.
 * getCurrentLoginServerParam builds a server login from the saved session. It prefers the saved
 * account with its password, and falls back to userId plus token when no password is found. It
 * then enters the current family, or lets the server choose.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.session.SessionUtil;

import java.io.Serializable;

/**
 * 登录参数。password也可以是服务器下发的token（此时userName为userId）
 */
public class LoginParam implements Serializable {
    /** 登录的对象，""为服务器，否则为局域网主机uid */
    public String uid = "";
    public String userName;
    public String password;
    /** 登录后进入的家庭，为空时由服务器选择 */
    public String familyId = "";
    public String language;
    /** 登录后重新加载家庭的全部数据（不只是变化的部分） */
    public boolean reloadAllUserData;

    public static LoginParam getLoginServerParam(String userName, String password, String language) {
        LoginParam param = new LoginParam();
        param.userName = userName;
        param.password = password;
        param.language = language;
        return param;
    }

    /** 用保存的账号（没有密码时用userId和token）登录服务器，进入当前家庭 */
    public static LoginParam getCurrentLoginServerParam(Context context) {
        String account = SessionUtil.getAccount(context);
        // An empty account skips the password lookup, so password stays null and the userId/token
        // branch below is taken.
        String password = TextUtils.isEmpty(account) ? null : SessionUtil.getPassword(context, account);
        LoginParam param;
        if (TextUtils.isEmpty(password)) {
            String userId = SessionUtil.getUserId(context);
            // With no saved userId the token is not looked up either, so both userName and
            // password may end up empty and hasAccount returns false.
            param = getLoginServerParam(userId, TextUtils.isEmpty(userId) ? null : SessionUtil.getToken(context, userId), "");
        } else {
            param = getLoginServerParam(account, password, "");
        }
        String familyId = FamilyManager2.getCurrentFamilyId();
        // familyId is kept non-null, matching the field default "", which the field comment gives
        // as the server-chooses case.
        param.familyId = familyId == null ? "" : familyId;
        return param;
    }

    public static LoginParam getLoginHubParam(String uid, String userName, String password, String familyId) {
        LoginParam param = getLoginServerParam(userName, password, "");
        param.uid = uid;
        param.familyId = familyId;
        return param;
    }

    public boolean hasAccount() {
        // Both parts must be non-empty; a param built from an empty session fails this check.
        return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password);
    }

    @Override
    public String toString() {
        // Password and language are left out, so the string can go to logs without the credential.
        return "LoginParam{uid=" + uid + ",userName=" + userName + ",familyId=" + familyId + ",reloadAll=" + reloadAllUserData + "}";
    }
}
