/*
 * Holds one authorisation record with its code, title, notes and date. isActivate treats any code
 * other than 0 as active, so the two appreciator codes, 2 and 3, also count as activated.
 */
package com.netease.newapp.common.entity.authenticate;

import java.util.List;

/**
 * 类描述：授权信息（欣赏官授权信息、站长授权信息）
 */
public class AuthenticateEntity {
    /**
     * 证件查询码值
     */
    //未激活
    public static final int CODE_NOT_ACTIVATE = 0;
    //激活
    public static final int CODE_ACTIVATE = 1;
    //是普通欣赏官
    public static final int CODE_NORMAL_APPRECIATER = 2;
    //是重点欣赏官
    public static final int CODE_SPECIAL_APPRECIATER = 3;

    public int authenCode;  //证件查询码值 (具体见数据字典)
    public String authenTitle;  //证件名称
    public List<String> authenList;     //说明列表
    public String authenTime;  //授权日期

    /**
     * Values outside 0–3, such as -1, also return true.
     */
    public boolean isActivate() {
        if (this.authenCode != CODE_NOT_ACTIVATE) {
            return true;
        }
        return false;
    }

}
