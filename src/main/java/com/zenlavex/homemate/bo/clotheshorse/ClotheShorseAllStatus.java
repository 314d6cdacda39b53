/*
 * The full status of a clothes-drying rack: motor state and position, the light, sterilizing,
 * heat-drying and wind-drying states, and an int exception code.
 */
package com.zenlavex.homemate.bo.clotheshorse;

import com.zenlavex.homemate.bo.BaseBo;

/**
 * 晾衣架的全部状态（clotheShorseStatus表）
 */
public class ClotheShorseAllStatus extends BaseBo {
    private String deviceId;
    private String motorState;
    private int motorPosition;
    private String lightingState;
    private String sterilizingState;
    private String heatDryingState;
    private String windDryingState;
    private int exceptionInfo;
}
