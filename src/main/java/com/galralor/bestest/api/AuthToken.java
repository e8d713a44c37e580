package com.galralor.bestest.api;

/**
 * Mutable holder of the API auth token sent as X-Auth-Token.
 */
public class AuthToken {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
