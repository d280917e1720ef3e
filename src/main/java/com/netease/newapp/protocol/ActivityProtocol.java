package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.common.web.WebViewActivity;
import com.netease.newapp.tools.json.JsonUtils;

public class ActivityProtocol extends BaseProtocol {
    @Override
    protected String getPattern() {
        return "activity";
    }

    @Override
    protected boolean handle(String param, Context context) {
        ActivityEntity activityEntity = JsonUtils.fromJson(Uri.parse(param).getQuery(), new TypeToken<ActivityEntity>() {
        });
        if (activityEntity == null) {
            return false;
        }

        WebViewActivity.startWebView(context, activityEntity.url);

        return true;
    }

    public static class ActivityEntity {
        public String url;
    }
}
