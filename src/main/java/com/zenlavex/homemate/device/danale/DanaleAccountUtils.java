/*
 * Two static checks: whether the session's stored bind state for a camera id is 0 or -1, and
 * whether the account for a user id has a non-empty phone or email.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountManager;
import com.zenlavex.homemate.session.SessionUtil;

/**
 * @Description 丹乐账号相关的工具类
 *
 */

public class DanaleAccountUtils {

    /**
     * 判断设备绑定状态是否为 0 或 -1
     * 
     * @return true 绑定状态为 0 或 -1
     */
    public static final boolean isDeviceNotBound(Context context, String cameraDeviceId) {
        // Any other value, including positive ones, counts as bound.
        int bindState = SessionUtil.getBindState(context, cameraDeviceId);
        return (bindState == 0 || bindState == -1);
    }

    /**
     * 用户是否设置手机号码或电子邮箱
     * 
     * @return true 设置了手机号码或电子邮箱
     */
    public static final boolean hasAccountContact(String userId) {
        Account account = AccountManager.getInstance().getAccount(userId);

        String authPhone = "";
        String authEmail = "";
        // With no account, both values stay empty and the method returns false. A null phone or
        // email is treated as empty.
        if (account != null) {
            authPhone = account.getPhone();
            authPhone = authPhone == null ? "" : authPhone;

            authEmail = account.getEmail();
            authEmail = authEmail == null ? "" : authEmail;
        }

        return !TextUtils.isEmpty(authPhone) || !TextUtils.isEmpty(authEmail);
    }
}
