/*
 * Shows one comment as a fixed list head and a paged list of its replies below it. onCreate
 * injects ReplyPresenter through a Dagger component built with ReplyModule(this), then reads the
 * comment from the arguments. The base class pages through fetchPage, which calls
 * presenter.loadReplies. transformData records each response's code in responseCode, and
 * onDataLoaded, onFailure and the empty view read that code to tell a deleted comment (-303) from
 * an empty list. Long-press style menus on the comment and on each reply offer report, copy or
 * delete. The deleting flags block a second delete until the presenter calls back. The host
 * activity and local broadcasts are told about deletions and likes.
 */
package com.netease.newapp.ui.reply;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.dialog.CommonDialog;
import com.netease.newapp.common.dialog.ReportDialog;
import com.netease.newapp.common.entity.comment.CommentResponseEntity;
import com.netease.newapp.common.entity.reply.ReplyResponseEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.ReportItems;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.helper.ClipboardUtils;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.tools.util.TimeFormatter;
import com.netease.newapp.tools.widget.imageview.RoundCornerMaskImageView;
import com.netease.newapp.tools.widget.loadingview.empty.BaseEmptyContentView;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.web.otherhome.OtherHomePageActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ReplyFragment extends BaseRecyclerViewFragment<ApiResponse<ReplyResponseEntity>, ReplyResponseEntity.ReplyEntity> implements ReplyContract.ReplyView<ApiResponse<ReplyResponseEntity>> {
    /**
     * The entity is stored under key "comment", the key onCreate reads back. A null entity gives a
     * fragment with no head view and a commentId of 0.
     */
    public static ReplyFragment newInstance(CommentResponseEntity.CommentEntity entity) {
        ReplyFragment fragment = new ReplyFragment();
        Bundle args = new Bundle();
        args.putSerializable("comment", entity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onAttach only when the activity implements ReplyDetailView, so every use checks it
     * for null.
     */
    private ReplyDetailView host;
    private DefaultEmptyContentView defaultEmptyView;

    @Inject
    ReplyPresenter presenter;


    private ReplyAdapter replyAdapter;
    private long commentId;
    private CommentResponseEntity.CommentEntity comment;

    /**
     * Set when a delete is confirmed and cleared by the matching success or failure callback;
     * while true, a second delete dialog is not offered.
     */
    private boolean commentDeleting, replyDeleting;
    /**
     * Code of the last reply-page response, written in transformData. -303 marks a comment that no
     * longer exists.
     */
    private int responseCode;


    @Override
    protected void onDataLoaded(List<ReplyResponseEntity.ReplyEntity> replyEntityList) {
        super.onDataLoaded(replyEntityList);
        // For example, a response with code -303 and no list reaches here with an empty list, so
        // the empty view is shown with the "comment gone" text; any other code hides it.
        if (responseCode != -303) {
            defaultEmptyView.hide();
        } else {
            defaultEmptyView.show();
            defaultEmptyView.showEmpty();
        }
        // The base class's loadingView is shown only while there are replies to show.
        loadingView.setVisibility(replyEntityList.isEmpty() ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to finish before the base class calls fetchPage, which uses presenter.
        // ReplyModule(this) makes this fragment the presenter's view.
        DaggerReplyFragmentComponent.builder()
                .appComponent(MyApplication.getInstance().getAppComponent())
                .appModule(new ReplyModule(this))
                .build()
                .inject(this);
        if (getArguments() != null) {
            comment = (CommentResponseEntity.CommentEntity) getArguments().getSerializable("comment");
        }
        if (comment != null) {
            commentId = comment.commentId;
        }
    }

    @Override
    public View createRefreshContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createRefreshContent(inflater, container, savedInstanceState);
        recyclerView.setBackgroundResource(R.color.common_standard_split_bg);
        return view;
    }

    @Override
    protected View createFooterView(ViewGroup parent) {
        // Without a comment there is nothing to show above the replies, so no extra view is added.
        if (comment == null) return null;
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_comment, parent, false);

        // The comment item layout is reused as the head: its bottom margin is removed and its
        // background tinted so it sits flush on the list.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
        headerView.setBackgroundColor(getResources().getColor(R.color.common_reply_item_head));
        mp.bottomMargin = 0;
        headerView.setLayoutParams(mp);

        bindHeader(headerView);
        return headerView;
    }

    private void bindHeader(View headerView) {
        RoundCornerMaskImageView headPic = (RoundCornerMaskImageView) headerView.findViewById(R.id.ivCommentHeadPic);
        headPic.setCircle(true);
        TextView tvCommentName = (TextView) headerView.findViewById(R.id.tvCommentName);
        TextView tvCommentMsg = (TextView) headerView.findViewById(R.id.tvCommentMsg);
        TextView tvCommentTime = (TextView) headerView.findViewById(R.id.tvCommentTime);
        TextView tvFavourNum = (TextView) headerView.findViewById(R.id.tvFavourNum);
        ImageView ivUserHonour = (ImageView) headerView.findViewById(R.id.ivUserHonour);
        LinearLayout replyArea = (LinearLayout) headerView.findViewById(R.id.replyArea);
        // The item's inline reply preview is hidden, since the replies are listed below.
        replyArea.setVisibility(View.GONE);
        TextView tvReply = (TextView) headerView.findViewById(R.id.tvReply);

        tvReply.setOnClickListener(v -> {
            if (host != null) {
                host.showComment(comment);
            }
        });

        if (comment.userHonourType == null) {
            ivUserHonour.setVisibility(View.GONE);
        } else {
            ivUserHonour.setVisibility(View.VISIBLE);
            ImageLoader3.getInstance().showImageNoCrop(comment.userHonourType.imageUrl, ivUserHonour);
        }

        ivUserHonour.setOnClickListener(v -> {
            openUserHome(comment);
        });

        headPic.setOnClickListener(v -> {
            openUserHome(comment);
        });

        tvCommentName.setOnClickListener(v -> {
            openUserHome(comment);
        });

        ImageLoader3.getInstance().showImageWithResIds(comment.headpic, headPic, R.drawable.img_circle_head, R.drawable.img_circle_head);
        tvCommentName.setText(comment.nickname);
        tvCommentMsg.setText(comment.commentContent);
        tvCommentMsg.setOnClickListener(v -> showCommentMenu());
        tvCommentTime.setText(TimeFormatter.formatRelativeTime(comment.updateTime));
        // A count of 0 shows the "like" label instead of the digit.
        tvFavourNum.setText(comment.agreeNum == 0 ? getString(R.string.zan) : "" + comment.agreeNum);
        if (comment.agreeState == CommentResponseEntity.CommentEntity.AGREE_STATE) {
            tvFavourNum.setTextColor(getContext().getResources().getColor(R.color.standard_accent_color));
            tvFavourNum.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_comment_like2), null, null, null);
        } else {
            tvFavourNum.setTextColor(getContext().getResources().getColor(R.color.common_comment_date_color));
            tvFavourNum.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_comment_like), null, null, null);
        }
        tvFavourNum.setOnClickListener(v -> {
            if (LoginManager.checkLoginOrRedirect()) {
                // Optimistic update: the toggle request is sent, and the count and icon flip at
                // once without waiting for the result. For example, with agreeNum 5 and no like
                // yet, the else branch raises it to 6 and switches to the accent icon.
                presenter.toggleCommentAgree(lifecycle, commentId);
                if (comment.isAgree()) {
                    comment.agreeNum--;
                    tvFavourNum.setTextColor(getContext().getResources().getColor(R.color.common_comment_date_color));
                    tvFavourNum.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_comment_like), null, null, null);
                } else {
                    comment.agreeNum++;
                    tvFavourNum.setTextColor(getContext().getResources().getColor(R.color.standard_accent_color));
                    tvFavourNum.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_comment_like2), null, null, null);
                }
                ScaleAnimation shakeAnimation_zan = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.zan_scale_animation);
                tvFavourNum.startAnimation(shakeAnimation_zan);

                tvFavourNum.setText(comment.agreeNum == 0 ? getString(R.string.zan) : "" + comment.agreeNum);
                // The isAgree() check above must read the old state, so the new state is stored
                // only after the count and icon are set.
                int state = comment.changeState();
                comment.agreeState = state;
                // Other screens listening on this action receive the comment with its new count
                // and state.
                LocalBroadcastHelper.sendLocalBroadcast("com.netease.newsapp.publish_reply_success", comment);

                Map<String, String> params = new HashMap<>();
                // isAgree() now reflects the new state, so the tag records the action just taken.
                params.put("detailtag", comment.isAgree() ? "赞" : "取消赞");
                StatisticsTracker.getInstance().trackEvent("opinion", params);
            }
        });
    }

    private void openUserHome(CommentResponseEntity.CommentEntity comment) {

        CountSourceEntity sourceEntity = new CountSourceEntity();
        // Tags the user-home visit with this list's name for event counting.
        sourceEntity.setSourcelistname(getListName());
        OtherHomePageActivity.start(getContext(), comment.upUserId, null, sourceEntity);
    }

    private void showCommentMenu() {
        // A comment counts as the user's own only when user info is complete and the nickname
        // matches exactly; otherwise the menu offers copy items instead of delete.
        boolean isMyComment = false;
        if (LoginManager.isUserInfoComplete()) {
            UserEntity userEntity = LoginManager.getUserEntity();
            if (userEntity != null && !TextUtils.isEmpty(userEntity.nickname) && userEntity.nickname.equals(comment.nickname)) {
                isMyComment = true;
            }
        }

        final List<ReportDialog.ReportItemEntity> entityList;
        if (isMyComment) {
            entityList = ReportItems.getDeleteReportItems(getContext());
        } else {
            entityList = ReportItems.getCopyReportItems(getContext());
        }

        ReportDialog dialog = new ReportDialog.ReportDialogBuilder(getContext())
                .setTitle(comment.nickname + ":" + comment.commentContent)
                .setListener(new ReportDialog.ReportItemListener() {
                    @Override
                    public void onClick(ReportDialog.ReportItemEntity reportItem) {
                        // The item id picks the action: 3 opens a second dialog to choose a report
                        // reason, 2 copies the text, and 1 asks for delete confirmation. Any other
                        // id does nothing.
                        switch (reportItem.reportReasonId) {
                            case 3:
                                new ReportDialog.ReportDialogBuilder(getContext()).setListener(new ReportDialog.ReportItemListener() {
                                    @Override
                                    public void onClick(ReportDialog.ReportItemEntity cellEntity) {

                                        // Type 3 is passed for the comment, while the reply menu
                                        // passes 4. The success toast and count event follow right
                                        // after the call, without waiting for a response.
                                        presenter.reportReply(comment.upUserId, 3, comment.commentId, cellEntity.reportReasonId);
                                        ToastUtil.showToast(getResources().getString(R.string.report_success));
                                        CountEventReporter.reportEvent(2, new String[]{"回复列表", "Other", "Other", "Other", "Other", "Other", "Other"});
                                    }
                                }).create(ReportItems.getReportItems(getContext())).show();
                                break;
                            case 2:
                                ClipboardUtils.copyToClipboard(getContext(), comment.commentContent);
                                break;
                            case 1:
                                if (!commentDeleting) {
                                    new CommonDialog.CommonDialogBuilder(getContext())
                                            .setMessage(R.string.delete_report_content_title)
                                            .setLeftButton(R.string.report_yes, new CommonDialog.CommonDialogListener() {
                                                @Override
                                                public void onClick(CommonDialog dialog) {
                                                    // Set before the request so the menu's delete does
                                                    // nothing further until onCommentDeleted or
                                                    // onCommentDeleteFailed clears it.
                                                    commentDeleting = true;
                                                    presenter.deleteComment(lifecycle, comment.commentId);
                                                    CountEventReporter.reportEvent(1, new String[]{"回复列表", "Other", "Other", "Other", "Other", "Other", "Other"});
                                                    dialog.dismiss();
                                                }
                                            }).setRightButton(R.string.report_no, null)
                                            .create().show();
                                }
                                break;
                        }
                    }
                }).create(entityList);
        dialog.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ReplyDetailView) {
            host = (ReplyDetailView) activity;
        }
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        return layoutManager;
    }

    @Override
    protected BaseHeaderFooterAdapter<ReplyResponseEntity.ReplyEntity, ?> createAdapter() {
        // Kept in a field because the click callbacks, the delete callbacks, addReply and
        // updateFirstReplyId all work on this adapter.
        replyAdapter = new ReplyAdapter(getContext());
        replyAdapter.setOnItemClickListener(new ReplyAdapter.OnReplyActionListener() {

            @Override
            public void onItemClick(int position) {
                // Closes the soft keyboard so the menu dialog is not covered.
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(getActivity());
                showReplyMenu(position);
            }

            @Override
            public void onReplyClick(ReplyResponseEntity.ReplyEntity reply) {
                if (host != null) {
                    host.showReply(reply);
                }
            }

            @Override
            public void onUserClick(long replyUpUserId) {
                CountSourceEntity sourceEntity = new CountSourceEntity();
                sourceEntity.setSourcelistname(getListName());
                OtherHomePageActivity.start(getContext(), replyUpUserId, "", sourceEntity);
            }

            @Override
            public void onLikeClick(int position, ReplyResponseEntity.ReplyEntity reply) {
                if (LoginManager.checkLoginOrRedirect()) {
                    presenter.toggleReplyAgree(lifecycle, reply.id);
                    // Same optimistic flip as the head: with agreeNum 3 and no like, the count
                    // becomes 4 and localNeedAnimation is set. Removing a like does not set it, so
                    // only new likes animate.
                    if (reply.isAgree()) {
                        reply.agreeNum--;
                    } else {
                        reply.agreeNum++;
                        reply.localNeedAnimation = true;
                    }
                    int state = reply.changeState();
                    reply.agreeState = state;
                    // Only the changed row is redrawn.
                    replyAdapter.updateItem(position, reply);

                    Map<String, String> params = new HashMap<>();
                    params.put("detailtag", reply.isAgree() ? "赞" : "取消赞");
                    StatisticsTracker.getInstance().trackEvent("opinion", params);
                }
            }
        });
        return replyAdapter;
    }

    private void showReplyMenu(final int position) {
        // position is an index into the adapter's data; it is passed on to deleteReply so that
        // onReplyDeleted removes the same row.
        final ReplyResponseEntity.ReplyEntity reply = replyAdapter.getItemAt(position);
        boolean isMyReply = false;
        if (LoginManager.isUserInfoComplete()) {
            UserEntity userEntity = LoginManager.getUserEntity();
            // Ownership is decided here by the reply author's nickname, not the comment author's.
            if (userEntity != null && !TextUtils.isEmpty(userEntity.nickname) && userEntity.nickname.equals(reply.replyUpUserNickname)) {
                isMyReply = true;
            }
        }

        final List<ReportDialog.ReportItemEntity> entityList;
        if (isMyReply) {
            entityList = ReportItems.getDeleteReportItems(getContext());
        } else {
            entityList = ReportItems.getCopyReportItems(getContext());
        }

        ReportDialog dialog = new ReportDialog.ReportDialogBuilder(getContext())
                .setTitle(reply.replyUpUserNickname + ":" + reply.replyContent)
                .setListener(new ReportDialog.ReportItemListener() {
                    @Override
                    public void onClick(ReportDialog.ReportItemEntity reportItem) {
                        switch (reportItem.reportReasonId) {
                            case 3:
                                new ReportDialog.ReportDialogBuilder(getContext()).setListener(new ReportDialog.ReportItemListener() {
                                    @Override
                                    public void onClick(ReportDialog.ReportItemEntity cellEntity) {
                                        // Type 4 and the reply's own id distinguish a reply report
                                        // from a comment report (type 3).
                                        presenter.reportReply(reply.replyUpUserId, 4, reply.id, cellEntity.reportReasonId);
                                        CountEventReporter.reportEvent(2, new String[]{"回复列表", "Other", "Other", "Other", "Other", "Other", "Other"});
                                        ToastUtil.showToast(getResources().getString(R.string.report_success));
                                    }
                                }).create(ReportItems.getReportItems(getContext())).show();
                                break;
                            case 2:
                                ClipboardUtils.copyToClipboard(getContext(), reply.replyContent);
                                break;
                            case 1:
                                if (!replyDeleting) {
                                    new CommonDialog.CommonDialogBuilder(getContext())
                                            .setMessage(R.string.delete_report_content_title)
                                            .setLeftButton(R.string.report_yes, new CommonDialog.CommonDialogListener() {
                                                @Override
                                                public void onClick(CommonDialog dialog) {
                                                    replyDeleting = true;
                                                    // The reply and its position travel through the
                                                    // presenter and come back in onReplyDeleted(reply,
                                                    // position).
                                                    presenter.deleteReply(lifecycle, reply, position);
                                                    CountEventReporter.reportEvent(1, new String[]{"回复列表", "Other", "Other", "Other", "Other", "Other", "Other"});
                                                    dialog.dismiss();
                                                }
                                            }).setRightButton(R.string.report_no, null)
                                            .create().show();
                                }
                                break;
                        }
                    }
                }).create(entityList);
        dialog.show();
    }

    @Override
    protected Observable<ApiResponse<ReplyResponseEntity>> fetchNextPage(int lastPageNo, int ps) {
        return null;
    }

    @Override
    protected Observable<ApiResponse<ReplyResponseEntity>> fetchPage(int pageNo, int ps) {
        // The page number and page size come from the base class, and the comment id scopes the
        // request.
        return presenter.loadReplies(pageNo, ps, commentId);
    }

    @Override
    protected Observable<List<ReplyResponseEntity.ReplyEntity>> transformData(Observable<ApiResponse<ReplyResponseEntity>> observable) {
        return observable.map(new Function<ApiResponse<ReplyResponseEntity>, List<ReplyResponseEntity.ReplyEntity>>() {
            @Override
            public List<ReplyResponseEntity.ReplyEntity> apply(ApiResponse<ReplyResponseEntity> responseEntityApiResponse) throws Exception {
                // The code is saved before the list is extracted, so later callbacks for this
                // response read its code. A missing info or list gives an empty list rather than
                // null, so a -303 reply still reaches onDataLoaded.
                responseCode = responseEntityApiResponse.code;
                if (responseEntityApiResponse.info != null && responseEntityApiResponse.info.list != null) {
                    return responseEntityApiResponse.info.list;
                } else {
                    return new ArrayList<>();
                }
            }
        });
    }

    @Override
    protected void showError(Throwable error) {

    }

    @Override
    public void onFailure(Throwable e) {
        // On failure the list is emptied and the empty view is shown; showEmpty picks its text
        // from responseCode.
        replyAdapter.clearData();
        defaultEmptyView.showEmpty();
        defaultEmptyView.show();
        // When the failure follows a -303 response, the broadcast goes out with a null payload so
        // listeners refresh.
        if (responseCode == -303) {
            LocalBroadcastHelper.sendLocalBroadcast("com.netease.newsapp.publish_reply_success", null);
        }
        super.onFailure(e);
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    protected BaseEmptyContentView createEmptyView() {
        // Stored in defaultEmptyView so onDataLoaded and onFailure can show or hide it. The
        // overrides choose text by responseCode at show time.
        defaultEmptyView = new DefaultEmptyContentView(getContext()) {
            @Override
            public void onRefresh() {
                super.onRefresh();
            }

            @Override
            public void showEmpty() {
                super.showEmpty();
                // -303: the comment being replied to no longer exists
                if (responseCode == -303) {
                    // On -303 the host is also told, through showCommentDeleted, that the comment
                    // is gone.
                    setText(ReplyFragment.this.getString(R.string.commentHasNo));
                    if (host != null)
                        host.showCommentDeleted();
                } else {
                    setText(ReplyFragment.this.getString(R.string.content_empty));

                }
            }

            @Override
            public void showAbnormal() {
                super.showAbnormal();
                setText(R.string.network_error);
            }
        };
        return defaultEmptyView;
    }

    @Override
    protected String getListName() {
        // Used as the source list name for user-home visits and in the count events sent from the
        // menus.
        return "回复列表";
    }


    @Override
    public void onReplyDeleted(ReplyResponseEntity.ReplyEntity reply, int position) {
        replyDeleting = false;
        // The row at the reported position is removed and the whole list redrawn. When it was the
        // last reply, execute() is called so the list is fetched again.
        replyAdapter.removeItem(position);
        replyAdapter.notifyDataSetChanged();
        if (replyAdapter.getData().size() == 0) {
            execute();
        }
        ToastUtil.showToastRes(R.string.comment_is_deleted);

        LocalBroadcastHelper.sendLocalBroadcast("com.netease.newsapp.publish_reply_success", null);
    }

    @Override
    public void onCommentDeleteFailed(int code) {
        commentDeleting = false;
        // Code -10 gives the network-error toast; any other code gives the generic delete-failure
        // toast.
        ToastUtil.showToastRes(code == -10 ? R.string.netWorkErrorToast : R.string.comment_delete_failed);
    }

    @Override
    public void onReportSuccess() {
    }

    @Override
    public void onCommentDeleted() {
        commentDeleting = false;
        ToastUtil.showToastRes(R.string.comment_is_deleted);
        // After the comment is deleted, the host activity is closed unless it is already
        // finishing; the broadcast below is sent in either case.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
        LocalBroadcastHelper.sendLocalBroadcast("com.netease.newsapp.publish_reply_success", null);
    }


    @Override
    public void onReplyDeleteFailed(int code) {
        replyDeleting = false;
        // Same code rule as for comment deletes: -10 means network error, anything else is a
        // generic failure.
        ToastUtil.showToastRes(code == -10 ? R.string.netWorkErrorToast : R.string.comment_delete_failed);
    }

    @Override
    public void onNetworkError() {
        ToastUtil.showToastRes(R.string.netWorkErrorToast);
    }

    @Override
    public void onLoadError() {
        ToastUtil.showToastRes(R.string.netWorkErrorToast);
    }

    /**
     * New replies go in at index 0. Nothing happens while the adapter has no data list yet.
     */
    public void addReply(ReplyResponseEntity.ReplyEntity reply) {
        if (replyAdapter.getData() == null) return;
        replyAdapter.addItem(0, reply);
        replyAdapter.notifyDataSetChanged();
        emptyView.hide();
        // Posted so the scroll runs after the RecyclerView has laid out the inserted row.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * addReply puts a new reply at index 0, so this writes the given id onto that first row.
     * Nothing happens when the list is null or empty.
     */
    public void updateFirstReplyId(long replyId) {
        if (replyAdapter.getData() == null) return;
        if (replyAdapter.getData().size()>0) {
            ReplyResponseEntity.ReplyEntity reply = replyAdapter.getItemAt(0);
            reply.id = replyId;
            replyAdapter.notifyDataSetChanged();
            emptyView.hide();
        }
    }

    @Override
    public void onSuccess(ApiResponse<ReplyResponseEntity> replyResponseEntityApiResponse) {
        super.onSuccess(replyResponseEntityApiResponse);
        if (host != null) {
            if (replyResponseEntityApiResponse.info != null) {
                // The response's canComment() result is passed to the host through setRefreshing;
                // a response without info leaves the host untouched.
                host.setRefreshing(replyResponseEntityApiResponse.info.canComment());
            }
        }
    }
}
