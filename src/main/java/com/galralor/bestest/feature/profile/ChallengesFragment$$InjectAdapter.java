/*
 * Gives Dagger the ChallengesFragment binding: it creates the fragment and fills its injected
 * fields. attach has to run first, since it gets the BootstrapService binding and the members
 * binding for ScrollTabHolderFragment from the linker. getDependencies reports both bindings as
 * members-injection dependencies. get builds a fragment with the no-argument constructor and then
 * runs injectMembers, which sets service and hands the object on to the superclass injector.
 */
package com.galralor.bestest.feature.profile;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.ui.ScrollTabHolderFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.galralor.bestest.feature.profile.ChallengesFragment} that injects its members.
 */
public final class ChallengesFragment$$InjectAdapter extends Binding<ChallengesFragment> implements Provider<ChallengesFragment>, MembersInjector<ChallengesFragment> {
    private Binding<BootstrapService> service;
    private Binding<ScrollTabHolderFragment> supertype;

    public ChallengesFragment$$InjectAdapter() {
        // The keys are the provider key and the members key; false marks the binding as not a
        // singleton.
        super("com.galralor.bestest.feature.profile.ChallengesFragment", "members/com.galralor.bestest.feature.profile.ChallengesFragment", false, ChallengesFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", ChallengesFragment.class, getClass().getClassLoader());
        // This request passes two extra flags, false and true, that the service request above does
        // not pass.
        supertype = (Binding<ScrollTabHolderFragment>) linker.requestBinding("members/com.galralor.bestest.ui.ScrollTabHolderFragment", ChallengesFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to get dependencies at run time.
     */
    @SuppressWarnings("unchecked")
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings are needed only for field injection, so nothing is added to getBindings.
        injectMembersBindings.add(service);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ChallengesFragment get() {
        ChallengesFragment result = new ChallengesFragment();
        // A fragment built through get is injected before it is returned.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ChallengesFragment object) {
        object.service = service.get();
        // The superclass's injected members are filled after this class's own field.
        supertype.injectMembers(object);
    }
}
