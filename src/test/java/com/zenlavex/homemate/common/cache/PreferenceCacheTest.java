/*
 * Checks two stores backed by preferences. SearchHistoryStore keeps address tips per user, with a
 * repeated name collapsed to its newest tip. PreferenceCache groups keys under CACHE_KEY_PREFIX so
 * they can be listed and removed together, while unprefixed keys remain.
 */
package com.zenlavex.homemate.common.cache;

import static org.junit.Assert.*;

import com.zenlavex.homemate.user.family.position.HmPositionTip;
import com.zenlavex.homemate.user.family.position.SearchHistoryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferenceCacheTest {

    /** The address search history is kept per user in the preferences, newest first, each name once. */
    @Test
    public void searchHistoryIsStoredPerUser() {
        SearchHistoryStore alice = new SearchHistoryStore("alice");
        alice.addRecord(new HmPositionTip("p1", "Park", "d", "a", 1, 2));
        alice.addRecord(new HmPositionTip("p2", "Mall", "d", "a", 3, 4));
        // A second Park tip replaces the first, so three adds leave two records: p3 (Park) first,
        // then Mall.
        alice.addRecord(new HmPositionTip("p3", "Park", "d", "b", 5, 6));
        // A new store for the same user reads what the first store saved.
        List<HmPositionTip> tips = new SearchHistoryStore("alice").loadRecords();
        assertEquals(2, tips.size());
        assertEquals("p3", tips.get(0).getPoiId());
        assertEquals("Mall", tips.get(1).getName());
        assertTrue(new SearchHistoryStore("bob").loadRecords().isEmpty());
    }

    /** Keys built with the cache prefix are listed and removed together; other keys stay. */
    @Test
    public void prefixedKeysGoTogether() {
        PreferenceCache.putString(PreferenceCache.getCacheKey("a"), "1");
        // getCacheKey and buildCacheKey both give keys under CACHE_KEY_PREFIX, which the reads
        // below spell out as HOMEMATE_CACHE_a and HOMEMATE_CACHE_b.
        PreferenceCache.putLong(PreferenceCache.buildCacheKey("b"), 2L);
        PreferenceCache.putInt("other", 3);
        assertEquals(2, PreferenceCache.getAllByPrefix(PreferenceCache.CACHE_KEY_PREFIX).size());
        PreferenceCache.removeByPrefix(PreferenceCache.CACHE_KEY_PREFIX);
        assertNull(PreferenceCache.getString("HOMEMATE_CACHE_a"));
        // A missing long reads back as -1.
        assertEquals(-1L, PreferenceCache.getLong("HOMEMATE_CACHE_b"));
        assertEquals(3, PreferenceCache.getInt("other"));
        PreferenceCache.putString("other", "text");
        // Once other holds a string, getInt returns -1 instead of throwing.
        assertEquals(-1, PreferenceCache.getInt("other"));
    }
}
