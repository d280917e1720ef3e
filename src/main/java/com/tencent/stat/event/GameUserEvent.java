/*
 * Reports a game user's world name, account and level under "wod", "gid" and "lev", after the
 * common header.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatGameUser;
import com.tencent.stat.common.StatCommonUtil;

import org.json.JSONObject;

public class GameUserEvent
  extends BaseEvent
{
  private StatGameUser gameUser = null;
  
  public GameUserEvent(Context paramContext, int paramInt, StatGameUser paramStatGameUser)
  {
    super(paramContext, paramInt);
    // A null argument throws a NullPointerException here. Keeping a copy stops the caller's later
    // edits from changing this event.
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
    if (gameUser != null)
    {
      StatCommonUtil.jsonPut(paramJSONObject, "wod", gameUser.getWorldName());
      StatCommonUtil.jsonPut(paramJSONObject, "gid", gameUser.getAccount());
      StatCommonUtil.jsonPut(paramJSONObject, "lev", gameUser.getLevel());
      return true;
    }
    return false;
  }
}
