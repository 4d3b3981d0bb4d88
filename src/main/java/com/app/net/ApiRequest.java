/*
 * Sends a GET through Volley and reads the answer's bytes into an instance of clazz with one
 * shared Gson, then hands that instance to the listener. A decoding or JSON failure goes to the
 * error listener as a ParseError instead. Extra headers come from the aux map at construction and
 * from later addHead calls. They are all kept in one map, which getHeaders returns as is.
 */
package com.app.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * GET request to the game service whose JSON answer is read into clazz. Headers given through
 * addHead (or the aux map) are sent with it.
 */
public class ApiRequest<T> extends Request<T> {
    private static final Gson GSON = new Gson();
    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private final Map<String, String> headers = new HashMap<String, String>();

    public ApiRequest(Context context, String url, Class<T> clazz, Response.Listener<T> listener,
                      Response.ErrorListener errorListener, Map<String, String> aux) {
        super(Method.GET, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        if (aux != null) {
            headers.putAll(aux);
        }
    }

    public ApiRequest(Context context, String url, Class<T> clazz, Response.Listener<T> listener,
                      Response.ErrorListener errorListener) {
        this(context, url, clazz, listener, errorListener, null);
    }

    public void addHead(String name, String value) {
        // A header with the same name replaces the earlier value, including one copied in from
        // aux.
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header. For example, "application/json;
            // charset=GBK" decodes as GBK, and a header without a charset falls back to UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(GSON.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
