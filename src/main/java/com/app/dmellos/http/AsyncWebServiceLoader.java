/*
 * Wraps Volley so callers pass a method, a URL, parameters and a callback, and always get text
 * back. Every request goes through add, which shares one static queue and rebuilds it if the
 * application context changes. Each request is set to skip the cache, time out after 30 seconds
 * and never retry. On failure the optional dialog is dismissed before the callback runs. On
 * success it is left open, so callers dismiss it themselves.
 */
package com.app.dmellos.http;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's requests through one Volley queue per application. method is Volley's
 * Request.Method; replies reach the callback as text on the main thread.
 */
public class AsyncWebServiceLoader {

    /**
     * Static, so all loader instances share one queue; queueContext records which application
     * context built it.
     */
    private static RequestQueue requestQueue;
    private static Context queueContext;
    private Context context;
    private Dialog dialog;

    /**
     * Without a dialog, errors only reach the callback.
     */
    public AsyncWebServiceLoader(Context context) {
        this(context, null);
    }

    public AsyncWebServiceLoader(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Volley reads getParams only for methods that send a body such as POST or PUT; with GET the
     * map is ignored, so parameters must already be in the URL.
     */
    public void getStringResult(int method, String url, final HashMap<String, String> params, final RequestCallback callback) {
        add(new StringRequest(method, encode(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is not touched on success; the callback is responsible for dismissing
                // it.
                callback.onSuccess(response);
            }
        }, errorListener(callback)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    public void getJsonRequest(int method, String url, JSONObject body, final RequestCallback callback) {
        add(new JsonObjectRequest(method, encode(url), body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The parsed object is turned back into text so both request kinds share one
                // callback type. A reply that is not a JSON object goes to the error listener
                // instead.
                callback.onSuccess(response.toString());
            }
        }, errorListener(callback)));
    }

    private Response.ErrorListener errorListener(final RequestCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closed here before the callback, so a callback that also dismisses finds the
                // dialog already hidden.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // Some Volley errors carry no message, such as timeouts; toString then gives at
                // least the error's class name.
                callback.onFailure(error.getMessage() != null ? error.getMessage() : error.toString());
            }
        };
    }

    // The app writes spaces into its URLs; Android's HTTP client sends them encoded.
    private static String encode(String url) {
        return url.replace(" ", "%20");
    }

    // No retries: a timed-out POST must not be sent twice.
    private void add(Request<?> request) {
        // The application context outlives activities, so the queue never keeps a finished
        // activity alive.
        Context app = context.getApplicationContext();
        // The queue is built on first use and rebuilt only if the application context differs; the
        // old queue is stopped first so its worker threads end.
        if (requestQueue == null || queueContext != app) {
            if (requestQueue != null)
                requestQueue.stop();
            queueContext = app;
            requestQueue = Volley.newRequestQueue(app);
        }
        // Caching is off, so every call reaches the server and lists are never served stale.
        request.setShouldCache(false);
        // A 30 000 ms timeout, zero retries and a backoff multiplier of 1, so the timeout never
        // grows.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        requestQueue.add(request);
    }
}
