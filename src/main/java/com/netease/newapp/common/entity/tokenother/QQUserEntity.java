/*
 * Holds a third-party user profile reply: status code and message, nickname, gender, place, level
 * and vip fields, and several image links, all as strings except the int status.
 */
package com.netease.newapp.common.entity.tokenother;

public class QQUserEntity {

    public int ret;
    public String msg;
    public String nickname;
    public String gender;
    public String province;
    public String city;
    public String yellow_vip_level;
    public String is_yellow_vip;
    public String is_yellow_year_vip;
    public String level;
    public String figureurl_qq_1;
    public String figureurl_qq_2;
    public String figureurl;
    public String figureurl_1;
    public String figureurl_2;
    public String vip;
}
