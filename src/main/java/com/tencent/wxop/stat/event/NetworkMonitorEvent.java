/*
 * Reports network state: the operator, the network type captured at construction, and a sampling
 * value set through setSampling before serialization.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.AppInfoManager;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonUtil;
import com.tencent.wxop.stat.common.WxopCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMonitorEvent
  extends BaseEvent
{
  /**
   * Static and filled only once, by the first instance created, then reused by every later
   * instance.
   */
  private static String operatorName = null;
  private String channel2 = null;
  private String sampling = null;
  
  public NetworkMonitorEvent(Context paramContext, int paramInt, StatSpecifyReportedInfo paramStatSpecifyReportedInfo)
  {
    super(paramContext, paramInt, paramStatSpecifyReportedInfo);
    // The network type is captured when the event is created, not when it is serialized, so a
    // later change of network does not affect this event.
    channel2 = AppInfoManager.getInstance(paramContext).getNetworkType();
    if (operatorName == null) {
      operatorName = WxopCommonUtil.getOperator(paramContext);
    }
  }
  
  @Override
  public EventType getType()
  {
    return EventType.NETWORK_MONITOR;
  }
  
  @Override
  public boolean putEventFields(JSONObject paramJSONObject)
    throws JSONException
  {
    JsonUtil.jsonPut(paramJSONObject, "op", operatorName);
    JsonUtil.jsonPut(paramJSONObject, "cn", channel2);
    paramJSONObject.put("sp", sampling);
    return true;
  }
  
  public void setSampling(String paramString)
  {
    sampling = paramString;
  }
}
