/*
 * A timer group row for a device, with a name and a pause flag.
 */
package com.zenlavex.homemate.bo;

/**
 * 定时组（timingGroup表）
 */
public class TimingGroup extends BaseBo {
    private String timingGroupId;
    private String deviceId;
    private String name;
    private int isPause;
}
