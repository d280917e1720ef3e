/*
 * Serializes a named custom event with an optional duration, tags and key-value properties. The
 * setters copy their input, and then putEventFields, which BaseEvent.buildJson calls, writes "ei",
 * an optional "du", the tag array "ar" and the property object "kv".
 */
package com.tencent.stat.event;

import android.content.Context;

import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent
  extends BaseEvent
{
  protected CustomEventContent params = new CustomEventContent();
  
  /**
   * -1 marks the duration as unset, and only positive values are written, so a duration of 0 is
   * also left out.
   */
  private long duration = -1L;
  
  public CustomEvent(Context paramContext, int paramInt, String paramString)
  {
    super(paramContext, paramInt);
    params.eventId = paramString;
  }
  
  @Override
  public EventType getType()
  {
    return EventType.CUSTOM;
  }
  
  public void setDuration(long paramLong)
  {
    duration = paramLong;
  }
  
  public void setProperties(Properties paramProperties)
  {
    if (paramProperties != null) {
      // Both setters clone their input, so changes the caller makes afterwards do not reach the
      // report. A null argument keeps any earlier value.
      params.properties = ((Properties)paramProperties.clone());
    }
  }
  
  public void setTags(String[] paramArrayOfString)
  {
    if (paramArrayOfString != null) {
      params.tags = ((String[])paramArrayOfString.clone());
    }
  }
  
  @Override
  public boolean putEventFields(JSONObject paramJSONObject)
    throws JSONException
  {
    paramJSONObject.put("ei", params.eventId);
    if (duration > 0L) {
      paramJSONObject.put("du", duration);
    }
    // With neither tags nor properties, an empty "kv" object is still sent, so every custom event
    // carries at least one of "ar" or "kv".
    if ((params.properties == null) && (params.tags == null)) {
      paramJSONObject.put("kv", new JSONObject());
    }
    if (params.tags != null)
    {
      JSONArray localJSONArray = new JSONArray();
      String[] arrayOfString = params.tags;
      int i = arrayOfString.length;
      for (int j = 0; j < i; j++) {
        localJSONArray.put(arrayOfString[j]);
      }
      paramJSONObject.put("ar", localJSONArray);
    }
    if (params.properties != null)
    {
      JSONObject localJSONObject = new JSONObject();
      try
      {
        for (Map.Entry<Object, Object> localEntry : params.properties.entrySet())
        {
          localJSONObject.put(localEntry.getKey().toString(), localEntry.getValue().toString());
        }
      }
      catch (Exception localException)
      {
        // fall back to copying the properties as they are
        localJSONObject = new JSONObject(params.properties);
      }
      paramJSONObject.put("kv", localJSONObject);
    }
    return true;
  }
}
