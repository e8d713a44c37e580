/*
 * Supplies and injects UserFollowersActivity instances for Dagger. attach resolves one binding for
 * BootstrapService and another for the members of BootstrapActivity. getDependencies reports both
 * as members-injection dependencies. injectMembers fills the service field and then hands the
 * object to the superclass binding, while get builds a new activity with the no-argument
 * constructor and runs the same injection. attach must run before get or injectMembers, since both
 * read the bindings it sets.
 */
package com.galralor.bestest.feature.profile;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class which can be used to create and configure a {@link dagger.internal.Binding} for Dagger. It
 * handles dependency injection for a properly annotated {@link UserFollowersActivity}.
 */
public final class UserFollowersActivity$$InjectAdapter extends Binding<UserFollowersActivity>
    implements Provider<UserFollowersActivity>, MembersInjector<UserFollowersActivity> {
  private Binding<BootstrapService> service;
  private Binding<BootstrapActivity> supertype;

  public UserFollowersActivity$$InjectAdapter() {
    // The first key is the provide key and the second the "members/" key used for field injection
    // only; false marks the binding as not a singleton.
    super("com.galralor.bestest.feature.profile.UserFollowersActivity", "members/com.galralor.bestest.feature.profile.UserFollowersActivity", false, UserFollowersActivity.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", UserFollowersActivity.class, getClass().getClassLoader());
    // The supertype is requested by its members key, so the superclass's own injected fields are
    // filled through this binding rather than by constructing a BootstrapActivity.
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", UserFollowersActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(service);
    injectMembersBindings.add(supertype);
  }

  @Override public UserFollowersActivity get() {
    UserFollowersActivity result = new UserFollowersActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(UserFollowersActivity object) {
    object.service = service.get();
    // The subclass field is assigned first, then the superclass fields are injected through the
    // linked supertype binding.
    supertype.injectMembers(object);
  }

}
