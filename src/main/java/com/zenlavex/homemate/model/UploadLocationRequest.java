/*
 * Sends the user's location to the server as one GET query and passes the parsed outcome to the
 * abstract onUploadResult. uploadLocation encodes the text fields, reads the current family id,
 * builds the URL on the API host and fires the request through a new AsyncHttpClient. The success
 * handler turns the JSON body into an error code and message, using code 1 when the body is empty
 * or cannot be read. The failure handler always reports code 258 with an empty message.
 */
package com.zenlavex.homemate.model;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.http.BaseHttpRequest;
import com.zenlavex.homemate.util.StringUtil2;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传位置的请求
 */
public abstract class UploadLocationRequest {
    private static final String TAG = "df";


    /**
     * Sends the location as one GET query string. The user name, token, country, state and city are
     * URL-encoded; if encoding fails, the raw value is sent. The family id is read when this is called.
     */
    public void uploadLocation(String userName, String token, String longitude, String latitude, String country, String state, String city, int timeOffset, int zoneOffset) {
        // An empty user name is sent unchanged; encodeValue's empty check covers the other text
        // fields.
        if (!StringUtil2.isEmpty(userName)) {
            try {
                userName = URLEncoder.encode(userName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Longitude, latitude, family id and both offsets go in unencoded, and a null value turns
        // into the text "null" through concatenation.
        String strUrl = BaseHttpRequest.getHost(ViHomeApplication.getContext(), BaseHttpRequest.HOST_API, "https://api.acme.example/") + "uploadLocation" + "?" +
                "userName=" + userName + "&token" + "=" + encodeValue(token) + "&" +
                "longitude" + "=" + longitude + "&" +
                "latotide" + "=" + latitude + "&" +
                "country" + "=" + encodeValue(country) + "&" +
                "familyId" + "=" + FamilyManager2.getCurrentFamilyId() + "&" +
                "city" + "=" + encodeValue(city) + "&" +
                "state" + "=" + encodeValue(state) + "&" +
                "timeOffset" + "=" + timeOffset + "&" +
                "zoneOffset" + "=" + zoneOffset;
        AsyncHttpClient client = new AsyncHttpClient();
        // A new client per call with a 6000 ms timeout; nothing is shared between uploads.
        client.setTimeout(6000);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset.
                String response = new String(responseBody);
                AppLogger.commonLog().debug(response);
                // Code 1 and an empty message stand for an empty body or a body that is not valid
                // JSON.
                int errorCode = 1;
                String errorMessage = "";
                if (response.length() == 0) {
                    onUploadResult(errorCode, errorMessage);
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogger.commonLog().debug(e);
                }
                if (jsonObject != null) {
                    // getInt and getString throw when the key is missing. If errorCode is present
                    // but errorMessage is not, the code already read is kept and the message stays
                    // "".
                    try {
                        errorCode = jsonObject.getInt("errorCode");
                        errorMessage = jsonObject.getString("errorMessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppLogger.commonLog().debug(e);
                    }
                }
                onUploadResult(errorCode, errorMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppLogger.httpLog().debug("接口访问失败，statusCode为：" + error.getMessage());
                // Every HTTP or network failure maps to 258 whatever the status code; the cause is
                // only logged.
                onUploadResult(258, "");
            }
        };
        // The empty RequestParams adds nothing, so the hand-built query string carries every
        // parameter.
        client.get(strUrl, new RequestParams(), asyncHttpResponseHandler);
    }

    /**
     * Null or empty values come back unchanged; if encoding fails, the raw value is returned.
     */
    private static String encodeValue(String value) {
        if (StringUtil2.isEmpty(value)) {
            return value;
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    public abstract void onUploadResult(int errorCode, String errorMessage);
}
