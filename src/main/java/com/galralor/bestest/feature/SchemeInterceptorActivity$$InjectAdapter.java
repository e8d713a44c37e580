/*
 * Dagger 1 binding for SchemeInterceptorActivity. attach looks up bindings for the two injected
 * fields and for BootstrapActivity's members. getDependencies reports those bindings, and
 * injectMembers fills the fields before handing the object to the superclass injector. get creates
 * a new activity and injects it. attach has to run first, because until then the three binding
 * fields are null.
 */
package com.galralor.bestest.feature;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SchemeInterceptorActivity$$InjectAdapter extends Binding<SchemeInterceptorActivity> implements Provider<SchemeInterceptorActivity>, MembersInjector<SchemeInterceptorActivity> {
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<BootstrapService> service;
  private Binding<BootstrapActivity> supertype;

  public SchemeInterceptorActivity$$InjectAdapter() {
    // Provider key, members key, not a singleton, and the class that requires the binding.
    super("com.galralor.bestest.feature.SchemeInterceptorActivity", "members/com.galralor.bestest.feature.SchemeInterceptorActivity", false, SchemeInterceptorActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", SchemeInterceptorActivity.class, getClass().getClassLoader());
    service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", SchemeInterceptorActivity.class, getClass().getClassLoader());
    // The "members/" key asks for BootstrapActivity's field injector rather than a provider of
    // BootstrapActivity.
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", SchemeInterceptorActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into injectMembersBindings, since the activity is built with a no-arg
    // constructor; getBindings is left untouched.
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(service);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SchemeInterceptorActivity get() {
    SchemeInterceptorActivity result = new SchemeInterceptorActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SchemeInterceptorActivity object) {
    object.currentUserProvider = currentUserProvider.get();
    object.service = service.get();
    // Superclass fields are injected after this class's own two fields.
    supertype.injectMembers(object);
  }

}
