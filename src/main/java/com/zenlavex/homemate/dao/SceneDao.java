/*
 * Stores scenes keyed on sceneNo rather than a separate id column. It lists a family's undeleted
 * scenes, with or without the defaults, and sorts them in memory.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 情景（scene表）；defaultFlag 1 为内置的默认情景
 */
public class SceneDao extends BaseDao<Scene> {
    public SceneDao() {
        tableName = "scene";
    }

    @Override
    public ContentValues toContentValues(Scene bo) {
        return toValues(bo);
    }

    @Override
    public Scene parseCursor(Cursor cursor) {
        return fromCursor(cursor, Scene.class);
    }

    @Override
    public void save(Scene bo) {
        saveOrUpdateWhere(bo, "sceneNo = ?", keyArgs(bo, "sceneNo"));
    }

    /**
     * 家庭的情景
     *
     * @param containDefault 是否包含默认情景
     * @param sortMode       0 按序号，其它按名称
     */
    public List<Scene> selectScenes(String familyId, boolean containDefault, int sortMode) {
        // When defaults are excluded, only rows with defaultFlag exactly 0 remain, so a row with a
        // null flag drops out as well.
        String where = "delFlag = 0 and familyId = ?" + (containDefault ? "" : " and defaultFlag = 0");
        return sortScenes(findList(where, new String[]{StringUtil2.nullToEmpty(familyId)}), sortMode);
    }

    public List<Scene> sortScenes(List<Scene> scenes, final int sortMode) {
        if (scenes == null) {
            return new ArrayList<>();
        }
        // The list is sorted in place, and the same list object is returned.
        Collections.sort(scenes, new Comparator<Scene>() {
            @Override
            public int compare(Scene a, Scene b) {
                if (sortMode == 0) {
                    // Sequences are compared directly rather than subtracted, so large values
                    // cannot overflow. Sequence 2 against 5 gives -1. Equal sequences fall back to
                    // createTime.
                    return a.getSequence() != b.getSequence() ? (a.getSequence() < b.getSequence() ? -1 : 1)
                            : Long.compare(a.getCreateTime(), b.getCreateTime());
                }
                // Any sortMode other than 0 sorts by name with String.compareTo, which is
                // case-sensitive. A null name counts as "" and sorts first.
                return StringUtil2.nullToEmpty(a.getSceneName()).compareTo(StringUtil2.nullToEmpty(b.getSceneName()));
            }
        });
        return scenes;
    }
}
