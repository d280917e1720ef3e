/*
 * Reports one monitored interface call, taken from a clone of the caller's StatAppMonitor: name,
 * request and response sizes, result type, elapsed milliseconds, return code and sampling. These
 * are followed by the app version name, operator and network type.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.AppInfoManager;
import com.tencent.wxop.stat.StatAppMonitor;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonUtil;
import com.tencent.wxop.stat.common.WxopCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorEvent
  extends BaseEvent
{
  /**
   * Static caches shared by every MonitorEvent in the process. They are filled on the first
   * serialization from that event's context and never refreshed.
   */
  private static String operatorName = null;
  private static String appVersion3 = null;
  private StatAppMonitor monitor = null;
  
  public MonitorEvent(Context paramContext, int paramInt, StatAppMonitor paramStatAppMonitor, StatSpecifyReportedInfo paramStatSpecifyReportedInfo)
  {
    super(paramContext, paramInt, paramStatSpecifyReportedInfo);
    // A null monitor throws here. Keeping a copy stops the caller's later edits from reaching this
    // event.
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
      if (appVersion3 == null) {
        appVersion3 = WxopCommonUtil.getAppVersionName(context);
      }
      JsonUtil.jsonPut(paramJSONObject, "av", appVersion3);
      if (operatorName == null) {
        operatorName = WxopCommonUtil.getOperator(context);
      }
      JsonUtil.jsonPut(paramJSONObject, "op", operatorName);
      // The network type is read from AppInfoManager on every build, unlike the cached version and
      // operator.
      paramJSONObject.put("cn", AppInfoManager.getInstance(context).getNetworkType());
      return true;
    }
    return false;
  }
}
