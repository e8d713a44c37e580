/*
 * Serializable challenge model that is passed between screens as an Intent extra. Display helpers
 * derive upper-cased titles, split sponsorLink into an action and a link, and choose which
 * activity shows the challenge. Every count getter except getVotesCount turns a missing count into
 * 0.
 */
package com.galralor.bestest.api;

import android.content.Context;
import android.content.Intent;

import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.feature.challenge.SponsoredChallengeActivity;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.UrlUtils;

import java.io.Serializable;
import java.util.Date;

public class Challenge implements Serializable
{
  /**
   * isOpen and isClosed each match one constant, so CREATED is neither open nor closed.
   */
  public enum State
  {
    CREATED,
    OPEN,
    CLOSED;

    public boolean isOpen()
    {
      return OPEN == this;
    }

    public boolean isClosed()
    {
      return CLOSED == this;
    }
  }

  private Long id;

  private Image image;

  private ChallengeAdjective adjective;

  private String title;

  private String description;

  private State state;

  private Integer counts;

  private Integer membersCount;

  private Integer votesCount;

  private Integer subscribersCount;

  private User user;

  private Long timestamp;

  private boolean isPublic;

  private boolean subscribed;

  private boolean invited;

  private boolean deleted;

  private Integer editorsPick;

  private String sponsorLink;


  public Long getId()
  {
    return id;
  }

  public Image getImage()
  {
    return image;
  }

  public void nullifyImage()
  {
    image = null;
  }

  public ChallengeAdjective getAdjective()
  {
    return adjective;
  }

  /**
   * Needs adjective to be non-null. For example, "best" and "pizza" give "best pizza" before
   * Strings.toUpper.
   */
  public String getTitle()
  {
    return Strings.toUpper(String.format("%s %s", adjective.getText(), title));
  }

  public String getSubTitle()
  {
    // The title without the adjective, still upper-cased.
    return Strings.toUpper(title);
  }

  public String getDescription()
  {
    return description;
  }

  public State getState()
  {
    return state;
  }

  public Integer getCounts()
  {
    return counts == null ? 0 : counts;
  }

  public void setCounts(Integer counts)
  {
    this.counts = counts;
  }

  public Integer getMembersCount()
  {
    return membersCount == null ? 0 : membersCount;
  }

  public void setMembersCount(Integer membersCount)
  {
    this.membersCount = membersCount;
  }

  /**
   * Unlike the other count getters, this returns null when no vote count is set.
   */
  public Integer getVotesCount()
  {
    return votesCount;
  }

  public void setVotesCount(Integer votesCount)
  {
    this.votesCount = votesCount;
  }

  public Integer getSubscribersCount()
  {
    return subscribersCount == null ? 0 : subscribersCount;
  }

  public void setSubscribersCount(Integer subscribersCount)
  {
    this.subscribersCount = subscribersCount;
  }

  public boolean isEditorsPick()
  {
    // Stored as a number: any non-zero value counts as an editor's pick, null or 0 does not.
    return editorsPick != null && editorsPick != 0;
  }

  public User getUser()
  {
    return user;
  }

  public Date getTimestamp()
  {
    // Needs timestamp to be non-null, since unboxing null for new Date throws; the value is read
    // as epoch milliseconds.
    return new Date(timestamp);
  }

  public boolean isPublic()
  {
    return isPublic;
  }

  public boolean isSponsored()
  {
    return Strings.notEmpty(sponsorLink);
  }

  public String getSponsorAction()
  {
    // sponsorLink is split at its first "@": the part before it is the action and the part after
    // it is the link. For example, "shop@abc" gives action "shop" before Strings.toUpper and link
    // "abc". Without an "@" the action is empty.
    final int position = sponsorLink.indexOf("@");
    return Strings.toUpper(sponsorLink.substring(0, Math.max(position, 0)));
  }

  public String getSponsorLink()
  {
    final int position = sponsorLink.indexOf("@");
    // With no "@", indexOf gives -1 and substring(0) returns the whole sponsorLink, e.g. "abc"
    // gives "abc".
    return sponsorLink.substring(position + 1);
  }

  public boolean isSubscribed()
  {
    return subscribed;
  }

  public boolean isInvited()
  {
    return invited;
  }

  public boolean isDeleted()
  {
    return deleted;
  }

  public String buildReferrer(final User user, final String medium, final String source)
  {
    // %% gives a literal percent, so %3D and %26 are the URL-encoded "=" and "&"; the result reads
    // uid%3D<user>%26cid%3D<challenge>%26utm_medium%3D<medium>%26utm_source%3D<source>.
    return String.format("uid%%3D%s%%26cid%%3D%s%%26utm_medium%%3D%s%%26utm_source%%3D%s", User.toShortUrl(user),
        UrlUtils.toShortUrl(getId()), medium, source);
  }

  /**
   * Builds a bare challenge with only title and adjective set, enough for getTitle and
   * getSubTitle; every other field keeps its default of null or false.
   */
  public static Challenge wrap(String title, ChallengeAdjective adjective)
  {
    Challenge challenge = new Challenge();
    challenge.title = title;
    challenge.adjective = adjective;
    return challenge;
  }

  public Intent buildShowIntent(final Context context)
  {
    // Sponsored challenges open SponsoredChallengeActivity and all others ChallengeActivity; the
    // whole object travels as the Serializable "challenge" extra.
    final Intent intent = new Intent(context, isSponsored() ? SponsoredChallengeActivity.class : ChallengeActivity.class);
    intent.putExtra("challenge", this);
    return intent;
  }
}
