/*
 * Volley string request that decodes every response body as UTF-8, whatever charset the response
 * headers name, and falls back to the platform default charset only if UTF-8 cannot be used;
 * caching metadata still comes from the response headers.
 */
package com.zenlavex.homemate.model.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public class Utf8StringRequest extends StringRequest{

    public Utf8StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public Utf8StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
            e.printStackTrace();
        }
        // The cache entry is built from the response headers, so the request queue applies its
        // usual cache rules to the decoded string.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

}
