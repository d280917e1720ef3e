/*
 * Reports the session environment: user type, an optional caller-supplied config object under
 * "cfg", and whatever ExtraInfoCollector adds. BaseEvent.buildJson leaves "av" and "ch" out for
 * this type.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.common.ExtraInfoCollector;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEnvEvent
  extends BaseEvent
{
  private JSONObject config = null;
  private ExtraInfoCollector extraInfoCollector;
  
  public SessionEnvEvent(Context paramContext, int paramInt, JSONObject paramJSONObject)
  {
    super(paramContext, paramInt);
    extraInfoCollector = new ExtraInfoCollector(paramContext);
    config = paramJSONObject;
  }
  
  @Override
  public EventType getType()
  {
    return EventType.SESSION_ENV;
  }
  
  @Override
  public boolean putEventFields(JSONObject paramJSONObject)
    throws JSONException
  {
    if (deviceInfo != null) {
      // This repeats the header's "ut" with the same value, since both are read from the same
      // deviceInfo.
      paramJSONObject.put("ut", deviceInfo.getUserType());
    }
    if (config != null) {
      paramJSONObject.put("cfg", config);
    }
    extraInfoCollector.writeTo(paramJSONObject);
    return true;
  }
}
