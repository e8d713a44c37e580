/*
 * Dagger members-injection binding for ConnectFriendSearchHeaderView. attach resolves the Bus
 * binding through the linker, getDependencies reports it as a members-injection dependency, and
 * injectMembers writes the resolved Bus into the view's package-visible bus field. attach has to
 * run before injectMembers, because the bus binding field starts out null.
 */
package com.galralor.bestest.feature.profile.friend;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ConnectFriendSearchHeaderView$$InjectAdapter extends Binding<ConnectFriendSearchHeaderView> implements MembersInjector<ConnectFriendSearchHeaderView> {
  private Binding<Bus> bus;

  public ConnectFriendSearchHeaderView$$InjectAdapter() {
    super(null, "members/com.galralor.bestest.feature.profile.friend.ConnectFriendSearchHeaderView", false, ConnectFriendSearchHeaderView.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ConnectFriendSearchHeaderView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  @Override
  public void injectMembers(ConnectFriendSearchHeaderView object) {
    object.bus = bus.get();
  }

}
