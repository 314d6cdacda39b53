package com.zenlavex.homemate.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.aztech.AztechKyla.R;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：本地文件（路径或 file://）与网络图片（http/https，缓存到应用缓存目录），
 * 内存里按地址缓存。显示在后台线程解码，回到主线程时 ImageView 仍要显示同一地址才设置。
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * View tag slot that holds the uri each ImageView was last asked to show.
     */
    private static final int TAG_KEY = R.id.uic_image_uri;

    private final LruCache<String, Bitmap> memory;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());

    private ImageLoader() {
        // The cache limit in bytes is an eighth of the heap, capped at 32 MB: a 192 MB heap gives
        // 24 MB, and a 512 MB heap gives 64 MB, cut to 32 MB.
        int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L * 1024 * 1024);
        memory = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measuring entries by byte count makes the limit above a byte budget rather than
                // an entry count.
                return value.getByteCount();
            }
        };
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void display(String uri, ImageView imageView) {
        display(uri, imageView, 0);
    }

    /** defaultRes 在加载中与加载失败时显示（0 不显示） */
    public void display(final String uri, final ImageView imageView, final int defaultRes) {
        if (imageView == null) {
            return;
        }
        // The tag is set before any early return, so an older load still running for this view
        // finds a different uri and is discarded.
        imageView.setTag(TAG_KEY, uri);
        Bitmap cached = TextUtils.isEmpty(uri) ? null : memory.get(uri);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The placeholder stays if loading fails, because a null bitmap is never set.
        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
        // An empty uri only shows the placeholder; no load is queued.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(uri);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread; comparing against the current tag keeps a
                        // recycled view from showing an image meant for a previous uri.
                        if (bitmap != null && uri.equals(imageView.getTag(TAG_KEY))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public void displayImage(String uri, ImageView imageView) {
        display(uri, imageView, 0);
    }

    public void displayImage(String uri, ImageView imageView, int defaultRes) {
        display(uri, imageView, defaultRes);
    }

    public void displayLocalImage(String uri, ImageView imageView) {
        display(uri, imageView, 0);
    }

    /** 显示本地图片（路径或 file://） */
    public void displayDefault(String path, ImageView imageView) {
        display(toUri(path), imageView, 0);
    }

    /** 从内存缓存中去掉该图片（路径与 file:// 两种写法） */
    public void releaseImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Both spellings are removed because the same file may be cached under either key,
        // depending on which display method loaded it.
        memory.remove(path);
        memory.remove(toUri(path));
    }

    /** 同步加载（不要在主线程调用网络图片）；失败时为 null */
    public Bitmap loadBitmap(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        // The cache is checked again here because workers call this method directly, and another
        // load may have cached the uri in the meantime.
        Bitmap cached = memory.get(uri);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap = null;
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                File file = download(uri);
                bitmap = file == null ? null : BitmapUtil.decodeFile(file.getPath());
            } else {
                String path = uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
                bitmap = BitmapUtil.decodeFile(path);
            }
        } catch (Exception e) {
            // Any failure, whether network or decode, is logged and yields null instead of
            // propagating.
            AppLogger.view().warn("load " + uri + " failed:" + e.getMessage());
        }
        if (bitmap != null) {
            memory.put(uri, bitmap);
        }
        return bitmap;
    }

    private static String toUri(String path) {
        return path == null || path.contains("://") ? path : "file://" + path;
    }

    private File download(String url) throws Exception {
        File dir = new File(com.zenlavex.homemate.application.ViHomeApplication.getAppContext().getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Files are named by the MD5 hex of the URL, so any URL maps to a fixed, filesystem-safe
        // name.
        File file = new File(dir, md5(url));
        // A non-empty file from an earlier download is reused without contacting the server.
        if (file.exists() && file.length() > 0) {
            return file;
        }
        // Downloading into a temp file and renaming it afterwards keeps a partial download from
        // ever appearing under the final name.
        File tmp = File.createTempFile(file.getName(), ".tmp", dir);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The connect timeout is 10 s and the read timeout is 15 s; either one raises an exception
        // that loadBitmap logs.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // The partial temp file is deleted before the error is rethrown to loadBitmap.
            tmp.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        // If the rename fails, the temp file is deleted and null tells loadBitmap there is nothing
        // to decode.
        if (!tmp.renameTo(file)) {
            tmp.delete();
            return null;
        }
        return file;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // OR-ing with 0x100 forces three hex digits, and dropping the first leaves two with a
            // leading zero: byte 0x0A gives "10a", then "0a", for 32 characters in all.
            sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
        }
        return sb.toString();
    }
}
