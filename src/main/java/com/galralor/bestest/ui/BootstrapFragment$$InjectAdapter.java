/*
 * Dagger binding that builds BootstrapFragment and sets its bus field. attach must run first, to
 * resolve the Bus binding. getDependencies reports that binding as a member dependency, get
 * creates a fragment and injects it, and injectMembers copies the current Bus into the field.
 */
package com.galralor.bestest.ui;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BootstrapFragment$$InjectAdapter extends Binding<BootstrapFragment>
        implements Provider<BootstrapFragment>, MembersInjector<BootstrapFragment> {
    private Binding<Bus> bus;

    public BootstrapFragment$$InjectAdapter() {
        // The false flag marks the binding as not a singleton, so each get call returns a new
        // fragment.
        super("com.galralor.bestest.ui.BootstrapFragment", "members/com.galralor.bestest.ui.BootstrapFragment", false, BootstrapFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BootstrapFragment.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
    }

    @Override
    public BootstrapFragment get() {
        BootstrapFragment result = new BootstrapFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(BootstrapFragment object) {
        object.bus = bus.get();
    }

}
