/*
 * Base fragment that is injected in onCreate, binds views to each new root view and releases them
 * when that view is destroyed, and gets bus events only while resumed.
 */
package com.galralor.bestest.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.galralor.bestest.config.Injector;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Base fragment: injected on create, views bound in onViewCreated, on the bus while resumed.
 */
public class BootstrapFragment extends Fragment {

    @Inject protected Bus bus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fragment can outlive its view, for example on the back stack, so bindings are dropped
        // here and made again in the next onViewCreated.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    protected FragmentActivity self() {
        // Returns the host activity, which is null while the fragment is not attached.
        return getActivity();
    }
}
