/*
 * Single-method callback that reports whether the music service is enabled.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

/**
 * 查询音乐服务是否开启的结果
 */
public interface MusicServiceCallback {
    void onResult(boolean enabled);
}
