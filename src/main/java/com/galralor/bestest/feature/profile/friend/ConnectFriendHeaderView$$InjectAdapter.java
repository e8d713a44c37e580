package com.galralor.bestest.feature.profile.friend;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<ConnectFriendHeaderView>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.</li>
 * <li>Injecting the fields of the superclasses.</li>
 * <li>Including this in the injection of the other types.</li>
 * <li>Copying the binding when scoped.</li>
 * </ul>
 */
public final class ConnectFriendHeaderView$$InjectAdapter extends Binding<ConnectFriendHeaderView> implements
        MembersInjector<ConnectFriendHeaderView> {
    private Binding<Bus> bus;

    public ConnectFriendHeaderView$$InjectAdapter() {
        // The provide key is null, so this type can only be member-injected, never provided. That
        // is why no get() exists.
        super(null, "members/com.galralor.bestest.feature.profile.friend.ConnectFriendHeaderView", false,
                ConnectFriendHeaderView.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override public void attach(Linker linker) {
        // Every header shares whatever Bus binding the graph supplies, so its events reach that
        // bus's subscribers.
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ConnectFriendHeaderView.class,
                getClass().getClassLoader());
    }

    /**
     * Used internally retrieve a list of all the dependencies of the
     * bindings at run time.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * recursively injecting all of its superclasses and enclosed classes.
     * This method is called by Dagger and usually shouldn't be called from
     * client code.
     */
    @Override public void injectMembers(ConnectFriendHeaderView object) {
        // Only bus is set. No superclass binding is requested, so nothing above this class is
        // injected.
        object.bus = bus.get();
    }
}
