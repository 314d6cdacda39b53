/*
 * Factory that hands out a new BannerViewHolder for each banner page.
 */
package com.zenlavex.homemate.view.banner.holder;

/**
 * 为每一页生成 BannerViewHolder
 */
public interface HolderCreator<VH extends BannerViewHolder> {
    VH createViewHolder();
}
