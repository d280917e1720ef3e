/*
 * Holds a third-party user profile: open and union ids, nickname, numeric sex, place, head image
 * link and a list of privilege strings.
 */
package com.netease.newapp.common.entity.tokenother;

import java.util.List;

public class WxUserEntity {

    public String openid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public String unionid;
    public List<String> privilege;
}
