/*
 * Declares the view callbacks for sending a reply: a failure with its code and message, or a
 * success that echoes the sent reply's fields.
 */
package com.netease.newapp.ui.reply;

import com.netease.newapp.common.base.BaseView2;

public class ReplyContract2 {
    interface View2<T> extends BaseView2<T> {

        void onReplyFailed(int errorCode, String errorMessage);

        void onReplySent(long commentId,long upUserId, String content,long replyId,int replyType,long clientId);

    }
}
