/*
 * Reports one monitored interface call: name, request and response sizes, result type, elapsed
 * milliseconds, return code and sampling, plus the app version name, operator and network type. It
 * works on a clone of the caller's monitor taken at construction.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.common.StatCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorEvent
  extends BaseEvent
{
  /**
   * Both static caches are filled on the first serialization and then shared by every MonitorEvent
   * in the process. They keep the values read from the first serializing event's context.
   */
  private static String operatorName = null;
  private static String appVersion2 = null;
  private StatAppMonitor monitor = null;
  
  public MonitorEvent(Context paramContext, int paramInt, StatAppMonitor paramStatAppMonitor)
  {
    super(paramContext, paramInt);
    monitor = paramStatAppMonitor.clone();
  }
  
  @Override
  public EventType getType()
  {
    return EventType.MONITOR_STAT;
  }
  
  @Override
  public boolean putEventFields(JSONObject paramJSONObject)
    throws JSONException
  {
    if (monitor != null)
    {
      paramJSONObject.put("na", monitor.getInterfaceName());
      paramJSONObject.put("rq", monitor.getReqSize());
      paramJSONObject.put("rp", monitor.getRespSize());
      paramJSONObject.put("rt", monitor.getResultType());
      paramJSONObject.put("tm", monitor.getMillisecondsConsume());
      paramJSONObject.put("rc", monitor.getReturnCode());
      paramJSONObject.put("sp", monitor.getSampling());
      if (appVersion2 == null) {
        appVersion2 = StatCommonUtil.getAppVersionName(context);
      }
      StatCommonUtil.jsonPut(paramJSONObject, "av", appVersion2);
      if (operatorName == null) {
        operatorName = StatCommonUtil.getOperator(context);
      }
      StatCommonUtil.jsonPut(paramJSONObject, "op", operatorName);
      // Unlike the cached version and operator, the network type is read fresh on every
      // serialization.
      paramJSONObject.put("cn", StatCommonUtil.getNetworkType(context));
      return true;
    }
    return false;
  }
}
