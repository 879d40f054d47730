package com.hihonor.intelligent.http;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Outcome of an HTTP request. An exception goes to onFailure, while a received response goes to
 * onError or onSuccess depending on whether it counts as an error.
 */
public interface OkHttpCallback {
    /**
     * Called when the request fails with an exception.
     *
     * @param request the request that failed.
     * @param e       {@link Exception} associated with the failure.
     */
    void onFailure(Request request, Exception e);

    /**
     * Called with an error response.
     *
     * @param errorResponse the error response.
     */
    void onError(Response errorResponse);

    /**
     * Called with a successful response.
     *
     * @param successResponse the successful response.
     */
    void onSuccess(Response successResponse);
}
