/*
 * Builds a centre-cropped ImageView for a banner page and fills it from CustomData. createView
 * must run before onBind, because onBind writes into the view that createView stored.
 */
package com.zenlavex.homemate.view.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.view.banner.holder.BannerViewHolder;

/**
 * 显示 CustomData 图片的一页
 */
public class CustomViewHolder implements BannerViewHolder<CustomData> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, CustomData data) {
        // A null item still reaches the loader, with a null address. In that case the previous
        // content description stays on the view.
        ImageLoader.getInstance().display(data == null ? null : data.getImageUrl(), imageView);
        if (data != null) {
            imageView.setContentDescription(data.getTitle());
        }
    }
}
