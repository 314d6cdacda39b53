/*
 * Recognises the all-on and all-off scene names. A name matches either the fixed command text or
 * the string resource in the current language.
 */
package com.zenlavex.homemate.util;

import com.aztech.AztechKyla.R;

/**
 * 默认情景（全开、全关）的名称：命令名 "all on"/"all off" 或其显示名称
 */
public class SceneNameUtil {

    public static boolean isOnSceneName(String name) {
        return "all on".equals(name) || BaseUtil.getString(R.string.all_on).equals(name);
    }

    public static boolean isOffSceneName(String name) {
        return "all off".equals(name) || BaseUtil.getString(R.string.all_off).equals(name);
    }
}
