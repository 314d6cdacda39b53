/*
 * Immutable pair of a command name and an optional argument; the one-argument constructor leaves
 * the argument null, as SongListFragment does for play and pause.
 */
package com.zenlavex.homemate.device.HopeMusic.Bean;

import java.io.Serializable;

/**
 * 界面发给背景音乐的一条命令：命令名和可选参数（Integer、Long 或 String，依命令而定）
 */
public class HopeCmd implements Serializable {
    private final String cmd;
    private final Object object;

    public HopeCmd(String cmd) {
        this(cmd, null);
    }

    public HopeCmd(String cmd, Object object) {
        this.cmd = cmd;
        this.object = object;
    }

    public String getCmd() {
        return cmd;
    }

    public Object getObject() {
        return object;
    }
}
