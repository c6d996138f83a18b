/*
 * A Volley request that sends a fixed parameter map as the form body and turns the raw answer into
 * an object of the given class with Gson. Volley runs parseNetworkResponse on its network thread,
 * then calls deliverResponse with the parsed object, which passes it to the listener. Parse
 * failures go to the error listener given to the superclass.
 */
package com.br.welviza.netold;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A form POST whose JSON answer Gson parses into the class given; an answer that does not parse
 * reaches the error listener as a ParseError.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Each request gets its own Gson instance.
     */
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private final Map<String, String> params;

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is always decoded as UTF-8, whatever charset the response headers name.
            String json = new String(response.data, StandardCharsets.UTF_8);
            T result = gson.fromJson(json, clazz);
            // Gson returns null for an empty body, so that case is reported as a parse error
            // instead of being delivered as a null result.
            if (result == null) {
                return Response.error(new ParseError());
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
