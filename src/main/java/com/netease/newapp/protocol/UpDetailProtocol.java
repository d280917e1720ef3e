package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newapp.ui.web.upindex.UpIndexActivity;

public class UpDetailProtocol extends BaseProtocol{
    @Override
    protected String getPattern() {
        return "game/updetail";
    }

    @Override
    protected boolean handle(String param, Context context) {
        if (TextUtils.isEmpty(param)) return false;
        Uri uri = Uri.parse(param);
        String gameid = uri.getQueryParameter("gameid");
        if (TextUtils.isEmpty(gameid)) return false;
        int id = Integer.MIN_VALUE;
        try {
            id = Integer.parseInt(gameid);
        } catch (NumberFormatException e) {
            e.getMessage();
        }
        UpIndexActivity.start(context,id);
        return true;
    }
}
