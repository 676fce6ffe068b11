package com.wellano.okhttp;

import java.io.IOException;

/**
 * A request that could not reach the server (no connection, timeout). Callers recognise it by
 * the class name and show a "network error" message instead of the raw text.
 */
public class NetworkException extends IOException {
    public NetworkException(IOException cause) {
        super(cause.getMessage(), cause);
    }
}
