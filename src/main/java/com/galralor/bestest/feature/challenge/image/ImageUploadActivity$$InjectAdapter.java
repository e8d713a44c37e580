/*
 * Lets Dagger build an ImageUploadActivity and fill its injected fields. attach looks up the
 * BootstrapService binding and the members binding of BootstrapActivity through the Linker, and
 * getDependencies reports both as member dependencies. get and injectMembers then set service and
 * let the parent binding fill the inherited fields. attach must run before get or injectMembers,
 * because both binding fields start out null.
 */
package com.galralor.bestest.feature.challenge.image;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class for Dagger to construct ImageUploadActivity with Dependency Injection
 * 
 */
public final class ImageUploadActivity$$InjectAdapter extends Binding<ImageUploadActivity>
		implements Provider<ImageUploadActivity>, MembersInjector<ImageUploadActivity> {

	private Binding<BootstrapService> service;
	private Binding<BootstrapActivity> supertype;

	public ImageUploadActivity$$InjectAdapter() {
		// The first key names the provided type and the second its members injection. The false
		// means no singleton, so each get call builds a new activity.
		super("com.galralor.bestest.feature.challenge.image.ImageUploadActivity", "members/com.galralor.bestest.feature.challenge.image.ImageUploadActivity",
				false, ImageUploadActivity.class);
	}

	@Override
	public void attach(Linker linker) {
		service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", ImageUploadActivity.class, getClass()
				.getClassLoader());
		// The members/ key asks only for filling BootstrapActivity's fields, never for
		// constructing one.
		supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", ImageUploadActivity.class,
				getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(service);
		injectMembersBindings.add(supertype);
	}

	@Override
	public ImageUploadActivity get() {
		ImageUploadActivity result = new ImageUploadActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(ImageUploadActivity object) {
		// Own fields are set first, then the parent binding fills the inherited ones.
		object.service = service.get();
		supertype.injectMembers(object);
	}

}
