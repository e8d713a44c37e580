/*
 * Adds the same data to every outgoing Retrofit request: a fixed app version header, an auth token
 * header when the user is authenticated, a locale query parameter and a User-Agent header. It
 * reads both providers again on each request, so a token obtained after login is picked up without
 * rebuilding the adapter.
 */
package com.galralor.bestest.api.core;

import com.galralor.bestest.api.AuthTokenProvider;

import java.util.Locale;

import javax.inject.Singleton;

import retrofit.RequestInterceptor;

@Singleton
public class RestAdapterRequestInterceptor implements RequestInterceptor {

    private UserAgentProvider userAgentProvider;
    private AuthTokenProvider authTokenProvider;

    public RestAdapterRequestInterceptor(UserAgentProvider userAgentProvider, AuthTokenProvider authTokenProvider) {
        this.userAgentProvider = userAgentProvider;
        this.authTokenProvider = authTokenProvider;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("X-App-Version", String.valueOf(91));

        // A null authTokenProvider is tolerated and just skips the token. userAgentProvider has no
        // such guard.
        if (authTokenProvider != null && authTokenProvider.isAuthenticated()) {
            request.addHeader("X-Auth-Token", authTokenProvider.get().getToken());
        }

        // Sends only the language of the default locale, so en_US gives "en".
        request.addQueryParam("locale", safeLocale());

        request.addHeader("User-Agent", userAgentProvider.get());
    }

    private String safeLocale() {
        return Locale.getDefault().getLanguage();
    }
}
