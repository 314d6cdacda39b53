/*
 * Shows a top bar until the user taps it away. A boolean in the private "default_bar" preferences
 * records the dismissal, and canShow checks that flag before show makes the bar visible.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * 情景页顶部的提示条：显示到用户点掉为止，点掉后不再显示
 */
public class DefaultBarManager {
    private static final String PREFS = "default_bar";
    private static final String KEY_CLOSED = "closed";
    private static final DefaultBarManager INSTANCE = new DefaultBarManager();

    public static DefaultBarManager getInstance() {
        return INSTANCE;
    }

    public boolean canShow(Activity activity) {
        return activity != null && !prefs(activity).getBoolean(KEY_CLOSED, false);
    }

    /** 在距顶部 top 像素处显示提示条，点一下关闭 */
    public void show(final Activity activity, final View bar, int top) {
        if (bar == null || !canShow(activity)) {
            return;
        }
        // top is applied as a vertical translation, so the bar keeps its layout position and is
        // only drawn offset.
        bar.setTranslationY(top);
        bar.setVisibility(View.VISIBLE);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar.setVisibility(View.GONE);
                // apply writes the flag asynchronously; after this, any later canShow call returns
                // false.
                prefs(activity).edit().putBoolean(KEY_CLOSED, true).apply();
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
