/*
 * Serializable custom message between users; isAllowSend is true only when type is 1 and value is
 * 0.
 */
package com.netease.newapp.sink.privatemsg;

import java.io.Serializable;

/**
 * 私信人与人之间的提示类型实体类
 */
public class PrivateCustomMessageEntity implements Serializable {

    private static final long serialVersionUID = 6075932347802708657L;

    public int type;
    public int value;
    public String msg;   // 自定义消息内容

    public boolean isAllowSend() {
        return type == 1 && value == 0;
    }

}
