/*
 * Plain serializable holder for the player's state as the screen shows it. Every field defaults to
 * 0 or false until set, which reads as paused, position 0 and unmuted.
 */
package com.zenlavex.homemate.device.HopeMusic;

import java.io.Serializable;

/**
 * 播放器在界面上的状态：播放(1)/暂停(0)、播放序号、音量、模式、音效、音源、静音
 */
public class PlayerStatus implements Serializable {
    /**
     * Uses 1 for playing and 0 for paused; nothing here restricts it to those two values.
     */
    private int status;
    private int play;
    private int setvol;
    private int model;
    private int effect;
    private int source;
    private boolean mute;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public int getSetvol() {
        return setvol;
    }

    public void setSetvol(int setvol) {
        this.setvol = setvol;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
