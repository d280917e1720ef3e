/*
 * Shows the games a user follows as a paged list, and lets the user follow or unfollow each game
 * when the list is their own. onCreate injects the presenter, reads the user id, nickname and
 * source from arguments, and registers two local broadcast receivers. One receiver patches the
 * status of the last opened item; the other re-evaluates ownership and reloads after login.
 * fetchPage asks the presenter for a page, and transformData marks every returned game as
 * followed. A follow toggle marks the row as loading and calls presenter.changeAttentionStatus;
 * onAttentionSuccess or onAttentionError then settle the status, clear the loading flag and
 * refresh that row.
 */
package com.netease.newapp.ui.attension.game;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.attention.AttentionGameEntity;
import com.netease.newapp.common.entity.me.UpdateHeadEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.dialog.CommonDialog;
import com.netease.newapp.tools.widget.loadingview.empty.BaseEmptyContentView;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.login.LoginManager;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class AttentionGameFragment extends BaseRecyclerViewFragment<ApiResponse<List<AttentionGameEntity>>, AttentionGameEntity>
        implements AttentionGameContract.AttentionGameView<ApiResponse<List<AttentionGameEntity>>> {

    /**
     * Filled by inject in onCreate; any use before that injection runs would hit null.
     */
    @Inject
    AttentionGamePresenter presenter;

    /**
     * Created in createAdapter; the broadcast callbacks and the presenter callbacks all refresh
     * rows through this reference.
     */
    AttentionGameAdapter gameAdapter;

    /**
     * True only when userUpId belongs to the signed-in user; it controls both the follow buttons
     * and which empty text is shown.
     */
    private boolean loggedIn;

    private long userUpId;

    private String userNickName;

    private CountSourceEntity sourceEntity;

    /**
     * Position of the row last opened through onItemClick, or -1 when no pending detail-page
     * change should be applied.
     */
    private int clickedPosition = -1;

    public static AttentionGameFragment newInstance(long upId, String upNickName, CountSourceEntity countSourceEntity) {
        Bundle args = new Bundle();
        args.putLong("user_up_id", upId);
        args.putString("user_up_nickName", upNickName);
        args.putSerializable("source_entity", countSourceEntity);
        AttentionGameFragment fragment = new AttentionGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the component from the application's AppComponent plus a module wrapping this
        // fragment, so the injected presenter can receive this fragment as its view.
        DaggerAttentionGameComponent.builder().appComponent(MyApplication.getInstance().getAppComponent())
                .module(new AttentionGameModule(this))
                .build().inject(this);

        if (getArguments() != null) {
            userUpId = getArguments().getLong("user_up_id");
            userNickName = getArguments().getString("user_up_nickName");
            sourceEntity = (CountSourceEntity) getArguments().getSerializable("source_entity");
        }

        // Must run after the arguments are read, since userUpId is still 0 before that.
        loggedIn = LoginManager.isCurrentUser(userUpId);

        LocalBroadcastHelper.registerLocalReceiver(bindUntilEvent(FragmentEvent.DESTROY), "com.netease.newapp.CHANGE_ME_INFO", new LocalBroadcastHelper.BroadcastCallback<UpdateHeadEntity>() {
            @Override
            public void onBroadcast(Intent intent, UpdateHeadEntity updateHeadEntity) {
                // Updates the row the user last opened on the detail page: changeType 1 sets
                // status 0, changeType 2 sets status 1, and other values only refresh the row.
                // When clickedPosition is -1, nothing happens.
                if (clickedPosition >= 0) {
                    AttentionGameEntity gameEntity = (AttentionGameEntity) gameAdapter.getItemAt(clickedPosition);
                    switch (updateHeadEntity.changeType) {
                        case 1:
                            gameEntity.status = 0;
                            break;
                        case 2:
                            gameEntity.status = 1;
                            break;
                        default:
                            break;
                    }
                    gameAdapter.refreshItem(clickedPosition);
                }
            }
        }, new TypeToken<UpdateHeadEntity>() {
        });

        // After a login, the ownership check is redone, the adapter's button visibility is updated
        // and the list is reloaded, so rows rebind with the new setting.
        LocalBroadcastHelper.registerLocalReceiver(bindUntilEvent(FragmentEvent.DESTROY), "com.neatese.newapp.ACTION_LOGIN", new LocalBroadcastHelper.BroadcastCallback<String>() {
            @Override
            public void onBroadcast(Intent intent, String data) {
                loggedIn = LoginManager.isCurrentUser(userUpId);
                gameAdapter.setShowAttentionButton(loggedIn);
                startRefresh();
            }
        }, new TypeToken<String>() {
        });

        // Guarantees that trackList and later uses get a non-null source even when the caller
        // passed none.
        if (sourceEntity == null) {
            sourceEntity = new CountSourceEntity();
        }
        // The list is tagged with a fixed self label for the signed-in user's own list and with
        // the nickname otherwise.
        String actionId = LoginManager.isCurrentUser(userUpId) ? "自己" : userNickName;
        CountEventReporter.trackList(sourceEntity, "关注列表", actionId);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected BaseEmptyContentView createEmptyView() {
        return new DefaultEmptyContentView(getContext()) {
            @Override
            public void showEmpty() {
                super.showEmpty();
                // The owner sees the text with an inline icon; other viewers get the plain text.
                if (loggedIn) {
                    SpannableString spanText = new SpannableString(getResources().getString(R.string.empty_attention_game_info));
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_attention1_weak);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                    // Characters 18 up to 21 of the string are replaced by the icon, so the
                    // resource string must be at least 21 characters long or setSpan throws.
                    spanText.setSpan(span, 18, 21, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    setText(spanText);
                } else {
                    setText(R.string.empty_attention_game);
                }
            }

            @Override
            public void showAbnormal() {
                super.showAbnormal();
                setText(R.string.network_error);
            }
        };
    }

    @Override
    protected BaseHeaderFooterAdapter createAdapter() {
        gameAdapter = new AttentionGameAdapter(getContext(), loggedIn);
        // A tap on a followed game asks for confirmation first, while a tap on an unfollowed one
        // toggles straight away.
        gameAdapter.setListener(new AttentionGameAdapter.AttentionClickListener() {
            @Override
            public void onAttentionClick(AttentionGameEntity entity, int position) {
                if (entity.isAttentionStatus()) {
                    showCancelDialog(entity, position);
                } else {
                    doAttention(entity, position);
                }
            }
        });
        return gameAdapter;
    }

    @Override
    protected void onItemClick(int position, View itemView, AttentionGameEntity attentionGameEntity) {
        AttentionGameEntity gameEntity = (AttentionGameEntity) gameAdapter.getItemAt(position);
        // Remembered so the CHANGE_ME_INFO broadcast can update this row if its follow state is
        // changed on the detail page.
        clickedPosition = position;
        // 点击游戏item进入游戏详情页
        CountSourceEntity countSourceEntity = new CountSourceEntity();
        countSourceEntity.setSourcelistname("关注列表");
        GameDetailActivity.start(getActivity(), gameEntity.gameId, countSourceEntity);
    }

    private void showCancelDialog(final AttentionGameEntity entity, final int position) {
        // The left button dismisses the dialog and performs the toggle; the right button has no
        // listener.
        new CommonDialog.CommonDialogBuilder(getActivity()).setMessage(R.string.attention_dialog_title)
                .setLeftButton(R.string.attention_dialog_cancel, new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        doAttention(entity, position);
                    }
                })
                .setRightButton(R.string.attention_dialog_continue, null)
                .create().show();
    }

    private void doAttention(AttentionGameEntity entity, int position) {
        // Setting the loading flag before the refresh makes the row show its spinner and disables
        // the button until a presenter callback clears the flag.
        entity.isAttentionLoading = true;
        gameAdapter.refreshItem(position);
        // Cleared so that a later CHANGE_ME_INFO broadcast, including the one onAttentionSuccess
        // sends, is not applied again to the last opened row.
        clickedPosition = -1;
        presenter.changeAttentionStatus(entity, position);
    }

    @Override
    protected String getWatchedName() {
        return LoginManager.isCurrentUser(userUpId) ? "自己" : userNickName;
    }

    @Override
    protected String getListName() {
        return "关注列表";
    }

    @Override
    protected Observable<ApiResponse<List<AttentionGameEntity>>> fetchNextPage(int page, int pagesize) {
        return null;
    }

    @Override
    protected Observable<ApiResponse<List<AttentionGameEntity>>> fetchPage(int page, int pagesize) {
        // The ownership flag is passed along with the user id, so the presenter has both when
        // building the request.
        return presenter.getAttentionGames(page, pagesize, loggedIn, userUpId);
    }

    @Override
    protected Observable<List<AttentionGameEntity>> transformData(Observable<ApiResponse<List<AttentionGameEntity>>> observable) {
        return observable.map(new Function<ApiResponse<List<AttentionGameEntity>>, List<AttentionGameEntity>>() {
            @Override
            public List<AttentionGameEntity> apply(ApiResponse<List<AttentionGameEntity>> listApiResponse) throws Exception {
                // Every game in the response is marked with status 1; a null info list is returned
                // as an empty list.
                if (listApiResponse.info != null) {
                    for (AttentionGameEntity item : listApiResponse.info) {
                        item.status = 1;
                    }
                }
                return listApiResponse.info != null ? listApiResponse.info : new ArrayList<AttentionGameEntity>();
            }
        });
    }

    @Override
    protected String getNavLevel() {
        return "一级";
    }

    @Override
    protected void showError(Throwable data) {
        // 错误不做处理
    }

    @Override
    public void onAttentionSuccess(AttentionGameEntity entity, int position) {
        // The status is flipped only in this success callback, then the new value is broadcast on
        // CHANGE_ME_INFO.
        entity.status = entity.changeStatues();
        LocalBroadcastHelper.sendLocalBroadcast("com.netease.newapp.CHANGE_ME_INFO", UpdateHeadEntity.generateAttentionEntity(entity.status));
        entity.isAttentionLoading = false;
        gameAdapter.refreshItem(position);
        Map<String, String> map = new HashMap<>();
        map.put("result", "成功");
        map.put("detailtag", entity.isAttentionStatus() ? "关注" : "取消");
        StatisticsTracker.getInstance().trackEvent("follow", map);

    }

    @Override
    public void onAttentionError(AttentionGameEntity entity, int position, int errorCode) {
        int errorMsgId;
        switch (errorCode) {
            // Codes -205 and -206 flip the local status and pick their own message; other codes
            // leave the status as it was.
            case -205:
                errorMsgId = R.string.error_not_attention;
                entity.status = entity.changeStatues();
                break;
            case -206:
                entity.status = entity.changeStatues();
                errorMsgId = R.string.error_already_attention;
                break;
            default:
                // With the status unchanged, status 1 selects the cancel-attention message and any
                // other value the attention message.
                if (entity.status == 1) {
                    errorMsgId = R.string.cancel_attention_error;
                } else {
                    errorMsgId = R.string.attention_error;
                }
                break;
        }
        ToastUtil.showToastRes(errorMsgId);
        entity.isAttentionLoading = false;
        gameAdapter.refreshItem(position);
        Map<String, String> map = new HashMap<>();
        // The tracked result is the text of the message just shown in the toast.
        map.put("result", getString(errorMsgId));
        map.put("detailtag", entity.isAttentionStatus() ? "关注" : "取消");
        StatisticsTracker.getInstance().trackEvent("follow", map);
    }

    @Override
    public void onDataLoaded(ApiResponse<List<AttentionGameEntity>> data) {
        super.onDataLoaded(data);
        // Positions from before the reload may no longer point at the same rows, so the pending
        // detail-page update is dropped.
        clickedPosition = -1;
    }
}
