/*
 * Holds a custom event's id and its payload, which is either key-value pairs or a tag list.
 * Equality is by value, based on the object's text form.
 */
package com.tencent.wxop.stat.event;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Properties;

public class EventContent
{
  public JSONObject keyValues = null;
  public String eventId;
  public JSONArray tagArray;
  
  public EventContent() {}
  
  public EventContent(String paramString, String[] paramArrayOfString, Properties paramProperties)
  {
    eventId = paramString;
    // Properties take priority over tags: given both, only keyValues is built and tagArray stays
    // null. Given neither, an empty keyValues object is created.
    if (paramProperties != null)
    {
      keyValues = new JSONObject(paramProperties);
    }
    else if (paramArrayOfString != null)
    {
      tagArray = new JSONArray();
      int i = paramArrayOfString.length;
      int j = 0;
      while (j < i)
      {
        tagArray.put(paramArrayOfString[j]);
        j++;
      }
    }
    else
    {
      keyValues = new JSONObject();
    }
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    if (paramObject != null)
    {
      if (this == paramObject) {
        return true;
      }
      if ((paramObject instanceof EventContent))
      {
        // Equality and hashCode both go through toString, so two contents match when their id,
        // tags and key-values render the same text. For example, id "a" with no payload renders as
        // "a,".
        String str1 = toString();
        String str2 = ((EventContent)paramObject).toString();
        return str1.equals(str2);
      }
    }
    return false;
  }
  
  @Override
  public int hashCode()
  {
    return toString().hashCode();
  }
  
  @Override
  public String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder(32);
    localStringBuilder.append(eventId).append(",");
    if (tagArray != null) {
      localStringBuilder.append(tagArray.toString());
    }
    if (keyValues != null) {
      localStringBuilder.append(keyValues.toString());
    }
    return localStringBuilder.toString();
  }
}
