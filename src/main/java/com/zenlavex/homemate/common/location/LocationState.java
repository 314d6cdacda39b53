/*
 * A process-wide flag shared through a static field; it starts false.
 */
package com.zenlavex.homemate.common.location;

/**
 * 定位提示状态：本次运行中是否已经提示过定位权限或定位失败
 */
public class LocationState {
    public static boolean hasPrompted = false;
}
