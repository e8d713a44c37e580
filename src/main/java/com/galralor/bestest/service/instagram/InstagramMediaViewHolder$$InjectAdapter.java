/*
 * Performs member injection of InstagramMediaViewHolder for Dagger. attach asks the linker for the
 * Bus binding, getDependencies reports it, and injectMembers copies the resolved Bus into the
 * holder's package-visible field. attach has to run before injectMembers, because bus starts out
 * null.
 */
package com.galralor.bestest.service.instagram;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Instagram media view holder inject adapter
 */
public final class InstagramMediaViewHolder$$InjectAdapter extends Binding<InstagramMediaViewHolder> implements MembersInjector<InstagramMediaViewHolder> {
  private Binding<Bus> bus;

  public InstagramMediaViewHolder$$InjectAdapter() {
    // The null provide key means this binding only fills fields of an existing holder and never
    // constructs one.
    super(null, "members/com.galralor.bestest.service.instagram.InstagramMediaViewHolder", false, InstagramMediaViewHolder.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", InstagramMediaViewHolder.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The Bus goes into the members set because it feeds a field, not a constructor argument.
    injectMembersBindings.add(bus);
  }

  @Override
  public void injectMembers(InstagramMediaViewHolder object) {
    object.bus = bus.get();
  }
}
