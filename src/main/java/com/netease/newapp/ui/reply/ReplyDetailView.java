/*
 * Lists what a reply detail screen can be told: toggle refreshing, show the parent comment, show a
 * reply, or show that the comment was deleted.
 */
package com.netease.newapp.ui.reply;

import com.netease.newapp.common.entity.comment.CommentResponseEntity;
import com.netease.newapp.common.entity.reply.ReplyResponseEntity;

public interface ReplyDetailView {
    void setRefreshing(boolean refresh);
    void showComment(CommentResponseEntity.CommentEntity comment);
    void showReply(ReplyResponseEntity.ReplyEntity reply);
    void showCommentDeleted();
}
