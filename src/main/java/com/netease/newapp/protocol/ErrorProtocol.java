package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.tools.json.JsonUtils;

import org.greenrobot.eventbus.EventBus;

public class ErrorProtocol extends BaseProtocol {


    @Override
    protected String getPattern() {
        return "error";
    }

    @Override
    protected boolean handle(String param, Context context) {
        ErrorEntity entity = JsonUtils.fromJson(Uri.parse(param).getQuery(), new TypeToken<ErrorEntity>() {
        });
        if (entity == null) {
            return false;
        }
        EventBus.getDefault().post(entity);
        return true;
    }


    public static class ErrorEntity {
        public String message;
        public int code;
    }


}
