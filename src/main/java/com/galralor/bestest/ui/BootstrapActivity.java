/*
 * Base activity that fills its @Inject fields in onCreate, binds views whenever a layout id is
 * set, and stays on the event bus only between onResume and onPause.
 */
package com.galralor.bestest.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.galralor.bestest.api.AuthTokenProvider;
import com.galralor.bestest.config.Injector;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Base activity: injected on create, views bound on setContentView, on the bus while resumed.
 */
public class BootstrapActivity extends AppCompatActivity {

    @Inject protected Bus bus;
    @Inject AuthTokenProvider authTokenProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so bus and authTokenProvider are null until a subclass
        // has called super.
        Injector.inject(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Only the layout-id overload binds views, so a subclass that sets a View object gets no
        // bound fields.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    protected void onPause() {
        // This mirrors the register in onResume, so bus events reach the activity only while it is
        // in the foreground.
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow closes this activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isAuthenticated() {
        return authTokenProvider.isAuthenticated();
    }

    /**
     * Lets anonymous classes inside subclasses reach the activity without a qualified this.
     */
    protected BootstrapActivity self() {
        return this;
    }
}
