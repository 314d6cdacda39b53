package com.zenlavex.homemate.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

import java.io.File;

/**
 * 文件的 Uri
 */
public class FileUriUtil {

    /** 应用内使用的 file:// Uri */
    public static Uri getUri(File file) {
        // A null file gives null instead of an exception.
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * 交给其他应用（如相机）的 content:// Uri，经 "<包名>.fileprovider" 提供；没有注册该 provider 时退回 file://
     */
    public static Uri getUriForFile(Context context, File file) {
        try {
            // FileProvider throws IllegalArgumentException when no provider matches this authority
            // or the file lies outside its configured paths.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            AppLogger.common().warn("No file provider for " + file + ":" + e.getMessage());
            return Uri.fromFile(file);
        }
    }
}
