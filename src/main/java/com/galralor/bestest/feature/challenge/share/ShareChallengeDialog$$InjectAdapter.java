/*
 * Lets the injector fill ShareChallengeDialog's current-user field and then the fields declared by
 * BootstrapDialog. attach resolves the provider binding and the parent's members binding, and
 * getDependencies reports both. injectMembers applies them in that order: own field first, then
 * the parent's.
 */
package com.galralor.bestest.feature.challenge.share;

import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.ui.BootstrapDialog;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ShareChallengeDialog$$InjectAdapter extends Binding<ShareChallengeDialog>
    implements MembersInjector<ShareChallengeDialog> {
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<BootstrapDialog> supertype;

  public ShareChallengeDialog$$InjectAdapter() {
    super(null, "members/com.galralor.bestest.feature.challenge.share.ShareChallengeDialog", false, ShareChallengeDialog.class);
  }

  @Override
  public void attach(Linker linker) {
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", ShareChallengeDialog.class, getClass().getClassLoader());
    // Requests the parent class's members binding. The false flag means BootstrapDialog need not
    // have any injected fields; true marks the binding as a library dependency.
    supertype = (Binding<BootstrapDialog>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapDialog", ShareChallengeDialog.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(ShareChallengeDialog object) {
    object.currentUserProvider = currentUserProvider.get();
    // Hands the object to the parent's members injector so that fields declared on BootstrapDialog
    // are filled as well.
    supertype.injectMembers(object);
  }
}
