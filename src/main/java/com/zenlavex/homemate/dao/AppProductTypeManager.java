/*
 * Maps product types the app can add to the appProductType table, keyed by appProductTypeId. It
 * finds types through their language names in appProductTypeLanguage, which is why the queries
 * join the two tables by productNameId in subqueries.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 应用可添加的产品类型
 */
public class AppProductTypeManager extends BaseDao<AppProductType> {
    public AppProductTypeManager() {
        tableName = "appProductType";
    }

    @Override
    public ContentValues toContentValues(AppProductType bo) {
        return toValues(bo);
    }

    @Override
    public AppProductType parseCursor(Cursor cursor) {
        return fromCursor(cursor, AppProductType.class);
    }

    @Override
    public void save(AppProductType bo) {
        // Upsert on appProductTypeId.
        saveOrUpdateWhere(bo, "appProductTypeId = ?", keyArgs(bo, "appProductTypeId"));
    }

    /**
     * 按产品名（某语言下）找产品类型；source为空的行对所有来源有效
     *
     * @param appSource 应用来源，只用于日志
     */
    public AppProductType queryAppProductType(String appSource, String language, String productName, String source) {
        // Logs the lookup before querying. appSource appears only here.
        AppLogger.database().info("queryAppProductType " + appSource + "," + language + "," + productName);
        // The subquery collects productNameIds whose undeleted name in this language equals
        // productName. A type row then qualifies if it is undeleted and its source matches or is
        // blank. With no order clause, findFirst returns one qualifying row when several match.
        return findFirst("delFlag = 0 and (source = ? or source is null or source = '') and productNameId in "
                        + "(select productNameId from appProductTypeLanguage where language = ? and productName = ? and delFlag = 0)",
                new String[]{StringUtil2.nullToEmpty(source), StringUtil2.nullToEmpty(language), StringUtil2.nullToEmpty(productName)});
    }

    /**
     * 某个分类下某一级、有该语言名称的产品类型；source为空的行对所有来源有效
     */
    public List<AppProductType> getAppProductTypes(String productTypeCode, String language, String source, int level) {
        // Level is bound as its decimal string, for example 2 becomes "2". A type is listed if any
        // undeleted name row exists in the language, whatever the name, and results are sorted by
        // sequence.
        return findList("delFlag = 0 and productTypeCode = ? and level = ? and (source = ? or source is null or source = '')"
                        + " and productNameId in (select productNameId from appProductTypeLanguage where language = ? and delFlag = 0)"
                        + " order by sequence",
                new String[]{StringUtil2.nullToEmpty(productTypeCode), String.valueOf(level), StringUtil2.nullToEmpty(source), StringUtil2.nullToEmpty(language)});
    }
}
