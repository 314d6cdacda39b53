// Stand-in for the Xiaomi (MIUI) push SDK: there is no MIUI push service here, so the SDK never chooses MIUI push.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class j {
    /**
     * Whether push messages should go through the MIUI system push service.
     */
    public static boolean a(Context context) {
        return false;
    }
}
