/*
 * Dagger binding that can both create a SubscriptionsFragment and inject an existing one. attach
 * resolves the BootstrapService binding and the members binding of ScrollTabHolderFragment.
 * injectMembers sets service and then hands the same object to the superclass binding, which fills
 * the inherited fields. get builds a fragment with the no-argument constructor and runs that same
 * injection.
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
 * A binding from dagger to its public default constructor with annotated fields.
 */
public final class SubscriptionsFragment$$InjectAdapter extends Binding<SubscriptionsFragment> implements Provider<SubscriptionsFragment>, MembersInjector<SubscriptionsFragment> {
  private Binding<BootstrapService> service;
  private Binding<ScrollTabHolderFragment> supertype;

  public SubscriptionsFragment$$InjectAdapter() {
    // The first key serves requests for the fragment itself, and the members key serves injection
    // into an instance that already exists.
    super("com.galralor.bestest.feature.profile.SubscriptionsFragment", "members/com.galralor.bestest.feature.profile.SubscriptionsFragment", false, SubscriptionsFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    service = (Binding<BootstrapService>)linker.requestBinding("com.galralor.bestest.api.BootstrapService", SubscriptionsFragment.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of the superclass, never for a way to
    // construct one.
    supertype = (Binding<ScrollTabHolderFragment>)linker.requestBinding("members/com.galralor.bestest.ui.ScrollTabHolderFragment", SubscriptionsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(service);
    // Listing the superclass binding here makes it linked before injectMembers delegates to it.
    injectMembersBindings.add(supertype);
  }

  @Override
  public SubscriptionsFragment get() {
    SubscriptionsFragment result = new SubscriptionsFragment();
    // A fragment from get is therefore fully injected before it is returned.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SubscriptionsFragment object) {
    object.service = service.get();
    supertype.injectMembers(object);
  }

}
