/*
 * Static shortcut to FamilyManager2's current family id; the class cannot be instantiated.
 */
package com.zenlavex.homemate.model.family;

/**
 * 当前家庭的快捷读取
 */
public class FamilyCache {

    private FamilyCache() {
    }

    public static String getFamilyId() {
        return FamilyManager2.getCurrentFamilyId();
    }
}
