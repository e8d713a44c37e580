package com.galralor.bestest.feature.profile;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.ui.ScrollTabHolderFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger Injector for com.galralor.bestest.feature.profile.UserPhotosFragment.
 *
 * <p>Injected Constructors:<ol>
 * <li>{@code public UserPhotosFragment()}<br />
 * </ol>
 *
 * <p>Non-Constructor Bindings:<ol>
 * </ol>
 */
public final class UserPhotosFragment$$InjectAdapter extends Binding<UserPhotosFragment>
    implements Provider<UserPhotosFragment>, MembersInjector<UserPhotosFragment> {
  private Binding<BootstrapService> service;
  private Binding<ScrollTabHolderFragment> supertype;

  public UserPhotosFragment$$InjectAdapter() {
    // The second key, with the members/ prefix, is used for field injection. The false flag means
    // instances are not shared as singletons.
    super("com.galralor.bestest.feature.profile.UserPhotosFragment", "members/com.galralor.bestest.feature.profile.UserPhotosFragment", false, UserPhotosFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Looks the binding up by the fully qualified type name. If no module provides it, linking the
    // graph fails.
    service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", UserPhotosFragment.class, getClass().getClassLoader());
    // The trailing false, true ask for members injection of ScrollTabHolderFragment only, so its
    // inherited fields get filled as well.
    supertype = (Binding<ScrollTabHolderFragment>) linker.requestBinding("members/com.galralor.bestest.ui.ScrollTabHolderFragment", UserPhotosFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(service);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<UserPhotosFragment>}.
   */
  @Override
  public UserPhotosFragment get() {
    // Uses the public no-arg constructor, then fills the fields, so get() never returns a
    // half-injected fragment.
    UserPhotosFragment result = new UserPhotosFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code Provider<UserPhotosFragment>}.
   */
  @Override
  public void injectMembers(UserPhotosFragment object) {
    object.service = service.get();
    // This class's field is set first, then the superclass fields.
    supertype.injectMembers(object);
  }

}
