/*
 * Wraps one shared MixpanelAPI for the app's analytics calls. Every public method goes through
 * instance(context), so whichever call comes first creates the client and registers the device id
 * as a super property, which Mixpanel then attaches to each later event. event hands the client to
 * a MixpanelBuilder that collects properties until track sends them, while identity and referrer
 * change state kept by the shared client.
 */
package com.galralor.bestest.analytics.mixpanel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.galralor.bestest.api.User;
import com.galralor.bestest.util.NetworkUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

public class Mixpanel
{
  /**
   * Null until the first call to instance(context), then kept for the rest of the process.
   */
  private static MixpanelAPI instance;

  private static MixpanelAPI instance(final Context context)
  {
    if (instance == null)
    {
      instance = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
      // Runs only once, when the client is created, so deviceId is attached to every event sent
      // afterwards.
      instance.registerSuperProperties(props("deviceId", NetworkUtils.getDeviceId(context)));
    }
    return instance;
  }

  public static void init(final Activity context)
  {
  }

  public static void flush(final Activity context)
  {
    instance(context).flush();
  }

  public static void identity(final Context context, final User user)
  {
    if (user != null)
    {
      final MixpanelAPI instance = instance(context);
      // alias, identify and People.identify all receive the same user id string, so events and the
      // people profile use one key.
      instance.alias(String.valueOf(user.getId()), null);

      instance.identify(String.valueOf(user.getId()));

      final MixpanelAPI.People people = instance.getPeople();
      people.identify(String.valueOf(user.getId()));
      people.set("$name", user.getUsername());
    }
  }

  public static void referrer(final Context context, final String referrer)
  {
    instance(context).registerSuperProperties(props("Referrer", referrer));
  }

  private static JSONObject props(final String key, final String data)
  {
    return put(new JSONObject(), key, data);
  }

  /**
   * If JSONObject.put fails, the failure is logged and the object is returned without that key, so
   * callers never see an exception.
   */
  private static JSONObject put(final JSONObject props, final String key, final String data)
  {
    try
    {
      props.put(key, data);
    }
    catch (Throwable t)
    {
      Log.w("Bestlist", String.format("Mixpanel - building props for %s (%s) fail!", key, data), t);
    }

    return props;
  }

  public static MixpanelBuilder event(final Context context, final String name)
  {
    return new MixpanelBuilder(instance(context), name);
  }
}
