/*
 * Stores door-lock user bindings in doorUserBind through one shared instance created on first use,
 * matched by doorUserBindId on save. A binding is looked up by its authorizedId together with
 * either uid or extAddr, and listed per uid or per extAddr; rows with delFlag set are ignored.
 * Several methods are thin aliases of the same queries.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 门锁用户绑定（doorUserBind表）
 */
public class DoorUserDao extends BaseDao<DoorUserBind> {
    private static DoorUserDao instance;

    public DoorUserDao() {
        tableName = "doorUserBind";
    }

    public static synchronized DoorUserDao getInstance() {
        if (instance == null) {
            instance = new DoorUserDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(DoorUserBind bo) {
        return toValues(bo);
    }

    @Override
    public DoorUserBind parseCursor(Cursor cursor) {
        return fromCursor(cursor, DoorUserBind.class);
    }

    @Override
    public void save(DoorUserBind bo) {
        // doorUserBindId decides whether a save replaces an existing row.
        saveOrUpdateWhere(bo, "doorUserBindId = ?", keyArgs(bo, "doorUserBindId"));
    }

    public DoorUserBind getDoorUserByUid(String uid, int authorizedId) {
        return getByUidAndAuthorizedId(uid, authorizedId);
    }

    public DoorUserBind getByUidAndAuthorizedId(String uid, int authorizedId) {
        // authorizedId is bound as its decimal string; only the first match is returned, so one
        // binding per uid and authorizedId is expected.
        return findFirst("delFlag = 0 and uid = ? and authorizedId = ?",
                new String[]{StringUtil2.nullToEmpty(uid), String.valueOf(authorizedId)});
    }

    public DoorUserBind getByExtAddrAndAuthorizedId(String extAddr, int authorizedId) {
        // Same lookup as by uid, keyed by extAddr instead, for callers that hold the address
        // rather than the uid.
        return findFirst("delFlag = 0 and extAddr = ? and authorizedId = ?",
                new String[]{StringUtil2.nullToEmpty(extAddr), String.valueOf(authorizedId)});
    }

    public DoorUserBind getDoorUserByExtAddr(String extAddr, int authorizedId) {
        return getByExtAddrAndAuthorizedId(extAddr, authorizedId);
    }

    /**
     * Returns every binding for the uid that is not marked deleted.
     */
    public List<DoorUserBind> listByUid(String uid) {
        return findList("delFlag = 0 and uid = ?", new String[]{StringUtil2.nullToEmpty(uid)});
    }

    public List<DoorUserBind> listByExtAddr(String extAddr) {
        return findList("delFlag = 0 and extAddr = ?", new String[]{StringUtil2.nullToEmpty(extAddr)});
    }
}
