package com.galralor.bestest.feature.profile;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger Injector for com.galralor.bestest.feature.profile.UserProfileEditActivity.
 *
 * <p>Injected Constructors:<ol>
 * <li>{@code public UserProfileEditActivity()}<br />
 * </ol>
 *
 * <p>Non-Constructor Bindings:<ol>
 * </ol>
 */
public final class UserProfileEditActivity$$InjectAdapter extends Binding<UserProfileEditActivity>
    implements Provider<UserProfileEditActivity>, MembersInjector<UserProfileEditActivity> {
  private Binding<BootstrapService> bootstrapService;
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<BootstrapActivity> supertype;

  public UserProfileEditActivity$$InjectAdapter() {
    // The members/ key serves field injection. False marks the activity as not a singleton.
    super("com.galralor.bestest.feature.profile.UserProfileEditActivity", "members/com.galralor.bestest.feature.profile.UserProfileEditActivity", false, UserProfileEditActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Both service bindings are looked up by fully qualified type name. A missing provider makes
    // graph linking fail for this activity.
    bootstrapService = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", UserProfileEditActivity.class, getClass().getClassLoader());
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", UserProfileEditActivity.class, getClass().getClassLoader());
    // The false, true flags request members injection only for BootstrapActivity, so its inherited
    // fields are filled too.
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", UserProfileEditActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are members-injection dependencies because the activity has no injected
    // constructor parameters.
    injectMembersBindings.add(bootstrapService);
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<UserProfileEditActivity>}.
   */
  @Override
  public UserProfileEditActivity get() {
    // The Android framework normally creates activities, so this path is used only when the graph
    // itself constructs one.
    UserProfileEditActivity result = new UserProfileEditActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code Provider<UserProfileEditActivity>}.
   */
  @Override
  public void injectMembers(UserProfileEditActivity object) {
    // Fills this class's fields first, then the superclass fields.
    object.bootstrapService = bootstrapService.get();
    object.currentUserProvider = currentUserProvider.get();
    supertype.injectMembers(object);
  }

}
