/*
 * One favourite TV channel for a device, with an HD flag and a country id; it has no accessors.
 */
package com.zenlavex.homemate.bo;

/**
 * 收藏的电视频道（channelCollection表）
 */
public class ChannelCollection extends BaseBo {
    private String channelCollectionId;
    private String deviceId;
    private String channelId;
    private int isHd;
    private String countryId;
}
