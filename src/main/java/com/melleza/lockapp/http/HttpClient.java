/*
 * Sends form-encoded POSTs through one shared Volley queue and reports each result to an
 * HttpCallback on the main thread. request picks an application context, builds a FormRequest from
 * a copy of the parameters, and adds it to the queue that getQueue creates or replaces. Volley
 * then decodes the body in parseNetworkResponse and routes it in deliverResponse. Failures that
 * happen before the request is queued go through notSent instead.
 */
package com.melleza.lockapp.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.melleza.lockapp.base.ApiUrls;
import com.melleza.lockapp.base.AppInitializer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Form POSTs on Volley. The url is a path resolved against {@link ApiUrls#server} when the request
 * is made, so a switch of server applies to every later request.
 */
public class HttpClient {

    /**
     * Shared by all calls and touched only inside getQueue's class lock; queueContext records
     * which context built the queue.
     */
    private static RequestQueue queue;
    private static Context queueContext;

    /**
     * Posts params (null values sent as "") and reports on the main thread: a non-empty body goes
     * to onSuccess and, when it is a JSON object, then to onJsonResponse; an empty body or a
     * request that could not be sent gives onStatus(1); a Volley error gives onError.
     *
     * @param tag  the screen that owns the request, set as the Volley tag (no caller cancels)
     * @param flag true at every call site; no caller shows what false would change, so it changes
     *             nothing
     */
    public static void request(Context context, String url, Map<String, String> params,
                               final HttpCallback callback, Object tag, boolean flag) {
        try {
            Context app = context != null ? context.getApplicationContext() : null;
            if (app == null) {
                app = AppInitializer.getInstance();
            }
            if (app == null) {
                notSent(callback);
                return;
            }
            // ApiUrls.server is read on every call and joined by plain concatenation, so server S
            // and url "/x" give S + "/x", with no slash added or removed.
            FormRequest request = new FormRequest(ApiUrls.server + url, params, callback);
            request.setTag(tag);
            getQueue(app).add(request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            notSent(callback);
        }
    }

    /** One queue per Application instance; a new application context gets a new queue. */
    private static synchronized RequestQueue getQueue(Context app) {
        // The old queue is stopped before it is replaced; its pending requests are not carried
        // over to the new queue.
        if (queue == null || queueContext != app) {
            if (queue != null) {
                queue.stop();
            }
            queue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return queue;
    }

    /**
     * Posts rather than calls directly, so this outcome also arrives on the main thread and only
     * after request has returned.
     */
    private static void notSent(final HttpCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStatus(1);
            }
        });
    }

    private static class FormRequest extends Request<String> {
        private final Map<String, String> params = new HashMap<>();
        private final HttpCallback callback;

        /**
         * Copies the source map when the request is built, so later edits to it change nothing;
         * null keys are dropped and null values become "", e.g. {a=null} posts a=.
         */
        FormRequest(String url, Map<String, String> source, final HttpCallback callback) {
            super(Method.POST, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
            this.callback = callback;
            if (source != null) {
                for (Map.Entry<String, String> entry : source.entrySet()) {
                    if (entry.getKey() != null) {
                        params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                }
            }
            // Replies depend on the posted fields, which Volley's cache key leaves out.
            setShouldCache(false);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return params;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // A null data array becomes an empty body, which deliverResponse then reports as
            // onStatus(1).
            if (response.data == null) {
                return Response.success("", HttpHeaderParser.parseCacheHeaders(response));
            }
            String body;
            try {
                // Uses the charset from Content-Type, or UTF-8 when none is given; an unknown
                // charset name falls back to the platform default.
                body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                body = new String(response.data);
            }
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String body) {
            if (callback == null) {
                return;
            }
            // A body of whitespace only counts as empty, so "  " gives onStatus(1) and never
            // reaches onSuccess.
            if (body == null || body.trim().isEmpty()) {
                callback.onStatus(1);
                return;
            }
            callback.onSuccess(body);
            Object json;
            // nextValue reads only the first value, so an array, a number or a quoted string does
            // not call onJsonResponse.
            try {
                json = new JSONTokener(body).nextValue();
            } catch (JSONException e) {
                json = null;
            }
            if (json instanceof JSONObject) {
                callback.onJsonResponse((JSONObject) json);
            }
        }
    }
}
