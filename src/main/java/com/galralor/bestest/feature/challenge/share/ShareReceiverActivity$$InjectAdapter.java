/*
 * Supplies ShareReceiverActivity instances to Dagger and injects the service field into existing
 * ones. The linker calls attach first to resolve the BootstrapService binding and the parent's
 * members binding. injectMembers then sets service and passes the object to the supertype binding,
 * so inherited BootstrapActivity fields are injected as well.
 */
package com.galralor.bestest.feature.challenge.share;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation for the {@link ShareReceiverActivity}.
 */
public final class ShareReceiverActivity$$InjectAdapter extends Binding<ShareReceiverActivity> implements Provider<ShareReceiverActivity>,
        MembersInjector<ShareReceiverActivity> {
    private Binding<BootstrapService> service;
    private Binding<BootstrapActivity> supertype;

    /**
     * Creates a new {@code dagger.internal.Binding} implementation for the
     * {@link ShareReceiverActivity}.
     */
    public ShareReceiverActivity$$InjectAdapter() {
        // The first key provides the type and the members/ key injects its fields; NOT_SINGLETON
        // means each get call builds a new activity.
        super("com.galralor.bestest.feature.challenge.share.ShareReceiverActivity", "members/com.galralor.bestest.feature.challenge.share.ShareReceiverActivity",
                NOT_SINGLETON, ShareReceiverActivity.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService",
                ShareReceiverActivity.class, getClass().getClassLoader());
        // Looks up the parent class under its members/ key so that injectMembers can delegate
        // inherited fields to it.
        supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity",
                ShareReceiverActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings are needed only for field injection; getBindings stays empty because
        // construction takes no arguments.
        injectMembersBindings.add(service);
        injectMembersBindings.add(supertype);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ShareReceiverActivity get() {
        ShareReceiverActivity result = new ShareReceiverActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ShareReceiverActivity object) {
        // Needs attach to have run first; otherwise service is null and this throws.
        object.service = service.get();
        supertype.injectMembers(object);
    }

}
