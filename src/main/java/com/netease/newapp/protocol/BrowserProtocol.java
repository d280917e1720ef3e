package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newapp.helper.AppNavigator;

public class BrowserProtocol extends BaseProtocol{
    @Override
    protected String getPattern() {
        return "common/browser";
    }

    @Override
    protected boolean handle(String param, Context context) {
        if (TextUtils.isEmpty(param)) return false;
        Uri uri = Uri.parse(param);
        String url = uri.getQueryParameter("url");
        AppNavigator.open(context, url);
        return true;
    }
}
