/*
 * Dagger binding that creates and injects SettingsActivity. attach, which must run before get or
 * injectMembers, requests bindings for CurrentUserProvider, AuthTokenProvider, BootstrapService
 * and the BootstrapActivity members; getDependencies reports all four for member injection. get
 * builds the activity with its no-argument constructor and injects it. injectMembers sets the
 * three fields of this class and then passes the object to the superclass binding.
 */
package com.galralor.bestest.feature.settings;

import com.galralor.bestest.api.AuthTokenProvider;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsActivity$$InjectAdapter extends Binding<SettingsActivity> implements Provider<SettingsActivity>, MembersInjector<SettingsActivity> {
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<AuthTokenProvider> authTokenProvider;
  private Binding<BootstrapService> service;
  private Binding<BootstrapActivity> supertype;

  public SettingsActivity$$InjectAdapter() {
    // Registered under both a provide key and a members key; false means it is not a singleton, so
    // each get builds a new activity.
    super("com.galralor.bestest.feature.settings.SettingsActivity", "members/com.galralor.bestest.feature.settings.SettingsActivity", false, SettingsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", SettingsActivity.class, getClass().getClassLoader());
    authTokenProvider = (Binding<AuthTokenProvider>) linker.requestBinding("com.galralor.bestest.api.AuthTokenProvider", SettingsActivity.class, getClass().getClassLoader());
    service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", SettingsActivity.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of BootstrapActivity, not for a provided
    // instance.
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", SettingsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(authTokenProvider);
    injectMembersBindings.add(service);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingsActivity get() {
    SettingsActivity result = new SettingsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsActivity object) {
    object.currentUserProvider = currentUserProvider.get();
    object.authTokenProvider = authTokenProvider.get();
    object.service = service.get();
    // Superclass fields are injected last, after this class's three.
    supertype.injectMembers(object);
  }

}
