/*
 * Dagger members-injection binding for ConnectFriendViewHolder. attach asks the linker for the Bus
 * and CurrentUserProvider bindings by key, getDependencies lists both as members-injection
 * dependencies, and injectMembers copies each binding's value into the holder's package-visible
 * fields. attach has to run first, since both binding fields start null.
 */
package com.galralor.bestest.feature.profile.friend;

import com.galralor.bestest.api.CurrentUserProvider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ConnectFriendViewHolder$$InjectAdapter extends Binding<ConnectFriendViewHolder> implements MembersInjector<ConnectFriendViewHolder> {
  private Binding<Bus> bus;
  private Binding<CurrentUserProvider> currentUserProvider;

  public ConnectFriendViewHolder$$InjectAdapter() {
    super(null, "members/com.galralor.bestest.feature.profile.friend.ConnectFriendViewHolder", false, ConnectFriendViewHolder.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ConnectFriendViewHolder.class, getClass().getClassLoader());
    // Keys are fully qualified type names, and the holder class is passed as the type that
    // requests them.
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", ConnectFriendViewHolder.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(currentUserProvider);
  }

  @Override
  public void injectMembers(ConnectFriendViewHolder object) {
    // Each get() returns whatever the bound provider supplies; whether that instance is shared is
    // decided by the binding, not here.
    object.bus = bus.get();
    object.currentUserProvider = currentUserProvider.get();
  }

}
