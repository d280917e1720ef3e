package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.ui.gameillustrate.GameIllustrateActivity;
import com.netease.newapp.ui.login.LoginManager;

/**
 * 原画列表
 */

public class IllustrateProtocol  extends BaseProtocol{
    @Override
    protected String getPattern() {
        return "user/illustrations";
    }

    @Override
    protected boolean handle(String param, Context context) {
        if (TextUtils.isEmpty(param)) return false;
        Uri uri = Uri.parse(param);
        String idStr = uri.getQueryParameter("userid");
        if (TextUtils.isEmpty(idStr)) return false;
        long id = -1;
        try {
            id = Long.parseLong(idStr);
        } catch (NumberFormatException e) {
            e.getMessage();
        }
        String tag = LoginManager.isCurrentUser(id) ? "" : sourceTag + "";
        GameIllustrateActivity.start(context, id,tag);
        CountEventReporter.report(new String[]{});
        return true;
    }
}
