/*
 * Ties the search screen's listener to two sources: a per-user SearchHistoryStore for saved tips
 * and a PositionSearch for live keyword queries within one city. History reaches onTipsLoaded
 * right away during loadHistory, while search results arrive later through the same listener.
 */
package com.zenlavex.homemate.user.family.position;

import android.content.Context;

import com.zenlavex.homemate.session.SessionUtil;

/**
 * 地址搜索页：搜索历史和关键字搜索
 */
public class SearchTipsPresenter {
    private final PositionSearch.SearchResultListener listener;
    private final PositionSearch positionSearch;
    private final SearchHistoryStore historyStore;
    private final String city;

    /**
     * @param city 搜索的城市，为null时不限
     */
    public SearchTipsPresenter(Context context, PositionSearch.SearchResultListener listener, String city) {
        this.listener = listener;
        this.city = city;
        this.positionSearch = new PositionSearch(context, listener);
        this.historyStore = new SearchHistoryStore(SessionUtil.getUserId(context));
    }

    public void loadHistory() {
        listener.onTipsLoaded(historyStore.loadRecords());
    }

    /**
     * @return 是否发出了搜索
     */
    public boolean search(String keyword) {
        // Trims the keyword so that one made only of spaces counts as empty and sends no query.
        return positionSearch.search(keyword == null ? null : keyword.trim(), city);
    }

    public void addHistory(HmPositionTip tip) {
        historyStore.addRecord(tip);
    }

    public void stopSearch() {
        positionSearch.stop();
    }
}
