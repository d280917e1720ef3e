/*
 * Reports the session environment: user type, an optional caller-supplied config under "cfg", an
 * "ncts" flag when WxopCommonUtil.shouldReportNcts allows it, and the fields EnvironmentCollector
 * writes. BaseEvent.buildJson leaves "av" and "ch" out for this type.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.EnvironmentCollector;
import com.tencent.wxop.stat.common.WxopCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEnvEvent
  extends BaseEvent
{
  private JSONObject config = null;
  private EnvironmentCollector envCollector = null;
  
  public SessionEnvEvent(Context paramContext, int paramInt, JSONObject paramJSONObject, StatSpecifyReportedInfo paramStatSpecifyReportedInfo)
  {
    super(paramContext, paramInt, paramStatSpecifyReportedInfo);
    envCollector = new EnvironmentCollector(paramContext);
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
      // Repeats the header's "ut" with the same user type.
      paramJSONObject.put("ut", deviceInfo.getUserType());
    }
    if (config != null) {
      paramJSONObject.put("cfg", config);
    }
    if (WxopCommonUtil.shouldReportNcts(context)) {
      paramJSONObject.put("ncts", 1);
    }
    // Passes null for the thread, whereas ErrorEvent passes the thread it was given.
    envCollector.writeTo(paramJSONObject, null);
    return true;
  }
}
