/*
 * Reports a page view as page id "pi", referrer "rf" and, when known, its duration "du", appended
 * to the common header by putEventFields.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.common.StatCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PageViewEvent
  extends BaseEvent
{
  Long duration = null;
  String referrer;
  String pageId;
  
  public PageViewEvent(Context paramContext, String paramString1, String paramString2, int paramInt, Long paramLong)
  {
    super(paramContext, paramInt);
    referrer = paramString1;
    pageId = paramString2;
    duration = paramLong;
  }
  
  @Override
  public EventType getType()
  {
    return EventType.PAGE_VIEW;
  }
  
  @Override
  public boolean putEventFields(JSONObject paramJSONObject)
    throws JSONException
  {
    StatCommonUtil.jsonPut(paramJSONObject, "pi", pageId);
    StatCommonUtil.jsonPut(paramJSONObject, "rf", referrer);
    // A null duration leaves "du" out entirely. The constructor takes the referrer before the page
    // id.
    if (duration != null) {
      paramJSONObject.put("du", duration);
    }
    return true;
  }
}
