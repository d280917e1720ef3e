/*
 * Abstract base for all reported events. The constructor takes a snapshot of the app key, user id,
 * device info, event index, app version and install channel. buildJson writes these as a common
 * header and then calls the subclass's putEventFields for its own fields, and toJsonString runs
 * buildJson on a fresh object and returns its text.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.DeviceInfo;
import com.tencent.stat.DeviceInfoManager;
import com.tencent.stat.StatConfig;
import com.tencent.stat.common.StatCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent
{
  private static volatile boolean initialized = false;
  protected String appKey = null;
  protected String appVersion = null;
  protected String appVersion2 = null;
  protected String channel = null;
  protected Context context;
  protected int eventIndex;
  protected DeviceInfo deviceInfo = null;
  protected int sessionIndex;
  protected long timestamp;
  protected String userId = null;
  
  BaseEvent(Context paramContext, int paramInt)
  {
    context = paramContext;
    // The timestamp is in whole seconds since the epoch, not milliseconds. ErrorEvent.setTimestamp
    // can replace it afterwards.
    timestamp = (System.currentTimeMillis() / 1000L);
    sessionIndex = paramInt;
    appKey = StatConfig.getAppKey(context);
    userId = StatConfig.getCustomUserId(context);
    deviceInfo = DeviceInfoManager.getInstance(paramContext).getDeviceInfo(context);
    eventIndex = StatCommonUtil.getEventIndex(context);
    appVersion = StatCommonUtil.getAppVersion(context);
    channel = StatConfig.getInstallChannel(context);
  }
  
  public long getTimestamp()
  {
    return timestamp;
  }
  
  public abstract EventType getType();
  
  public boolean buildJson(JSONObject paramJSONObject)
  {
    boolean bool = false;
    try
    {
      StatCommonUtil.jsonPut(paramJSONObject, "ky", appKey);
      paramJSONObject.put("et", getType().getCode());
      if (deviceInfo != null)
      {
        paramJSONObject.put("ui", deviceInfo.getImei());
        StatCommonUtil.jsonPut(paramJSONObject, "mc", deviceInfo.getMac());
        paramJSONObject.put("ut", deviceInfo.getUserType());
      }
      StatCommonUtil.jsonPut(paramJSONObject, "cui", userId);
      if (getType() != EventType.SESSION_ENV)
      {
        StatCommonUtil.jsonPut(paramJSONObject, "av", appVersion);
        StatCommonUtil.jsonPut(paramJSONObject, "ch", channel);
      }
      StatCommonUtil.jsonPut(paramJSONObject, "mid", StatConfig.getMid(context));
      paramJSONObject.put("idx", eventIndex);
      paramJSONObject.put("si", sessionIndex);
      paramJSONObject.put("ts", timestamp);
      // The "ia" flag is added only when device info exists, its user type is 0 and the install
      // state reads 1. Otherwise the key is absent rather than set to 0.
      if ((deviceInfo != null) && (deviceInfo.getUserType() == 0) && (StatCommonUtil.getInstallState(context) == 1)) {
        paramJSONObject.put("ia", 1);
      }
      bool = putEventFields(paramJSONObject);
    }
    catch (Throwable localThrowable) {}
    return bool;
  }
  
  public Context getContext()
  {
    return context;
  }
  
  public abstract boolean putEventFields(JSONObject paramJSONObject)
    throws JSONException;
  
  public String toJsonString()
  {
    // The empty string is returned only if building the text itself throws. A false result from
    // buildJson still yields the partial object's text.
    String str = "";
    try
    {
      JSONObject localJSONObject = new JSONObject();
      buildJson(localJSONObject);
      str = localJSONObject.toString();
    }
    catch (Throwable localThrowable) {}
    return str;
  }
}
