/*
 * Turns a picked-image Uri into a readable file path. A file Uri gives its own path. A content Uri
 * first tries the media store's DATA column and, failing that, has its stream copied into the
 * cache folder. Null input and any other scheme give null.
 */
package com.zenlavex.homemate.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选图返回的 Uri 转为本地文件路径
 */
public class UriPathUtil {

    /**
     * file:// 直接取路径；content:// 先查媒体库的文件路径，查不到时把内容复制到缓存目录再返回该文件路径。失败时为 null。
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // The path is returned without checking that the file exists.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor. A null cursor is allowed there and skipped by the
        // check below.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                // The DATA path is used only if the file can be read; otherwise the stream copy
                // below is made.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // A failed query is logged and falls through to the copy instead of returning null.
            AppLogger.common().warn("query " + uri + " failed:" + e.getMessage());
        }
        // The current time in the name gives each pick its own cache file rather than overwriting
        // the previous one.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            AppLogger.common().exception(e);
            return null;
        }
    }
}
