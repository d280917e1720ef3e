/*
 * Serializable set of share parameters: web URL, the nested share content, source page, game
 * details and flags for collected, logged-in and own content.
 */
package com.netease.newapp.sink.share;

import java.io.Serializable;

/**
 * 与分享相关的参数
 */
public class ShareExtraEntity implements Serializable {
    private static final long serialVersionUID = -1801734784284769616L;

    public String shareWebUrl;
    public ShareTotalEntity shareTotalEntity;
    public ShareConstant.ShareFrom shareFrom;
    public String detailLevel;
    public String gameName;
    public boolean isCollected;
    public boolean isLogin;
    public boolean isMyself;
    public String upUserId;
    public String activityTag;
}
