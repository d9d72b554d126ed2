package com.renrafen.lib.net;

import android.content.Context;

/**
 * Result of a request made through {@link HttpManager}, delivered on the main thread: onSuccess
 * or onFail, then onFinal.
 */
public interface IHttpStrListener {

    /**
     * The server answered with a 2xx status; result is the body.
     */
    void onSuccess(Context context, int requestType, int statusCode, String result);

    /**
     * Any other status (result is the body), or no answer at all (status -1, result the error).
     */
    void onFail(Context context, int requestType, int statusCode, String result);

    /**
     * Called after onSuccess or onFail for every request, so per-request cleanup belongs here.
     */
    void onFinal(Context context, int requestType);
}
