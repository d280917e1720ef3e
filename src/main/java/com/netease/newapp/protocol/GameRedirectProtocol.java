package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.common.GameEntity;
import com.netease.newapp.tools.json.JsonUtils;
import com.netease.newapp.ui.game.GameDetailActivity;

public class GameRedirectProtocol extends BaseProtocol {
    @Override
    protected String getPattern() {
        return "gameredirect";
    }

    @Override
    protected boolean handle(String paramsStr, Context context) {
        GameEntity game = JsonUtils.fromJson(Uri.parse(paramsStr).getQuery(), new TypeToken<GameEntity>() {
        });
        if (game == null) {
            return false;
        }
        CountSourceEntity entity = new CountSourceEntity();
        GameDetailActivity.start(context, game.gameId, entity);
        return true;
    }
}
