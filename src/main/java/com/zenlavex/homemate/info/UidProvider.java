/*
 * The property is read on every call, so a value set later is seen by the next call.
 */
package com.zenlavex.homemate.info;

/**
 * 应用运行在主机上时，主机自己的uid（系统属性 hub.uid），不在主机上时为""
 */
public class UidProvider {
    public static String getUid() {
        return System.getProperty("hub.uid", "");
    }
}
