package com.zenlavex.homemate.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用升级：检查版本（下载版本描述文件）并在主线程回调结果；下载任务排队后由 startDownload 执行
 */
public class UpdateManager {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static UpdateManager instance;
    private static UpdateDownloadTask queuedTask;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<UpdateCallback> callbacks = new CopyOnWriteArrayList<>();

    private UpdateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    /**
     * 排队一个下载任务，下一次 startDownload 时执行
     */
    public static synchronized void enqueue(UpdateDownloadTask task) {
        queuedTask = task;
    }

    public void addCallback(UpdateCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(UpdateCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * @param url 版本描述文件的地址（UpdateRequestFactory.create）
     */
    public void checkUpdate(final String url) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                UpdateInfo info = null;
                int result = 1;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        info = UpdateInfo.parse(in);
                        result = info != null ? 0 : 1;
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    AppLogger.common().warn("Check update fail:" + e);
                }
                final int finalResult = result;
                final UpdateInfo finalInfo = info;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (UpdateCallback callback : callbacks) {
                            callback.onUpdateResult(finalResult, finalInfo);
                        }
                    }
                });
            }
        });
    }

    /**
     * 下载（续传）该版本，用排队的任务，没有时新建
     */
    public void startDownload(UpdateInfo updateInfo) {
        UpdateDownloadTask task;
        synchronized (UpdateManager.class) {
            task = queuedTask != null ? queuedTask : new UpdateDownloadTask(context);
            queuedTask = null;
        }
        task.setUpdateInfo(updateInfo);
        EXECUTOR.execute(task);
    }

    public interface UpdateCallback {
        /**
         * @param result 0 成功取得版本信息
         */
        void onUpdateResult(int result, UpdateInfo updateInfo);
    }
}
