package com.netease.newapp.ui.comment;

import com.netease.newapp.common.entity.comment.CommentResponseEntity;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.ui.login.LoginManager;

public class CommentEntityFactory {
    public static CommentResponseEntity.CommentEntity createCommentEntity(long sourceId, int commentType, String content, long commentId) {
        CommentResponseEntity.CommentEntity myselfComment = new CommentResponseEntity.CommentEntity();

        if (LoginManager.getUserEntity() != null) {
            UserEntity user = LoginManager.getUserEntity();
            myselfComment.headpic = user.headpicUrl;
            myselfComment.nickname = user.nickname;
        }

        myselfComment.commentType = commentType;
        myselfComment.commentId = commentId;
        myselfComment.updateTime = System.currentTimeMillis();
        myselfComment.commentContent = content;
        myselfComment.sourceId = sourceId;
        return myselfComment;
    }
}
