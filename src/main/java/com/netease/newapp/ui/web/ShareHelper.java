/*
 * Packs share details into a ShareExtraEntity and hands it to ActivityLauncher with the action
 * string com.netease.newapp.SHARE_ACTION. Login state and whether the author is the current user
 * are read from LoginManager at call time. Missing identifiers are stored as "Other".
 */
package com.netease.newapp.ui.web;

import android.content.Context;
import android.text.TextUtils;

import com.netease.newapp.sink.navigation.ActivityLauncher;
import com.netease.newapp.sink.share.ShareConstant;
import com.netease.newapp.sink.share.ShareExtraEntity;
import com.netease.newapp.sink.share.ShareTotalEntity;
import com.netease.newapp.ui.login.LoginManager;

public class ShareHelper {

    public static void share(Context context, String shareWebUrl, ShareTotalEntity shareInfo, ShareConstant.ShareFrom shareFrom, long upUserId, boolean isCollect, String activityTag, String gameName, String detailLvl) {
        ShareExtraEntity shareExtraEntity = new ShareExtraEntity();
        // Writes into the caller's ShareTotalEntity, so the passed object keeps mShareType 0 after
        // the call; a null shareInfo throws NullPointerException here.
        shareInfo.mShareType = 0;
        shareExtraEntity.shareFrom = shareFrom;
        shareExtraEntity.shareTotalEntity = shareInfo;
        shareExtraEntity.shareWebUrl = shareWebUrl;
        shareExtraEntity.isLogin = LoginManager.isUserInfoComplete();
        shareExtraEntity.isMyself = LoginManager.isCurrentUser(upUserId);
        shareExtraEntity.isCollected = isCollect;
        shareExtraEntity.activityTag = activityTag;
        // -1 is the only upUserId stored as "Other"; any other id becomes its decimal text, e.g.
        // 42 gives "42". Null or empty gameName and detailLvl likewise become "Other".
        shareExtraEntity.upUserId = upUserId == -1L ? "Other" : "" + upUserId;
        shareExtraEntity.gameName = TextUtils.isEmpty(gameName) ? "Other" : gameName;
        shareExtraEntity.detailLevel = TextUtils.isEmpty(detailLvl) ? "Other" : detailLvl;
        ActivityLauncher.startActivity(context, "com.netease.newapp.SHARE_ACTION", shareExtraEntity);
    }

}
