/*
 * Stores linkage conditions keyed on linkageConditionId. It lists a linkage's undeleted conditions
 * and removes conditions by any column or by a list of ids. It also finds a family's linkages that
 * have a condition authorized to a given identifier. It does this by querying the linkage table
 * through a LinkageDao, using a subquery on linkageCondition.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 联动条件（linkageCondition表）
 */
public class LinkageConditionDao extends BaseDao<LinkageCondition> {
    private static LinkageConditionDao instance;

    public LinkageConditionDao() {
        tableName = "linkageCondition";
    }

    public static synchronized LinkageConditionDao getInstance() {
        if (instance == null) {
            instance = new LinkageConditionDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(LinkageCondition bo) {
        return toValues(bo);
    }

    @Override
    public LinkageCondition parseCursor(Cursor cursor) {
        return fromCursor(cursor, LinkageCondition.class);
    }

    @Override
    public void save(LinkageCondition bo) {
        saveOrUpdateWhere(bo, "linkageConditionId = ?", keyArgs(bo, "linkageConditionId"));
    }

    public void save(List<LinkageCondition> conditions, String... uid) {
        saveAll(conditions, uid);
    }

    public List<LinkageCondition> getLinkageConditions(String linkageId) {
        return findList("delFlag = 0 and linkageId = ?", new String[]{StringUtil2.nullToEmpty(linkageId)});
    }

    public void delete(String field, String value) {
        // field is a column name chosen by the caller; deleteByField matches it against value.
        deleteByField(field, value);
    }

    public void deleteByIds(List<String> ids) {
        // A null list does nothing. Each id is deleted in its own call; no transaction is opened
        // here.
        if (ids != null) {
            for (String id : ids) {
                deleteByField("linkageConditionId", id);
            }
        }
    }

    /**
     * 家庭中带有本机位置条件（authorizedId为本机标识）的联动
     */
    public List<Linkage> queryFamilyLinkages(String familyId, String identifier) {
        // A new LinkageDao is made on each call because that class has no singleton. The subquery
        // counts only undeleted conditions, so a linkage whose only matching condition is deleted
        // is left out.
        return new LinkageDao().findList("delFlag = 0 and familyId = ? and linkageId in "
                        + "(select linkageId from linkageCondition where delFlag = 0 and authorizedId = ?)",
                new String[]{StringUtil2.nullToEmpty(familyId), StringUtil2.nullToEmpty(identifier)});
    }
}
