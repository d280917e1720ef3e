/*
 * Serializable result of opening a chat session; isAllowChat counts only allowChat == 1 as allowed
 * and any other value as refused.
 */
package com.netease.newapp.sink.privatemsg;

import java.io.Serializable;

/**
 * 私信    新建/打开会话
 */
public class OpenSessionResponseEntity implements Serializable{

    private static final long serialVersionUID = 4481093203468877393L;

    public int dialogueId;
    public String receiverAccid;
    public int allowChat;// 是否允许聊天 1：允许

    public boolean isAllowChat() {
        return allowChat == 1;
    }

}
