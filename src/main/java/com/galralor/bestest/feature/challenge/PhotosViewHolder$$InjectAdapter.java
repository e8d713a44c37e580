/*
 * Supplies PhotosViewHolder's bus field through Dagger. attach resolves the Bus binding from the
 * linker, getDependencies reports it as a members-injection dependency, and injectMembers assigns
 * its current value, so attach must run before injectMembers.
 */
package com.galralor.bestest.feature.challenge;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final  class PhotosViewHolder$$InjectAdapter extends Binding<PhotosViewHolder> implements MembersInjector<PhotosViewHolder>{
  private Binding<Bus> bus;

  public PhotosViewHolder$$InjectAdapter() {
    super(null, "members/com.galralor.bestest.feature.challenge.PhotosViewHolder", false, PhotosViewHolder.class);
  }
  
  @Override 
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", PhotosViewHolder.class, getClass().getClassLoader());
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }
  
  @Override 
  public void injectMembers(PhotosViewHolder object) {
    // The bus binding stays null until attach has run, so calling this earlier fails with a
    // NullPointerException.
    object.bus = bus.get();
  }
  
}
