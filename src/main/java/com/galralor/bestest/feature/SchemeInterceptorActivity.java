/*
 * Receives link intents. It injects a user provider and the API service, wraps the intent's data
 * string in a SchemeInterceptor, then either finishes, runs only the fallback for logged-out
 * users, or runs full interception.
 */
package com.galralor.bestest.feature;

import android.os.Bundle;

import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestlist.R;

import javax.inject.Inject;

public class SchemeInterceptorActivity extends BootstrapActivity {

    @Inject CurrentUserProvider currentUserProvider;
    @Inject BootstrapService service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheme_interceptor);

        // Mixpanel is set up before routing so the interceptor's screens can log events; the flush
        // happens in onDestroy.
        Mixpanel.init(this);

        SchemeInterceptor interceptor = new SchemeInterceptor(self(), service, getIntent().getDataString());

        // No data string means nothing to route.
        if (interceptor.isEmpty()) {
            finish();
        }
        else if (currentUserProvider != null && currentUserProvider.get() == null) {
            // no user logged in: only the fallback is possible
            interceptor.doFallback();
        }
        else {
            // The return value is not needed, because intercept itself finishes the activity or
            // runs the fallback.
            interceptor.intercept();
        }
    }

    @Override
    protected void onDestroy() {
        // Queued events are flushed before the superclass tears the activity down.
        Mixpanel.flush(this);
        super.onDestroy();
    }
}
