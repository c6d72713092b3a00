/*
 * Builds a form-encoded body from the map, opens the map's url with the given method and reads the
 * whole body as UTF-8 on a background thread. The constructor shows an optional progress dialog
 * and starts the task itself. onPostExecute dismisses the dialog and picks the listener callback
 * by whether an exception was stored. requestCode and loading pass through unchanged, so a single
 * listener can tell its requests apart.
 */
package com.ValdeLio.videos.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ValdeLio.videos.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the map's entries, less "url", as a form to the map's "url" off the main thread. The body
 * reaches onTaskCompleted on the main thread; no connection or an HTTP error reaches onError.
 */
public class RequestApiController extends AsyncTask<Void, Void, String> {
    public interface AsyncTaskCompleteListener {
        void onTaskCompleted(String response, boolean requestLoading, int requestCode);

        void onError(Object object, boolean requestLoading, int requestCode);
    }

    private final Map<String, String> map;
    private final boolean loading;
    private final int requestCode;
    private final String method;
    private final AsyncTaskCompleteListener listener;
    private ProgressDialog dialog;
    private Exception error;

    public RequestApiController(Context context, Map<String, String> map, boolean loading, int requestCode, String method) {
        // Casts the context to the listener, so a context that does not implement
        // AsyncTaskCompleteListener throws ClassCastException here.
        this(context, map, loading, requestCode, method, (AsyncTaskCompleteListener) context);
    }

    public RequestApiController(Context context, Map<String, String> map, boolean loading, int requestCode, String method,
                                AsyncTaskCompleteListener listener) {
        this.map = map;
        this.loading = loading;
        this.requestCode = requestCode;
        this.method = method;
        this.listener = listener;
        // The dialog needs an Activity window; any other context gets no dialog, though loading
        // still reaches the listener.
        if (loading && context instanceof Activity) {
            dialog = ProgressDialog.show(context, null, "Loading...", true);
        }
        // The constructor starts the task. A second execute on the same object throws
        // IllegalStateException.
        execute();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // "url" is the target, not a field. Entries follow the map's iteration order, and
                // URLEncoder turns spaces into "+", so {url, q="a b"} gives the body "q=a+b". A
                // null value throws and ends in onError.
                if (!entry.getKey().equals("url")) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            // A missing "url" key makes new URL throw MalformedURLException, which is caught
            // below. For a GET the body is built but not sent, so any query must already be in the
            // url.
            HttpURLConnection connection = (HttpURLConnection) new URL(map.get("url")).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // The comparison is case-sensitive, so "post" sends no body.
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // Any status of 400 or higher becomes an IOException such as "HTTP 404", which ends in
            // onError.
            if (connection.getResponseCode() >= 400) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            L.e("request " + requestCode + " failed: " + e);
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the screen that showed it is already gone
            }
        }
        // The stored exception decides the callback, not the response, so an empty successful body
        // arrives as "" through onTaskCompleted.
        if (error != null) {
            listener.onError(error, loading, requestCode);
        } else {
            listener.onTaskCompleted(response, loading, requestCode);
        }
    }
}
