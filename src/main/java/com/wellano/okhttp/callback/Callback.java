package com.wellano.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result handler of one request. {@link #parseNetworkResponse} runs on the worker thread for a
 * 2xx response; {@link #onResponse} or {@link #onError} then runs on the main thread.
 */
public abstract class Callback<T> {

    /** Turns the response into the result; runs off the main thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Transport failure, non-2xx status or an exception from parseNetworkResponse. */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
