/*
 * Callback for a tap on a banner page, reporting the page's data position.
 */
package com.zenlavex.homemate.view.banner.listener;

/**
 * 轮播图点击，position 为数据中的位置
 */
public interface OnBannerClickListener {
    void onBannerClick(int position);
}
