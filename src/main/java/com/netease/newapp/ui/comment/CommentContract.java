package com.netease.newapp.ui.comment;

import com.netease.newapp.common.base.BaseView2;

public class CommentContract {

    interface View2<T> extends BaseView2<T> {
        void onCommentAdded(long sourceId, int commentType, String commentCont, long commentId);
        void onError(int code, String msg);
    }
}
