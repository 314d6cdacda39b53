/*
 * Holds one mutable static string that starts empty and can be reassigned at run time.
 */
package com.zenlavex.homemate.data;

/**
 * 定制版本的配置；thirdPartyCompany 为定制厂商代号，标准版本为空
 */
public class BaseConfig {
    public static String thirdPartyCompany = "";
}
