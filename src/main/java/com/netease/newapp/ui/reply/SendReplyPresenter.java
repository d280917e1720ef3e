/*
 * Posts a new reply to a comment through the repository and reports the result to the send-reply
 * view. The caller's lifecycle transformer is applied to the stream. The call runs on the io
 * scheduler and results return on the Android main thread.
 */
package com.netease.newapp.ui.reply;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.reply.ReplyResponseEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class SendReplyPresenter {
    Repository repository;
    ReplyContract2.View2 view;
    @Inject
    public SendReplyPresenter(ReplyContract2.View2 view,Repository repository){
        this.view=view;
        this.repository=repository;
    }

    public void sendReply(LifecycleTransformer<ApiResponse<ReplyResponseEntity.ReplyEntity>> lifecycle,long commentId,long repliedUpUserId,String replyContent,int replyType,long clientId){
            // The entity carries only the comment, the replied-to user, the content and the type.
            // Its id is set to -1 before posting, and the saved id comes back in the response.
            ReplyResponseEntity.ReplyEntity replyEntity = new ReplyResponseEntity.ReplyEntity();
            replyEntity.commentId = commentId;
            replyEntity.repliedUpUserId = repliedUpUserId;
            replyEntity.replyContent = replyContent;
            replyEntity.id=-1L;
            replyEntity.replyType=replyType;
            repository.postReply(replyEntity)
                    .compose(lifecycle)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<ApiResponse<ReplyResponseEntity.ReplyEntity>>() {
                        @Override
                        public void accept(ApiResponse<ReplyResponseEntity.ReplyEntity> replyEntityApiResponse) throws Exception {
                            if (replyEntityApiResponse.isSuccess()){
                                // On success the view gets the original arguments back together
                                // with the id from the response body; clientId is never sent, only
                                // echoed back.
                                view.onReplySent(commentId,repliedUpUserId,replyContent,replyEntityApiResponse.info.id,replyType,clientId);
                            }else{
                                // A failed response passes its own code and message, while a
                                // thrown error passes -10 with a fixed message.
                                view.onReplyFailed(replyEntityApiResponse.code,replyEntityApiResponse.message);
                            }
                        }
                    }, e -> view.onReplyFailed(-10,"\u7f51\u7edc\u4fe1\u53f7\u5dee\uff0c\u548c\u554a\u5657\u7684\u901a\u8bdd\u4e2d\u65ad\u4e86"));
    }
}
