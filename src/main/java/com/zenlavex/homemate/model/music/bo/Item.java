/*
 * Serializable value object for one music-service package from the pack-list reply; its fields are
 * filled by the parser and exposed only through getters, with the price kept as text.
 */
package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

/**
 * 音乐服务的套餐
 */
public class Item implements Serializable {
    private String id;
    private String name;
    /** 价格（元） */
    private String price;
    private String description;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // The description is not printed.
        return "Item{id='" + id + "', name='" + name + "', price='" + price + "'}";
    }
}
