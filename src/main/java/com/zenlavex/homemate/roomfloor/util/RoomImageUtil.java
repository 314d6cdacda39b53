/*
 * Resolves, draws and stores room images. defaultIndex reads an imgUrl either as the index of a
 * built-in drawable or as the name of a user image. prepareDefaultImages writes the built-in
 * images once as PNG files, and saveRoomImage writes user images as JPEG files, each in a
 * full-size bg variant and a 200-pixel thumb variant under the app's room_images directory.
 * Lookups fall back to the last built-in image when a user file is missing or unreadable.
 */
package com.zenlavex.homemate.roomfloor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 房间图片：imgUrl 为数字时是默认图片的序号，否则是用户图片的名称。
 * 图片保存在应用目录 room_images 下，每张图片有背景图和缩略图两种尺寸。
 */
public class RoomImageUtil {
    /**
     * 默认图片，序号即数组下标；没有图片的房间用最后一张
     */
    private static final int[] DEFAULT_IMAGES = {R.drawable.user_room_0, R.drawable.user_room_1, R.drawable.user_room_2,
            R.drawable.user_room_3, R.drawable.user_room_4, R.drawable.user_room_5, R.drawable.user_room_6};
    /**
     * Index 6, since the array holds seven drawables; it is used for empty, out-of-range and
     * missing images.
     */
    private static final int DEFAULT_INDEX = DEFAULT_IMAGES.length - 1;
    /**
     * Longest side of a thumbnail, in pixels.
     */
    private static final int THUMB_SIZE = 200;
    private static final String DIR = "room_images";

    public enum ImageType {
        /**
         * 首页背景
         */
        ROOM_BG("bg"),
        /**
         * 缩略图
         */
        ROOM_THUMB("thumb");

        /**
         * Appended to file names, e.g. default_2_bg.png or name_thumb.jpg.
         */
        private final String suffix;

        ImageType(String suffix) {
            this.suffix = suffix;
        }
    }

    private RoomImageUtil() {
    }

    private static File dir() {
        // The directory is created on first use; a failed mkdirs is only logged, and later writes
        // into it then fail inside save.
        File dir = new File(ViHomeApplication.getAppContext().getFilesDir(), DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            AppLogger.roomLog().warn("mkdirs fail:" + dir);
        }
        return dir;
    }

