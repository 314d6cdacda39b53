/*
 * Maps Account beans to the account table through BaseDao's reflective helpers, with rows keyed by
 * userId and one lazily created shared instance.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 登录账号信息（account表）
 */
public class AccountManager extends BaseDao<Account> {
    private static AccountManager instance;

    public AccountManager() {
        tableName = "account";
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(Account bo) {
        return toValues(bo);
    }

    @Override
    public Account parseCursor(Cursor cursor) {
        return fromCursor(cursor, Account.class);
    }

    @Override
    public void save(Account bo) {
        // Upsert keyed on userId. A null userId makes keyArgs return {null}, which isValid
        // rejects.
        saveOrUpdateWhere(bo, "userId = ?", keyArgs(bo, "userId"));
    }

    public Account getAccount(String userId) {
        // A null userId is bound as an empty string, and rows whose delFlag is not 0 are skipped.
        return findFirst("delFlag = 0 and userId = ?", new String[]{StringUtil2.nullToEmpty(userId)});
    }
}
