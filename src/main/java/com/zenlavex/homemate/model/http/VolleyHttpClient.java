/*
 * Implements the app's HTTP client interface on Volley: get builds a query string, while post
 * sends either a form body or a flat JSON body chosen by a control entry in the parameters. Both
 * set a 5-second timeout with no retries, add the request to the application's shared queue and
 * keep it in one field so cancel can stop it. Only get cancels the previous request first. A body
 * is mapped to HttpResult through a parameterized type built at runtime, and its status comes from
 * the JSON fields: 0 reaches onSuccess and any other value reaches onFail. Transport errors become
 * codes 408, 400 or 1.
 */
package com.zenlavex.homemate.model.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.IHttpClient;
import com.zenlavex.common.http.NetWorkException;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.util.json.ACStateConverter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyHttpClient implements IHttpClient{
    /**
     * With zero retries this is the whole time a request gets for its single attempt.
     */
    private static final int TIMEOUT_MS = 5000;
    /**
     * Holds only the latest request; each get or post overwrites it, so cancel reaches nothing
     * older.
     */
    private Utf8StringRequest currentRequest;
    @Override
    public <T> void get(String url, Bundle params, final Type type, final HttpCallBack<T> callBack)
            throws NetWorkException {
        // A request still pending from this client, whether get or post, is cancelled, so its
        // callback does not fire after this one is queued.
        cancel();
        StringBuilder sb = new StringBuilder(url);
        sb.append("?");
        Set<String> keySet = params.keySet();
        for(String key:keySet) {
            String value;
            try {
                // Only the value is URL-encoded; the key is appended as is, and a pair whose
                // encoding fails is left out.
                value = URLEncoder.encode(params.getString(key),"utf-8");
                sb.append(key).append("=").append(value).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                AppLogger.getInstance().error(e);
            }
        }
        url = sb.substring(0,sb.length()-1);
        if (!TextUtils.isEmpty(url)) {
            // URLEncoder turns spaces in values into "+", so any spaces left here come from the
            // base URL or a key.
            url = url.replaceAll(" ", "%20");
        }
        AppLogger.getInstance().debug("request url:"+ url);
        currentRequest = new Utf8StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                deliverResponse(response, callBack, type);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deliverError(error, callBack);
            }

        });
        // Backoff multiplier has no effect because the retry count is 0.
        currentRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ViHomeApplication.getInstance().addToRequestQueue(currentRequest);
    }

    @Override
    public <T> void post(String url, final Bundle params, final Bundle headers, final Type type,
            final HttpCallBack<T> callBack) throws NetWorkException {
        final Map<String, String> paramMap = new HashMap<String, String>();
        // Content-Type and Encoding are control entries, not request fields; they are read, then
        // removed from the caller's Bundle so they are not sent, and that Bundle stays changed
        // afterwards. Encoding defaults to "utf-8".
        final String contentType = params.getString("Content-Type");
        final String encoding = params.getString("Encoding","utf-8");
        params.remove("Content-Type");
        params.remove("Encoding");
        Set<String> keySet = params.keySet();
        for(String key:keySet) {
            paramMap.put(key, params.getString(key));
        }
        currentRequest = new  Utf8StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                deliverResponse(response, callBack, type);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deliverError(error, callBack);
            }

        }){
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> head = new HashMap<String, String>();
                            Set<String> keySet = headers.keySet();
                            for(String key:keySet) {
                                head.put(key, headers.getString(key));
                            }
                            return head;
                        }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> maps = new HashMap<String, String>();
                Set<String> keySet = params.keySet();
                for(String key:keySet) {
                    maps.put(key, params.getString(key));
                }
                return maps;
            }

            @Override
            public String getBodyContentType() {
                if (!TextUtils.isEmpty(contentType)) {
                    return contentType;
                }
                return super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Only the exact value "application/json" gets a JSON body, and every value goes
                // in as a string, so {n:"5"} is sent as {"n":"5"}.
                if (!TextUtils.isEmpty(contentType) && "application/json".equals(contentType)) {
                    try {
                        JSONObject object = new JSONObject();
                        Set<String> keySet = params.keySet();
                        for(String key:keySet) {
                            object.put(key, params.getString(key));
                        }
                        return object.toString().getBytes(encoding);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Used for other content types, and when building or encoding the JSON fails, in
                // which case the form-encoded body is sent instead.
                return super.getBody();
            }
           
        };
        currentRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ViHomeApplication.getInstance().addToRequestQueue(currentRequest);
    }

    @Override
    public void cancel() {
        if (currentRequest!=null) {
            currentRequest.cancel();
        }
    }
    /**
     * Status 0 means success, and any other value goes to onFail. When the body cannot be mapped
     * to HttpResult, an empty HttpResult carrying the parsed status is used, so its message is not
     * read from the response.
     */
    private <T> void deliverResponse(String response, final HttpCallBack<T> callBack, Type type){
        AppLogger.getInstance().info(response.toString());
        if(response!=null){
            // The caller's type is wrapped as HttpResult<type>; a null result means the body did
            // not map.
            HttpResult<T> result = parseResult(response.toString(), type);
            // The status is parsed on its own and overwrites the mapped one, so a body such as
            // {"code":0} counts as success even if HttpResult has no code field.
            int status = parseStatusCode(response);
            if(result!=null) {
                // Raw text is kept only when mapping succeeded.
                result.setRawData(response);
                result.setStatus(status);
            }else {
                result = new HttpResult<T>();
                result.setStatus(status);
            }
            if(status == 0){
                if(callBack!=null){
                    callBack.onSuccess(result);
                }
            }else {
                if(callBack!=null){
                    callBack.onFail(result.getStatus(), result.getMessage());
                }
            }
        }else {
            if(callBack!=null){
                callBack.onFail(1, "response is null");
            }
        }
    }

    // Reads the first of "status", "code" or "errorCode" present; 1 when none can be read.
    private int parseStatusCode(String response) {
        int status = 1;
        try {
            if( response != null){
                JSONObject object = new JSONObject(response);
                if(object.has("status")){
                    // A numeric string such as "0" is accepted; a non-numeric value throws and
                    // leaves the status at 1.
                    status = object.getInt("status");
                }else if(object.has("code")) {
                    status = object.getInt("code");
                }else if(object.has("errorCode")){
                    status = object.getInt("errorCode");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }
    private <T> void deliverError(VolleyError error, final HttpCallBack<T> callBack){
        // Timeouts become 408 and network failures 400; anything else, including server error
        // responses, is 1, and the HTTP status itself is not passed on.
        int errorCode = 1;
        if(error!=null){
            if(error instanceof TimeoutError){
                errorCode = 408;
            }
            if(error instanceof NetworkError){
                errorCode = 400;
            }
        }
        if(callBack!=null){
            callBack.onFail(errorCode, error.getMessage());
        }
    }
    /**
     * Returns whatever the converter yields for HttpResult<type>, which deliverResponse treats as
     * unmapped when it is null.
     */
    private HttpResult parseResult(String response,Type type) {
        ParameterizedType parameterizedType = newParameterizedType(HttpResult.class, type);
        HttpResult result = (HttpResult) ACStateConverter.getInstance().fromJson(response, parameterizedType);
        return result;
    }

    /**
     * Builds the generic type at runtime, so a type of User becomes HttpResult<User>; the owner is
     * null, which treats the raw type as top-level.
     */
    private ParameterizedType newParameterizedType(final Class rawType,final Type... typeArguments){
        return new ParameterizedType() {


            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return rawType;
            }
        };
    } 
}
