/*
 * A plain record of one linkage output action. It extends BaseBo and declares no methods of its
 * own. linkageId ties the output to its parent linkage.
 */
package com.zenlavex.homemate.bo;

/**
 * 联动的输出动作（linkageOutput表）
 */
public class LinkageOutput extends BaseBo {
    private String linkageOutputId;
    private String linkageId;
    private String deviceId;
    private String command;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int delayTime;
    private int outputType;
    private String actionName;
    private String themeId;
    private int freq;
    private int pluseNum;
    private String pluseData;
}
