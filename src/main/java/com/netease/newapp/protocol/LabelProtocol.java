package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.tools.json.JsonUtils;

import java.io.Serializable;

public class LabelProtocol extends BaseProtocol {
    @Override
    protected String getPattern() {
        return "gamelabel";
    }

    @Override
    protected boolean handle(String paramsStr, Context context) {
        GameLabelEntity labelEntity = JsonUtils.fromJson(Uri.parse(paramsStr).getQuery(), new TypeToken<GameLabelEntity>() {
        });
        if (labelEntity == null) {
            return false;
        }
        return true;
    }

    public static class GameLabelEntity {


    }

    public static class ImpressEntity implements Serializable {
        private static final long serialVersionUID = 5375669972665294031L;
        public int id;
        public String impressName;
        public String updateTime;
    }
}
