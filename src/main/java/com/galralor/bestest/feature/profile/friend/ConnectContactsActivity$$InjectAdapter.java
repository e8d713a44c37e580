package com.galralor.bestest.feature.profile.friend;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ConnectContactsActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.</li>
 * <li>Providing the type's supertypes.</li>
 * <li>Injecting any @Inject annotated fields from the super classes.</li>
 * <li>Passing the module to which this type belongs.</li>
 * </ul>
 */
public final class ConnectContactsActivity$$InjectAdapter extends Binding<ConnectContactsActivity>
    implements Provider<ConnectContactsActivity>, MembersInjector<ConnectContactsActivity> {
  /**
   * Filled in attach; injectMembers uses them, so attach must run first.
   */
  private Binding<BootstrapService> service;
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<BootstrapActivity> supertype;

  public ConnectContactsActivity$$InjectAdapter() {
    // Provide key, then members key; false marks the binding as not a singleton.
    super("com.galralor.bestest.feature.profile.friend.ConnectContactsActivity", "members/com.galralor.bestest.feature.profile.friend.ConnectContactsActivity", false, ConnectContactsActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", ConnectContactsActivity.class, getClass().getClassLoader());
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", ConnectContactsActivity.class, getClass().getClassLoader());
    // Members binding of the superclass; the two flags let it have no injectable fields and mark
    // it as a library binding.
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", ConnectContactsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally gather all dependencies of the given {@code Binding}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are member-injection dependencies; there are no constructor dependencies, so
    // getBindings is left unchanged.
    injectMembersBindings.add(service);
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<ConnectContactsActivity>}.
   */
  @Override
  public ConnectContactsActivity get() {
    // Built with the no-argument constructor, then injected like any existing instance.
    ConnectContactsActivity result = new ConnectContactsActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code Provider<ConnectContactsActivity>}.
   */
  @Override
  public void injectMembers(ConnectContactsActivity object) {
    object.service = service.get();
    object.currentUserProvider = currentUserProvider.get();
    // Superclass fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
