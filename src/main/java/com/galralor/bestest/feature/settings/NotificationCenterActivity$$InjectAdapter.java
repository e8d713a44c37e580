/*
 * Dagger binding that creates and fills in NotificationCenterActivity. attach must run first: it
 * asks the linker for the CurrentUserProvider and BootstrapService bindings and for the members
 * binding of BootstrapActivity, and getDependencies reports all three as member-injection
 * dependencies. get builds the activity with its no-argument constructor and hands it to
 * injectMembers, which sets the two fields and then lets the superclass binding inject the rest.
 */
package com.galralor.bestest.feature.settings;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NotificationCenterActivity$$InjectAdapter extends Binding<NotificationCenterActivity> implements Provider<NotificationCenterActivity>, MembersInjector<NotificationCenterActivity> {
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<BootstrapService> bootstrapService;
  private Binding<BootstrapActivity> supertype;

  public NotificationCenterActivity$$InjectAdapter() {
    // The first key lets the activity be requested as a provided type, the second for member
    // injection only; false marks it as not a singleton, so each get builds a new activity.
    super("com.galralor.bestest.feature.settings.NotificationCenterActivity", "members/com.galralor.bestest.feature.settings.NotificationCenterActivity", false, NotificationCenterActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", NotificationCenterActivity.class, getClass().getClassLoader());
    bootstrapService = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", NotificationCenterActivity.class, getClass().getClassLoader());
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", NotificationCenterActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(bootstrapService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NotificationCenterActivity get() {
    NotificationCenterActivity result = new NotificationCenterActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NotificationCenterActivity object) {
    object.currentUserProvider = currentUserProvider.get();
    object.bootstrapService = bootstrapService.get();
    // The superclass fields are filled after this class's own, through the BootstrapActivity
    // members binding.
    supertype.injectMembers(object);
  }

}
