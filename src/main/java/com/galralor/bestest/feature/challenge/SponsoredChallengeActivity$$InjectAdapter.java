/*
 * Lets Dagger both build a SponsoredChallengeActivity and fill its injected fields. attach looks
 * up, through the linker, the bindings for BootstrapService, CurrentUserProvider and the member
 * injector of BootstrapActivity. getDependencies reports all three as member-injection
 * dependencies, and get and injectMembers then read values from them, so attach must run before
 * either of those is called.
 */
package com.galralor.bestest.feature.challenge;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that provides and injects the members of {@link com.galralor.bestest.feature.challenge.SponsoredChallengeActivity}.
 */
public final class SponsoredChallengeActivity$$InjectAdapter extends Binding<SponsoredChallengeActivity> implements Provider<SponsoredChallengeActivity>, MembersInjector<SponsoredChallengeActivity> {
  private Binding<BootstrapService> service;
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<BootstrapActivity> supertype;

  public SponsoredChallengeActivity$$InjectAdapter() {
    // The arguments are the key used to provide the activity, the key used to inject its members,
    // false for a binding that is not a singleton, and the class that requires it.
    super("com.galralor.bestest.feature.challenge.SponsoredChallengeActivity", "members/com.galralor.bestest.feature.challenge.SponsoredChallengeActivity", false, SponsoredChallengeActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", SponsoredChallengeActivity.class, getClass().getClassLoader());
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", SponsoredChallengeActivity.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection of the superclass, not for a way to
    // construct it.
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", SponsoredChallengeActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(service);
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SponsoredChallengeActivity get() {
    SponsoredChallengeActivity result = new SponsoredChallengeActivity();
    // Construction uses the no-arg constructor; every field value comes from injectMembers
    // afterwards.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SponsoredChallengeActivity object) {
    object.service = service.get();
    object.currentUserProvider = currentUserProvider.get();
    // Superclass fields are filled after this class's two fields, using the binding resolved in
    // attach.
    supertype.injectMembers(object);
  }

}
