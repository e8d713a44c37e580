package com.galralor.bestest.feature.profile.friend;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ConnectFacebookFriendsActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.</li>
 * <li>Injecting the fields of the superclasses.</li>
 * <li>Including this in the injection of the other types.</li>
 * <li>Copying the binding when scoped.</li>
 * </ul>
 */
public final class ConnectFacebookFriendsActivity$$InjectAdapter extends Binding<ConnectFacebookFriendsActivity>
        implements Provider<ConnectFacebookFriendsActivity>, MembersInjector<ConnectFacebookFriendsActivity> {
    private Binding<BootstrapService> service;
    private Binding<BootstrapActivity> supertype;

    public ConnectFacebookFriendsActivity$$InjectAdapter() {
        // These are the provide key and the members key. false means the binding is not a
        // singleton.
        super("com.galralor.bestest.feature.profile.friend.ConnectFacebookFriendsActivity", "members/com.galralor.bestest.feature.profile.friend.ConnectFacebookFriendsActivity", false, ConnectFacebookFriendsActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override public void attach(Linker linker) {
        service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", ConnectFacebookFriendsActivity.class, getClass().getClassLoader());
        // This is the members binding of BootstrapActivity, so the superclass fields are injected
        // as well.
        supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", ConnectFacebookFriendsActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally retrieve a list of all the dependencies of the
     * bindings at run time.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings are needed only for member injection. Construction itself takes no
        // arguments.
        injectMembersBindings.add(service);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns a fully injected instance of ConnectFacebookFriendsActivity.
     * This method is called by Dagger when a new instance of
     * ConnectFacebookFriendsActivity is required.
     */
    @Override public ConnectFacebookFriendsActivity get() {
        // This builds the activity with its no-arg constructor and then fills its fields.
        ConnectFacebookFriendsActivity result = new ConnectFacebookFriendsActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * recursively injecting all of its superclasses and enclosed classes.
     * This method is called by Dagger and usually shouldn't be called from
     * client code.
     */
    @Override public void injectMembers(ConnectFacebookFriendsActivity object) {
        // This class's own field is set first, then the superclass fields are injected.
        object.service = service.get();
        supertype.injectMembers(object);
    }
}
