package com.netease.newapp.ui.comment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.util.ReportItems;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.tools.widget.loadingview.empty.BaseEmptyContentView;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.reply.ReplyActivity;
import com.netease.newapp.ui.web.otherhome.OtherHomePageActivity;
import com.netease.newapp.helper.ClipboardUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class CommentFragment extends BaseRecyclerViewFragment<ApiResponse<CommentResponseEntity>, CommentResponseEntity.CommentEntity>
        implements CommentContract2.View2<ApiResponse<CommentResponseEntity>> {

    public static final String ARG_SOURCE_ID = "source_id";
    public static final String ARG_COMMENT_TYPE = "comment_type";
    private static final String ARG_NICKNAME = "nickname";

    private long sourceId;
    private int commentType;

    private String nickname;
    private boolean deleting;

    private CommentResponseEntity commentInfo;

    private LoadingView listener;

    @Inject
    CommentPresenter presenter;
    CommentAdapter commentAdapter;

    public CommentFragment() {
    }

    public static CommentFragment newInstance(long sourceId, int commentType, String nickname) {
        CommentFragment fragment = new CommentFragment();
        Bundle info = new Bundle();
        info.putLong(ARG_SOURCE_ID, sourceId);
        info.putInt(ARG_COMMENT_TYPE, commentType);
        info.putString(ARG_NICKNAME, nickname);
        fragment.setArguments(info);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LoadingView) {
            listener = (LoadingView) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DaggerCommentFragmentComponent.builder()
                .appComponent(MyApplication.getInstance().getAppComponent())
                .commentModule(new CommentModule2(this))
                .build()
                .inject(this);

        if (getArguments() != null) {
            sourceId = getArguments().getLong(ARG_SOURCE_ID);
            commentType = getArguments().getInt(ARG_COMMENT_TYPE);
            nickname = getArguments().getString(ARG_NICKNAME);
        }
    }

    @Override
    protected BaseEmptyContentView createEmptyView() {
        return new DefaultEmptyContentView(getContext()) {
            @Override
            public void showEmpty() {
                super.showEmpty();
                setText(R.string.noReplyNow);
            }

            @Override
            public void showAbnormal() {
                super.showAbnormal();
                setText(R.string.network_error);
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected BaseHeaderFooterAdapter<CommentResponseEntity.CommentEntity, ?> createAdapter() {
        commentAdapter = new CommentAdapter(getContext());
        commentAdapter.setOnItemClickListener(new CommentAdapter.CommentActionListener() {
            @Override
            public void onLikeClick(TextView agreeView, CommentResponseEntity.CommentEntity item, int position, CommentAdapter.CommentViewHolder holder) {
                //赞 喜
                if (LoginManager.checkLoginOrRedirect()) {
                    presenter.toggleCommentAgree(item, holder.getAdapterPosition());
                    //喜赞的加减一（前段自己处理)
                    if (item.isAgree()) {
                        item.agreeNum--;
                    } else {
                        item.agreeNum++;
                        item.localNeedAnimation = true;
                    }
                    //更新状态
                    item.agreeState = item.changeState();
                    commentAdapter.updateItem(position, item);
                    //统计
                    Map<String, String> map = new HashMap<>();
                    map.put("detailtag", item.isAgree() ? "" : "");
                    StatisticsTracker.getInstance().trackEvent("opinion", map);
                }
            }

            @Override
            public void onCommentClick(CommentAdapter.CommentViewHolder holder, int position, CommentResponseEntity.CommentEntity item) {
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(getActivity());
                showReportDialog(holder, position, item);
            }

            @Override
            public void onUserClick(CommentResponseEntity.CommentEntity item) {
                CountSourceEntity countSourceEntity = new CountSourceEntity();
                countSourceEntity.setSourcelistname(getListName());
                OtherHomePageActivity.start(getActivity(), item.upUserId, null, countSourceEntity);
            }

            @Override
            public void onReplyClick(CommentResponseEntity.CommentEntity item, boolean showImm) {
                if (commentInfo != null) {
                    CountEventReporter.reportEvent(new String[]{});
                    ReplyActivity.start(getContext(), item, showImm);
                }
            }
        });
        return commentAdapter;
    }

    private void showReportDialog(final CommentAdapter.CommentViewHolder holder, final int position, final CommentResponseEntity.CommentEntity comment) {
        boolean isOwner = false;
        if (LoginManager.isUserInfoComplete()) {
            UserEntity userEntity = LoginManager.getUserEntity();
            if (userEntity != null && !TextUtils.isEmpty(userEntity.nickname)) {
                if (userEntity.nickname.equals(comment.nickname)) {
                    isOwner = true;
                }
            }
        }
        List<ReportDialog.ReportItemEntity> list = null;
        if (isOwner) {
            //是否是评论的发起人
            list = ReportItems.getDeleteReportItems(getContext());
        } else {
            //普通用户
            list = ReportItems.getCopyReportItems(getContext());
        }

        new ReportDialog.ReportDialogBuilder(getContext()).setTitle(comment.nickname + ":" + comment.commentContent).setListener(new ReportDialog.ReportItemListener() {
            @Override
            public void onClick(ReportDialog.ReportItemEntity item) {
                switch (item.reportReasonId) {
                    case 1:
                        if (!deleting) {
                            new CommonDialog.CommonDialogBuilder(getContext())
                                    .setMessage(R.string.delete_report_content_title)
                                    .setLeftButton(R.string.report_yes, new CommonDialog.CommonDialogListener() {
                                        @Override
                                        public void onClick(CommonDialog dialog) {
                                            deleting = true;
                                            presenter.deleteComment(lifecycle, comment, holder.getAdapterPosition());
                                            CountEventReporter.reportTypedEvent(1, new String[]{});
                                            dialog.dismiss();
                                        }
                                    })
                                    .setRightButton(R.string.report_no, null)
                                    .create()
                                    .show();
                        }
                        break;
                    case 2:
                        ClipboardUtils.copyToClipboard(getContext(), comment.commentContent);
                        break;
                    case 3:
                        new ReportDialog.ReportDialogBuilder(getContext()).setListener(new ReportDialog.ReportItemListener() {
                            @Override
                            public void onClick(ReportDialog.ReportItemEntity detail) {
                                presenter.reportComment(comment.upUserId, 3, comment.commentId, detail.reportReasonId);
                                CountEventReporter.reportTypedEvent(2, new String[]{});
                                ToastUtil.showToast(getResources().getString(R.string.report_success));
                            }
                        }).create(ReportItems.getReportItems(getContext())).show();
                        break;
                }
            }
        }).create(list).show();
    }

    @Override
    protected Observable<ApiResponse<CommentResponseEntity>> fetchNextPage(int page, int pageSize) {
        return null;
    }

    @Override
    protected Observable<ApiResponse<CommentResponseEntity>> fetchPage(int page, int pageSize) {
        return presenter.fetchComments(page, pageSize, sourceId, commentType);
    }

    @Override
    protected Observable<List<CommentResponseEntity.CommentEntity>> transformData(Observable<ApiResponse<CommentResponseEntity>> apiResponseObservable) {
        return apiResponseObservable.map(new Function<ApiResponse<CommentResponseEntity>, List<CommentResponseEntity.CommentEntity>>() {
            @Override
            public List<CommentResponseEntity.CommentEntity> apply(ApiResponse<CommentResponseEntity> commentResponseEntityApiResponse) throws Exception {
                return commentResponseEntityApiResponse.info != null ? commentResponseEntityApiResponse.info.list : new ArrayList<CommentResponseEntity.CommentEntity>();
            }
        });
    }

    @Override
    protected void showError(Throwable throwable) {
    }

    @Override
    protected String getListName() {
        return "";
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    /**
     * 添加一条评论的渲染
     */
    public void addComment(CommentResponseEntity.CommentEntity comment) {
        if (commentAdapter.getData() != null) {
            commentAdapter.addItem(0, comment);
            //刷新后会造成复用 ，走onbinderviewholder
            commentAdapter.notifyDataSetChanged();
            emptyView.hide();
        }
    }

    /**
     * 更新一条cmmment
     */
    public void updateCommentId(long commentId) {
        if (commentAdapter.getData() != null && commentAdapter.getData().size() > 0) {
            commentAdapter.getItemAt(0).commentId = commentId;
            commentAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onCommentDeleted(CommentResponseEntity.CommentEntity comment, int position) {
        deleting = false;
        commentAdapter.removeItem(position);
        if (commentAdapter.getData().size() == 0) {
            execute();
        }
        ToastUtil.showToastRes(R.string.comment_is_deleted);
    }

    @Override
    public void onCommentDeleteFailed(int code) {
        deleting = false;
        ToastUtil.showToastRes(code == -10 ? R.string.netWorkErrorToast : R.string.comment_delete_failed);
    }

    @Override
    public void showReportSuccess() {
    }

    @Override
    public void showLoadError() {
        ToastUtil.showToastRes(R.string.netWorkErrorToast);
    }

    @Override
    public void onSuccess(ApiResponse<CommentResponseEntity> result) {
        super.onSuccess(result);
        commentInfo = result.info;
        boolean enableCommented = commentInfo != null && commentInfo.canComment();
        if (listener != null) {
            listener.setCommentEnabled(enableCommented);
        }
    }

    public void refreshComment(CommentResponseEntity.CommentEntity comment) {
        List<CommentResponseEntity.CommentEntity> data = commentAdapter.getData();
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                CommentResponseEntity.CommentEntity item = data.get(i);
                if (comment.commentId == item.commentId) {
                    item.agreeState = comment.agreeState;
                    item.agreeNum = comment.agreeNum;
                    commentAdapter.updateItem(i, item);
                }
            }
        }
    }
}
