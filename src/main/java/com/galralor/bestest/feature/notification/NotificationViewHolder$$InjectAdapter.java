package com.galralor.bestest.feature.notification;

import com.galralor.bestest.api.CurrentUserProvider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<NotificationViewHolder>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated constructor (when necessary).
 * <li>Injecting the annotated fields.
 * <li>Delegating to supertypes for all of the above.
 * </ul>
 */
public final class NotificationViewHolder$$InjectAdapter extends Binding<NotificationViewHolder> implements MembersInjector<NotificationViewHolder> {
	private Binding<Bus> bus;
	private Binding<CurrentUserProvider> currentUserProvider;

	/**
	 * Creates a new binding to {@link com.galralor.bestest.feature.notification.NotificationViewHolder}, injecting
	 * its members
	 * and those of its supertypes.
	 */
	public NotificationViewHolder$$InjectAdapter() {
		// A null provide key means this binding only injects members into an existing holder.
		// false marks it as not a singleton.
		super(null, "members/com.galralor.bestest.feature.notification.NotificationViewHolder", false, NotificationViewHolder.class);
	}
	/**
	 * Resolves both field bindings by key so that injectMembers can call get() on them.
	 */
	@Override public void attach(Linker linker) {
		bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", NotificationViewHolder.class, getClass().getClassLoader());
		currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", NotificationViewHolder.class, getClass().getClassLoader());
	}
	/**
	 * Both bindings are field dependencies, not constructor dependencies.
	 */
	@Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(bus);
		injectMembersBindings.add(currentUserProvider);
	}
	/**
	 * Assigns the fields directly, so bus and currentUserProvider must stay non-private.
	 */
	@Override public void injectMembers(NotificationViewHolder object) {
		object.bus = bus.get();
		object.currentUserProvider = currentUserProvider.get();
	}
}
