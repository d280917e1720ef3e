/*
 * Reports account details after the common header: the account string as "qq", and the whole
 * StatAccount serialized by its toJsonString under "acc".
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatAccount;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdditionEvent
  extends BaseEvent
{
  private StatAccount account = null;
  
  public AdditionEvent(Context paramContext, int paramInt, StatAccount paramStatAccount, StatSpecifyReportedInfo paramStatSpecifyReportedInfo)
  {
    super(paramContext, paramInt, paramStatSpecifyReportedInfo);
    account = paramStatAccount;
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
    // account is not null-checked. A null account throws here, and BaseEvent.buildJson catches the
    // exception and returns false.
    JsonUtil.jsonPut(paramJSONObject, "qq", account.getAccount());
    paramJSONObject.put("acc", account.toJsonString());
    return true;
  }
}
