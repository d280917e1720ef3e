/*
 * Reports a named custom event with an optional duration and either a tag array or key-value
 * content, both held in an EventContent. Tags take priority: when tagArray is set, only "ar" is
 * sent. Otherwise the common properties registered for this event id are merged into keyValues,
 * which is sent as "kv".
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatServiceImpl;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;

import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent
  extends BaseEvent
{
  protected EventContent params = new EventContent();
  private long duration = -1L;
  
  public CustomEvent(Context paramContext, int paramInt, String paramString, StatSpecifyReportedInfo paramStatSpecifyReportedInfo)
  {
    super(paramContext, paramInt, paramStatSpecifyReportedInfo);
    params.eventId = paramString;
  }
  
  private void mergeCommonProperties()
  {
    if (params.eventId != null)
    {
      Properties localProperties = StatServiceImpl.getCommonKeyValueForKVEvent(params.eventId);
      if ((localProperties != null) && (localProperties.size() > 0))
      {
        // A non-empty existing object gets each common property added, and same-named keys are
        // replaced. A null or empty object is replaced wholesale by the common properties.
        if ((params.keyValues != null) && (params.keyValues.length() != 0))
        {
          for (Map.Entry<Object, Object> localEntry : localProperties.entrySet())
          {
            try
            {
              params.keyValues.put(localEntry.getKey().toString(), localEntry.getValue());
            }
            catch (JSONException localJSONException)
            {
              localJSONException.printStackTrace();
            }
          }
        }
        else
        {
          params.keyValues = new JSONObject(localProperties);
        }
      }
    }
  }
  
  @Override
  public EventType getType()
  {
    return EventType.CUSTOM;
  }
  
  /**
   * Returns the live content object, so callers that fill tagArray or keyValues change what this
   * event serializes.
   */
  public EventContent getParams()
  {
    return params;
  }
  
  public void setDuration(long paramLong)
  {
    duration = paramLong;
  }
  
  @Override
  public boolean putEventFields(JSONObject paramJSONObject)
    throws JSONException
  {
    paramJSONObject.put("ei", params.eventId);
    if (duration > 0L) {
      paramJSONObject.put("du", duration);
    }
    if (params.tagArray == null)
    {
      // Merging changes params.keyValues itself, so each build repeats the merge into the same
      // object.
      mergeCommonProperties();
      paramJSONObject.put("kv", params.keyValues);
    }
    else
    {
      paramJSONObject.put("ar", params.tagArray);
    }
    return true;
  }
}
