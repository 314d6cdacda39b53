/*
 * Keeps, for each user, a most-recent-first list of chosen address tips in preferences, under a
 * key joined from a fixed prefix and the user id. addRecord loads the list, removes an earlier
 * entry with the same name, puts the new tip first and writes the whole list back. loadRecords
 * parses the stored JSON array with Gson and returns an empty list when nothing is stored or
 * parsing fails. addRecord does not trim the list, so it grows with each new name.
 */
package com.zenlavex.homemate.user.family.position;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.common.cache.PreferenceCache;
import com.zenlavex.homemate.common.util.json.ACStateConverter;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来管理地址搜索历史的存储
 */
public class SearchHistoryStore {

    private static final String historyKey = "historySearchRecord";
    /**
     * Scopes the history to one user by being joined into the preference key.
     */
    private String userId;

    public SearchHistoryStore(String userId) {
        this.userId = userId;
    }

    /**
     * Tips without a name are logged and ignored. Only the first entry with a matching name is
     * removed, so [B, A, C] plus a new A becomes [A, B, C].
     */
    public void addRecord(HmPositionTip tip) {
        if (tip == null || TextUtils.isEmpty(tip.getName())) {
            AppLogger.main().e("tip error." + tip);
            return;
        }
        List<HmPositionTip> cachedTips = loadRecords();
        if (cachedTips == null) {
            cachedTips = new ArrayList<>();
        }
        String name = tip.getName();
        HmPositionTip duplicateTip = null;
        for (HmPositionTip cachedTip : cachedTips) {
            if (cachedTip != null && StringUtil3.isEqual(name, cachedTip.getName())) {
                duplicateTip = cachedTip;
                break;
            }
        }
        //移除重复的记录，再添加最不地址到最前面。
        if (duplicateTip != null) {
            AppLogger.main().d("有重复的记录，删除旧纪录" + duplicateTip);
            cachedTips.remove(duplicateTip);
        }
        // Both branches leave the new tip at the front of the list.
        if (CollectionUtil.isNotEmpty(cachedTips)) {
            cachedTips.add(0, tip);
        } else {
            cachedTips.add(tip);
        }
        saveRecords(cachedTips);
    }

    /**
     * Each tip is turned into JSON by ACStateConverter and then into an org.json object. A tip
     * that fails is skipped and the rest are still saved. The written string replaces the earlier
     * stored list.
     */
    public void saveRecords(List<HmPositionTip> tips) {
        JSONArray jsonArray = new JSONArray();
        for (HmPositionTip tip : tips) {
            try {
                String str = ACStateConverter.getInstance().toJson(tip);
                JSONObject jsonObject = new JSONObject(str);
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String str = jsonArray.toString();
        AppLogger.main().info("Save record." + tips + ",str:" + str);
        PreferenceCache.putString(PreferenceCache.joinKey(historyKey, userId), str);
    }

    /**
     * The text is parsed as a JSONArray before Gson, so malformed text throws JSONException. That
     * is logged and the empty list is returned.
     */
    public List<HmPositionTip> loadRecords() {
        List<HmPositionTip> tips = new ArrayList<>();
        String str = PreferenceCache.getString(PreferenceCache.joinKey(historyKey, userId));
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONArray jsonArray = new JSONArray(str);
                tips = new Gson().fromJson(jsonArray.toString(), new TypeToken< List<HmPositionTip>>() {
                }.getType());
            } catch (JSONException e) {
                AppLogger.main().exception(e);
            } catch (Exception e) {
                AppLogger.main().exception(e);
            }

        }
        return tips;
    }
}
