/*
 * Builds an addition-type report. After BaseEvent.buildJson writes the shared header,
 * putEventFields writes the configured QQ value and then copies each caller-supplied map entry in
 * as a top-level field.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.common.StatCommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdditionEvent
  extends BaseEvent
{
  Map<String, ?> extraProps = null;
  
  public AdditionEvent(Context paramContext, int paramInt, Map<String, ?> paramMap)
  {
    super(paramContext, paramInt);
    extraProps = paramMap;
  }
  
  @Override
  public EventType getType()
  {
    return EventType.ADDITION;
  }
  
  @Override
  public boolean putEventFields(JSONObject paramJSONObject)
    throws JSONException
  {
    StatCommonUtil.jsonPut(paramJSONObject, "qq", StatConfig.getQQ());
    if ((extraProps != null) && (extraProps.size() > 0)) {
      for (Map.Entry<String, ?> localEntry : extraProps.entrySet())
      {
        // Entries are written after the header and "qq", so a map key such as "ts" or "qq"
        // overwrites the value already there.
        paramJSONObject.put(localEntry.getKey(), localEntry.getValue());
      }
    }
    return true;
  }
}
