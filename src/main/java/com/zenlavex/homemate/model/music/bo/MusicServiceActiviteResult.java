/*
 * Parsed reply of the activation query, holding two int flags where 1 means yes; a flag missing
 * from the reply stays 0.
 */
package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

/**
 * MixPad 音乐服务能否激活的查询结果
 */
public class MusicServiceActiviteResult implements Serializable {
    /** 1 可以激活 */
    private int isCanAct;
    /** 1 为本公司的设备 */
    private int isZenlavex;

    public int getIsCanAct() {
        return isCanAct;
    }

    public int getIsZenlavex() {
        return isZenlavex;
    }

    @Override
    public String toString() {
        return "MusicServiceActiviteResult{isCanAct=" + isCanAct + ", isZenlavex=" + isZenlavex + '}';
    }
}
