package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.ui.web.AppreciateDetailActivity;

public class AppreciateDetailProtocol extends BaseProtocol {
    @Override
    protected String getPattern() {
        return "detail/appr";
    }

    @Override
    protected boolean handle(String param, Context context) {
        if (TextUtils.isEmpty(param)) return false;
        Uri uri = Uri.parse(param);
        String id = uri.getQueryParameter("");
        String title = uri.getQueryParameter("title");
        int appreciationId = Integer.MIN_VALUE;
        if (!TextUtils.isEmpty(id)) {
            try {
                appreciationId = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                e.getMessage();
            }
        }
        CountSourceEntity entity = new CountSourceEntity();
        entity.setSourcedetailtltle(sourceDetailTitle);
        entity.setSourcedetailgamename(sourceDetailGameName);
        entity.setSourcedetailurl(sourceDetailUrl);
        entity.setSourcedetailtype(sourceDetailType);
        entity.setSourcelistname(sourceListName);
        AppreciateDetailActivity.start(context, appreciationId, entity);
        return true;
    }
}
