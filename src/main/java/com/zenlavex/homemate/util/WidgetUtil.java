/*
 * Restores the current family from the saved login session when the widget process starts without
 * one.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.session.SessionUtil;

/**
 * 桌面小部件在进程冷启动时的准备
 */
public class WidgetUtil {

    /** 没有当前家庭时恢复登录会话里保存的当前家庭，小部件据此读取设备与情景 */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // An existing current family is kept; the session value is used only when none is set and
        // the session holds a non-empty id.
        if (TextUtils.isEmpty(FamilyManager2.getCurrentFamilyId())) {
            String familyId = SessionUtil.getCurrentFamilyId(context.getApplicationContext());
            if (!TextUtils.isEmpty(familyId)) {
                FamilyManager2.setCurrentFamilyId(familyId);
                AppLogger.widget().debug("widget restored family " + familyId);
            }
        }
    }
}
