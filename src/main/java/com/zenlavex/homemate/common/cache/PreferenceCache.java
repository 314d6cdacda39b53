/*
 * Wraps Android SharedPreferences in static helpers that read, write and delete typed values,
 * mostly in one default file named by SPF_NAME, with the *InFile variants taking any file name.
 * Every storage method first checks the static context set by setContext, so setContext must run
 * before any of them; until then writes return false, removals do nothing and reads return
 * fallback values. Key helpers such as buildCacheKey build names under CACHE_KEY_PREFIX, which the
 * prefix-based query and removal methods can later collect or delete as a group. getAppUuid uses
 * getString and putString to keep one generated id in the default file.
 */
package com.zenlavex.homemate.common.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class PreferenceCache {
    /**
     * 本地存储文件名
     **/
    public static final String SPF_NAME = "Constant.SPF_NAME";

    /**
     * 缓存Cache key的包头
     **/
    public static final String CACHE_KEY_PREFIX = "HOMEMATE_CACHE_";

    /**
     * 是否启用适配老数据模式
     */
    public static final String ADAPT_OLD_DATA_KEY = "isAdaptOldData";


    /**
     * Held statically and shared by every method of the class; each storage call resolves its
     * SharedPreferences through it at call time, so a later setContext affects all following
     * calls.
     */
    protected static Context context;

    /**
     * APP唯一标识的key
     **/
    private static final String APP_UUID_KEY = "appUUID";

    /**
     * APP包名
     **/
    private static final String PACKAGE_NAME = "com.zenlavex.homemate";

    /**
     * 设置上下文
     *
     * @param tmp
     */
    public static void setContext(Context tmp) {
        // Stored as given with no null check; passing null returns the class to the state where
        // writes fail and reads fall back.
        context = tmp;
    }

    /**
     * 获取APP唯一标识
     *
     * @return APP的唯一标识
     */
    public static String getAppUuid() {
        // The id is generated once and then reused from storage. A new value is a random
        // 36-character UUID string directly followed by "com.zenlavex.homemate". If context is null,
        // the save fails, so every call produces a different id.
        String appUUID = null;
        appUUID = getString(APP_UUID_KEY);
        // An empty stored string is handled like a missing one, so it is also replaced by a new
        // id.
        if (TextUtils.isEmpty(appUUID)) {
            appUUID = UUID.randomUUID().toString();
            appUUID += PACKAGE_NAME;
            putString(APP_UUID_KEY, appUUID);
        }
        return appUUID;
    }

    /**
     * 保存字符串
     *
     * @param key   关键字
     * @param value 值
     * @return 是否保存info成功
     */
    public static boolean putString(String key, String value) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(SPF_NAME,
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and reports whether the write to disk succeeded; that
        // boolean is what the caller gets back.
        return editor.commit();
    }

    /**
     * 保存字符串
     *
     * @param key   关键字
     * @param value 值
     * @return 是否保存info成功
     */
    public static boolean putStringInFile(String fileName, String key, String value) {
        if (context == null) {
            return false;
        }
        // Each distinct fileName is its own preferences file, so a key written here is not visible
        // through getString, which only reads SPF_NAME.
        SharedPreferences preferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getStringFromFile(String fileName, String key, String defValue) {
        if (context == null) {
            // Without a context this returns null rather than defValue, so callers that pass a
            // non-null default still have to handle null.
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    public static void removeDefaultKey(String key) {
        // Same removal as removeKey on the default file, but through removeFromFile, which catches
        // and logs exceptions instead of passing them on.
        removeFromFile(SPF_NAME, key);
    }


    public static void removeFromFile(String fileName, String key) {
        if (context == null) {
            return;
        }
        // Failures while opening or editing the file are printed and logged, not thrown, so the
        // caller cannot tell whether the removal happened.
        try {
            SharedPreferences preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.commonLog().exception(e);
        }
    }


    public static Map<String, Object> getAllByPrefix(String prefix) {
        // Example: getAllByPrefix(CACHE_KEY_PREFIX) returns every entry whose key came from
        // buildCacheKey, such as "HOMEMATE_CACHE_device".
        return getAllByPrefixInFile(SPF_NAME, prefix);
    }


    /**
     * 获取SharedPreferences文件中以指定前缀开头的所有key-value键值对
     *
     * @param fileName SharedPreferences文件名
     * @param prefix   key前缀
     * @return 键值对Map集合
     */
    public static Map<String, Object> getAllByPrefixInFile(String fileName, String prefix) {
        if (context == null) {
            // Null is returned only when no context is set; otherwise the result is a new map,
            // empty when nothing matches or when an exception occurs before the first match.
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            SharedPreferences preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
            // 返回所有缓存
            Map<String, ?> all = preferences.getAll();
            // 遍历查找以prefix开头的key
            Iterator<? extends Map.Entry<String, ?>> iterator = all.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ?> entry = iterator.next();
                String key = entry.getKey();
                // An empty prefix matches every non-empty key; a null prefix makes startsWith
                // throw, and the catch below then returns whatever was collected so far. Values
                // keep the types they were stored with.
                if (!TextUtils.isEmpty(key) && key.startsWith(prefix)) {
                    map.put(key, entry.getValue());
                }
            }

            // The whole matched map, values included, goes to the debug log on every call.
            AppLogger.debugLog().debug("本地[" + fileName + "]所有key包含[" + prefix + "]的缓存有：" + map);
        } catch (Exception e) {
            AppLogger.commonLog().exception(e);
        }
        return map;
    }


    /**
     * 删除SharedPreferences文件中指定前缀的所有key-value键值对
     *
     * @param fileName SharedPreferences文件名
     * @param prefix   key前缀
     */
    public static void removeByPrefixInFile(String fileName, String prefix) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // Removals are queued on one editor while the map from getAll is only read, so nothing
            // changes the map during the loop; the removals take effect together at apply.
            Editor editor = preferences.edit();
            // 返回所有缓存
            Map<String, ?> all = preferences.getAll();
            // 遍历当前key
            Iterator<? extends Map.Entry<String, ?>> iterator = all.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ?> entry = iterator.next();
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key) && key.startsWith(prefix)) {
                    editor.remove(key);
                }
            }
            // Unlike the other writers here, apply updates the in-memory preferences at once and
            // writes to disk in the background without reporting a result.
            editor.apply();
        } catch (Exception e) {
            AppLogger.commonLog().exception(e);
        }
    }

    /**
     * 删除指定前缀的所有key-value键值对
     *
     * @param prefix key前缀
     */
    public static void removeByPrefix(String prefix) {
        // Example: removeByPrefix(CACHE_KEY_PREFIX) deletes every key built by buildCacheKey from
        // the default file.
        removeByPrefixInFile(SPF_NAME, prefix);
    }


    /**
     * 删除SharedPreferences文件中包含指定字符串的所有key-value键值对
     *
     * @param fileName SharedPreferences文件名
     * @param contains 查询关键字
     */
    public static void removeContainingInFile(String fileName, String contains) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            // 返回所有缓存
            Map<String, ?> all = preferences.getAll();
            // 遍历当前key
            Iterator<? extends Map.Entry<String, ?>> iterator = all.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ?> entry = iterator.next();
                String key = entry.getKey();
                // Matches the text anywhere in the key, so a call with "device" removes both
                // "device_1" and "HOMEMATE_CACHE_device"; an empty string matches every non-empty
                // key.
                if (!TextUtils.isEmpty(key) && key.contains(contains)) {
                    editor.remove(key);
                }
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.commonLog().exception(e);
        }
    }

    /**
     * 删除包含contains字符串的所有key-value键值对
     *
     * @param contains 字符串
     */
    public static void removeContaining(String contains) {
        removeContainingInFile(SPF_NAME, contains);
    }

    /**
     * 清除SharedPreferences中的所有key-value键值对
     *
     * @param fileName 文件名
     */
    public static void clearFile(String fileName) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            // clear marks every key of the file for removal, and the commit below writes out the
            // emptied file.
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.commonLog().exception(e);
        }
    }

    /**
     * 获取值
     *
     * @param key 关键字
     * @return 值
     */
    public static String getString(String key) {
        // A missing key or an unset context gives null, not an empty string.
        return getStringOrDefault(key, null);
    }

    /**
     * 获取值
     *
     * @param key      关键字
     * @param defValue 默认值
     * @return 值
     */
    public static String getStringOrDefault(String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences preferences = context.getSharedPreferences(SPF_NAME,
                Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    /**
     * 保存整型数值
     *
     * @param key   key
     * @param value value
     * @return
     */
    public static boolean putInt(String key, int value) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(SPF_NAME,
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * 获取整型数值
     *
     * @param key key
     * @return
     */
    public static int getInt(String key) {
        // Since -1 also stands for a missing key, a stored -1 cannot be told apart from no value
        // through this method.
        return getIntOrDefault(key, -1);
    }

    /**
     * 获取整型数值
     *
     * @param key      key
     * @param defValue 默认值
     * @return
     */
    public static int getIntOrDefault(String key, int defValue) {
        if (context == null) {
            // With no context the result is -1 whatever defValue is.
            return -1;
        }
        int result = -1;
        // getInt throws ClassCastException when the value stored under key is not an int. That
        // case is caught and yields defValue.
        try {
            SharedPreferences preferences = context.getSharedPreferences(SPF_NAME,
                    Context.MODE_PRIVATE);
            result = preferences.getInt(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            result = defValue;
        }
        return result;
    }

    /**
     * 保存长整型数值
     *
     * @param key   key
     * @param value value
     * @return
     */
    public static boolean putLong(String key, long value) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(SPF_NAME,
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * 获取长整型数值
     *
     * @param key key
     * @return
     */
    public static long getLong(String key) {
        // As with getInt, a stored -1 and a missing key return the same value.
        return getLongOrDefault(key, -1L);
    }

    /**
     * 获取长整型数值
     *
     * @param key      key
     * @param defValue 默认值
     * @return
     */
    public static long getLongOrDefault(String key, long defValue) {
        if (context == null) {
            // With no context this returns 0, which is neither defValue nor the -1 that getLong
            // uses for a missing key. Unlike getIntOrDefault, a value of another type under key
            // makes getLong throw ClassCastException to the caller.
            return 0;
        }
        SharedPreferences preferences = context.getSharedPreferences(SPF_NAME,
                Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }

    /**
     * 保存浮点类型数值
     *
     * @param key   key
     * @param value value
     * @return
     */
    public static boolean putFloat(String key, float value) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(SPF_NAME,
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    /**
     * 获取浮点类型数值
     *
     * @param key key
     * @return
     */
    public static float getFloat(String key) {
        return getFloatOrDefault(key, -1.0f);
    }

    /**
     * 获取浮点类型数值
     *
     * @param key      key
     * @param defValue 默认值
     * @return
     */
    public static float getFloatOrDefault(String key, float defValue) {
        if (context == null) {
            // With no context the result is 0 instead of defValue.
            return 0;
        }
        SharedPreferences preferences = context.getSharedPreferences(SPF_NAME,
                Context.MODE_PRIVATE);
        return preferences.getFloat(key, defValue);
    }

    /**
     * 存储布尔类型数据
     *
     * @param key
     * @param value
     * @return
     */
    public static boolean putBoolean(String key, boolean value) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(SPF_NAME,
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * 获取布尔类型数值
     *
     * @param key key
     * @return 当key不存在时返回false
     */
    public static boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }


    /**
     * 获取布尔类型数值
     *
     * @param key      key
     * @param defValue 不存在时的默认值
     * @return 当key不存在时返回defValue
     */
    public static boolean getBooleanOrDefault(String key, boolean defValue) {
        if (context == null) {
            // With no context the result is false even when defValue is true.
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(SPF_NAME,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    /**
     * 移除key
     *
     * @param key
     */
    public static void removeKey(String key) {
        // Does the same removal as removeDefaultKey but without a try/catch, so an exception while
        // editing reaches the caller.
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(SPF_NAME,
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 获取缓存KEY
     * (CACHE_KEY_PREFIX+suffix)
     *
     * @param suffix KEY的后缀
     * @return 添加包头CACHE_KEY_PREFIX的KEY
     */
    public static String getCacheKey(String suffix) {
        // Gives the same result as buildCacheKey; for example getCacheKey("device") returns
        // "HOMEMATE_CACHE_device".
        String key = buildCacheKey(suffix);
        return key;
    }


    /**
     * 构造缓存KEY
     * (pre+key)
     *
     * @param key KEY
     * @return 添加包头CACHE_KEY_PREFIX的KEY
     */
    public static String buildCacheKey(String key) {
        return CACHE_KEY_PREFIX + key;
    }


    /**
     * 拼装KEY
     * (pre+key)
     *
     * @param pre 前缀
     * @param key KEY
     * @return 拼装后的KEY
     */
    public static String joinKey(String pre, String key) {
        // String concatenation turns a null part into the text "null", e.g. joinKey(null, "id")
        // gives "nullid".
        return pre + key;
    }

    /**
     * 拼装所有
     * (all[0]+all[1]+all[2]...)
     *
     * @param all 所有值
     * @return 拼装后的字符串
     */
    public static String joinAll(String... all) {
        // A null array or no arguments yields an empty string; joinAll("a", "b", "c") gives "abc".
        if (all == null || all.length <= 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : all) {
            // A null element is appended as the four characters "null", so joinAll("a", null)
            // gives "anull".
            stringBuilder.append(s);
        }
        return stringBuilder.toString();
    }

}
