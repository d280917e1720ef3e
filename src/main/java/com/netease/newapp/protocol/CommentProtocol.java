package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.ui.comment.CommentActivity;

/**
 * 评论列表
 */

public class CommentProtocol extends BaseProtocol {
    @Override
    protected String getPattern() {
        return "detail/comment";
    }

    @Override
    protected boolean handle(String param, Context context) {
        if (TextUtils.isEmpty(param)) return false;
        Uri uri = Uri.parse(param);
        String articleId = uri.getQueryParameter("");
        String typeStr = uri.getQueryParameter("type");
        String writeStr = uri.getQueryParameter("write");
        if (TextUtils.isEmpty(articleId)) return false;
        if (TextUtils.isEmpty(typeStr)) return false;
        int type = -1;
        long id = -1;
        try {
            id = Long.parseLong(articleId);
            type = Integer.parseInt(typeStr);
        } catch (NumberFormatException e) {
            e.getMessage();
        }
        CountEventReporter.report(new String[]{});
        boolean autoShowWriteComments = "1".equals(writeStr);
        CommentActivity.startWithImmediate(context, id, type, autoShowWriteComments);
        return true;
    }
}
