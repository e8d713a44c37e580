/*
 * Dagger binding for PhotosFragment that can either create a fragment or inject an existing one.
 * attach has to run first: it looks up the BootstrapService binding and the members binding of
 * ScrollTabHolderFragment. injectMembers then sets the service field and passes the same object to
 * the supertype binding, so the base class's fields are injected as well.
 */
package com.galralor.bestest.feature.challenge;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.ui.ScrollTabHolderFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PhotosFragment$$InjectAdapter extends Binding<PhotosFragment> implements Provider<PhotosFragment>, MembersInjector<PhotosFragment> {
  private Binding<BootstrapService> service;
  private Binding<ScrollTabHolderFragment> supertype;

  public PhotosFragment$$InjectAdapter() {
    // First key provides instances, second injects members; false marks the binding as not a
    // singleton, so each get builds a new fragment.
    super("com.galralor.bestest.feature.challenge.PhotosFragment", "members/com.galralor.bestest.feature.challenge.PhotosFragment", false, PhotosFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", PhotosFragment.class, getClass().getClassLoader());
    supertype = (Binding<ScrollTabHolderFragment>) linker.requestBinding("members/com.galralor.bestest.ui.ScrollTabHolderFragment", PhotosFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into the members set because they are only used while injecting members; get itself
    // only calls the constructor.
    injectMembersBindings.add(service);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PhotosFragment get() {
    PhotosFragment result = new PhotosFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PhotosFragment object) {
    object.service = service.get();
    // Runs after this class's own field, so base-class injection happens last.
    supertype.injectMembers(object);
  }

}
