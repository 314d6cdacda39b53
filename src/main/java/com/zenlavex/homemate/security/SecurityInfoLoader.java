/*
 * Reads a family's security tip values for the home screen, after checking the family id.
 */
package com.zenlavex.homemate.security;

import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashMap;

/**
 * 首页读取家庭的安防提示信息（子线程调用）
 */
public class SecurityInfoLoader {

    private SecurityInfoLoader() {
    }

    /**
     * @return "isMustShow"(Boolean)和"countDownMax"(Long)，没有家庭时返回null
     */
    public static HashMap<String, Object> load(String familyId) {
        // An empty id returns null before any database read.
        if (StringUtil2.isEmpty(familyId)) {
            return null;
        }
        return SecurityManager.getFamilySecurity(familyId);
    }
}
