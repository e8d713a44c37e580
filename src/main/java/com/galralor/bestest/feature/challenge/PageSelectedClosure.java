/*
 * Runs the body of ChallengeActivity's page-selected handler from a saved state array, which must
 * hold the activity, the event and the join point in that order.
 */
package com.galralor.bestest.feature.challenge;

import com.galralor.bestest.ui.PageSelectedEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

  public  class PageSelectedClosure extends AroundClosure {
 public PageSelectedClosure(Object[] state){

   super(state);
 }
 
    @Override
    public Object run(Object[] args) {
        ChallengeActivity.onPageSelectedEventBody((ChallengeActivity)state[0], (PageSelectedEvent)state[1], (JoinPoint)state[2]);
        return null;
    
    }
}
