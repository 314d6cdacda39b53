/*
 * Works out once, when the class loads, the folder for captured and cropped images. It prefers
 * app-specific external picture storage, then internal app files, and creates an "images"
 * subfolder under whichever base is chosen.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Environment;

import com.zenlavex.homemate.application.ViHomeApplication;

import java.io.File;

/**
 * 应用文件目录
 */
public class StoragePath {
    /** 拍照、裁剪等图片的目录（应用专属外部存储，不可用时用内部存储） */
    public static final String IMAGE_DIR = imageDir();

    private static String imageDir() {
        Context context = ViHomeApplication.getAppContext();
        File base;
        // If there is no application context yet, the base is the shared external storage's
        // "Pictures" folder.
        if (context != null) {
            base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir returns null when external storage can't be used, so internal
            // files/pictures is used instead.
            if (base == null) {
                base = new File(context.getFilesDir(), "pictures");
            }
        } else {
            base = new File(Environment.getExternalStorageDirectory(), "Pictures");
        }
        File dir = new File(base, "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
