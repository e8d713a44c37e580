// Stand-in support: the Facebook test identity, from Java system properties "facebook.test.*".
package com.facebook.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TestIdentity {
    public static String id() {
        return System.getProperty("facebook.test.id", "100000000000001");
    }

    public static String token() {
        return System.getProperty("facebook.test.token", "test-token-" + id());
    }

    public static JSONObject me() throws JSONException {
        String name = System.getProperty("facebook.test.name", "Test User");
        int space = name.indexOf(' ');
        return new JSONObject()
                .put("id", id())
                .put("name", name)
                .put("first_name", space < 0 ? name : name.substring(0, space))
                .put("last_name", space < 0 ? "" : name.substring(space + 1))
                .put("email", System.getProperty("facebook.test.email", "test.user@example.com"))
                .put("gender", System.getProperty("facebook.test.gender", "female"));
    }

    // "facebook.test.friends" is a comma-separated list of id:name.
    public static JSONArray friends() throws JSONException {
        JSONArray friends = new JSONArray();
        String list = System.getProperty("facebook.test.friends",
                "100000000000002:Alex Friend,100000000000003:Sam Friend");
        for (String entry : list.split(",")) {
            String[] parts = entry.trim().split(":", 2);
            if (!parts[0].isEmpty()) {
                friends.put(new JSONObject().put("id", parts[0]).put("name", parts.length > 1 ? parts[1] : ""));
            }
        }
        return friends;
    }
}