    /**
     * @return 默认图片的序号，不是默认图片时返回-1
     */
    private static int defaultIndex(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            // Examples: empty gives 6, "3" gives 3, "9" and "-1" give 6, and "kitchen" gives -1,
            // as does a number too large for an int.
            return DEFAULT_INDEX;
        }
        try {
            int index = Integer.parseInt(imgUrl);
            return index >= 0 && index < DEFAULT_IMAGES.length ? index : DEFAULT_INDEX;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static File defaultFile(int index, ImageType type) {
        return new File(dir(), "default_" + index + "_" + type.suffix + ".png");
    }

    /**
     * 图片文件的路径（文件可能还不存在）
     */
    public static String getImagePath(Context context, int roomType, String imgUrl, ImageType type) {
        int index = defaultIndex(imgUrl);
        // Default images map to default_<index>_<suffix>.png and user images to
        // <name>_<suffix>.jpg, both under room_images.
        File file = index >= 0 ? defaultFile(index, type) : new File(dir(), imgUrl + "_" + type.suffix + ".jpg");
        return file.getAbsolutePath();
    }

    /**
     * 房间图片的路径，用户图片不存在时用默认图片
     */
    public static String getRoomImagePath(Context context, int roomType, String imgUrl, ImageType type) {
        String path = getImagePath(context, roomType, imgUrl, type);
        // Only existence is checked; a missing file of either kind falls back to the path of the
        // last default image, which itself exists only after prepareDefaultImages.
        return new File(path).exists() ? path : getDefaultRoomImagePath(type);
    }

    /**
     * 默认图片的数量（序号为0到数量-1）
     */
    public static int getDefaultImageCount() {
        return DEFAULT_IMAGES.length;
    }

    public static String getDefaultImagePath(ImageType type) {
        return defaultFile(DEFAULT_INDEX, type).getAbsolutePath();
    }

    public static String getDefaultRoomImagePath(ImageType type) {
        return getDefaultImagePath(type);
    }

    public static Bitmap getDefaultRoomBitmap() {
        return BitmapFactory.decodeResource(ViHomeApplication.getAppContext().getResources(), DEFAULT_IMAGES[DEFAULT_INDEX]);
    }

    public static Bitmap getRoomBitmap(int roomType, String imgUrl) {
        int index = defaultIndex(imgUrl);
        if (index < 0) {
            // User images load the bg file; a file that is missing or unreadable falls through to
            // the last default drawable.
            Bitmap bitmap = BitmapFactory.decodeFile(getImagePath(null, roomType, imgUrl, ImageType.ROOM_BG));
            if (bitmap != null) {
                return bitmap;
            }
            index = DEFAULT_INDEX;
        }
        return BitmapFactory.decodeResource(ViHomeApplication.getAppContext().getResources(), DEFAULT_IMAGES[index]);
    }

    /**
     * 按名称显示图片：默认图片的序号或用户图片
     */
    public static void displayImage(ImageView imageView, ImageType type, String imageName) {
        int index = defaultIndex(imageName);
        if (index < 0) {
            // User images are read from the file of the requested type, while any numeric name is
            // drawn straight from the drawable resources.
            Bitmap bitmap = BitmapFactory.decodeFile(getImagePath(null, 0, imageName, type));
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
            index = DEFAULT_INDEX;
        }
        imageView.setImageResource(DEFAULT_IMAGES[index]);
    }

    public static boolean isDefaultImagesPrepared() {
        for (int i = 0; i < DEFAULT_IMAGES.length; i++) {
            // Both variants of all seven images are required, fourteen files in total.
            if (!defaultFile(i, ImageType.ROOM_BG).exists() || !defaultFile(i, ImageType.ROOM_THUMB).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 把默认图片写成文件（子线程调用）
     */
    public static synchronized void prepareDefaultImages() {
        for (int i = 0; i < DEFAULT_IMAGES.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(ViHomeApplication.getAppContext().getResources(), DEFAULT_IMAGES[i]);
            if (bitmap != null) {
                save(bitmap, defaultFile(i, ImageType.ROOM_BG), Bitmap.CompressFormat.PNG);
                save(thumbnail(bitmap), defaultFile(i, ImageType.ROOM_THUMB), Bitmap.CompressFormat.PNG);
            }
        }
    }

    /**
     * 把用户选择的图片保存为房间图片
     *
     * @return 是否保存成功
     */
    public static boolean saveRoomImage(String imageName, String sourcePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
        // The source is decoded first, so an unreadable path fails before the name is checked.
        if (bitmap == null || TextUtils.isEmpty(imageName)) {
            return false;
        }
        // The thumbnail is written only if the bg file saved; a failed thumbnail leaves the bg
        // file on disk and still returns false.
        return save(bitmap, new File(getImagePath(null, 0, imageName, ImageType.ROOM_BG)), Bitmap.CompressFormat.JPEG)
                && save(thumbnail(bitmap), new File(getImagePath(null, 0, imageName, ImageType.ROOM_THUMB)), Bitmap.CompressFormat.JPEG);
    }

    private static Bitmap thumbnail(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The scale never exceeds 1: 1000x500 becomes 200x100, while 120x80 stays as it is.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(width, height));
        // Each side is at least 1 pixel, e.g. 4000x10 gives 200x1 instead of 200x0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
    }

    private static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 matters only for JPEG; compress returns false on failure, and that
            // becomes this method's result.
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            AppLogger.roomLog().error("save image fail:" + e);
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
