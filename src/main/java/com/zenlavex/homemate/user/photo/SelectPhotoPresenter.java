/*
 * Lets the user take a photo or pick one from the gallery, then crops the centre square and scales
 * it to a 300-pixel icon. The icon is written as a JPEG into the cache directory, and both bitmap
 * and file go to the callback. Call init first, then show. The host Activity or Fragment must
 * forward its onActivityResult here, because the picker is launched through it. The camera's
 * target file is kept in a field between launching the camera and handling its result.
 */
package com.zenlavex.homemate.user.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.FileUriUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照或从相册选择图标：裁成正方形后保存为文件，回调 onIconSelected
 */
public class SelectPhotoPresenter {
    /**
     * Request codes this presenter recognises in handleResult; a result with any other code
     * produces no icon.
     */
    private static final int REQUEST_CAMERA = 17;
    private static final int REQUEST_GALLERY = 18;
    private static final int REQUEST_PICK = 19;
    /**
     * Edge length in pixels of the saved square icon.
     */
    private static final int ICON_SIZE = 300;

    private Activity activity;
    private Fragment fragment;
    private SelectPhotoContract.Callback callback;
    /**
     * Set by openCamera and read by handleResult. If it is null when a camera result arrives, for
     * example on a new presenter instance, nothing is decoded and only a warning is logged.
     */
    private File cameraFile;

    /**
     * @param fragment 从 Fragment 打开时传入，结果回到 Fragment；否则为null
     */
    public void init(Activity activity, SelectPhotoContract.Callback callback, Fragment fragment) {
        this.activity = activity;
        this.callback = callback;
        this.fragment = fragment;
    }

    public void show() {
        showSelectDialog();
    }

    public void showSelectDialog() {
        // Item 0 is the camera and item 1 the gallery; onClick relies on this order.
        String[] items = {activity.getString(R.string.user_photo_camera), activity.getString(R.string.user_photo_gallery)};
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    openCamera();
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    start(intent, REQUEST_GALLERY);
                }
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    private void openCamera() {
        // The external cache directory is preferred, and the internal one is used when it is
        // unavailable; the timestamp gives each capture a new file.
        cameraFile = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the image to this uri, so handleResult reads the photo from
        // cameraFile rather than from the result data. The grant flags let the camera app write
        // through the uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getUriForFile(activity, cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    /**
     * When a fragment was given, the result goes to the fragment's onActivityResult instead of the
     * activity's. A launch failure, such as no app handling the intent, is only logged.
     */
    private void start(Intent intent, int requestCode) {
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            AppLogger.common().error("Can't open photo source:" + e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleResult(requestCode, resultCode, data);
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks end here with no callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            bitmap = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
        } else if ((requestCode == REQUEST_GALLERY || requestCode == REQUEST_PICK) && data != null && data.getData() != null) {
            bitmap = decode(data.getData());
        }
        if (bitmap == null) {
            AppLogger.common().warn("No photo selected, requestCode:" + requestCode);
            return;
        }
        Bitmap icon = squareIcon(bitmap);
        File file = new File(activity.getCacheDir(), "icon_" + System.currentTimeMillis() + ".jpg");
        // The callback fires only when the JPEG was written, so it never receives a file that
        // failed to save.
        if (save(icon, file) && callback != null) {
            callback.onIconSelected(icon, file);
        }
    }

    /**
     * Opens the content uri through the resolver and decodes it. An IOException yields null, and
     * the stream is closed on every path. decodeStream also returns null for data it cannot
     * decode.
     */
    private Bitmap decode(Uri uri) {
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 取中间的正方形并缩放到图标大小
     */
    private static Bitmap squareIcon(Bitmap bitmap) {
        // Example: a 400x300 bitmap gives size 300, left offset (400-300)/2 = 50 and top offset 0,
        // so the middle 300x300 is cut and kept at ICON_SIZE. A 1200x1600 bitmap is cut at top
        // offset 200 and scaled down from 1200.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        return Bitmap.createScaledBitmap(square, ICON_SIZE, ICON_SIZE, true);
    }

    private static boolean save(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 JPEG. The result is compress's own success flag, and an IOException while
            // opening the file gives false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
