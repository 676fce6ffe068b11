package com.wellano.okhttp;

import com.wellano.okhttp.callback.Callback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Short form of an OkHttpUtils request whose body is wanted as text: GET (params in the query)
 * or POST (params as a form). Both callback methods run on the main thread.
 */
public class AsyRequestData {

    public interface RequestCallback {
        /** The body of a 2xx response. */
        void processData(String body);

        /** A text describing why the request failed. */
        void onFailure(String message);
    }

    /** @param params may be null (the URL may already carry its query) */
    public static void get(String url, Map<String, String> params, RequestCallback callback) {
        OkHttpUtils.get().url(url).params(params).build().execute(wrap(callback));
    }

    /** @param params may be null (empty form) */
    public static void post(String url, Map<String, String> params, RequestCallback callback) {
        OkHttpUtils.post().url(url).params(params).build().execute(wrap(callback));
    }

    private static Callback<String> wrap(final RequestCallback callback) {
        return new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (e instanceof NetworkException) {
                    callback.onFailure("网络异常，请检查网络！");
                } else {
                    callback.onFailure(e.getMessage() != null ? e.getMessage() : e.toString());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                callback.processData(response);
            }
        };
    }
}
