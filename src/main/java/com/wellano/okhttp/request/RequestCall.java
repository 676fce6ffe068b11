/*
 * Runs one built request on the shared OkHttp client and hands every outcome to a Callback on the
 * main thread. The builders create it with either a Request or the exception that stopped the
 * build. execute reports that exception at once or enqueues the call. On the worker thread the
 * status is checked and the callback parses the response, then onResponse or onError is posted
 * through OkHttpUtils.deliver. The id passed to the callback is always 0.
 */
package com.wellano.okhttp.request;

import com.wellano.okhttp.NetworkException;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request, ready to run. {@link #execute(Callback)} enqueues it on the shared client and
 * hands the outcome to the callback on the main thread.
 */
public class RequestCall {
    /**
     * The builders set exactly one of these two fields: (request, null) or (null, error).
     */
    private final Request request;
    private final Exception buildError;

    public RequestCall(Request request, Exception buildError) {
        this.request = request;
        this.buildError = buildError;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        if (request == null) {
            // e.g. a malformed URL: reported like any other failure instead of crashing
            sendError(utils, callback, null, buildError);
            return;
        }
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Wrapping transport failures in NetworkException lets AsyRequestData show its
                // network message instead of the raw exception text.
                sendError(utils, callback, call, new NetworkException(e));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A 404, for example, becomes "request failed, response code is: 404", which
                    // the catch below delivers to onError, so parseNetworkResponse only ever sees
                    // 2xx responses.
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code is: " + response.code());
                    }
                    // Exceptions thrown by the parse also end in onError.
                    final T result = callback.parseNetworkResponse(response, 0);
                    utils.deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    sendError(utils, callback, call, e);
                } finally {
                    // The body is closed once the parse returns, so parseNetworkResponse must read
                    // everything it needs before then; a result that still reads from the stream
                    // would fail.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void sendError(OkHttpUtils utils, final Callback<?> callback, final Call call,
                                  final Exception e) {
        utils.deliver(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
