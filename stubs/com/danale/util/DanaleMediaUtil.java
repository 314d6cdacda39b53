// Stand-in for the Danale camera SDK: adds a saved picture to the media store.
package com.danale.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class DanaleMediaUtil {
    public static void scanPhoto(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/png"}, null);
    }
}
