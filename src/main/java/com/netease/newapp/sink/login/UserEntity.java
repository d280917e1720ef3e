/*
 * Serializable user profile with public fields read and written directly; the constants 1 to 3
 * name user_type codes, and the only derived value is a masked phone number.
 */
package com.netease.newapp.sink.login;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserEntity implements Serializable {

    private static final long serialVersionUID = 5800212135197858017L;

    public final static int USER_TYPE_OFFICIAL = 1;//官方账号
    public final static int USER_TYPE_NORMAL = 2;//普通账号
    public final static int USER_TYPE_BLOCK = 3;//封禁账号

    public int user_type;// 用户类型
    public String nickname;// 用户昵称
    public String phonenum;// 手机号码
    public String headpicUrl;
    public int userHonour;// 用户荣耀
    public long upUserId;
    public String accid;
    public String accidToken;

    public String username3;
    public long userApplicationId;


    /**
     * 检查是否有评论权限，目前始终返回 true
     */
    public boolean hasCommentPermission() {
        return true;
    }

    /**
     * 获取替换后的手机号
     *
     * @return 第4到第7位替换为 " **** " 的手机号，号码为空或不超过6位时返回空串
     */
    public String getPhoneNumber() {
        StringBuffer stringBuffer = new StringBuffer(phonenum == null ? "" : phonenum);
        // Requiring more than six characters keeps replace(3, 7) inside the string; 13812345678
        // becomes 138 **** 5678, and null, empty or short numbers give an empty string.
        return !TextUtils.isEmpty(phonenum) && phonenum.length() > 6 ? stringBuffer.replace(3, 7, " **** ").toString() : "";
    }
}
