/*
 * Base dialog that fills its @Inject fields in either constructor, binds views when a layout id is
 * set, and gets bus events only between onStart and onStop.
 */
package com.galralor.bestest.ui;

import android.app.Dialog;
import android.content.Context;

import butterknife.ButterKnife;

import com.galralor.bestest.config.Injector;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Base dialog: injected on construction, views bound on setContentView, on the bus while shown.
 */
public class BootstrapDialog extends Dialog {

    @Inject protected Bus bus;

    public BootstrapDialog(Context context) {
        super(context);
        // Injection happens in both constructors, so bus is set whichever constructor a subclass
        // calls.
        Injector.inject(this);
    }

    public BootstrapDialog(Context context, int themeResId) {
        super(context, themeResId);
        Injector.inject(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        bus.register(this);
    }

    @Override
    protected void onStop() {
        // This pairs with the register in onStart.
        bus.unregister(this);
        super.onStop();
    }
}
