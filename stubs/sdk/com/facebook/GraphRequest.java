// Stand-in for the Facebook SDK's GraphRequest: "me" and "me/friends" answered as the test identity.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.TestIdentity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback objectCallback;
    private final GraphJSONArrayCallback arrayCallback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback objectCallback, GraphJSONArrayCallback arrayCallback) {
        this.accessToken = accessToken;
        this.objectCallback = objectCallback;
        this.arrayCallback = arrayCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    // Answers on the main thread, like the SDK's async task; a token other than the identity's gets no data, and an error.
    public void executeAsync() {
        // The SDK sends this request to the Graph API over the network; this stub makes no call
        // and answers from TestIdentity, giving null data and an error for any token but the test
        // one.
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean valid = accessToken != null && TestIdentity.token().equals(accessToken.getToken());
            GraphResponse response = new GraphResponse(valid ? null : new FacebookRequestError("Error validating access token"));
            try {
                if (objectCallback != null) {
                    JSONObject me = valid ? TestIdentity.me() : null;
                    objectCallback.onCompleted(me, response);
                } else {
                    JSONArray friends = valid ? TestIdentity.friends() : null;
                    arrayCallback.onCompleted(friends, response);
                }
            } catch (JSONException e) {
                throw new FacebookException(e.toString());
            }
        });
    }
}
