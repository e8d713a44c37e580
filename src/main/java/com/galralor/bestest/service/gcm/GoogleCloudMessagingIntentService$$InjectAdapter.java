/*
 * Dagger binding that builds and fills GoogleCloudMessagingIntentService without reflection.
 * attach must run first: it asks the linker for the Bus, CurrentUserProvider and BootstrapService
 * bindings, and getDependencies reports those three as member-injection dependencies. get creates
 * the service with its no-argument constructor and then calls injectMembers, which copies one
 * value from each binding into the service's package-private fields.
 */
package com.galralor.bestest.service.gcm;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * An {@code InjectAdapter} for members on {@link
 * GoogleCloudMessagingIntentService}, which otherwise would require reflection.
 */
public final class GoogleCloudMessagingIntentService$$InjectAdapter
    extends Binding<GoogleCloudMessagingIntentService>
    implements Provider<GoogleCloudMessagingIntentService>, MembersInjector<GoogleCloudMessagingIntentService> {

  private Binding<Bus> bus;
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<BootstrapService> bootstrapService;

  public GoogleCloudMessagingIntentService$$InjectAdapter() {
    // The provide key is the class name and the members key is the same name with a members/
    // prefix; false marks the binding as not a singleton, so each call to get builds a new
    // service.
    super("com.galralor.bestest.service.gcm.GoogleCloudMessagingIntentService", "members/com.galralor.bestest.service.gcm.GoogleCloudMessagingIntentService", false, GoogleCloudMessagingIntentService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", GoogleCloudMessagingIntentService.class, getClass().getClassLoader());
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", GoogleCloudMessagingIntentService.class, getClass().getClassLoader());
    bootstrapService = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", GoogleCloudMessagingIntentService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing is added to getBindings because the service is constructed with no arguments; only
    // its fields need other bindings.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(bootstrapService);
  }

  @Override
  public GoogleCloudMessagingIntentService get() {
    GoogleCloudMessagingIntentService result = new GoogleCloudMessagingIntentService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GoogleCloudMessagingIntentService object) {
    object.bus = bus.get();
    object.currentUserProvider = currentUserProvider.get();
    object.bootstrapService = bootstrapService.get();
  }

}
