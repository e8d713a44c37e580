/*
 * Lets the dependency injector fill the bus and current-user fields of an InviteMembersViewHolder.
 * attach resolves both bindings from the Linker by key and getDependencies reports them as
 * members-injection dependencies. injectMembers then copies their current values into the holder,
 * so attach must run before it.
 */
package com.galralor.bestest.feature.challenge.invite;

import com.galralor.bestest.api.CurrentUserProvider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class InviteMembersViewHolder$$InjectAdapter
    extends Binding<InviteMembersViewHolder> implements MembersInjector<InviteMembersViewHolder> {
  private Binding<Bus> bus;
  private Binding<CurrentUserProvider> currentUserProvider;

  public InviteMembersViewHolder$$InjectAdapter() {
    // No provide key is passed, so this binding only injects members into a holder that already
    // exists and never creates one; false marks it as not a singleton.
    super(null, "members/com.galralor.bestest.feature.challenge.invite.InviteMembersViewHolder", false, InviteMembersViewHolder.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", InviteMembersViewHolder.class, getClass().getClassLoader());
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", InviteMembersViewHolder.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(currentUserProvider);
  }

  @Override
  public void injectMembers(InviteMembersViewHolder object) {
    // Assigns the package-visible fields directly, so those fields cannot be made private without
    // breaking this.
    object.bus = bus.get();
    object.currentUserProvider = currentUserProvider.get();
  }
}
