package com.galralor.bestest.service.gcm;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.galralor.bestest.api.UserService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<GoogleCloudMessagingInitializer >} implementation which satisfies
 * dependencies of com.galralor.bestest.service.gcm.GoogleCloudMessagingInitializer.
 *
 */
public final class GoogleCloudMessagingInitializer$$InjectAdapter
  extends Binding<GoogleCloudMessagingInitializer>
  implements Provider<GoogleCloudMessagingInitializer>, MembersInjector<GoogleCloudMessagingInitializer> {
  /**
   * Bindings for the three injected fields; they stay null until attach() resolves them through
   * the linker.
   */
  private Binding<PackageInfo> packageInfo;
  private Binding<SharedPreferences> sharedPreferences;
  private Binding<UserService> userService;

  public GoogleCloudMessagingInitializer$$InjectAdapter() {
    // The provider key is the class name and the members key has the "members/" prefix. True marks
    // the binding as a singleton, matching @Singleton on the class.
    super("com.galralor.bestest.service.gcm.GoogleCloudMessagingInitializer", "members/com.galralor.bestest.service.gcm.GoogleCloudMessagingInitializer", true, com.galralor.bestest.service.gcm.GoogleCloudMessagingInitializer.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each key is a fully qualified type name, requested with GoogleCloudMessagingInitializer as
    // the requiring class.
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", com.galralor.bestest.service.gcm.GoogleCloudMessagingInitializer.class, getClass().getClassLoader());
    packageInfo = (Binding<PackageInfo>) linker.requestBinding("android.content.pm.PackageInfo", com.galralor.bestest.service.gcm.GoogleCloudMessagingInitializer.class, getClass().getClassLoader());
    userService = (Binding<UserService>) linker.requestBinding("com.galralor.bestest.api.UserService", com.galralor.bestest.service.gcm.GoogleCloudMessagingInitializer.class, getClass().getClassLoader());
  }

  /**
   * Invoked to collect the transitive dependencies for this binding.
   *
   * @param getBindings Added to by an implementation with any related bindings
   *     that are needed to provide this binding.
   * @param injectMembersBindings Added to by an implementation with any
   *     related bindings that are needed to inject members. This binding's
   *     members are only injected if that binding is in the transitive
   *     dependencies of the injected object graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are field injections, so they go only into the members set. getBindings stays
    // empty because the constructor takes no arguments.
    injectMembersBindings.add(sharedPreferences);
    injectMembersBindings.add(packageInfo);
    injectMembersBindings.add(userService);
  }

  @Override
  public GoogleCloudMessagingInitializer get() {
    // Uses the no-argument constructor and then fills the fields. Until this runs, init() and
    // unlink() would see null fields.
    GoogleCloudMessagingInitializer result = new GoogleCloudMessagingInitializer();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GoogleCloudMessagingInitializer object) {
    // Needs attach() to have run first; otherwise these bindings are null and get() throws a
    // NullPointerException.
    object.sharedPreferences = sharedPreferences.get();
    object.packageInfo = packageInfo.get();
    object.userService = userService.get();
  }

}
