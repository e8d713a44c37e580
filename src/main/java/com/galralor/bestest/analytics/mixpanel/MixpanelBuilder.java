/*
 * Collects string properties for one named event into a JSONObject and sends them to Mixpanel when
 * track is called. param, challenge and person return the builder so calls chain, e.g. event(ctx,
 * "x").challenge(c).person(u).track(). Putting the same key again replaces its earlier value.
 */
package com.galralor.bestest.analytics.mixpanel;

import android.util.Log;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.User;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

public class MixpanelBuilder
{
  private final JSONObject params;

  private final MixpanelAPI mixpanelAPI;
  private final String eventName;

  MixpanelBuilder(final MixpanelAPI mixpanelAPI, final String eventName)
  {
    this.params = new JSONObject();
    this.mixpanelAPI = mixpanelAPI;
    this.eventName = eventName;
  }

  public MixpanelBuilder param(String key, String value)
  {
    put(key, value);
    return this;
  }

  public MixpanelBuilder challenge(final Challenge challenge)
  {
    // A null challenge is recorded as "<unknown>"; a non-null one needs its adjective set, since
    // getTitle reads it.
    put("challenge", challenge == null ? "<unknown>" : challenge.getTitle());
    return this;
  }

  public MixpanelBuilder person(final User user)
  {
    put("person", user == null ? "<unknown>" : user.getUsername());
    return this;
  }

  public void track()
  {
    // Sends whatever params hold at this moment; calling track again sends the event again.
    mixpanelAPI.track(eventName, params);
  }

  private void put(final String key, final String data)
  {
    try
    {
      params.put(key, data);
    }
    catch (Throwable t)
    {
      Log.w("Bestlist", String.format("Mixpanel - building props for %s (%s) fail!", key, data), t);
    }
  }
}
