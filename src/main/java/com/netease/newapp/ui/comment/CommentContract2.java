/*
 * Declares the callbacks through which the comment presenter reports a deletion with its entity
 * and position, a deletion failure code, a report success and a load error.
 */
package com.netease.newapp.ui.comment;

import com.netease.newapp.common.base.BaseView2;
import com.netease.newapp.common.entity.comment.CommentResponseEntity;

public class CommentContract2 {

    interface View2<T> extends BaseView2<T> {
        void onCommentDeleted(CommentResponseEntity.CommentEntity entity, int position);

        void onCommentDeleteFailed(int code);

        void showReportSuccess();

        void showLoadError();
    }
}
