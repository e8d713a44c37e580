/*
 * Dagger members-only binding for SettingItemViewHolder. The null provide key means it can inject
 * an existing instance but not construct one. attach must run before injectMembers, which sets bus
 * from the Otto Bus binding, the single member-injection dependency.
 */
package com.galralor.bestest.feature.settings;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SettingItemViewHolder$$InjectAdapter extends Binding<SettingItemViewHolder> implements MembersInjector<SettingItemViewHolder> {
  private Binding<Bus> bus;

  public SettingItemViewHolder$$InjectAdapter() {
    super(null, "members/com.galralor.bestest.feature.settings.SettingItemViewHolder", false, SettingItemViewHolder.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SettingItemViewHolder.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  @Override
  public void injectMembers(SettingItemViewHolder object) {
    object.bus = bus.get();
  }

}
