/*
 * Keeps two counters in one process-wide instance: how many loads each reply serial has started,
 * and how many server loads in a row have failed per family. The over-max checks use a limit of
 * three.
 */
package com.zenlavex.homemate.core.load;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录每个应答流水号引起的重新加载次数（状态41），以及每个家庭连续加载失败的次数
 */
public class LoadCounter {
    /**
     * Counts at or above 3 are over the limit; for example, the third failure in a row for a
     * family makes isFamilyOverMaxCount true.
     */
    private static final int MAX_COUNT = 3;
    private static final LoadCounter INSTANCE = new LoadCounter();
    private final ConcurrentHashMap<Long, Integer> serialCounts = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Integer> familyFailCounts = new ConcurrentHashMap<>();

    public static LoadCounter getInstance() {
        return INSTANCE;
    }

    /** 流水号为serial的应答又引起了一次加载 */
    public void count(long serial) {
        // A serial of 0 or less means no reply caused the load, and it is not counted.
        if (serial > 0) {
            Integer count = serialCounts.get(serial);
            serialCounts.put(serial, count == null ? 1 : count + 1);
        }
    }

    public boolean isOverMaxCount(long serial) {
        Integer count = serialCounts.get(serial);
        return count != null && count >= MAX_COUNT;
    }

    /** 同一应答已经加载过一次还不够时，下一次从头加载 */
    public boolean needResetUpdateTime(long serial) {
        Integer count = serialCounts.get(serial);
        // True from the first counted load on; for example, count is 1 after one call to
        // count(serial).
        return count != null && count >= 1;
    }

    /** 家庭加载的结果：失败累计，成功清零 */
    public void countFamilyResult(String familyId, int result) {
        if (familyId == null) {
            return;
        }
        // A success clears the run, so only consecutive failures count.
        if (result == 0) {
            familyFailCounts.remove(familyId);
        } else {
            Integer count = familyFailCounts.get(familyId);
            familyFailCounts.put(familyId, count == null ? 1 : count + 1);
        }
    }

    /** 家庭连续失败太多次时，下一次从头加载 */
    public boolean isFamilyOverMaxCount(String familyId) {
        Integer count = familyId == null ? null : familyFailCounts.get(familyId);
        return count != null && count >= MAX_COUNT;
    }

    public void reset() {
        serialCounts.clear();
        familyFailCounts.clear();
    }

    public void reset(String familyId) {
        if (familyId != null) {
            familyFailCounts.remove(familyId);
        }
    }
}
