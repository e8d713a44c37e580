// Stand-in for the Facebook SDK's GraphResponse: passed along to callbacks, with the request's error if it failed.
package com.facebook;

public final class GraphResponse {
    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
