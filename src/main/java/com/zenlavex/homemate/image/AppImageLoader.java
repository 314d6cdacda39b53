/*
 * Eager singleton that forwards display calls to ImageLoader, so it shares that loader's memory
 * cache and its stale-result check.
 */
package com.zenlavex.homemate.image;

import android.widget.ImageView;

/**
 * 首页房间背景等的图片显示，与 ImageLoader 共用缓存
 */
public class AppImageLoader {
    private static final AppImageLoader INSTANCE = new AppImageLoader();

    public static AppImageLoader getInstance() {
        return INSTANCE;
    }

    public void display(String uri, ImageView imageView) {
        ImageLoader.getInstance().display(uri, imageView);
    }
}
