// Hand-written in place of the adapter Dagger 1.2.2's compiler would generate (the compiler does not run here).
package com.galralor.bestest.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.galralor.bestest.api.core.UserAgentProvider;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Registers AndroidModule's four provider methods with a Dagger ObjectGraph, each as a binding
 * keyed by the fully qualified name of the type it provides.
 */
public final class AndroidModule$$ModuleAdapter extends ModuleAdapter<AndroidModule> {
  /**
   * This module declares no entry points, static injections or included modules.
   */
  private static final String[] INJECTS = {  };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public AndroidModule$$ModuleAdapter() {
    // complete=true means every dependency is satisfied inside this module; library=true means
    // unused bindings are not an error.
    super(AndroidModule.class, INJECTS, STATIC_INJECTIONS, false /* overrides */, INCLUDES, true /* complete */, true /* library */);
  }

  @Override public void getBindings(BindingsGroup map, AndroidModule module) {
    // These key strings must match exactly the keys consumers request; a type renamed without its
    // key here no longer resolves.
    map.contributeProvidesBinding("android.content.Context", new ProvideAppContextProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideDefaultSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.pm.PackageInfo", new ProvidePackageInfoProvidesAdapter(module));
    map.contributeProvidesBinding("com.galralor.bestest.api.core.UserAgentProvider", new ProvideUserAgentProviderProvidesAdapter(module));
  }

  public static final class ProvideAppContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final AndroidModule module;

    public ProvideAppContextProvidesAdapter(AndroidModule module) {
      // true marks the binding as a singleton, matching @Singleton on provideAppContext; the last
      // two arguments name the module and method for error messages.
      super("android.content.Context", true, "com.galralor.bestest.config.AndroidModule", "provideAppContext");
      this.module = module;
      // Lets this binding go unused without failing graph validation.
      setLibrary(true);
    }

    @Override public Context get() {
      return module.provideAppContext();
    }
  }

  public static final class ProvideDefaultSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final AndroidModule module;
    /**
     * Filled in by attach before any get runs.
     */
    private Binding<Context> context;

    public ProvideDefaultSharedPreferencesProvidesAdapter(AndroidModule module) {
      // false: not a singleton, so provideDefaultSharedPreferences runs on every get.
      super("android.content.SharedPreferences", false, "com.galralor.bestest.config.AndroidModule", "provideDefaultSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Looks up the Context binding by its key, naming AndroidModule as the requester in errors;
      // the cast is unchecked because the linker returns an untyped binding.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reported so the graph can check that Context is bound before this binding is used.
      getBindings.add(context);
    }

    @Override public SharedPreferences get() {
      // Passes the Context from its singleton binding, so each call sees the same application
      // context.
      return module.provideDefaultSharedPreferences(context.get());
    }
  }

  public static final class ProvidePackageInfoProvidesAdapter extends ProvidesBinding<PackageInfo> implements Provider<PackageInfo> {
    private final AndroidModule module;
    private Binding<Context> context;

    public ProvidePackageInfoProvidesAdapter(AndroidModule module) {
      // Not a singleton either: package info is looked up again on each get.
      super("android.content.pm.PackageInfo", false, "com.galralor.bestest.config.AndroidModule", "providePackageInfo");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public PackageInfo get() {
      return module.providePackageInfo(context.get());
    }
  }

  public static final class ProvideUserAgentProviderProvidesAdapter extends ProvidesBinding<UserAgentProvider> implements Provider<UserAgentProvider> {
    private final AndroidModule module;
    private Binding<PackageInfo> packageInfo;

    public ProvideUserAgentProviderProvidesAdapter(AndroidModule module) {
      // Singleton, so the user agent is built once from the package info read at the first get.
      super("com.galralor.bestest.api.core.UserAgentProvider", true, "com.galralor.bestest.config.AndroidModule", "provideUserAgentProvider");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Depends on the PackageInfo binding, which in turn needs Context.
      packageInfo = (Binding<PackageInfo>) linker.requestBinding("android.content.pm.PackageInfo", AndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(packageInfo);
    }

    @Override public UserAgentProvider get() {
      // The PackageInfo passed in comes from a fresh lookup, as that binding is not cached.
      return module.provideUserAgentProvider(packageInfo.get());
    }
  }
}
