package com.galralor.bestest.feature.feed;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.ui.BootstrapFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger injector for the GlobalFeedsFragment class.
 *
 * @see dagger.internal.Binding
 * @see dagger.MembersInjector
 * @see dagger.ObjectGraph
 */
public final class GlobalFeedsFragment$$InjectAdapter extends Binding<com.galralor.bestest.feature.feed.GlobalFeedsFragment> implements Provider<com.galralor.bestest.feature.feed.GlobalFeedsFragment>, MembersInjector<com.galralor.bestest.feature.feed.GlobalFeedsFragment> {
  private Binding<BootstrapService> service;
  private Binding<BootstrapFragment> supertype;

  public GlobalFeedsFragment$$InjectAdapter() {
    // A provide key is given, so the graph can create the fragment itself through get() as well as
    // inject one that already exists. It is not a singleton.
    super("com.galralor.bestest.feature.feed.GlobalFeedsFragment", "members/com.galralor.bestest.feature.feed.GlobalFeedsFragment", false, com.galralor.bestest.feature.feed.GlobalFeedsFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", com.galralor.bestest.feature.feed.GlobalFeedsFragment.class, getClass().getClassLoader());
    // Requests the members binding of BootstrapFragment so the inherited fields are filled too.
    // The flags make this lookup lenient for a superclass that may have nothing to inject.
    supertype = (Binding<BootstrapFragment>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapFragment", com.galralor.bestest.feature.feed.GlobalFeedsFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go in the members set and none in the get set, since construction takes no injected
    // arguments.
    injectMembersBindings.add(service);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   */
  @Override
  public com.galralor.bestest.feature.feed.GlobalFeedsFragment get() {
    // Creation uses the no-argument constructor, so the fragment must keep a public one.
    com.galralor.bestest.feature.feed.GlobalFeedsFragment result = new com.galralor.bestest.feature.feed.GlobalFeedsFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * recursively injecting any dependencies of the instance.
   */
  @Override
  public void injectMembers(com.galralor.bestest.feature.feed.GlobalFeedsFragment object) {
    // The field declared here is filled first, then the superclass fields are injected.
    object.service = service.get();
    supertype.injectMembers(object);
  }

}
