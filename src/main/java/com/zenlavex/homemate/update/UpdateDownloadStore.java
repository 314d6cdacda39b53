/*
 * Locates the installer file for each version and decides whether it is complete. When the server
 * gives a size, completeness is judged by size; otherwise by a ".done" marker created after a full
 * download.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import java.io.File;

/**
 * 新版本安装包的本地文件（每个版本一个），用于断点续传
 */
public class UpdateDownloadStore {

    private UpdateDownloadStore() {
    }

    /**
     * 已下载了一部分但未下载完
     */
    public static boolean isDownloadIncomplete(Context context, UpdateInfo updateInfo) {
        if (updateInfo == null) {
            return false;
        }
        File file = getFile(context, updateInfo);
        return file.exists() && file.length() > 0 && !isComplete(file, updateInfo);
    }

    static boolean isComplete(File file, UpdateInfo updateInfo) {
        // For example, fileSize 1000 with 600 bytes on disk is incomplete. When the size is 0,
        // only the marker counts.
        return updateInfo.getFileSize() > 0 ? file.length() >= updateInfo.getFileSize() : getDoneMarker(file).exists();
    }

    static File getFile(Context context, UpdateInfo updateInfo) {
        File dir = context.getExternalFilesDir("update");
        if (dir == null) {
            // getExternalFilesDir returns null when shared storage is unavailable, so internal
            // storage is used instead.
            dir = new File(context.getFilesDir(), "update");
        }
        dir.mkdirs();
        // For example, version 42 gives app_42.apk.
        return new File(dir, "app_" + updateInfo.getVersionCode() + ".apk");
    }

    /**
     * 大小未知时下载完成的标记文件
     */
    static File getDoneMarker(File file) {
        return new File(file.getPath() + ".done");
    }
}
