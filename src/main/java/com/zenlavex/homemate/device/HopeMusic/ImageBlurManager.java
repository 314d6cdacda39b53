/*
 * Static helper with no instances that passes a song cover URL and its view to the shared
 * ImageLoader, without processing the image itself.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.widget.ImageView;

import com.zenlavex.homemate.image.ImageLoader;

/**
 * 歌曲封面：下载（有缓存时直接取）歌曲图片并显示到封面上
 */
public class ImageBlurManager {

    private ImageBlurManager() {
    }

    /**
     * @param imageView 封面
     * @param url       歌曲图片地址，为空时不显示
     */
    public static void downloadFile(ImageView imageView, String url) {
        ImageLoader.getInstance().display(url, imageView);
    }
}
