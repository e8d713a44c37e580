// Stand-in backend: an error answer, sent as {"error":{"key":..,"defaultMessage":..}}.
package com.galralor.bestest.stubserver;

class HttpError extends RuntimeException {
    final int status;
    final String key;

    HttpError(int status, String key, String message) {
        super(message);
        this.status = status;
        this.key = key;
    }
}
