/*
 * Builds the ad query URL by replacing the last path segment of the click-report URL with
 * queryAdv, then adding user, view and language parameters.
 */
package com.zenlavex.homemate.common.ad;

import android.content.Context;
import android.net.Uri;

import com.zenlavex.homemate.model.AdClickReporter;
import com.zenlavex.homemate.model.AdUrls;
import com.zenlavex.homemate.session.SessionUtil;

import java.util.Locale;

/**
 * 生成查询广告的请求地址，与广告点击上报使用同一个服务器
 */
public class AdRequestFactory {
    private static final String QUERY_ADV = "queryAdv";

    private AdRequestFactory() {
    }

    /**
     * @return 查询首页广告的url，例如 .../queryAdv?userId=xx&viewId=mainMessage&language=zh
     */
    public static String create(Context context) {
        String clickUrl = AdUrls.getAdClickUrl();
        // Keeps everything up to and including the last slash, so "a/b/report" becomes "a/b/";
        // with no slash the base is empty and only "queryAdv" remains.
        String base = clickUrl.substring(0, clickUrl.lastIndexOf('/') + 1);
        return Uri.parse(base + QUERY_ADV).buildUpon()
                .appendQueryParameter(AdUrls.UrlParams.USER_ID, SessionUtil.getUserId(context))
                .appendQueryParameter(AdUrls.UrlParams.VIEW_ID, AdClickReporter.KEY_MAIN_MESSAGE)
                .appendQueryParameter("language", Locale.getDefault().getLanguage())
                .build().toString();
    }
}
