// Stand-in for the Facebook SDK's ShareOpenGraphObject: named string properties.
package com.facebook.share.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Strings only; the SDK's object also stores numbers, booleans, arrays and nested objects.
 */
public final class ShareOpenGraphObject {
    private final Map<String, String> values;

    private ShareOpenGraphObject(Builder builder) {
        values = new HashMap<>(builder.values);
    }

    public String getString(String key) {
        return values.get(key);
    }

    public static final class Builder {
        private final Map<String, String> values = new HashMap<>();

        public Builder putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(this);
        }
    }
}
