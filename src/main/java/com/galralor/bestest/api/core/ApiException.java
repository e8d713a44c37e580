/*
 * Shape of a server error reply. isError matches the error key ignoring case, and is false when no
 * error is present.
 */
package com.galralor.bestest.api.core;

public class ApiException {

    public Error error;

    public boolean isError(String targetKey) {
        return error != null && targetKey.equalsIgnoreCase(error.key);
    }

    public static class Error {

        public String key;
        public String defaultMessage;
    }
}
