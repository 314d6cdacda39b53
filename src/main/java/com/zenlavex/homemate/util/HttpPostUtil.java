/*
 * Sends a form POST and condenses the outcome into an integer status code for the caller.
 * Parameters are encoded as a GBK form body, and the request runs with 5-second connect and read
 * timeouts. Only the first line of a 200 response body is inspected. Each call builds and shuts
 * down its own client, so calls share no connection state.
 */
package com.zenlavex.homemate.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

public class HttpPostUtil {
    private static String tag = "HttpUtil";
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int SO_TIMEOUT = 5000;

    /**
     * Returns 1 when the first response line trims to "0", 2 for any other or missing first line,
     * 3 for a non-200 status, 4 when the host connection fails, and 5 for any other exception,
     * including timeouts and a null params map.
     */
    public static int postForm(Map<String, String> params, String URL) {
        HttpClient hc = null;
        try {
            HttpParams hcParams = new BasicHttpParams();
            //设置连接超时时间
            HttpConnectionParams.setConnectionTimeout(hcParams, CONNECT_TIMEOUT);
            //设置读取超时时间，超时抛出SocketTimeoutException异常
            HttpConnectionParams.setSoTimeout(hcParams, SO_TIMEOUT);
            hc = new DefaultHttpClient(hcParams);
            HttpPost hPost = new HttpPost(URL);
            List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                paramsList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            // The body is encoded as GBK, so the receiving side must decode it with that same
            // charset.
            UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(paramsList, "gbk");
            hPost.setEntity(urlEntity);
            HttpResponse response = hc.execute(hPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                AppLogger.common().debug("HttpClientDoPost返回了数据（但不确定数据是否正确）");
                String strResult;
                InputStream is = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                // Only the first line is read; e.g. a body of " 0 " counts as success after
                // trimming.
                strResult = br.readLine();
                if (null != strResult && strResult.trim().equals("0")) {
                    AppLogger.common().debug("HttpClientDoPost返回正确数据0");
                    return 1;
                } else {
                    AppLogger.common().debug("HttpClientDoPost返回错误数据非0");
                    return 2;
                }
            } else {
                AppLogger.common().debug("返回状态码错误，不是正确状态码200");
                return 3;
            }
        } catch (HttpHostConnectException e)
        {
            //捕获连接域名服务异常
            AppLogger.common().error("连接域名服务异常" + e.toString());
            return 4;
        } catch (Exception e)
        {
            AppLogger.common().debug("超时异常" + e.toString());
            return 5;
        } finally {
            // Shutting down the connection manager in finally releases the client on every return
            // path, including the exception paths.
            if (hc != null) {
                hc.getConnectionManager().shutdown();
            }
        }
    }
}
