/*
 * Maps a uid to its cover image by asking DanaleScreenshotUtils for the screenshot path and
 * returning that path only when a non-empty regular file exists there.
 */
package com.zenlavex.homemate.camera.danale;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.device.danale.DanaleScreenshotUtils;

import java.io.File;

/**
 * 大拿摄像头的本地文件
 */
public class DanaleFileUtils {

    /**
     * 封面图是该设备最后保存的截图，没有时返回空串
     */
    public static String getCoverImagePath(String uid) {
        // A null uid returns before any path lookup.
        if (uid == null) {
            return "";
        }
        String path = DanaleScreenshotUtils.getScreenshotPath(ViHomeApplication.getAppContext(), uid);
        File file = new File(path);
        return file.isFile() && file.length() > 0 ? path : "";
    }
}
