/*
 * Contract for one banner page: createView builds the view once, and onBind fills it for each
 * item.
 */
package com.zenlavex.homemate.view.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * 轮播图一页的视图：创建一次，再按数据绑定
 */
public interface BannerViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
