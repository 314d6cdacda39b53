/*
 * Lazily created singleton that finds the directory for picture files and creates it when it is
 * missing.
 */
package com.zenlavex.homemate.common.lib.logger;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用文件的存放目录
 */
public class StoragePathHelper {
    private static StoragePathHelper instance;
    private final Context context;

    private StoragePathHelper(Context context) {
        // Keeps the application context so the singleton does not hold on to the first caller's
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized StoragePathHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StoragePathHelper(context);
        }
        return instance;
    }

    /**
     * 图片目录：优先使用外部存储的应用图片目录，不可用时使用内部存储，目录不存在时创建
     */
    public String getPicturePath(Context context) {
        // A null argument falls back to the stored application context.
        Context ctx = context != null ? context : this.context;
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable; in that case a
        // pictures folder under internal files is used.
        if (dir == null) {
            dir = new File(ctx.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
