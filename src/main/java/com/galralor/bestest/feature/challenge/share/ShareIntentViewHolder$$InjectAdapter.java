/*
 * Dagger members injector for ShareIntentViewHolder. attach requests the Otto Bus binding from the
 * linker, getDependencies reports it, and injectMembers sets the holder's bus field from that
 * binding. attach must run before injectMembers, because the binding field starts out null.
 */
package com.galralor.bestest.feature.challenge.share;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ShareIntentViewHolder$$InjectAdapter extends Binding<ShareIntentViewHolder> implements MembersInjector<ShareIntentViewHolder> {
  private Binding<Bus> bus;

  public ShareIntentViewHolder$$InjectAdapter() {
    super(null, "members/com.galralor.bestest.feature.challenge.share.ShareIntentViewHolder", false, ShareIntentViewHolder.class);
  }

  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ShareIntentViewHolder.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  @Override public void injectMembers(ShareIntentViewHolder object) {
    object.bus = bus.get();
  }
}
