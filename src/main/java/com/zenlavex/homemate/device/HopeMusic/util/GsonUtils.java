/*
 * Parses a JSON string into a given class with one shared Gson instance, returning null for empty
 * or malformed input instead of throwing.
 */
package com.zenlavex.homemate.device.HopeMusic.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * JSON 解析
 */
public class GsonUtils {
    /**
     * A single Gson is built once and reused by every call.
     */
    private static final Gson GSON = new Gson();

    /**
     * 空串或格式错误时返回 null
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            // Syntax errors are logged and swallowed, so callers must treat a null result as
            // "nothing usable".
            AppLogger.exceptionLogger().error(e);
            return null;
        }
    }
}
