/*
 * Screen for replying to one comment. It shows the comment's replies in a ReplyFragment and a
 * CommentButton for writing. The target of the next reply is held in replyType, replyToUserId,
 * replyTargetId and pendingReply. showComment and showReply switch that target, save the text
 * typed for the old target as a draft in ReplyDraftStorage and load the draft for the new one.
 * Sending adds a locally built reply to the fragment and asks SendReplyPresenter to post it, and
 * onReplySent removes the sent draft. setRefreshing decides whether the user may reply, and
 * onPause saves the current text and points the target back at the comment.
 */
package com.netease.newapp.ui.reply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.entity.comment.CommentResponseEntity;
import com.netease.newapp.common.entity.comment.CommentResponseEntity.CommentEntity;
import com.netease.newapp.common.entity.reply.ReplyResponseEntity.ReplyEntity;
import com.netease.newapp.common.storage.preference.ReplyDraftStorage;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.SoftInputAdjuster;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.ui.comment.CommentButton;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import javax.inject.Inject;

/**
 * 评论回复页面
 */

public class ReplyActivity extends BaseActivity implements ReplyContract2.View2,
        ReplyDetailView {

    /**
     * Injected in onCreate before the layout is set, so it is null until then.
     */
    @Inject
    SendReplyPresenter presenter;

    private CommentResponseEntity.CommentEntity comment;
    private ReplyFragment replyFragment;

    private CommentButton commentButton;
    private View lineView;
    /**
     * Whether the keyboard should open once replying is allowed; cleared after a successful send.
     */
    private boolean showImm;
    /**
     * Set only by setRefreshing; it gates showReply, showComment and draft saving in onPause.
     */
    private boolean authorized;
    /**
     * Used as the draft key while the target is the comment itself; stays 0 when no comment extra
     * was given.
     */
    private long commentId;
    private String nickname;
    /**
     * Author addressed by the next reply: the comment's author by default, or the tapped reply's
     * author in reply mode.
     */
    private long replyToUserId;
    private long upUserId;
    /**
     * 回复类型:1-评论 2-回复
     */
    private int replyType;
    /**
     * 临时草稿内容
     */
    private String draftText;
    /**
     * 当前被回复的楼中回复，回复评论时为空
     */
    private ReplyEntity pendingReply;

    /**
     * 被回复的楼中回复id
     */
    private long replyTargetId;
    /**
     * Set only by showReply and copied into locally built replies of type 2.
     */
    private String repliedNickname;

    /**
     * The comment travels as a serializable extra that onCreate reads back; showImm asks to open
     * the keyboard once replying is allowed.
     */
    public static void start(Context context, CommentEntity comment, boolean showImm) {
        Intent intent = new Intent(context, ReplyActivity.class);
        intent.putExtra("comment", comment);
        intent.putExtra("isShowImm", showImm);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReplyComponent.builder()
                .setRepositoryModule(MyApplication.getInstance().getAppComponent())
                .setAppModule(new ReplyModule2(this))
                .build()
                .inject(this);
        setContentView(R.layout.reply_activity);
        ImmersionBar.with(this)
                .statusBarColor(R.color.standard_content_bg)
                .init();
        SoftInputAdjuster.attach(this).adjustResize();

        if (getIntent() != null) {
            showImm = getIntent().getBooleanExtra("isShowImm", false);
            comment = (CommentEntity) getIntent().getSerializableExtra("comment");
        }
        // Without a comment extra, commentId, nickname and upUserId keep their defaults (0, null,
        // 0).
        if (comment != null) {
            commentId = comment.commentId;
            nickname = comment.nickname;
            upUserId = comment.upUserId;
        }

        commentButton = (CommentButton) findViewById(R.id.replyBtn);
        lineView = findViewById(R.id.viewLine);
        // A send first requires login and does nothing without it. Otherwise the button shows the
        // publishing state, a reply is built from the current target fields, and the request is
        // sent.
        commentButton.setCommentButtonListener((String content) -> {
            if (!LoginManager.checkLoginOrRedirect()) {
                return;
            }
            commentButton.showPublishing();
            ReplyEntity reply = buildReply(commentId, replyToUserId, content, replyTargetId, replyType);
            // The local copy is shown only while the fragment is visible and the network is up,
            // but the request below is sent in every case.
            if (replyFragment != null && replyFragment.isAdded() && replyFragment.isVisible() && NetworkUtil.isNetAvailable(this)) {
                replyFragment.addReply(reply);
            }
            presenter.sendReply(bindToLifecycle(), commentId, replyToUserId, content, replyType, replyTargetId);
        });

        // After recreation the FragmentManager has already restored the fragment under this tag,
        // and reusing it avoids adding a second one.
        if (savedInstanceState != null) {
            replyFragment = (ReplyFragment) getSupportFragmentManager().findFragmentByTag("replyFragment");
        }
        if (replyFragment == null) {
            replyFragment = ReplyFragment.newInstance(comment);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, replyFragment, "replyFragment")
                    .commit();
        }
        // The initial target is the comment itself: type 1, addressed to the comment's author.
        replyType = 1;
        replyToUserId = upUserId;
    }


    @Override
    public void onSuccess(final Object result) {


    }

    @Override
    public void onError(Throwable error) {

    }

    @Override
    public void showCommentDeleted() {
        commentButton.showDeleted();
    }

    @Override
    public void showReply(ReplyEntity item) {
        // Without authorization only a toast is shown. Otherwise the text typed so far is captured
        // in draftText before the target fields change, and then the stored draft for this reply
        // (its id, type 2) is loaded.
        if (!authorized) {
            ToastUtil.showToastRes(R.string.no_auth_to_reply);
        } else {
            commentButton.setReplyMode(item.replyUpUserNickname, authorized);
            repliedNickname = item.replyUpUserNickname;
            draftText = commentButton.editText.getText().toString();
            replyType = 2;
            replyToUserId = item.replyUpUserId;
            replyTargetId = item.id;
            commentButton.editText.setText("");
            String draft = ReplyDraftStorage.getReplyContent(item.id, replyType);
            if (!TextUtils.isEmpty(draft)) {
                commentButton.editText.setText(draft);
            }
            // The captured text is saved for the old target. With no pending reply it is saved as
            // the comment draft (commentId, type 1). On a second tap of the same reply it is put
            // back, overriding the stored draft. For a different reply it is saved under that
            // reply's id. Example: typing to the comment and tapping reply 7 saves the text under
            // commentId; tapping reply 9 next saves it under 7.
            if (pendingReply == null) {
                saveDraft(draftText, commentId, 1);
            } else if (pendingReply.id == item.id) {
                commentButton.editText.setText(draftText);
            } else {
                saveDraft(draftText, pendingReply.id, 2);
            }
            setSoftInputVisible(true);
            // Assigned only after the previous pendingReply has been used to save its draft.
            pendingReply = item;
            moveCursorToEnd();
        }
    }

    private void moveCursorToEnd() {
        String et = commentButton.editText.getText().toString();
        // Places the cursor after the last character, or at 0 for empty text.
        commentButton.editText.setSelection(TextUtils.isEmpty(et)
                ? 0 : et.length());
    }

    private void saveDraft(final String editContent, final long id, final int replyType) {
        // Empty text is never saved, so it never clears an older draft, and text equal to what
        // storage already returns for this id is not rewritten.
        if (!TextUtils.isEmpty(editContent)
                && !editContent.equals(ReplyDraftStorage.getReplyContent(id, replyType))) {
            ReplyEntity reply = new ReplyEntity();
            reply.id = id;
            reply.replyContent = editContent;
            reply.replyType = replyType;
            ReplyDraftStorage.saveReply(reply);
        }
    }

    @Override
    public void showComment(CommentEntity item) {
        if (!authorized) {
            ToastUtil.showToastRes(R.string.no_auth_to_reply);
        } else {
            // Mirrors showReply for the comment: the typed text is captured and the comment's
            // draft (commentId, type 1) is loaded.
            commentButton.setReplyMode(item.nickname, authorized);
            draftText = commentButton.editText.getText().toString();
            replyType = 1;
            replyToUserId = item.upUserId;
            commentButton.editText.setText("");
            String draft = ReplyDraftStorage.getReplyContent(commentId, replyType);
            if (!TextUtils.isEmpty(draft)) {
                commentButton.editText.setText(draft);
            }
            setSoftInputVisible(true);
            // Coming from a reply, the captured text becomes that reply's draft. When the comment
            // was already the target, the captured text is restored over the stored draft.
            if (pendingReply != null) {
                saveDraft(draftText, pendingReply.id, 2);
            } else {
                commentButton.editText.setText(draftText);
            }
            // A null pendingReply marks the comment as the current target for later draft keys.
            pendingReply = null;
            moveCursorToEnd();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The flag passed in decides whether replying is allowed. The button and divider are shown
        // either way, and the keyboard opens only when replying is allowed and showImm was
        // requested.
        commentButton.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        this.authorized = refreshing;
        if (refreshing && showImm) {
            focusAndShowKeyboard(commentButton.editText);
        }
        commentButton.setReplyMode(nickname, authorized);
        if (authorized) {
            // The draft key is the pending reply's id, or the comment id when no reply is pending,
            // combined with the current replyType.
            long draftId = pendingReply != null ? pendingReply.id : commentId;
            String draft = ReplyDraftStorage.getReplyContent(draftId, replyType);
            if (!TextUtils.isEmpty(draft)) {
                commentButton.editText.setText(draft);
            }
            moveCursorToEnd();
        } else {
            // Without authorization any typed text is cleared.
            commentButton.editText.setText("");
        }
    }

    @Override
    public void onReplySent(long id, long newRepliedUpUserId, String replyContent,
                            final long replyId, int replyType, long replyTargetId) {
        commentButton.showPublishSuccess();
        // Runs 1000 ms later, so the fragment's state is checked again at that point because it
        // may have been detached in the meantime.
        commentButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (replyFragment != null && replyFragment.isAdded() && replyFragment.isVisible()) {
                    replyFragment.updateFirstReplyId(replyId);
                }
            }
        }, 1000L);
        LocalBroadcastHelper.sendLocalBroadcast("com.netease.newsapp.publish_reply_success", null);
        // After one successful send, later calls to setRefreshing no longer open the keyboard.
        showImm = false;
        // The sent draft is removed from storage: keyed by commentId when the current target is
        // the comment, otherwise by replyTargetId.
        ReplyDraftStorage.removeReply(replyType == 1 ? commentId
                        : replyTargetId,
                replyType);
    }

    private ReplyEntity buildReply(long commentId, long repliedUpUserId,
                                   String replyContent, long id, int replyType) {
        ReplyEntity reply = new ReplyEntity();
        // Author fields come from the logged-in user and stay unset if there is none.
        if (LoginManager.getUserEntity() != null) {
            UserEntity userEntity = LoginManager.getUserEntity();
            reply.replyUpUserHeadpic = userEntity.headpicUrl;
            reply.replyUpUserId = userEntity.upUserId;
            reply.replyUpUserNickname = userEntity.nickname;
        }
        if (replyType == 2) {
            reply.repliedUpUserNickname = repliedNickname;
        }
        // The two timestamps are read separately and can differ by a millisecond.
        reply.createTime = System.currentTimeMillis();
        reply.updateTime = System.currentTimeMillis();
        reply.id = id;
        reply.commentId = commentId;
        reply.repliedUpUserId = repliedUpUserId;
        reply.replyContent = replyContent;
        reply.replyType = replyType;
        return reply;
    }

    @Override
    public void onReplyFailed(int errorCode, String errorMsg) {
        // Error code -1 shows the no-permission text instead of the server message; refreshState
        // then takes the button out of the publishing state.
        String errorDesc = -1 == errorCode ? getString(R.string.no_auth_to_reply) : errorMsg;
        commentButton.refreshState();
        ToastUtil.showToast(errorDesc);
    }

    @Override
    protected void onPause() {
        // Only while replying is allowed, the current text is saved for the current target (the
        // comment with type 1, or the pending reply with type 2), and the target type and
        // addressee are then reset to the comment.
        if (authorized) {
            String text = commentButton.editText.getText().toString();
            if (replyType == 1) {
                saveDraft(text, commentId, 1);
            } else if (pendingReply != null) {
                saveDraft(text, pendingReply.id, 2);
            }
            replyType = 1;
            replyToUserId = upUserId;
            replyTargetId = 0;
            pendingReply = null;
            commentButton.setReplyMode(nickname, authorized);
        }
        super.onPause();
    }
}
