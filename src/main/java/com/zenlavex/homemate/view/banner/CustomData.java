/*
 * Holds one banner page's image address and title as a mutable, serializable pair.
 * CustomViewHolder reads both fields when it fills a page.
 */
package com.zenlavex.homemate.view.banner;

import java.io.Serializable;

/**
 * 轮播图一页的数据：图片地址与标题
 */
public class CustomData implements Serializable {
    private String imageUrl;
    private String title;

    public CustomData(String imageUrl, String title) {
        this.imageUrl = imageUrl;
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
