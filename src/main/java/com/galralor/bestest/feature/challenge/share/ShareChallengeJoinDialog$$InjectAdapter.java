/*
 * Dagger members injector for ShareChallengeJoinDialog. attach asks the linker for the
 * CurrentUserProvider binding and the BootstrapDialog members binding, and getDependencies reports
 * both. injectMembers fills the dialog's field and then lets the superclass binding inject the
 * inherited members. attach must run before injectMembers, because both binding fields start out
 * null.
 */
package com.galralor.bestest.feature.challenge.share;

import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.ui.BootstrapDialog;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ShareChallengeJoinDialog$$InjectAdapter extends Binding<ShareChallengeJoinDialog> implements MembersInjector<ShareChallengeJoinDialog> {
  private Binding<CurrentUserProvider> currentUserProvider;
  private Binding<BootstrapDialog> supertype;

  public ShareChallengeJoinDialog$$InjectAdapter() {
    super(null, "members/com.galralor.bestest.feature.challenge.share.ShareChallengeJoinDialog", false, ShareChallengeJoinDialog.class);
  }

  @Override public void attach(Linker linker) {
    currentUserProvider = (Binding<CurrentUserProvider>) linker.requestBinding("com.galralor.bestest.api.CurrentUserProvider", ShareChallengeJoinDialog.class, getClass().getClassLoader());
    // Asking for the superclass members binding lets BootstrapDialog's own injected fields be
    // filled through this adapter.
    supertype = (Binding<BootstrapDialog>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapDialog", ShareChallengeJoinDialog.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(currentUserProvider);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(ShareChallengeJoinDialog object) {
    object.currentUserProvider = currentUserProvider.get();
    // The subclass field is set first, and superclass injection follows on the same object.
    supertype.injectMembers(object);
  }
}
