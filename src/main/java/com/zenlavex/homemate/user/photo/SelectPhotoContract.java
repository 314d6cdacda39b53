package com.zenlavex.homemate.user.photo;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 选择头像/图标
 */
public interface SelectPhotoContract {

    interface Callback {
        /**
         * @param bitmap 裁剪后的图片
         * @param file   保存图片的文件
         */
        void onIconSelected(Bitmap bitmap, File file);
    }
}
