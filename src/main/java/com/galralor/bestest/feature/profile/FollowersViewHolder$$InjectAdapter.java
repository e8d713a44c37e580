/*
 * Dagger members-injection binding for FollowersViewHolder. attach resolves the Bus and
 * CurrentUserProvider bindings through the linker, and getDependencies reports both as member
 * dependencies. injectMembers then copies each binding's value into the holder's package-visible
 * fields. attach has to run before injectMembers, because both binding fields stay null until it
 * does.
 */
package com.galralor.bestest.feature.profile;

import com.galralor.bestest.api.CurrentUserProvider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class FollowersViewHolder$$InjectAdapter extends Binding<FollowersViewHolder> implements MembersInjector<FollowersViewHolder> {
  private Binding<Bus> bus;
  private Binding<CurrentUserProvider> currentUserProvider;

  public FollowersViewHolder$$InjectAdapter() {
    // The null provide key and false singleton flag mean this binding can only fill an existing
    // holder; it never constructs one.
    super(null, "members/com.galralor.bestest.feature.profile.FollowersViewHolder", false, FollowersViewHolder.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", FollowersViewHolder.class, getClass().getClassLoader());
    currentUserProvider = (Binding<CurrentUserProvider>)linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", FollowersViewHolder.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(currentUserProvider);
  }

  @Override
  public void injectMembers(FollowersViewHolder object) {
    // Both fields are assigned directly, so they must stay non-private in FollowersViewHolder.
    object.bus = bus.get();
    object.currentUserProvider = currentUserProvider.get();
  }

}
