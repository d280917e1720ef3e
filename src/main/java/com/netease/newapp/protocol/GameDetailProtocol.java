package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.ui.game.GameDetailActivity;

/**
 * 游戏详情
 */

public class GameDetailProtocol extends BaseProtocol {
    @Override
    protected String getPattern() {
        return "gameDetail";
    }

    @Override
    protected boolean handle(String param, Context context) {
        if (TextUtils.isEmpty(param)) return false;
        Uri uri = Uri.parse(param);
        String id = uri.getQueryParameter("gameID");
        int gameId = Integer.MIN_VALUE;
        if (!TextUtils.isEmpty(id)) {
            try {
                gameId = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                e.getMessage();
            }
        }
        CountSourceEntity entity = new CountSourceEntity();
        entity.setSourcedetailtltle(sourceDetailTitle);
        entity.setSourcedetailgamename(sourceDetailGameName);
        entity.setSourcedetailurl(sourceDetailUrl);
        entity.setSourcedetailtype(sourceDetailType);
        GameDetailActivity.start(context, gameId, entity);
        return true;
    }
}
