/*
 * Null-tolerant emptiness checks, where a null collection, array or map counts as empty.
 */
package com.zenlavex.homemate.util;

import java.util.Collection;
import java.util.Map;

/**
 * 集合判空
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Arrays get only a non-empty check, generic over the element type.
     */
    public static <T> boolean isNotEmpty(T[] array) {
        return array != null && array.length > 0;
    }

    /**
     * Maps are not Collections, so they need their own pair of checks.
     */
    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isMapNotEmpty(Map<?, ?> map) {
        return !isEmptyMap(map);
    }
}
