/*
 * Serializable holder of an int id and a name, with setters, a no-argument constructor, and a
 * toString that prints both fields.
 */
package com.zenlavex.homemate.view.custom.wheelview;

import java.io.Serializable;

/**
 * 滚轮的一项：id 与显示的名称
 */
public class WheelBo implements Serializable {
    private int id;
    private String name;

    public WheelBo() {
    }

    public WheelBo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "WheelBo{id=" + id + ", name=" + name + "}";
    }
}
