/*
 * Wires NotificationsActivity into a Dagger object graph so its service field and its base-class
 * members can be injected. attach resolves both bindings by string key, getDependencies reports
 * them as member-injection dependencies, and get builds a new activity and runs injectMembers on
 * it. attach must run before get or injectMembers, since both read the fields it fills. Injection
 * sets the service first, then hands the same object to the base activity's members binding.
 */
package com.galralor.bestest.feature.notification;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NotificationsActivity$$InjectAdapter extends Binding<NotificationsActivity>
    implements Provider<NotificationsActivity>, MembersInjector<NotificationsActivity> {
    private Binding<BootstrapService> service;
    private Binding<BootstrapActivity> supertype;

    public NotificationsActivity$$InjectAdapter() {
        // The arguments are the provide key, the members key, a false singleton flag and the class
        // that requires the binding.
        super("com.galralor.bestest.feature.notification.NotificationsActivity",
             "members/com.galralor.bestest.feature.notification.NotificationsActivity",
             false,
             NotificationsActivity.class);
    }

    @Override @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        service =
            (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", NotificationsActivity.class,
                getClass().getClassLoader());
        // The "members/" prefix asks for the base class's field injector rather than a provider,
        // so only its fields are filled and no new instance is built.
        supertype =
            (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", NotificationsActivity.class,
                getClass().getClassLoader(), false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(service);
        injectMembersBindings.add(supertype);
    }

    @Override public NotificationsActivity get() {
        NotificationsActivity result = new NotificationsActivity();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(NotificationsActivity object) {
        object.service = service.get();
        supertype.injectMembers(object);
    }

}
