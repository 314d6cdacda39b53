/*
 * Records which users are bound to which gateway, one row per bindId. Lookups filter by uid, and
 * also by userId, userName or familyId, and skip rows whose delFlag is set. getUserGatewayBind
 * prefers the caller's own binding and falls back to any binding of the gateway. getFamilyUids
 * reduces a family's bindings to a list of distinct gateway uids.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户与主机的绑定（userGatewayBind表）
 */
public class UserGatewayBindDao extends BaseDao<UserGatewayBind> {
    private static UserGatewayBindDao instance;

    public UserGatewayBindDao() {
        tableName = "userGatewayBind";
    }

    public static synchronized UserGatewayBindDao getInstance() {
        if (instance == null) {
            instance = new UserGatewayBindDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(UserGatewayBind bo) {
        return toValues(bo);
    }

    @Override
    public UserGatewayBind parseCursor(Cursor cursor) {
        return fromCursor(cursor, UserGatewayBind.class);
    }

    @Override
    public void save(UserGatewayBind bo) {
        saveOrUpdateWhere(bo, "bindId = ?", keyArgs(bo, "bindId"));
    }

    public UserGatewayBind getUserGatewayBind(String userName, String uid) {
        // The single userName argument is bound twice, so it can match either the userId column or
        // the userName column.
        UserGatewayBind bind = findFirst("delFlag = 0 and uid = ? and (userId = ? or userName = ?)",
                new String[]{StringUtil2.nullToEmpty(uid), StringUtil2.nullToEmpty(userName), StringUtil2.nullToEmpty(userName)});
        // If this user has no binding for the gateway, any live binding of the uid is returned
        // instead, so the result may belong to another user. The result is null only when the uid
        // has no live binding at all.
        return bind != null ? bind : findFirst("delFlag = 0 and uid = ?", new String[]{StringUtil2.nullToEmpty(uid)});
    }

    /**
     * 主机的绑定时间，没有绑定记录时为0
     */
    public long getCreateTime(String uid) {
        // Rows are ordered by ascending createTime, so the earliest binding of the gateway comes
        // first.
        return findLongByColumn("createTime", "delFlag = 0 and uid = ? order by createTime", new String[]{StringUtil2.nullToEmpty(uid)});
    }

    /**
     * 绑定在该家庭下的主机uid
     */
    public List<String> getFamilyUids(String familyId) {
        List<String> uids = new ArrayList<>();
        for (String uid : findColumnValues("uid", "delFlag = 0 and familyId = ? order by createTime", new String[]{StringUtil2.nullToEmpty(familyId)})) {
            // Empty uids are skipped, and each uid is kept only at its first occurrence, so the
            // createTime order is preserved; e.g. rows A, B, A give [A, B].
            if (!TextUtils.isEmpty(uid) && !uids.contains(uid)) {
                uids.add(uid);
            }
        }
        return uids;
    }
}
