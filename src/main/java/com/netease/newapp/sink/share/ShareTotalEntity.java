/*
 * Serializable share content: image path and text, titles, per-platform texts and pictures
 * defaulting to empty strings, and the share type.
 */
package com.netease.newapp.sink.share;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 分享实体类
 */
public class ShareTotalEntity implements Serializable {
    private static final long serialVersionUID = -4595183572633691812L;
    public static final int SHARE_WEB = 0;//分享web页面
    public static final int SHARE_IMAGE = 1;//分享图片

    //图片在本地的路径字符串
    public String imagePath;
    public String imageText;
    public String title;
    public String nickName;
    /**
     * Serializing this entity fails with NotSerializableException unless the object stored here is
     * Serializable or null.
     */
    public Object extraObject;

    //分享标题，为空时返回 "Other"
    public String getShareTitle() {
        return !TextUtils.isEmpty(title) ? title : "Other";
    }

    public String watched;// 观看人数

    // 下面是分享时要添加的文本内容
    //微信
    public String wxTitle = "";
    public String wxDescription = "";
    public String wxPic = "";
    //微信朋友圈
    public String wxpyqTitle = "";
    public String wxpyqPic = "";
    //微博
    public String wbTitle = "";
    public String wbPic = "";

    /**
     * 分享类型：SHARE_WEB、SHARE_IMAGE
     */
    public int mShareType;
}
