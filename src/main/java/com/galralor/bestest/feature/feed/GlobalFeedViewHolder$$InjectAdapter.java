package com.galralor.bestest.feature.feed;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Dagger injector for the GlobalFeedViewHolder class.
 *
 * @see dagger.internal.Binding
 * @see dagger.MembersInjector
 * @see dagger.ObjectGraph
 */
public final class GlobalFeedViewHolder$$InjectAdapter extends Binding<com.galralor.bestest.feature.feed.GlobalFeedViewHolder> implements MembersInjector<com.galralor.bestest.feature.feed.GlobalFeedViewHolder> {
  private Binding<Bus> bus;

  public GlobalFeedViewHolder$$InjectAdapter() {
    // There is no provide key, so this binding only fills fields of a holder that already exists.
    // It is not a singleton.
    super(null, "members/com.galralor.bestest.feature.feed.GlobalFeedViewHolder", false, com.galralor.bestest.feature.feed.GlobalFeedViewHolder.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key is the fully qualified class name of Bus, and it is resolved at run time. The holder
    // class is passed as the type that requires it.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", com.galralor.bestest.feature.feed.GlobalFeedViewHolder.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Bus is listed only as a members dependency, because the holder is never constructed through
    // the graph.
    injectMembersBindings.add(bus);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * recursively injecting any dependencies of the instance.
   */
  @Override
  public void injectMembers(com.galralor.bestest.feature.feed.GlobalFeedViewHolder object) {
    // This relies on attach having linked the binding first. Each injection takes the bus from
    // that binding.
    object.bus = bus.get();
  }

}
