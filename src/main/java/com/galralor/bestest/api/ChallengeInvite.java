/*
 * Serializable invitation of a user to a challenge, with read-only getters; BootstrapService sends
 * the lowercased names of the State constants when answering an invite.
 */
package com.galralor.bestest.api;

import java.io.Serializable;

public class ChallengeInvite implements Serializable
{
  public enum State
  {
    INVITED,
    ACCEPTED,
    IGNORED
  }

  private Long id;

  private Challenge challenge;

  private User user;

  private Long timestamp;

  public Long getId()
  {
    return id;
  }

  public Challenge getChallenge()
  {
    return challenge;
  }

  public User getUser()
  {
    return user;
  }

  public Long getTimestamp()
  {
    return timestamp;
  }
}
