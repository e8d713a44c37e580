/*
 * Performs member injection of InstagramOAuthDialog for Dagger. attach resolves the
 * InstagramService binding and the members binding of BootstrapDialog, and getDependencies reports
 * both. injectMembers then sets the service field and lets the BootstrapDialog binding fill the
 * inherited fields. attach must run first, since both bindings start out null.
 */
package com.galralor.bestest.service.instagram;

import com.galralor.bestest.ui.BootstrapDialog;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Instagram OAuth dialog inject adapter
 */
public final class InstagramOAuthDialog$$InjectAdapter extends Binding<InstagramOAuthDialog> implements MembersInjector<InstagramOAuthDialog> {
  private Binding<InstagramService> service;
  private Binding<BootstrapDialog> supertype;

  public InstagramOAuthDialog$$InjectAdapter() {
    super(null, "members/com.galralor.bestest.service.instagram.InstagramOAuthDialog", false, InstagramOAuthDialog.class);
  }

  @Override
  public void attach(Linker linker) {
    service = (Binding<InstagramService>) linker.requestBinding("com.galralor.bestest.service.instagram.InstagramService", InstagramOAuthDialog.class, getClass().getClassLoader());
    // The members/ key requests only BootstrapDialog's field injection, so the superclass's own
    // @Inject fields are filled on this same dialog object.
    supertype = (Binding<BootstrapDialog>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapDialog", InstagramOAuthDialog.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(service);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(InstagramOAuthDialog object) {
    object.service = service.get();
    // Without this call, fields declared in BootstrapDialog would stay unset even though service
    // is filled.
    supertype.injectMembers(object);
  }
}
