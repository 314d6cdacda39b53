/*
 * Supplies the endpoint and the query-string vocabulary for ad click reporting. getAdClickUrl asks
 * BaseHttpRequest for the API host, passing BASE_URL as its third argument, and appends the
 * endpoint name. UrlParams holds the separators and parameter names that AdClickReporter stitches
 * into the query.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.http.BaseHttpRequest;

/**
 * 广告的URLS
 */
public class AdUrls {
    private final static String BASE_URL="https://api.acme.example/";
    public static String getAdClickUrl(){
        String uploadAdvClick = "uploadAdvClick";
        // The host is looked up again on every call rather than cached, so each report uses
        // whatever getHost returns at that moment.
        return BaseHttpRequest.getHost(ViHomeApplication.getContext(), BaseHttpRequest.HOST_API, BASE_URL) + uploadAdvClick;
    }

    /**
     * "?" opens the query, "&" separates pairs and "=" joins a name to its value.
     */
    public final static class UrlParams{
        public final static String PARAM_START="?";
        public final static String PARAM_SEPARATOR="&";
        public final static String VALUE_SEPARATOR="=";
        // userId=  advId=   viewId=  clickTime=    sessionId=   token=  province=    city=
        public final static String USER_ID="userId";
        public final static String ADV_ID="advId";
        public final static String VIEW_ID="viewId";
        public final static String CLICK_TIME="clickTime";
        public final static String SESSION_ID="sessionId";
        public final static String TOKEN="token";
        public final static String PROVINCE="province";
        public final static String CITY="city";
    }
}
