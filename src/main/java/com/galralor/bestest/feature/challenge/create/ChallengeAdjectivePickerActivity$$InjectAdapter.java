/*
 * Supplies ChallengeAdjectivePickerActivity instances to the Dagger 1 object graph and fills their
 * injected fields. attach must run before get or injectMembers, because it resolves the
 * BootstrapService binding and the BootstrapActivity members binding through the Linker. get
 * builds the activity with its no-argument constructor and then runs the same member injection.
 */
package com.galralor.bestest.feature.challenge.create;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ChallengeAdjectivePickerActivity}'s members.
 *
 */
public final class ChallengeAdjectivePickerActivity$$InjectAdapter extends Binding<ChallengeAdjectivePickerActivity> implements Provider<ChallengeAdjectivePickerActivity>, MembersInjector<ChallengeAdjectivePickerActivity> {
  private Binding<BootstrapService> service;
  private Binding<BootstrapActivity> supertype;

  public ChallengeAdjectivePickerActivity$$InjectAdapter() {
    // The first key lets the graph hand out whole activities. The members/ key lets it inject an
    // existing instance. The false flag keeps it from caching a single shared instance.
    super("com.galralor.bestest.feature.challenge.create.ChallengeAdjectivePickerActivity", "members/com.galralor.bestest.feature.challenge.create.ChallengeAdjectivePickerActivity", false, ChallengeAdjectivePickerActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", ChallengeAdjectivePickerActivity.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of the parent class, so no parent instance is
    // ever constructed.
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", ChallengeAdjectivePickerActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(service);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ChallengeAdjectivePickerActivity get() {
    ChallengeAdjectivePickerActivity result = new ChallengeAdjectivePickerActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChallengeAdjectivePickerActivity object) {
    object.service = service.get();
    // Sets the activity's own service field first, then passes the same object to the parent's
    // binding so BootstrapActivity's injected fields are filled as well.
    supertype.injectMembers(object);
  }

}
