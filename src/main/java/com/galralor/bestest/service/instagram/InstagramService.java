/*
 * Reads the signed-in user's Instagram data. It builds a sign-in URL that asks for a token, keeps
 * that token in private preferences, and fetches recent media through a Retrofit proxy.
 * recentMedia reads the stored token again on each call, so a token must be saved with
 * setAccessToken before media can be fetched.
 */
package com.galralor.bestest.service.instagram;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Instagram sign-in URL, the stored access token and the user's recent media.
 */
public class InstagramService {
    /**
     * Base URL for both the API proxy and the sign-in URL; a JVM system property with this name
     * can replace the default.
     */
    private static final String ENDPOINT = System.getProperty("bestlist.instagram.endpoint", "https://api.instagram.com");
    private static final String REDIRECT_URL = "http://api.app-backend.example/oauth/instagram";
    private static final String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    private static final String ACCESS_TOKEN = "accessToken";

    interface InstagramApi {
        /**
         * Retrofit leaves out a query parameter whose value is null, so the max_id parameter is
         * dropped from the request.
         */
        @GET("/v1/users/self/media/recent")
        Observable<InstaRecentMedia> recentMedia(@Query("access_token") String accessToken, @Query("max_id") String maxId);
    }

    private final SharedPreferences preferences;
    private final InstagramApi api;

    public InstagramService(Context context) {
        preferences = context.getSharedPreferences("instagram", Context.MODE_PRIVATE);

        // Instagram sends created_time as epoch seconds in a string.
        GsonBuilder builder = new GsonBuilder();
        // Turns epoch seconds into milliseconds: "1400000000" becomes 1400000000000. A value that
        // is not a whole number makes parseLong throw NumberFormatException.
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                return new Date(Long.parseLong(json.getAsString()) * 1000L);
            }
        });

        api = new RestAdapter.Builder()
                .setEndpoint(ENDPOINT)
                .setConverter(new GsonConverter(builder.create()))
                .build()
                .create(InstagramApi.class);
    }

    public String getOAuthUrl() {
        // response_type=token asks for the implicit grant, so the token comes back on the redirect
        // URL rather than through a code exchange. The builder encodes each query value.
        return Uri.parse(ENDPOINT + "/oauth/authorize/").buildUpon()
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", REDIRECT_URL)
                .appendQueryParameter("response_type", "token")
                .build().toString();
    }

    public String getAccessToken() {
        return preferences.getString(ACCESS_TOKEN, null);
    }

    public void setAccessToken(String accessToken) {
        // commit writes synchronously and its result is ignored. Passing null removes the key,
        // after which getAccessToken returns null.
        preferences.edit().putString(ACCESS_TOKEN, accessToken).commit();
    }

    /**
     * A null maxId asks for the newest page; later pages pass the previous page's next max id.
     */
    public Observable<InstaRecentMedia> recentMedia(String maxId) {
        // The request runs on the IO scheduler and results are delivered on the Android main
        // thread, so a subscriber can update views directly.
        return api.recentMedia(getAccessToken(), maxId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
