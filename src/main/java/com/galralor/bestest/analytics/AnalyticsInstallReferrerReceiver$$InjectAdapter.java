/*
 * A Dagger binding for the install referrer receiver that fills its two @Inject fields. attach
 * must run first: it asks the linker for the AnalyticsTracker and BootstrapService bindings by
 * their fully qualified type names. Until attach has run, both Binding fields are null and get or
 * injectMembers would fail. get creates a new receiver with the no-argument constructor and then
 * injects it.
 */
package com.galralor.bestest.analytics;

import com.galralor.bestest.api.BootstrapService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * DI adapter for {@link com.galralor.bestest.analytics.AnalyticsInstallReferrerReceiver}.
 */
public final class AnalyticsInstallReferrerReceiver$$InjectAdapter
        extends Binding<AnalyticsInstallReferrerReceiver>
        implements MembersInjector<AnalyticsInstallReferrerReceiver>, Provider<AnalyticsInstallReferrerReceiver> {

    private Binding<AnalyticsTracker> tracker;
    private Binding<BootstrapService> bootstrapService;

    public AnalyticsInstallReferrerReceiver$$InjectAdapter() {
        // The false argument marks the binding as not a singleton, so every get call builds a new
        // receiver.
        super("com.galralor.bestest.analytics.AnalyticsInstallReferrerReceiver", "members/com.galralor.bestest.analytics.AnalyticsInstallReferrerReceiver", false, AnalyticsInstallReferrerReceiver.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        tracker = (Binding<AnalyticsTracker>) linker.requestBinding("com.galralor.bestest.analytics.AnalyticsTracker", AnalyticsInstallReferrerReceiver.class, getClass().getClassLoader());
        bootstrapService = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", AnalyticsInstallReferrerReceiver.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both dependencies are registered as members-injection bindings because they are assigned
        // to fields. The constructor takes no arguments, so getBindings stays empty.
        injectMembersBindings.add(tracker);
        injectMembersBindings.add(bootstrapService);
    }

    @Override
    public AnalyticsInstallReferrerReceiver get() {
        AnalyticsInstallReferrerReceiver result = new AnalyticsInstallReferrerReceiver();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AnalyticsInstallReferrerReceiver object) {
        // Writes directly into the receiver's package-private fields, which is why those fields
        // are not private.
        object.tracker = tracker.get();
        object.bootstrapService = bootstrapService.get();
    }

}
