/*
 * Declares the callbacks a reply-list view receives: the outcomes of deleting comments or replies
 * (failures carry a status code), a report confirmation, and network or load errors.
 */
package com.netease.newapp.ui.reply;

import com.netease.newapp.common.entity.reply.ReplyResponseEntity;

public class ReplyContract {

    interface ReplyView<T> extends com.netease.newapp.common.base.BaseView2<T> {

        void onReplyDeleted(ReplyResponseEntity.ReplyEntity reply, int position);
        void onCommentDeleteFailed(int code);
        void onReplyDeleteFailed(int code);

        void onReportSuccess();
        void onCommentDeleted();

        void onNetworkError();
        void onLoadError();
    }
}
