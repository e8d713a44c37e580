package com.galralor.bestest.feature.challenge.image;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger members injector that fills RecentImagesViewHolder.bus.
 */
public final class RecentImagesViewHolder$$InjectAdapter extends Binding<RecentImagesViewHolder>
      implements MembersInjector<RecentImagesViewHolder> {
  private Binding<Bus> bus;

  public RecentImagesViewHolder$$InjectAdapter() {
    // Members-only key with no provider key, and not a singleton.
    super(null, "members/com.galralor.bestest.feature.challenge.image.RecentImagesViewHolder", false, RecentImagesViewHolder.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The Bus binding is looked up by its class-name key, so that key must match Bus's full name.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", RecentImagesViewHolder.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings needed for members injection.
   *
   * @param getBindings not used.
   * @param injectMembersBindings receives the bus binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Declares bus as a members-injection dependency so the graph links it.
    injectMembersBindings.add(bus);
  }

  /**
   * Injects any {@code @Inject} annotated fields and methods in the provided
   * instance.
   *
   * @param object The object whose members are injected.
   */
  @Override
  public void injectMembers(RecentImagesViewHolder object) {
    // Reads bus from the linked binding; attach must have run first.
    object.bus = bus.get();
  }
}
