/*
 * Fetches the home-screen ad with Volley, picks the first entry that has a picture, and shows it
 * in a full-screen translucent dialog. A per-user day stamp in SharedPreferences limits display to
 * once per day: canLoad compares the stamp with today and show writes it. load itself does not
 * check the stamp, so callers check canLoad first. Tapping the image reports the click and, when
 * the ad has a URL, opens the store screen with the ad attached.
 */
package com.zenlavex.homemate.common.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.AdClickReporter;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 首页广告：每个用户每天最多弹出一次，点击后打开H5页面
 */
public class AdLoader {
    private static final String PREFS = "ad_loader";
    /**
     * Suffixed with the user id, so each account on the device has its own day stamp.
     */
    private static final String KEY_LAST_DAY = "last_show_day_";
    private static final String STORE_ACTIVITY = "com.zenlavex.homemate.user.store.StoreActivity";
    private final Activity activity;

    public AdLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * 有网络且今天还没有显示过广告时才查询
     */
    public static boolean canLoad(Context context) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return false;
        }
        String last = prefs(context).getString(KEY_LAST_DAY + SessionUtil.getUserId(context), "");
        // Day strings are compared as text, so any other day, including an empty stored value,
        // allows loading.
        return !today().equals(last);
    }

    public void load(String requestUrl) {
        AppLogger.ad().info("load ad:" + requestUrl);
        JsonObjectRequest request = new JsonObjectRequest(requestUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ADInfo adInfo = parse(response);
                if (adInfo != null) {
                    show(adInfo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.ad().warn("load ad fail:" + error);
            }
        });
        // Sets a 10-second timeout with no retries and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
        ViHomeApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 取返回列表中第一个有图片的广告
     */
    private static ADInfo parse(JSONObject response) {
        // A missing errorCode defaults to 1 and counts as a failure, so only an explicit 0 is
        // accepted.
        if (response == null || response.optInt("errorCode", 1) != 0) {
            return null;
        }
        JSONArray list = response.optJSONArray("advList");
        for (int i = 0; list != null && i < list.length(); i++) {
            ADInfo info = new Gson().fromJson(list.optJSONObject(i).toString(), ADInfo.class);
            if (info != null && !TextUtils.isEmpty(info.getPicUrl())) {
                return info;
            }
        }
        return null;
    }

    private void show(final ADInfo adInfo) {
        // The response arrives later, so this skips showing the ad if the activity is already
        // closing, since a dialog needs a live window.
        if (activity.isFinishing()) {
            return;
        }
        // The day is recorded before the image loads, so a failed image still uses up today's
        // display.
        prefs(activity).edit().putString(KEY_LAST_DAY + SessionUtil.getUserId(activity), today()).apply();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        ImageLoader.getInstance().displayImage(adInfo.getPicUrl(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AdClickReporter.report(adInfo.getAdvId(), AdClickReporter.KEY_MAIN_MESSAGE);
                // Without a URL, the tap only closes the dialog and reports the click.
                if (!TextUtils.isEmpty(adInfo.getUrl())) {
                    // 按类名打开商城页面
                    Intent intent = new Intent().setClassName(activity, STORE_ACTIVITY);
                    intent.putExtra("adInfo", adInfo);
                    activity.startActivity(intent);
                }
            }
        });
        dialog.setContentView(imageView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String today() {
        // Uses the device's default time zone; Locale.US keeps the digits ASCII, giving an 8-digit
        // yyyyMMdd string.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
