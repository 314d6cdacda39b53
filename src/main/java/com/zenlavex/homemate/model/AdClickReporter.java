/*
 * Reports an ad click to the server as one HTTP GET and hands the outcome to a listener. report()
 * makes a throwaway reporter whose listener only writes the result to the log, then calls
 * sendClick(). sendClick() builds a query string from the session's user id, the ad id, the view
 * id and the current time in seconds, appends it to the click URL from AdUrls, and queues a Volley
 * JsonObjectRequest. Both the response callback and the error callback reduce the outcome to an
 * error code and a message, and pass them to the listener field as it stands when the reply
 * arrives.
 */
package com.zenlavex.homemate.model;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.model.AdUrls.UrlParams;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.AppInfo;

import org.json.JSONObject;

/**
 * 广告点击上报
 */
public class AdClickReporter {

    public static final String CLICK_TYPE_ADV = "1";
    public static final String CLICK_TYPE_VIEW = "1";
    public static final String CLICK_TYPE_OTHER = "2";

    public static final String KEY_MAIN_MESSAGE = "mainMessage";//首页消息
    private AdClickListener listener;

    /**
     * Fire-and-forget entry point: the reporter is not returned, so callers never see the result,
     * which only reaches the result log.
     */
    public static void report(String adInfoId, String clickViewId) {
        AdClickReporter reporter = new AdClickReporter();
        reporter.setListener(new AdClickReporter.AdClickListener() {
            @Override
            public void onClickResult(int errorNo, String errorStr) {
                AppLogger.resultLog().debug("errorCode:" + errorNo + ",errorMessage:" + errorStr);
            }
        });
        reporter.sendClick(adInfoId, clickViewId);
    }

    public void sendClick(String advId, String viewId) {
        String userId = SessionUtil.getUserId(ViHomeApplication.getContext());// 用户ID
        // buildParam joins name and value as-is with no URL encoding, so each id goes into the
        // query exactly as given.
        String _userId = buildParam(UrlParams.USER_ID, userId);// userId=xxx
        String _advId = buildParam(UrlParams.ADV_ID, advId);// advId=xxx
        String _viewId = buildParam(UrlParams.VIEW_ID, viewId);// viewId=xxx

        // Whole seconds, not milliseconds, are what the clickTime parameter carries.
        int times = AppInfo.currentTimeSeconds();
        String _times = buildParam(UrlParams.CLICK_TIME, times);// clickTime=xxx

        String urlParams = _userId + UrlParams.PARAM_SEPARATOR + _advId
                + UrlParams.PARAM_SEPARATOR + _viewId
                + UrlParams.PARAM_SEPARATOR + _times;// userId=xxx&advId=xxx&viewId=xxx&clickTime=xxx

        // Example: with host H, user u, ad a, view v and time t, the URL is H +
        // "uploadAdvClick?userId=u&advId=a&viewId=v&clickTime=t".
        String strUrl = AdUrls.getAdClickUrl() + UrlParams.PARAM_START + urlParams;
        AppLogger.commonLog().info("strUrl=" + strUrl);

        // A null request body makes Volley send this JsonObjectRequest as a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(strUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // errorCode starts at 1 so a null response is reported as a failure; optInt yields
                // 0 when the key is absent, so a JSON reply without errorCode reads as code 0.
                int errorCode = 1;
                String errorMessage = null;
                if (response != null) {
                    errorCode = response.optInt("errorCode");
                    errorMessage = response.optString("errorMessage");
                    AppLogger.commonLog().info("response=" + response);
                } else {
                    AppLogger.dataLog().error("response is null");
                }
                if (listener != null) {
                    listener.onClickResult(errorCode, errorMessage);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.commonLog().error("error=" + error);
                // Every Volley error collapses to code 1 with an empty message; the error detail
                // goes only to the log.
                int errorCode = 1;
                String errorMessage = "";
                if (listener != null) {
                    listener.onClickResult(errorCode, errorMessage);
                }
            }
        });

        // A 10-second timeout with zero retries and backoff multiplier 1 gives one single attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
        ViHomeApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * values is an Object so that the int click time and the String ids both go through string
     * concatenation.
     */
    private String buildParam(String urlParams, Object values) {
        return urlParams + UrlParams.VALUE_SEPARATOR + values;
    }

    public void setListener(AdClickListener listener) {
        this.listener = listener;
    }

    public interface AdClickListener {
        void onClickResult(int errorNo, String errorStr);
    }
}
