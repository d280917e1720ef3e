package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.tools.json.JsonUtils;

import org.greenrobot.eventbus.EventBus;

public class GameDetailDataReadyProtocol extends BaseProtocol{
    @Override
    protected String getPattern() {
        return "gamedetaildataready";
    }

    @Override
    protected boolean handle(String param, Context context) {
        GameDetailReadyEvent event = JsonUtils.fromJson(Uri.parse(param).getQuery(), new TypeToken<GameDetailReadyEvent>() {

        });
        if (event == null) {
            return false;
        }
        EventBus.getDefault().post(event);

        return true;
    }

    public static class GameDetailReadyEvent {

    }
}
