/*
 * Reports a page view as page id "pi", referrer "rf" and, when known, duration "du", after the
 * common header.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PageViewEvent
  extends BaseEvent
{
  Long duration = null;
  String pageId = null;
  String referrer = null;
  
  /**
   * The arguments take the referrer first, then the page id. Swapping them puts each value under
   * the other key.
   */
  public PageViewEvent(Context paramContext, String paramString1, String paramString2, int paramInt, Long paramLong, StatSpecifyReportedInfo paramStatSpecifyReportedInfo)
  {
    super(paramContext, paramInt, paramStatSpecifyReportedInfo);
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
    JsonUtil.jsonPut(paramJSONObject, "pi", pageId);
    JsonUtil.jsonPut(paramJSONObject, "rf", referrer);
    // A null duration leaves "du" out rather than writing zero.
    if (duration != null) {
      paramJSONObject.put("du", duration);
    }
    return true;
  }
}
