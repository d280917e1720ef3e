/*
 * Abstract base for the wxop events. The constructor takes a snapshot of the app key, channel,
 * version, user id, device info and event index, and a StatSpecifyReportedInfo may override the
 * key, channel and version and mark the event important. buildJson writes these as a shared header
 * and then calls the subclass's putEventFields, and toJsonString renders the result. One
 * process-wide cached mid is shared by every event.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.mid.core.common.util.MidUtil;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatDeviceManager;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.DeviceInfo;
import com.tencent.wxop.stat.common.JsonUtil;
import com.tencent.wxop.stat.common.WxopCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent
{
  /**
   * Because this is static, one value serves all events. It is reloaded only when
   * MidUtil.isMidValid rejects the cached value.
   */
  protected static String localMid = null;
  protected String appKey = null;
  protected String appVersion = null;
  protected String channel = null;
  protected Context context;
  protected int eventIndex;
  protected DeviceInfo deviceInfo = null;
  protected boolean important = false;
  protected int sessionIndex;
  protected long timestamp;
  protected String userId = null;
  private StatSpecifyReportedInfo reportInfo = null;
  
  BaseEvent(Context paramContext, int paramInt, StatSpecifyReportedInfo paramStatSpecifyReportedInfo)
  {
    context = paramContext;
    timestamp = (System.currentTimeMillis() / 1000L);
    sessionIndex = paramInt;
    channel = StatConfig.getInstallChannel(paramContext);
    appVersion = WxopCommonUtil.getAppVersion(paramContext);
    appKey = StatConfig.getAppKey(paramContext);
    // Overrides apply only to non-empty values, so an empty key, channel or version in the report
    // info keeps the configured value.
    if (paramStatSpecifyReportedInfo != null)
    {
      reportInfo = paramStatSpecifyReportedInfo;
      if (WxopCommonUtil.isNotEmpty(paramStatSpecifyReportedInfo.getAppKey())) {
        appKey = paramStatSpecifyReportedInfo.getAppKey();
      }
      if (WxopCommonUtil.isNotEmpty(paramStatSpecifyReportedInfo.getInstallChannel())) {
        channel = paramStatSpecifyReportedInfo.getInstallChannel();
      }
      if (WxopCommonUtil.isNotEmpty(paramStatSpecifyReportedInfo.getVersion())) {
        appVersion = paramStatSpecifyReportedInfo.getVersion();
      }
      important = paramStatSpecifyReportedInfo.isImportant();
    }
    userId = StatConfig.getCustomUserId(paramContext);
    deviceInfo = StatDeviceManager.getInstance(paramContext).getDeviceInfo(paramContext);
    // getType is called from this constructor before subclass fields are set, so overrides must
    // return a constant rather than read instance state. Network-detector events use the negated
    // type code as their index instead of drawing from the shared counter.
    if (getType() != EventType.NETWORK_DETECTOR) {
      eventIndex = WxopCommonUtil.getEventIndex(paramContext);
    } else {
      eventIndex = (-EventType.NETWORK_DETECTOR.getCode());
    }
    // keep a valid cached mid, otherwise load the local one and fall back to "0"
    if (!MidUtil.isMidValid(localMid))
    {
      // An empty local mid is replaced by "0", so the header always has a mid value.
      String str = StatConfig.getLocalMidOnly(paramContext);
      localMid = str;
      if (!WxopCommonUtil.isNotEmpty(str)) {
        localMid = "0";
      }
    }
  }
  
  public Context getContext()
  {
    return context;
  }
  
  public StatSpecifyReportedInfo getReportInfo()
  {
    return reportInfo;
  }
  
  public long getTimestamp()
  {
    return timestamp;
  }
  
  public abstract EventType getType();
  
  public boolean isImportant()
  {
    return important;
  }
  
  public boolean buildJson(JSONObject paramJSONObject)
  {
    try
    {
      JsonUtil.jsonPut(paramJSONObject, "ky", appKey);
      paramJSONObject.put("et", getType().getCode());
      if (deviceInfo != null)
      {
        paramJSONObject.put("ui", deviceInfo.getImei());
        JsonUtil.jsonPut(paramJSONObject, "mc", deviceInfo.getMac());
        int i = deviceInfo.getUserType();
        paramJSONObject.put("ut", i);
        // The "ia" flag needs device info, user type 0 and install state 1. Otherwise the key is
        // absent.
        if ((i == 0) && (WxopCommonUtil.getInstallState(context) == 1)) {
          paramJSONObject.put("ia", 1);
        }
      }
      JsonUtil.jsonPut(paramJSONObject, "cui", userId);
      if (getType() != EventType.SESSION_ENV)
      {
        JsonUtil.jsonPut(paramJSONObject, "av", appVersion);
        JsonUtil.jsonPut(paramJSONObject, "ch", channel);
      }
      if (important) {
        paramJSONObject.put("impt", 1);
      }
      JsonUtil.jsonPut(paramJSONObject, "mid", localMid);
      paramJSONObject.put("idx", eventIndex);
      paramJSONObject.put("si", sessionIndex);
      paramJSONObject.put("ts", timestamp);
      // "dts" carries the offset from WxopCommonUtil.getTimeOffset, read on each build rather than
      // at construction.
      paramJSONObject.put("dts", WxopCommonUtil.getTimeOffset(context, false));
      return putEventFields(paramJSONObject);
    }
    catch (Throwable localThrowable) {}
    return false;
  }
  
  public abstract boolean putEventFields(JSONObject paramJSONObject)
    throws JSONException;
  
  public String toJsonString()
  {
    String str = "";
    JSONObject localJSONObject;
    try
    {
      localJSONObject = new JSONObject();
      buildJson(localJSONObject);
      str = localJSONObject.toString();
    }
    catch (Throwable localThrowable) {}
    return str;
  }
}
