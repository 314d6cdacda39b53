/*
 * The countdown minutes for a clothes-drying rack's main switch and for each of its four
 * functions.
 */
package com.zenlavex.homemate.bo.clotheshorse;

import com.zenlavex.homemate.bo.BaseBo;

/**
 * 晾衣架的倒计时（clotheShorseCountdown表），单位分钟
 */
public class ClotheShorseCountdown extends BaseBo {
    private String deviceId;
    private int mainSwitchTime;
    private int lightingTime;
    private int sterilizingTime;
    private int heatDryingTime;
    private int windDryingTime;
}
