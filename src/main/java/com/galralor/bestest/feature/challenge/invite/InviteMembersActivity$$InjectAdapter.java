/*
 * Builds InviteMembersActivity for the Dagger injector and fills its injected field without
 * reflection. attach asks the linker for the BootstrapService binding and for the members-only
 * binding of BootstrapActivity. getDependencies reports both as members-injection dependencies.
 * get calls the no-arg constructor, then injectMembers, which sets service and then lets the
 * superclass binding inject its own members. attach must run before get or injectMembers, since
 * both binding fields stay null until then.
 */
package com.galralor.bestest.feature.challenge.invite;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Provides binding information for {@linkplain InviteMembersActivity}.
 * The injector will use this helper to construct {@linkplain InviteMembersActivity} instances
 * rather than instantiating them via reflection.
 */
public final class InviteMembersActivity$$InjectAdapter extends Binding<InviteMembersActivity>
        implements Provider<InviteMembersActivity>, MembersInjector<InviteMembersActivity> {
    private Binding<BootstrapService> service;
    private Binding<BootstrapActivity> supertype;

    public InviteMembersActivity$$InjectAdapter() {
        super("com.galralor.bestest.feature.challenge.invite.InviteMembersActivity", "members/com.galralor.bestest.feature.challenge.invite.InviteMembersActivity", false,
                InviteMembersActivity.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", InviteMembersActivity.class, getClass().getClassLoader());
        // The "members/" key asks only for field injection of the superclass, not for a way to
        // construct it.
        supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", InviteMembersActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(service);
        injectMembersBindings.add(supertype);
    }

    @Override
    public InviteMembersActivity get() {
        InviteMembersActivity result = new InviteMembersActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(InviteMembersActivity object) {
        object.service = service.get();
        // Runs after the own field so that the fields BootstrapActivity declares are injected as
        // well.
        supertype.injectMembers(object);
    }

}
