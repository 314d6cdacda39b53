/*
 * Saves a frame from a Danale player as "<picture dir>/<uniqueKeyId>.png". One version shows a
 * toast and registers the picture with the gallery; the quiet version only writes the file.
 * getScreenshotPath builds the same path.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;

import com.aztech.AztechKyla.R;
import com.danale.util.DanaleMediaUtil;
import com.danale.video.sdk.player.DanalePlayer;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.lib.logger.StoragePathHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * @Description 丹乐播放器截图工具类
 *
 */

public class DanaleScreenshotUtils {

    public static void saveScreenshot(Context context, String uniqueKeyId, DanalePlayer danalePlayer) {
        if (danalePlayer == null) {
            return;
        }

        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(context, R.string.remoteplayback_SDCard_disable_use);
            return;
        }
        String path = StoragePathHelper.getInstance(context).getPicturePath(context) + File.separator + uniqueKeyId + ".png";
        File screenShotFile = new File(path);
        // An existing file ends the call with no capture and no toast, so repeated saves under one
        // id leave the first image as it is.
        if (!screenShotFile.exists()) {
            try {
                screenShotFile.createNewFile();
                // The success toast and the gallery scan run only if the player reports the frame
                // saved; otherwise the empty file is removed.
                if (!danalePlayer.screenShot(path, false, false)) {
                    screenShotFile.delete();
                    return;
                }
                ToastUtil.show(R.string.save_success);
                DanaleMediaUtil.scanPhoto(context, path);
            } catch (IOException e) {
                e.printStackTrace();
                AppLogger.getErrorLogger().log(e);
            }
        }
    }

    public static void saveScreenshotQuietly(Context context, String uniqueKeyId, DanalePlayer danalePlayer) {
        if (danalePlayer == null) {
            return;
        }

        if (!SDCardUtil.isSDCardUseable()) {
            return;
        }
        String path = StoragePathHelper.getInstance(context).getPicturePath(context) + File.separator + uniqueKeyId + ".png";
        File screenShotFile = new File(path);
        // Unlike saveScreenshot, this runs even when the file exists: createNewFile then returns
        // false and the player is still asked to write to the same path. Failures are only logged,
        // and the player's result is ignored.
        try {
            screenShotFile.createNewFile();
            danalePlayer.screenShot(path, false, false);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getErrorLogger().log(e);
        }
    }

    /**
     * 获取截屏路径
     */
    public static String getScreenshotPath(Context context, String uniqueKeyId) {
        // Must stay in step with the path the two save methods build, or a reader looks for a
        // different file. Example: id "cam1" gives "<picture dir>/cam1.png".
        return StoragePathHelper.getInstance(context).getPicturePath(context) + File.separator + uniqueKeyId + ".png";
    }
}
