/*
 * Every hook except onBack has an empty body. A page must therefore decide what back does, and it
 * may ignore any login or player event it does not display.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.app.Fragment;

import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;

/**
 * 背景音乐界面的页面基类：MusicActivity 把返回键、登录结果和播放器状态转给当前页，
 * 各页只重写自己要显示的那些
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Abstract so each page chooses its own back behaviour; SongListFragment, for example,
     * finishes the whole activity.
     */
    public abstract void onBack();

    public void onLoginSuccess() {
    }

    public void musicStatus(MusicStatus musicStatus) {
    }

    public void start() {
    }

    public void pause() {
    }

    public void play(int index) {
    }

    public void pre() {
    }

    public void next() {
    }

    public void progress(long progress) {
    }

    public void volumnInc() {
    }

    public void volumnDesc() {
    }

    public void mute(boolean mute) {
    }

    /**
     * Carries an absolute volume level, unlike volumnInc and volumnDesc, which carry no value.
     */
    public void setvol(int vol) {
    }

    public void source(int source) {
    }

    public void effect(int effect) {
    }

    public void model(int model) {
    }

    public void locale(int locale) {
    }

    public void netError() {
    }

    public void offline() {
    }
}
