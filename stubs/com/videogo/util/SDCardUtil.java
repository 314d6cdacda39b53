// Stand-in for the videogo camera SDK utilities: external storage check.
package com.videogo.util;

import android.os.Environment;

public class SDCardUtil {
    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
