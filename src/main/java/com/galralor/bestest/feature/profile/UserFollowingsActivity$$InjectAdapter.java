package com.galralor.bestest.feature.profile;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} for {@link UserFollowingsActivity}'s {@code @Inject} {@code BootstrapService} field.
 */
public final class UserFollowingsActivity$$InjectAdapter extends Binding<UserFollowingsActivity> implements Provider<UserFollowingsActivity>,
    MembersInjector<UserFollowingsActivity> {
    private Binding<BootstrapService> service;
    private Binding<BootstrapActivity> supertype;

    /**
     * Keys are the provide key (the class name) and the members key ("members/" prefix). false
     * makes the binding unscoped, so each get() builds a new instance.
     */
    public UserFollowingsActivity$$InjectAdapter() {
        super("com.galralor.bestest.feature.profile.UserFollowingsActivity", "members/com.galralor.bestest.feature.profile.UserFollowingsActivity", false,
            UserFollowingsActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at runtime
     * according to their dependency graph.
     */
    @Override @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", UserFollowingsActivity.class, getClass().getClassLoader());
        // This supertype binding injects BootstrapActivity's own fields into the same object.
        supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", UserFollowingsActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally get dependencies according to their binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(service);
        injectMembersBindings.add(supertype);
    }

    /**
     * Used internally to create instances of {@code UserFollowingsActivity} with dependencies injected.
     */
    @Override
    public UserFollowingsActivity get() {
        // The instance is built with the no-arg constructor, and its fields are filled afterwards.
        UserFollowingsActivity result = new UserFollowingsActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Used internally to inject dependencies into {@code members}.
     */
    @Override
    public void injectMembers(UserFollowingsActivity object) {
        // This class's field is set before the supertype's fields are injected.
        object.service = service.get();
        supertype.injectMembers(object);
    }
}
