package com.galralor.bestest.feature.challenge.share;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ShareReceiverSelectChallengeActivity}'s members.
 */
public final class ShareReceiverSelectChallengeActivity$$InjectAdapter
    extends Binding<ShareReceiverSelectChallengeActivity> implements Provider<ShareReceiverSelectChallengeActivity>, MembersInjector<ShareReceiverSelectChallengeActivity> {
  /**
   * Filled in attach. service supplies the injected field, and supertype injects the members
   * declared in BootstrapActivity.
   */
  private Binding<BootstrapService> service;
  private Binding<BootstrapActivity> supertype;

  public ShareReceiverSelectChallengeActivity$$InjectAdapter() {
    // This binding has both a provide key and a members key, and false marks it as not a
    // singleton.
    super("com.galralor.bestest.feature.challenge.share.ShareReceiverSelectChallengeActivity", "members/com.galralor.bestest.feature.challenge.share.ShareReceiverSelectChallengeActivity", false, ShareReceiverSelectChallengeActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", ShareReceiverSelectChallengeActivity.class, getClass().getClassLoader());
    // The last two arguments request the BootstrapActivity members binding without requiring it to
    // have injections of its own, and mark the request as coming from a library.
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", ShareReceiverSelectChallengeActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies for members injections.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(service);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a new instance of the required type with all
   * members injections complete.
   */
  @Override
  public ShareReceiverSelectChallengeActivity get() {
    ShareReceiverSelectChallengeActivity result = new ShareReceiverSelectChallengeActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the requested members and any dependencies required for the members
   * to be available.
   */
  @Override
  public void injectMembers(ShareReceiverSelectChallengeActivity object) {
    object.service = service.get();
    // This class's own field is set before the superclass members are injected.
    supertype.injectMembers(object);
  }

}
