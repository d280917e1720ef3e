package com.netease.newapp.protocol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.ui.attension.AttentionActivity;
import com.netease.newapp.ui.login.LoginManager;

/**
 * 用户被关注列表
 */
public class FollowedRootProtocol extends BaseProtocol {
    @Override
    protected String getPattern() {
        return "user/followedroot";
    }

    @Override
    protected boolean handle(String param, Context context) {
        if (TextUtils.isEmpty(param)) return false;
        Uri uri = Uri.parse(param);
        String paramStr = uri.getQueryParameter("userid");
        if (TextUtils.isEmpty(paramStr)) return false;
        long id = -1;
        try {
            id = Long.parseLong(paramStr);
        } catch (NumberFormatException e) {
            e.getMessage();
        }

        if (context instanceof Activity) {
            String tag = LoginManager.isCurrentUser(id) ? "" : sourceTag + "";
            CountSourceEntity entity = new CountSourceEntity();
            entity.setSourcedetailtype("");
            entity.setSourcedetailurl(sourceDetailUrl);
            AttentionActivity.start((Activity) context, id, tag, entity);
        }

        return true;
    }
}
