/*
 * Builds each request as JSON object text with cmd and deviceId, plus command-specific keys taken
 * from alternating key/value arguments. Method names do not always match the cmd sent: prevRequest
 * sends prev, setVolRequest sends volumeset, and skinProgressRequest sends seek. The server
 * receives the cmd strings, not the method names.
 */
package com.zenlavex.homemate.device.HopeMusic.factory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 背景音乐服务器的请求（JSON 文本）
 */
public class TcpRequestFactory {

    private static String build(String cmd, long deviceId, Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd);
            json.put("deviceId", deviceId);
            // Reads arguments two at a time, e.g. ("page", 0, "count", 20) adds page 0 and count
            // 20. A trailing key without a value is skipped, and a non-String key throws
            // ClassCastException.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // Converts the checked JSONException to an unchecked one so each builder can return a
            // plain String.
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    public static String loginRequest(String userName) {
        // Login names a user, not a device, so deviceId is sent as 0.
        return build("login", 0, "userName", userName);
    }

    public static String hasDeviceRequest(long deviceId) {
        return build("hasDevice", deviceId);
    }

    public static String statusRequest(long deviceId) {
        return build("status", deviceId);
    }

    public static String songListRequest(long deviceId, int pageIndex, int pageItemCount) {
        return build("songList", deviceId, "page", pageIndex, "count", pageItemCount);
    }

    public static String playRequest(long deviceId) {
        return build("play", deviceId);
    }

    public static String playWithIdRequest(long deviceId, int songId) {
        return build("playex", deviceId, "songId", songId);
    }

    public static String pauseRequest(long deviceId) {
        return build("pause", deviceId);
    }

    public static String prevRequest(long deviceId) {
        return build("prev", deviceId);
    }

    public static String nextRequest(long deviceId) {
        return build("next", deviceId);
    }

    public static String setVolRequest(long deviceId, int volume) {
        return build("volumeset", deviceId, "volume", volume);
    }

    public static String inVolRequest(long deviceId) {
        return build("volumeInc", deviceId);
    }

    public static String setMuteRequest(long deviceId, boolean mute) {
        return build("setMute", deviceId, "mute", mute);
    }

    /**
     * Takes the protocol code, not the screen index; e.g. screen index 2 must be sent as
     * MediaSource.code(2), which is 4.
     */
    public static String setSourceRequest(long deviceId, int sourceCode) {
        return build("changeSource", deviceId, "source", sourceCode);
    }

    public static String setPlayModeRequest(long deviceId, int mode) {
        return build("changeMode", deviceId, "mode", mode);
    }

    public static String setSoundEffectRequest(long deviceId, int effectCode) {
        return build("soundEffect", deviceId, "effect", effectCode);
    }

    /**
     * 跳到第 progress 秒
     */
    public static String skinProgressRequest(long deviceId, long progress) {
        return build("seek", deviceId, "progress", progress);
    }
}
