/*
 * Supplies UserProfileActivity to the Dagger object graph. attach looks up bindings for
 * BootstrapService, CurrentUserProvider and the ScrollTabActivity member injector. injectMembers
 * then fills the activity's two @Inject fields and passes the object up to the superclass
 * injector. attach must run before get or injectMembers, because the binding fields stay null
 * until then.
 */
package com.galralor.bestest.feature.profile;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.ui.ScrollTabActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's inject parameters.
 */
public final class UserProfileActivity$$InjectAdapter extends Binding<UserProfileActivity>
    implements Provider<UserProfileActivity>, MembersInjector<UserProfileActivity> {
  /**
   * Each field holds the binding that later supplies one dependency.
   */
  private Binding<BootstrapService> service;
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<ScrollTabActivity> supertype;

  public UserProfileActivity$$InjectAdapter() {
    // Registered under both the plain class key and the members/ key, so the graph can either
    // build the activity or only inject an existing instance.
    super("com.galralor.bestest.feature.profile.UserProfileActivity", "members/com.galralor.bestest.feature.profile.UserProfileActivity", false, UserProfileActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", UserProfileActivity.class, getClass().getClassLoader());
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", UserProfileActivity.class, getClass().getClassLoader());
    // Requested through the members/ key, so it only chains field injection for ScrollTabActivity
    // and never creates an instance.
    supertype = (Binding<ScrollTabActivity>) linker.requestBinding("members/com.galralor.bestest.ui.ScrollTabActivity", UserProfileActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to get dependencies at run time.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go to injectMembersBindings and none to getBindings, because the no-argument
    // constructor needs nothing injected.
    injectMembersBindings.add(service);
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(supertype);
  }

  @Override public UserProfileActivity get() {
    UserProfileActivity result = new UserProfileActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(UserProfileActivity object) {
    object.service = service.get();
    object.currentUserProvider = currentUserProvider.get();
    // Runs after the own fields are set, so the inherited @Inject fields of ScrollTabActivity are
    // filled too.
    supertype.injectMembers(object);
  }
}
