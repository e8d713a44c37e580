package com.galralor.bestest.feature.challenge.create;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.ChallengeService;
import com.galralor.bestest.ui.BootstrapActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} to support making JIT injection requests for {@code ChallengeCreateInvitesActivity}.
 */
public final class ChallengeCreateInvitesActivity$$InjectAdapter extends Binding<ChallengeCreateInvitesActivity> implements MembersInjector<ChallengeCreateInvitesActivity>, Provider<ChallengeCreateInvitesActivity> {
  /**
   * These stay null until attach() resolves them through the linker.
   */
  private Binding<ChallengeService> challengeService;
  private Binding<BootstrapService> service;
  private Binding<BootstrapActivity> supertype;

  public ChallengeCreateInvitesActivity$$InjectAdapter() {
    super("com.galralor.bestest.feature.challenge.create.ChallengeCreateInvitesActivity", "members/com.galralor.bestest.feature.challenge.create.ChallengeCreateInvitesActivity", false, com.galralor.bestest.feature.challenge.create.ChallengeCreateInvitesActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    challengeService = (Binding<ChallengeService>) linker.requestBinding("com.galralor.bestest.api.ChallengeService", com.galralor.bestest.feature.challenge.create.ChallengeCreateInvitesActivity.class, getClass().getClassLoader());
    service = (Binding<BootstrapService>) linker.requestBinding("com.galralor.bestest.api.BootstrapService", com.galralor.bestest.feature.challenge.create.ChallengeCreateInvitesActivity.class, getClass().getClassLoader());
    // Requests the members binding of BootstrapActivity, so the superclass's injected fields are
    // filled as well.
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.galralor.bestest.ui.BootstrapActivity", com.galralor.bestest.feature.challenge.create.ChallengeCreateInvitesActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are needed only for member injection, not construction, so getBindings is left
    // untouched.
    injectMembersBindings.add(challengeService);
    injectMembersBindings.add(service);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects the {@code @Inject} annotated fields of the given instance,
   * then those of its superclass.
   */
  @Override
  public void injectMembers(com.galralor.bestest.feature.challenge.create.ChallengeCreateInvitesActivity object) {
    // This class's fields are set first, then the superclass's through supertype.
    object.challengeService = challengeService.get();
    object.service = service.get();
    supertype.injectMembers(object);
  }

  /**
   * Returns a fully injected instance of {@code ChallengeCreateInvitesActivity}.
   */
  @Override
  public com.galralor.bestest.feature.challenge.create.ChallengeCreateInvitesActivity get() {
    // Builds the activity with its no-argument constructor and injects it in the same way as
    // injectMembers.
    com.galralor.bestest.feature.challenge.create.ChallengeCreateInvitesActivity result = new com.galralor.bestest.feature.challenge.create.ChallengeCreateInvitesActivity();
    injectMembers(result);
    return result;
  }

}
