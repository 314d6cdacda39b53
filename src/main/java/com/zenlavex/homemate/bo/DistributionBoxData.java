/*
 * Electrical readings for a device as doubles: voltage, current, power and energy.
 */
package com.zenlavex.homemate.bo;

/**
 * 配电箱电量数据查询结果
 */
public class DistributionBoxData extends BaseBo {
    private String deviceId;
    private double voltage;
    private double current;
    private double power;
    private double energy;
}
