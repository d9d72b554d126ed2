/*
 * Runs GET requests on a cached thread pool and posts each outcome to the main looper. There the
 * listener gets onSuccess for a 2xx status or onFail for anything else, then onFinal. get builds
 * the full URL on the caller's thread, the worker opens the connection and reads the body, and
 * deliver switches back to the main thread. Network errors become status -1, with the exception
 * text as the result.
 */
package com.renrafen.lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renrafen.lib.net.params.IHttpRequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs HTTP requests on worker threads and hands each result to its listener on the main thread.
 */
public class HttpManager {

    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HttpManager mInstance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static HttpManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                if (mInstance == null) {
                    mInstance = new HttpManager();
                }
            }
        }
        return mInstance;
    }

    private HttpManager() {
    }

    /**
     * A GET of url with the params as its query string.
     *
     * @param requestType handed back to the listener unchanged
     */
    public void get(final Context context, String url, IHttpRequestParams params,
                    final IHttpStrListener listener, final int requestType) {
        String query = params == null ? "" : params.getQueryString();
        final String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int statusCode = -1;
                String result;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    try {
                        statusCode = connection.getResponseCode();
                        // For statuses of 400 and up the body is on the error stream, which can be
                        // null and then yields an empty result.
                        InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
                        result = in == null ? "" : readString(in);
                    } finally {
                        // Disconnect runs even when reading fails, and the IOException still
                        // reaches the outer catch.
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    statusCode = -1;
                    result = String.valueOf(e);
                }
                deliver(context, listener, requestType, statusCode, result);
            }
        });
    }

    private void deliver(final Context context, final IHttpStrListener listener, final int requestType,
                         final int statusCode, final String result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // Anything outside 200..299, including the -1 for a transport failure, goes to
                // onFail; a null listener skips every callback.
                if (statusCode >= 200 && statusCode < 300) {
                    listener.onSuccess(context, requestType, statusCode, result);
                } else {
                    listener.onFail(context, requestType, statusCode, result);
                }
                listener.onFinal(context, requestType);
            }
        });
    }

    private static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decodes the whole body as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
