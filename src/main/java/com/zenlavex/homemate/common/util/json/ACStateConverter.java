/*
 * A singleton of thin JSON helpers; every method goes through the Gson that GsonManager supplies,
 * so its settings apply to all of them.
 */
package com.zenlavex.homemate.common.util.json;

import com.zenlavex.homemate.common.core.GsonManager;

import java.lang.reflect.Type;

/**
 * JSON 与对象之间的转换，包括空调状态（ACStateV2）与其保存用字符串之间的转换
 */
public class ACStateConverter {
    private static final ACStateConverter INSTANCE = new ACStateConverter();

    private ACStateConverter() {
    }

    public static ACStateConverter getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return GsonManager.getInstance().getGson().fromJson(json, clazz);
    }

    /**
     * This overload handles generic targets such as lists, which a Class object cannot describe.
     */
    public <T> T fromJson(String json, Type type) {
        return GsonManager.getInstance().getGson().fromJson(json, type);
    }

    public String toJson(Object object) {
        return GsonManager.getInstance().getGson().toJson(object);
    }

    /**
     * 解析 JSON 数组，arrayClass 为数组类型，如 DeviceSetting[].class
     */
    public <T> T parseArray(String json, Class<T> arrayClass) {
        // Returns an array, not a List, because the target is the array class itself.
        return fromJson(json, arrayClass);
    }

    /**
     * 空调状态转为可保存、可还原的字符串
     */
    public String stateToString(Object acState) {
        // Gives the same output as serialize and toJson, so the string can be read back through
        // fromJson with the state's class.
        return toJson(acState);
    }

    public String serialize(Object acState) {
        return toJson(acState);
    }
}
