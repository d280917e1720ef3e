/*
 * Reports a game user's world name, account and level as "wod", "gid" and "lev", after the common
 * header.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatGameUser;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonUtil;

import org.json.JSONObject;

public class GameUserEvent
  extends BaseEvent
{
  private StatGameUser gameUser = null;
  
  public GameUserEvent(Context paramContext, int paramInt, StatGameUser paramStatGameUser, StatSpecifyReportedInfo paramStatSpecifyReportedInfo)
  {
    super(paramContext, paramInt, paramStatSpecifyReportedInfo);
    // Cloned so that the caller's later edits stay out of this event. A null argument throws here
    // instead of reaching putEventFields.
    gameUser = paramStatGameUser.clone();
  }
  
  @Override
  public EventType getType()
  {
    return EventType.MTA_GAME_USER;
  }
  
  @Override
  public boolean putEventFields(JSONObject paramJSONObject)
  {
    // A false result makes buildJson report failure.
    if (gameUser == null) {
      return false;
    }
    JsonUtil.jsonPut(paramJSONObject, "wod", gameUser.getWorldName());
    JsonUtil.jsonPut(paramJSONObject, "gid", gameUser.getAccount());
    JsonUtil.jsonPut(paramJSONObject, "lev", gameUser.getLevel());
    return true;
  }
}
