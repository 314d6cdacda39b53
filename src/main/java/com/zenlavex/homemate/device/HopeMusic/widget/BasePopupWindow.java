/*
 * Base popup for the player page that declares no-op hooks for player state changes. The page can
 * call every hook on whichever popup is showing, and each subclass overrides only the hooks it
 * displays.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.content.Context;
import android.widget.PopupWindow;

import com.zenlavex.homemate.model.device.music.Music;

import java.util.List;

/**
 * 播放页底部弹窗的基类：播放器状态变化时播放页通知当前弹窗，各弹窗只重写自己显示的那项
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
    }

    /**
     * The hooks are empty here, so an unoverridden hook silently ignores the update.
     */
    public void initModel(int model) {
    }

    public void initEffect(int effect) {
    }

    public void initSource(int source) {
    }

    public void initVoice(int voice) {
    }

    public void removeMusicList(List<String> musicIds) {
    }

    public void onRefreshSongPlayStatus(Music music) {
    }
}
