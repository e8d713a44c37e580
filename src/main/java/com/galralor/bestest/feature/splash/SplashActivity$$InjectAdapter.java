/*
 * Builds and fills SplashActivity inside Dagger's object graph. attach must run first: it asks the
 * Linker for the bindings of the four injected fields and of BootstrapActivity's members, each
 * named by a key string. getDependencies reports those five bindings as member-injection
 * dependencies. get creates the activity with its no-argument constructor and injects it.
 * injectMembers sets each field from its binding, then hands the same object to the superclass
 * binding.
 */
package com.galralor.bestest.feature.splash;

import com.galralor.bestest.api.AuthTokenProvider;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.service.gcm.GoogleCloudMessagingInitializer;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger uses classes like this one to invoke constructors and inject fields. You
 * never use this class directly; instead use {@link SplashActivity}.
 */
public final class SplashActivity$$InjectAdapter extends Binding<SplashActivity> implements Provider<SplashActivity>, MembersInjector<SplashActivity> {
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<AuthTokenProvider> authTokenProvider;
  private Binding<BootstrapService> service;
  private Binding<GoogleCloudMessagingInitializer> gcmInitializer;
  private Binding<BootstrapActivity> supertype;

  public SplashActivity$$InjectAdapter() {
    // The first key is the provision key and the second the members-injection key; false marks the
    // binding as not a singleton, and the class is the requiring type.
    super("com.galralor.bestest.feature.splash.SplashActivity", "members/com.galralor.bestest.feature.splash.SplashActivity", false, SplashActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", SplashActivity.class, getClass().getClassLoader());
    authTokenProvider = (Binding<AuthTokenProvider>) linker.requestBinding("com.galralor.bestest.api.AuthTokenProvider", SplashActivity.class, getClass().getClassLoader());
    service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", SplashActivity.class, getClass().getClassLoader());
    gcmInitializer = (Binding<GoogleCloudMessagingInitializer>) linker.requestBinding("com.galralor.bestest.service.gcm.GoogleCloudMessagingInitializer", SplashActivity.class, getClass().getClassLoader());
    // Requested by its members key, so only BootstrapActivity's field injection is linked, not a
    // way to construct it.
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", SplashActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five bindings count as member-injection dependencies; getBindings stays empty because
    // get uses a plain constructor with no injected arguments.
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(authTokenProvider);
    injectMembersBindings.add(service);
    injectMembersBindings.add(gcmInitializer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SplashActivity get() {
    SplashActivity result = new SplashActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SplashActivity object) {
    // These fields are assigned in attach, so calling this before attach throws
    // NullPointerException.
    object.currentUserProvider = currentUserProvider.get();
    object.authTokenProvider = authTokenProvider.get();
    object.service = service.get();
    object.gcmInitializer = gcmInitializer.get();
    // Superclass injection runs after this class's own fields, filling BootstrapActivity's
    // injected fields on the same object.
    supertype.injectMembers(object);
  }

}
