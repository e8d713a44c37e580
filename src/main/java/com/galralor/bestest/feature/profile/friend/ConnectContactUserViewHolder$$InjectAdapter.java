/*
 * Dagger members-injection binding for the user-row holder. attach requests the bus, the
 * current-user provider and the ConnectContactViewHolder members binding, each by its key string.
 * getDependencies hands all three to the graph as member-injection dependencies. injectMembers
 * fills the holder's two injected fields, then runs the supertype's injection on the same object.
 * The bindings are null until attach has run, so injectMembers works only after linking.
 */
package com.galralor.bestest.feature.profile.friend;

import com.galralor.bestest.api.CurrentUserProvider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ConnectContactUserViewHolder$$InjectAdapter extends Binding<ConnectContactUserViewHolder> implements MembersInjector<ConnectContactUserViewHolder> {
  private Binding<Bus> bus;
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<ConnectContactViewHolder> supertype;

  public ConnectContactUserViewHolder$$InjectAdapter() {
    // The "members/" key with a null provide key means the graph uses this binding only to inject
    // into existing instances, and false makes it non-singleton.
    super(null, "members/com.galralor.bestest.feature.profile.friend.ConnectContactUserViewHolder", false, ConnectContactUserViewHolder.class);
  }

  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ConnectContactUserViewHolder.class, getClass().getClassLoader());
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", ConnectContactUserViewHolder.class, getClass().getClassLoader());
    supertype = (Binding<ConnectContactViewHolder>) linker.requestBinding("members/com.galralor.bestest.feature.profile.friend.ConnectContactViewHolder", ConnectContactUserViewHolder.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(ConnectContactUserViewHolder object) {
    object.bus = bus.get();
    object.currentUserProvider = currentUserProvider.get();
    // The supertype is injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
