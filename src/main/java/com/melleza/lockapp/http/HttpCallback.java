/*
 * Declares the four outcome hooks through which HttpClient reports each form request; every
 * implementer must handle all four, because the client chooses among them by the reply's content.
 */
package com.melleza.lockapp.http;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Callbacks of {@link HttpClient#request}, all on the main thread. A request ends in exactly one
 * of: onSuccess (non-empty body, then onJsonResponse when the body is a JSON object), onStatus(1)
 * (no usable reply: an empty body or a request that could not be sent) or onError.
 */
public interface HttpCallback {

    void onSuccess(String response);

    void onJsonResponse(JSONObject jsonObject);

    /**
     * The shown client only ever passes 1 here.
     */
    void onStatus(int status);

    void onError(VolleyError error);
}
