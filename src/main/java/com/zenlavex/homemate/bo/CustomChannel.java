/*
 * A user-defined channel for a device: a display name, an int channel number and a sequence value.
 * Every field has both a getter and a setter, so objects are built and edited field by field.
 */
package com.zenlavex.homemate.bo;

/**
 * 用户自定义频道（customChannel表）
 */
public class CustomChannel extends BaseBo {
    private String customChannelId;
    private String deviceId;
    private String channelName;
    /**
     * The numeric channel, kept apart from the display text in channelName.
     */
    private int channel;
    private int sequence;

    public String getCustomChannelId() {
        return customChannelId;
    }

    public void setCustomChannelId(String customChannelId) {
        this.customChannelId = customChannelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
