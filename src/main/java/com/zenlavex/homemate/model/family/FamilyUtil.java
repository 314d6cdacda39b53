/*
 * Static helper that returns the current family id held by FamilyManager2; the private constructor
 * prevents instances.
 */
package com.zenlavex.homemate.model.family;

/**
 * 家庭相关的工具方法
 */
public class FamilyUtil {

    private FamilyUtil() {
    }

    public static String getCurrentFamilyId() {
        return FamilyManager2.getCurrentFamilyId();
    }
}
