/*
 * Shared request logic for HTTP endpoints. A subclass supplies the host key, path, parameters,
 * data type and whether to POST. request() builds the URL from a root address stored in the
 * "http_hosts" SharedPreferences under the host key, falling back to a default chosen by the key,
 * then appends the path. It sends the request through VolleyHttpClient with a wrapping callback,
 * so that onCallbackResponse always runs before the optional caller HttpCallBack. A
 * NetWorkException thrown while sending is turned into onFail with code 400, so callers see a
 * single failure path.
 */
package com.zenlavex.homemate.model.http;

import android.content.Context;
import android.os.Bundle;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.NetWorkException;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

import java.lang.reflect.Type;

/**
 * HTTP 接口请求的公共部分：地址 = 服务的根地址（可设置，存于 SharedPreferences）+ 接口路径，
 * 结果（{status, message, data}）按 type 解析后交给 HttpCallBack 与 onCallbackResponse。
 */
public abstract class BaseHttpRequest<T> {
    /** 音乐服务 */
    public static final String HOST_MUSIC = "music";
    /** 智家云的 HTTP 接口 */
    public static final String HOST_CLOUD = "cloud";
    /** 应用接口（广告、位置上报） */
    public static final String HOST_API = "api";
    /** MixPad 日志服务（LogDebugDialog） */
    public static final String HOST_LOG = "log";
    /**
     * The preferences file name, shared by getHost and setHost. Each host key is stored under its
     * own constant string.
     */
    private static final String PREFS = "http_hosts";

    private final VolleyHttpClient client = new VolleyHttpClient();
    private HttpCallBack<T> httpCallBack;

    public BaseHttpRequest<T> setHttpCallBack(HttpCallBack<T> httpCallBack) {
        this.httpCallBack = httpCallBack;
        return this;
    }

    /**
     * 服务的根地址，以 / 结尾
     */
    public static String getHost(Context context, String host) {
        // Only HOST_MUSIC has its own default root. The cloud, api and log keys all fall back to
        // the other default until setHost stores a value for them.
        return getHost(context, host, HOST_MUSIC.equals(host) ? "https://app.music-service.example/" : "http://server.example/");
    }

    /**
     * @param def 没有设置时的根地址
     */
    public static String getHost(Context context, String host, String def) {
        // A stored value always wins over def. Values written through setHost always end with "/".
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(host, def);
    }

    /**
     * 设置服务的根地址（如测试时指向本机）
     */
    public static void setHost(Context context, String host, String baseUrl) {
        // The trailing slash is added here so that the root plus path() forms a valid URL. For
        // example, a base of "abc" is stored as "abc/", and "abc/" is stored unchanged.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(host, baseUrl.endsWith("/") ? baseUrl : baseUrl + "/").apply();
    }

    public void request() {
        // The root is read again on every call, so a setHost change applies to the next request
        // without rebuilding any objects.
        String url = getHost(ViHomeApplication.getAppContext(), host()) + path();
        HttpCallBack<T> callBack = new HttpCallBack<T>() {
            @Override
            public void onSuccess(HttpResult<T> result) {
                // The subclass hook runs before the caller's callback, so the caller observes any
                // state the hook has updated.
                onCallbackResponse(result);
                if (httpCallBack != null) {
                    httpCallBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Only the path is logged, not the full URL with its host root.
                AppLogger.httpLog().warn("url:" + path() + ",errorCode:" + errorCode + ",msg:" + msg);
                // On failure the hook receives null, as documented on onCallbackResponse.
                onCallbackResponse(null);
                if (httpCallBack != null) {
                    httpCallBack.onFail(errorCode, msg);
                }
            }
        };
        try {
            if (isPost()) {
                client.post(url, params(), new Bundle(), type(), callBack);
            } else {
                client.get(url, params(), type(), callBack);
            }
        } catch (NetWorkException e) {
            AppLogger.httpLog().error(e);
            // A send that throws never reaches the client's callback, so the same wrapper is
            // invoked by hand with code 400 and the exception message.
            callBack.onFail(400, e.getMessage());
        }
    }

    /**
     * 应答，失败时为 null
     */
    protected void onCallbackResponse(HttpResult<T> httpResult) {
    }

    /**
     * 依次传入 key、value 组成参数，value 为 null 的项不放入
     */
    protected static Bundle bundle(Object... keyValues) {
        Bundle bundle = new Bundle();
        // Arguments are read in key/value pairs. An unpaired trailing key is ignored, and so is a
        // pair whose value is null. For example, bundle("a", 1, "b", null, "c") yields only a="1".
        // Both keys and values are stored as String.valueOf text.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                bundle.putString(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        return bundle;
    }

    /**
     * Subclasses override this to target the cloud, api or log root.
     */
    protected String host() {
        return HOST_MUSIC;
    }

    /**
     * Defaults to GET. POST sends an extra empty Bundle to the client.
     */
    protected boolean isPost() {
        return false;
    }

    protected abstract String path();

    protected abstract Bundle params();

    /**
     * data 的类型
     */
    protected abstract Type type();
}
