/*
 * Fills the otto Bus field of an existing AdjectiveViewHolder from the Dagger 1 graph. attach must
 * run first so bus holds a resolved binding before injectMembers reads it.
 */
package com.galralor.bestest.feature.challenge.create;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link ChallengeAdjectivePickerActivity.AdjectiveViewHolder}'s members.
 *
 */
public final class ChallengeAdjectivePickerActivity$AdjectiveViewHolder$$InjectAdapter extends Binding<ChallengeAdjectivePickerActivity.AdjectiveViewHolder> implements MembersInjector<ChallengeAdjectivePickerActivity.AdjectiveViewHolder> {
  private Binding<Bus> bus;

  public ChallengeAdjectivePickerActivity$AdjectiveViewHolder$$InjectAdapter() {
    // The null provide key means the graph can never construct a holder; it can only inject one
    // built elsewhere, which fits the holder's constructor injecting itself.
    super(null, "members/com.galralor.bestest.feature.challenge.create.ChallengeAdjectivePickerActivity$AdjectiveViewHolder", false, ChallengeAdjectivePickerActivity.AdjectiveViewHolder.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ChallengeAdjectivePickerActivity.AdjectiveViewHolder.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Bus is listed only as a members-injection dependency because this binding offers no get
    // method.
    injectMembersBindings.add(bus);
  }

  @Override
  public void injectMembers(ChallengeAdjectivePickerActivity.AdjectiveViewHolder object) {
    object.bus = bus.get();
  }

}
