/*
 * Serializable contact summary for private messages: numeric id, avatar, nickname and accid.
 */
package com.netease.newapp.sink.privatemsg;

import java.io.Serializable;

/**
 * 私信 联系人简要信息实体
 */
public class PrivateMsgContactEntity implements Serializable {

    private static final long serialVersionUID = 2778263427095369416L;

    public long id;
    public String headpic;
    public String nickname;
    public String accid;

}
