/*
 * Dagger binding that both creates FacebookAuthenticatorActivity and fills its injected fields.
 * attach() looks up one binding for each of the five injected fields and one for the members of
 * ActionBarAccountAuthenticatorActivity. getDependencies reports all six as member-injection
 * dependencies. get() constructs the activity and then calls injectMembers, which copies each
 * binding's value into the matching field and finally delegates to the supertype binding. attach
 * must run before get or injectMembers, because the binding fields stay null until then.
 */
package com.galralor.bestest.authenticator;

import com.galralor.bestest.api.AuthTokenProvider;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.service.gcm.GoogleCloudMessagingInitializer;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FacebookAuthenticatorActivity$$InjectAdapter extends Binding<FacebookAuthenticatorActivity> implements Provider<FacebookAuthenticatorActivity>, MembersInjector<FacebookAuthenticatorActivity> {
  private Binding<BootstrapService> bootstrapService;
  private Binding<Bus> bus;
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<AuthTokenProvider> authTokenProvider;
  private Binding<GoogleCloudMessagingInitializer> gcmInitializer;
  private Binding<ActionBarAccountAuthenticatorActivity> supertype;

  public FacebookAuthenticatorActivity$$InjectAdapter() {
    // The first key is the provide key and the second the members-injection key; false marks the
    // binding as not a singleton.
    super("com.galralor.bestest.authenticator.FacebookAuthenticatorActivity", "members/com.galralor.bestest.authenticator.FacebookAuthenticatorActivity", false, FacebookAuthenticatorActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bootstrapService = (Binding<BootstrapService>)linker.requestBinding("com.galralor.bestest.api.BootstrapService", FacebookAuthenticatorActivity.class, getClass().getClassLoader());
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", FacebookAuthenticatorActivity.class, getClass().getClassLoader());
    currentUserProvider = (Binding<CurrentUserProvider>)linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", FacebookAuthenticatorActivity.class, getClass().getClassLoader());
    authTokenProvider = (Binding<AuthTokenProvider>)linker.requestBinding("com.galralor.bestest.api.AuthTokenProvider", FacebookAuthenticatorActivity.class, getClass().getClassLoader());
    gcmInitializer = (Binding<GoogleCloudMessagingInitializer>)linker.requestBinding("com.galralor.bestest.service.gcm.GoogleCloudMessagingInitializer", FacebookAuthenticatorActivity.class, getClass().getClassLoader());
    // Unlike the other requests, the supertype lookup passes two extra flags, so the parent's
    // members binding is accepted even when the parent declares nothing to inject.
    supertype = (Binding<ActionBarAccountAuthenticatorActivity>)linker.requestBinding("members/com.galralor.bestest.authenticator.ActionBarAccountAuthenticatorActivity", FacebookAuthenticatorActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six go into the members set and none into getBindings, because construction uses the
    // no-argument constructor and needs no dependencies.
    injectMembersBindings.add(bootstrapService);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(authTokenProvider);
    injectMembersBindings.add(gcmInitializer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FacebookAuthenticatorActivity get() {
    FacebookAuthenticatorActivity result = new FacebookAuthenticatorActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FacebookAuthenticatorActivity object) {
    object.bootstrapService = bootstrapService.get();
    object.bus = bus.get();
    object.currentUserProvider = currentUserProvider.get();
    object.authTokenProvider = authTokenProvider.get();
    object.gcmInitializer = gcmInitializer.get();
    // This class's own fields are set first; then the superclass members binding injects whatever
    // the parent declares.
    supertype.injectMembers(object);
  }

}
