// Stand-in for the Tencent MTA statistics SDK (no statistics service here): events are counted locally.
package com.tencent.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Properties;

public class StatService {
    private static final String PREFS = "mta_stat_events";

    private StatService() {
    }

    /**
     * 记录一次自定义事件
     */
    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        if (context == null || eventId == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(eventId, prefs.getInt(eventId, 0) + 1).apply();
        Log.i("StatService", "event " + eventId + (properties == null ? "" : " " + properties));
    }
}
