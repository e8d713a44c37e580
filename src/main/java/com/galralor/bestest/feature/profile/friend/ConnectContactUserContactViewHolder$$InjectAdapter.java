/*
 * Dagger members-injection binding for the contact-row holder. attach looks up, by key, the
 * bindings for the event bus, the current-user provider and the members of
 * ConnectContactViewHolder. getDependencies reports all three as member-injection dependencies so
 * the graph links them. injectMembers assigns the bus and provider fields, then delegates to the
 * supertype binding. attach must run before injectMembers, because the binding fields stay null
 * until it does.
 */
package com.galralor.bestest.feature.profile.friend;

import com.galralor.bestest.api.CurrentUserProvider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ConnectContactUserContactViewHolder$$InjectAdapter extends Binding<ConnectContactUserContactViewHolder> implements MembersInjector<ConnectContactUserContactViewHolder> {
  private Binding<Bus> bus;
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<ConnectContactViewHolder> supertype;

  public ConnectContactUserContactViewHolder$$InjectAdapter() {
    // A null provide key and the "members/" key mark this as a members-only binding, and false
    // marks it as not a singleton.
    super(null, "members/com.galralor.bestest.feature.profile.friend.ConnectContactUserContactViewHolder", false, ConnectContactUserContactViewHolder.class);
  }

  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ConnectContactUserContactViewHolder.class, getClass().getClassLoader());
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", ConnectContactUserContactViewHolder.class, getClass().getClassLoader());
    supertype = (Binding<ConnectContactViewHolder>) linker.requestBinding("members/com.galralor.bestest.feature.profile.friend.ConnectContactViewHolder", ConnectContactUserContactViewHolder.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(ConnectContactUserContactViewHolder object) {
    object.bus = bus.get();
    object.currentUserProvider = currentUserProvider.get();
    // The class's own fields are set first, then the supertype's members are injected into the
    // same object.
    supertype.injectMembers(object);
  }

}
