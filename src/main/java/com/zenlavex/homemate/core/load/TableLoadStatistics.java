/*
 * Tracks one table's paged load. Pages are recorded by index as they are processed, and once the
 * number of distinct pages reaches totalPage the state becomes FINISH. The page set is
 * synchronized and sorted, so a duplicate page counts once and copies come out in ascending order.
 */
package com.zenlavex.homemate.core.load;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * 一张表的加载统计：总页数、已读到的页和丢页检测的消息id
 */
public class TableLoadStatistics {
    public final String uid;
    public final String tableName;
    public final int totalPage;
    public final int totalNum;
    public volatile LoadState loadState = LoadState.UNSTART;
    /** 丢页检测消息的what */
    public volatile int checkLoseWhat;
    private final Set<Integer> loadedPages = Collections.synchronizedSet(new TreeSet<Integer>());

    public TableLoadStatistics(String uid, String tableName, int totalPage, int totalNum) {
        this.uid = uid;
        this.tableName = tableName;
        this.totalPage = totalPage;
        this.totalNum = totalNum;
    }

    public boolean isPageProcessed(int pageIndex) {
        return loadedPages.contains(pageIndex);
    }

    public void saveLoadFinishPage(int pageIndex) {
        // A page recorded twice does not advance the count.
        loadedPages.add(pageIndex);
        if (isTableLoadFinish()) {
            loadState = LoadState.FINISH;
        }
    }

    public boolean isTableLoadFinish() {
        // For example, totalPage 3 with pages {1,2,3} is finished; a totalPage of 0 counts as
        // finished with no pages at all.
        return loadedPages.size() >= totalPage;
    }

    /** 一页都还没有读到 */
    public boolean isAllPagesLosed() {
        return loadedPages.isEmpty();
    }

    public ArrayList<Integer> getLoadedPages() {
        // Iterating a synchronized set needs its lock, so the copy is taken under it.
        synchronized (loadedPages) {
            return new ArrayList<>(loadedPages);
        }
    }

    @Override
    public String toString() {
        return "TableLoadStatistics{" + tableName + ",uid=" + uid + ",totalPage=" + totalPage + ",totalNum=" + totalNum
                + ",loadState=" + loadState + ",loadedPages=" + getLoadedPages() + "}";
    }
}
