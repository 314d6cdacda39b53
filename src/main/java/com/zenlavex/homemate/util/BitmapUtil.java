/*
 * Decodes images with BitmapFactory in two passes: first the bounds only, then the pixels with a
 * power-of-two sample size that brings the long side to 1280 or less.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 图片解码
 */
public class BitmapUtil {
    private static final int MAX_SIDE = 1280;

    /** 资源图片的原始宽高 {宽, 高}，不解码像素 */
    public static int[] getImageSize(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inScaled false the raw resource size is reported, not the size scaled for screen
        // density.
        options.inScaled = false;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** 解码图片文件，长边超过 1280 时按 2 的幂缩小；文件不存在时抛出 FileNotFoundException，无法解码时为 null */
    public static Bitmap decodeFile(String path) throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Non-positive bounds mean the file could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Example: a 4000x3000 image needs a sample of 4, since 4000/2 = 2000 is still above 1280
        // and 4000/4 = 1000 is not.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
