/*
 * A Serializable holder for the fields common to each reply: command number, serial, uid and
 * result code. toString prints all four.
 */
package com.zenlavex.homemate.model.base;

import java.io.Serializable;

/**
 * 一条应答的公共部分
 */
public class BaseResult implements Serializable {
    public int cmd;
    public long serial;
    public String uid;
    public int result;

    @Override
    public String toString() {
        return "BaseResult{cmd=" + cmd + ",serial=" + serial + ",uid=" + uid + ",result=" + result + "}";
    }
}
