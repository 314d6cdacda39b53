/*
 * Downloads the installer for the given UpdateInfo, resumes from a partial file, checks its MD5
 * when one is given, and opens the system installer. run reads the info once and downloads only
 * when UpdateDownloadStore says the file is not complete; it then verifies and installs. A
 * download failure is logged and leaves the partial file in place for a later resume.
 * setUpdateInfo must be called before run.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 下载新版本安装包（支持断点续传），校验 md5 后打开安装界面。由 UpdateManager 排队执行。
 */
public class UpdateDownloadTask implements Runnable {
    private final Context context;
    /**
     * volatile so that an info set on another thread is seen by run.
     */
    private volatile UpdateInfo updateInfo;

    public UpdateDownloadTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    @Override
    public void run() {
        // Read once, so a concurrent setUpdateInfo cannot switch versions partway through.
        UpdateInfo info = updateInfo;
        if (info == null || info.getDownloadUrl() == null) {
            AppLogger.common().warn("Nothing to download.");
            return;
        }
        File file = UpdateDownloadStore.getFile(context, info);
        try {
            if (!UpdateDownloadStore.isComplete(file, info)) {
                download(info, file);
            }
            // Skipped when the md5 is null or empty. Case is ignored because md5 produces
            // lowercase hex.
            if (info.getMd5() != null && !info.getMd5().isEmpty() && !info.getMd5().equalsIgnoreCase(md5(file))) {
                AppLogger.common().error("Md5 of " + file + " is wrong, delete it.");
                file.delete();
                // When the size is unknown, a leftover marker would make the next run skip
                // downloading, so it is removed together with the file.
                UpdateDownloadStore.getDoneMarker(file).delete();
                return;
            }
            install(file);
        } catch (IOException e) {
            AppLogger.common().error("Download " + info + " fail:" + e);
        }
    }

    private void download(UpdateInfo info, File file) throws IOException {
        // The bytes already on disk are the resume point. For example, 1048576 bytes sends "Range:
        // bytes=1048576-".
        long downloaded = file.exists() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        if (downloaded > 0) {
            connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
        }
        try {
            int code = connection.getResponseCode();
            // Appends only when resuming and the server answers 206. A 200 means the whole file is
            // being sent, so it overwrites from the start.
            boolean append = downloaded > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            // Any other status fails, including a 206 when nothing was on disk.
            if (code != HttpURLConnection.HTTP_OK && !append) {
                throw new IOException("http " + code);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // Written only after the stream ends without error. An exception skips it, so a
            // download of unknown size stays incomplete.
            UpdateDownloadStore.getDoneMarker(file).createNewFile();
        } finally {
            // Runs even when reading or writing fails.
            connection.disconnect();
        }
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte, giving 32 characters in total.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Wrapped so that callers only handle IOException.
            throw new IOException(e);
        }
    }

    private void install(File file) {
        AppLogger.common().info("Update downloaded:" + file);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // A new task is needed because context is the application context, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            AppLogger.common().warn("Can not open installer:" + e);
        }
    }
}
