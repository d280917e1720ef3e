package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.ui.web.otherhome.OtherHomePageActivity;

/**
 * 用户主页
 */
public class HomePageProtocol extends BaseProtocol {
    @Override
    protected String getPattern() {
        return "user/homepage";
    }

    @Override
    protected boolean handle(String param, Context context) {
        if (TextUtils.isEmpty(param)) return false;
        Uri uri = Uri.parse(param);
        String userToken = uri.getQueryParameter("sessionid");
        String userIdStr = uri.getQueryParameter("userid");
        if (TextUtils.isEmpty(userIdStr) && TextUtils.isEmpty(userToken)) return false;
        long userId = -1;
        if (!TextUtils.isEmpty(userIdStr)) {
            try {
                userId = Long.parseLong(userIdStr);
            } catch (NumberFormatException e) {
                e.getMessage();
            }
        }
        CountSourceEntity entity = new CountSourceEntity();
        entity.setSourcedetailtltle(sourceDetailTitle);
        entity.setSourcedetailgamename(sourceDetailGameName);
        entity.setSourcedetailurl(sourceDetailUrl);
        entity.setSourcedetailtype(sourceDetailType);
        OtherHomePageActivity.start(context, userId, userToken,entity);
        return true;
    }
}
