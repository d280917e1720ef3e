package com.netease.newapp.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.newapp.ui.authenticate.AuthenticateActivity;

/**
 * 用户认证
 */
public class ProveProtocol extends BaseProtocol {
    @Override
    protected String getPattern() {
        return "user/prove";
    }

    @Override
    protected boolean handle(String param, Context context) {
        if (TextUtils.isEmpty(param)) return false;
        if (context instanceof Activity){
            AuthenticateActivity.start((Activity) context);
            return true;
        }
        return false;
    }
}
