/*
 * Holds server base URLs and performs plain HTTP GET calls whose JSON replies are unpacked into
 * single values. httpGet fetches a URL into a string, while getToken and getRegistCode build query
 * URLs with encodeQueryValue, call httpGet and read one nested field. Failures show up as an empty
 * or partial reply from httpGet and as null from the two lookups, so callers must check for null.
 */
package com.zenlavex.homemate.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * @Description: 服务器接口相关
 */
public class ServerApi {
    public static final String homemateUrl = "https://server.example/";
    public static final String homemate2Url = "http://server2.example/";
    public static String authUrl = "https://auth.example/";

    public static final String aparcarUrl="https://backend.example/service/v1";

    /**
     * Lines are joined without separators, so a body with lines "a" and "b" comes back as "ab". On
     * IOException whatever was read so far is returned, possibly "".
     */
    public static String httpGet(String url) {
        AppLogger.http().debug("Http request.url:" + url);
        String result = "";
        HttpGet getMethod = new HttpGet(url);
        // A new client is created for each call and shut down in finally, so each request releases
        // its connections.
        HttpClient httpClient = new DefaultHttpClient();
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            HttpResponse httpResponse = httpClient.execute(getMethod);
            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                result += readLine;
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.common().exception(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    AppLogger.common().exception(e);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    AppLogger.common().exception(e);
                }
            }
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    public static String getToken(String familyId) {
        String accessToken = null;
        try {
            // The token is read from result.data.accessToken. An empty or malformed reply fails to
            // parse and yields null.
            String url = homemateUrl + "getToken?familyId=" + encodeQueryValue(familyId);
            AppLogger.request().verbose("url = " + url);
            String resultStr = ServerApi.httpGet(url);
            AppLogger.response().debug("result:" + resultStr);
            JSONObject objectJson = new JSONObject(resultStr);
            JSONObject jsonObject1 = objectJson.getJSONObject("result");
            JSONObject jsonObject = jsonObject1.getJSONObject("data");
            accessToken = jsonObject.getString("accessToken");
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.common().exception(e);
        }
        return accessToken;
    }

    public static String getRegistCode(String phone) {
        try {
            String url = homemateUrl + "regist" + "?phone=" + encodeQueryValue(phone);
            String result = httpGet(url);
            JSONObject jsonObject = new JSONObject(result);
            JSONObject registJson = jsonObject.getJSONObject("result");
            // The code is read from result.code; if any level is missing the catch leads to a null
            // return.
            return registJson.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.common().exception(e);
        }
        return null;
    }

    private static String encodeQueryValue(String value) {
        // String.valueOf turns null into the text "null", so a null argument is sent as that
        // literal rather than throwing. UTF-8 support is required of every Java platform, so in
        // practice the encoded form is returned.
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLogger.common().exception(e);
            return text;
        }
    }
}
