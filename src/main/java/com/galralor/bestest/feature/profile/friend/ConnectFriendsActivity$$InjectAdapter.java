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
 * A binding is a collection of callbacks for a single object's dependencies
 * and other injections it participates in.
 */
public final class ConnectFriendsActivity$$InjectAdapter extends Binding<ConnectFriendsActivity> implements Provider<ConnectFriendsActivity>, MembersInjector<ConnectFriendsActivity> {
  private Binding<BootstrapService> service;
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<BootstrapActivity> supertype;

  public ConnectFriendsActivity$$InjectAdapter() {
    // Arguments: the provide key, the members-injection key, not a singleton, and the class that
    // requires the binding.
    super("com.galralor.bestest.feature.profile.friend.ConnectFriendsActivity", "members/com.galralor.bestest.feature.profile.friend.ConnectFriendsActivity", false, ConnectFriendsActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", ConnectFriendsActivity.class, getClass().getClassLoader());
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", ConnectFriendsActivity.class, getClass().getClassLoader());
    // The supertype binding is requested by its members key, so BootstrapActivity's own fields are
    // injected through it.
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", ConnectFriendsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally gather a complete set of transitive dependencies. All
   * dependencies of this binding and its members are included.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are members-injection dependencies; none is needed to construct the activity.
    injectMembersBindings.add(service);
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-initialized instance by building and injecting all of its dependencies.
   */
  @Override
  public ConnectFriendsActivity get() {
    // Not a singleton, so each call returns a new, fully injected instance.
    ConnectFriendsActivity result = new ConnectFriendsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConnectFriendsActivity object) {
    // Fields of this class are set first, then the superclass fields, through the supertype
    // binding.
    object.service = service.get();
    object.currentUserProvider = currentUserProvider.get();
    supertype.injectMembers(object);
  }
}
