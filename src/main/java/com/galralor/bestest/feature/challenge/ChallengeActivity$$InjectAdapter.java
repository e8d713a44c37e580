/*
 * Wires injected dependencies into ChallengeActivity. attach looks up bindings for the
 * BootstrapService, the CurrentUserProvider and the members of ScrollTabActivity. get or
 * injectMembers then copy the service and provider into the activity's fields and hand the
 * activity to the parent type's members binding. attach has to run first, because the three
 * binding fields stay null until it does.
 */
package com.galralor.bestest.feature.challenge;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.ui.ScrollTabActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChallengeActivity$$InjectAdapter extends Binding<ChallengeActivity> implements Provider<ChallengeActivity>, MembersInjector<ChallengeActivity> {
  private Binding<BootstrapService> service;
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<ScrollTabActivity> supertype;

  public ChallengeActivity$$InjectAdapter() {
    // Both keys spell out the full class name, the second with a members/ prefix, and they must
    // match the keys that other bindings request.
    super("com.galralor.bestest.feature.challenge.ChallengeActivity", "members/com.galralor.bestest.feature.challenge.ChallengeActivity", false, ChallengeActivity.class);
  }

  @Override public void attach(Linker linker) {
    service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", ChallengeActivity.class, getClass().getClassLoader());
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", ChallengeActivity.class, getClass().getClassLoader());
    supertype = (Binding<ScrollTabActivity>) linker.requestBinding("members/com.galralor.bestest.ui.ScrollTabActivity", ChallengeActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(service);
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(supertype);
  }

  @Override public ChallengeActivity get() {
    ChallengeActivity result = new ChallengeActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ChallengeActivity object) {
    object.service = service.get();
    object.currentUserProvider = currentUserProvider.get();
    // Parent fields are filled last, through the ScrollTabActivity members binding, so the whole
    // class hierarchy gets injected.
    supertype.injectMembers(object);
  }
}
