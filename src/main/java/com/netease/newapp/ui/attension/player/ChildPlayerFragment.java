/*
 * Shows one tab of a user's attention list, chosen by isAttentionOther, and lets the list owner
 * follow or unfollow from each row or from the empty view. onCreate injects the presenter, reads
 * the arguments and registers two local broadcast receivers; the list base class loads pages
 * through fetchPage and transformData. Follow clicks go through showUnfollowDialog or
 * requestAttention to presenter.changeStatus. Results come back through onAttentionSuccess and
 * onAttentionError, which update a row when position is 0 or more, or the empty view when it is
 * -1.
 */
package com.netease.newapp.ui.attension.player;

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
import android.view.ViewGroup;
import android.widget.Space;

import com.google.gson.reflect.TypeToken;
import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.dialog.CommonDialog;
import com.netease.newapp.common.entity.attention.AttentionPlayerEntity;
import com.netease.newapp.common.entity.me.UpdateHeadEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.loadingview.empty.BaseEmptyContentView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.web.otherhome.AttentionEmptyView;
import com.netease.newapp.ui.web.otherhome.OtherHomePageActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ChildPlayerFragment extends BaseRecyclerViewFragment<ApiResponse<List<AttentionPlayerEntity>>, AttentionPlayerEntity> implements AttentionPlayerContract.View2<ApiResponse<List<AttentionPlayerEntity>>> {

    /**
     * Set by the injection in onCreate, ahead of the view lifecycle, so the click handlers and
     * fetchPage can call it.
     */
    @Inject
    AttentionPlayerPresenter presenter;

    //true---关注的，	false----关注我的
    private boolean isAttentionOther;
    //整个列表是否为自己的
    private boolean isSelf;

    AttentionPlayerAdapter playerAdapter;

    /**
     * Index of the row last opened with onItemClick, or -1 for none; requestAttention and
     * onDataLoaded clear it so a later broadcast cannot change an unrelated row.
     */
    private int clickedPosition = -1;

    /**
     * Owner of the list; it is also the target id when following from the empty view, and it is
     * compared with the logged-in user to derive isSelf.
     */
    private long userId;

    //点击空页面关注监听
    private AttentionEmptyView attentionEmptyView;

    private String userNickName;
    //判断是否第一次加载
    private boolean firstLoad = true;


    /**
     * The keys must match those read in onCreate; a missing bundle leaves userId at 0 and
     * isAttentionOther false.
     */
    public static ChildPlayerFragment newInstance(long userId, boolean isAttentionOther, String userNickname) {
        Bundle bundle = new Bundle();
        bundle.putLong("user_up_id", userId);
        bundle.putBoolean("isAttentionOther", isAttentionOther);
        bundle.putString("user_up_nickName", userNickname);
        ChildPlayerFragment fragment = new ChildPlayerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerAttentionPlayerComponent
                .builder()
                .appComponent(MyApplication.getInstance().getAppComponent())
                .setModule(new ChildPlayerModule(this))
                .build()
                .inject(this);

        if (getArguments() != null) {
            userId = getArguments().getLong("user_up_id");
            isAttentionOther = getArguments().getBoolean("isAttentionOther");
            userNickName = getArguments().getString("user_up_nickName");
        }
        // isSelf is computed here and again on each login broadcast. It controls row button
        // visibility, the empty-view text and the flag passed by fetchPage.
        isSelf = LoginManager.isCurrentUser(userId);


        //注册广播,监听页面state修改
        LocalBroadcastHelper.registerLocalReceiver(lifecycle, "com.netease.newapp.CHANGE_ME_INFO", new LocalBroadcastHelper.BroadcastCallback<UpdateHeadEntity>() {
            @Override
            public void onBroadcast(Intent receiver, UpdateHeadEntity data) {
                // This acts only when a row was opened through onItemClick. changeType 1 sets that
                // row's status to 0 and 2 sets it to 1; any other value leaves status unchanged
                // but still refreshes the row.
                if (clickedPosition >= 0) {
                    AttentionPlayerEntity entity = playerAdapter.getItemAt(clickedPosition);
                    switch (data.changeType) {
                        case 1:
                            entity.status = 0;
                            break;
                        case 2:
                            entity.status = 1;
                            break;
                        default:
                            break;
                    }
                    playerAdapter.refreshItem(clickedPosition);
                }
            }
        }, new TypeToken<UpdateHeadEntity>() {
        });

        LocalBroadcastHelper.registerLocalReceiver(lifecycle, "com.neatese.newapp.ACTION_LOGIN", new LocalBroadcastHelper.BroadcastCallback<String>() {
            @Override
            public void onBroadcast(Intent receiver, String data) {
                // A login can make the viewer the list owner. isSelf is recomputed and pushed to
                // the adapter, which only stores it, and then startRefresh runs so rows rebind and
                // fetchPage sees the new flag.
                isSelf = LoginManager.isCurrentUser(userId);
                playerAdapter.setSelf(isSelf);
                startRefresh();
            }
        }, new TypeToken<String>() {
        });
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // firstLoad is still true while super.onLazyLoad runs the first time, so shouldCountEvent
        // returns false during that call and true on every later call.
        if (firstLoad) {
            firstLoad = false;
        }
    }

    @Override
    protected View createFooterView(ViewGroup parent) {
        // Adds a transparent 10dp spacer below the last row.
        Space footerView = new Space(context);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(10.0)));
        footerView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        return footerView;
    }

    @Override
    protected boolean shouldCountEvent() {
        return !firstLoad;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected BaseHeaderFooterAdapter<AttentionPlayerEntity, ?> createAdapter() {
        // The adapter takes isSelf and isAttentionOther as they are now; only isSelf is updated
        // later, through setSelf on login.
        playerAdapter = new AttentionPlayerAdapter(getContext(), isSelf, isAttentionOther);
        playerAdapter.setOnAttentionClickListener(new AttentionPlayerAdapter.OnAttentionClickListener() {
            @Override
            public void onAttentionClick(AttentionPlayerEntity entity, int position) {
                // Unfollowing needs confirmation first; following is sent straight away.
                if (entity.isAttentionStatus()) {
                    showUnfollowDialog(entity, position);
                } else {
                    requestAttention(entity, position);
                }
            }
        });
        return playerAdapter;
    }

    /**
     * Storing clickedPosition before opening the other user's home page lets the CHANGE_ME_INFO
     * receiver update this row if that broadcast arrives afterwards. The opened page gets a source
     * entity that carries this list's name.
     */
    @Override
    protected void onItemClick(int position, View itemView, AttentionPlayerEntity item) {
        //点击某条关注数据的时候，进入他的个人主页
        clickedPosition = position;
        AttentionPlayerEntity entity = playerAdapter.getItemAt(position);
        //add the track of pv
        CountSourceEntity sourceEntity = new CountSourceEntity();
        sourceEntity.setSourcelistname(getListName());
        OtherHomePageActivity.start(getActivity(), entity.id, null, sourceEntity);
    }

    @Override
    protected BaseEmptyContentView createEmptyView() {
        // The empty text depends on two flags. The owner's followed list shows a message with an
        // inline icon, and the owner's followers list shows no_player_attention_you. Another
        // user's followed list shows empty_attention_user, and another user's followers list shows
        // the follow button with no_other_player_attention.
        attentionEmptyView = new AttentionEmptyView(getContext()) {
            @Override
            public void showEmptyIcon() {
                super.showEmptyIcon();
                if (isSelf) {
                    hideAttention();
                    if (isAttentionOther) {
                        SpannableString spannableString = new SpannableString(getResources().getString(R.string.empty_attention_user_info));
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_attention1_weak);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                        // The icon covers characters 20 to 22, so the string resource must be at
                        // least 23 characters long, or setSpan throws IndexOutOfBoundsException.
                        spannableString.setSpan(span, 20, 23, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        setText(spannableString);
                    } else {
                        setText(R.string.no_player_attention_you);
                    }
                } else {
                    if (isAttentionOther) {
                        setText(R.string.empty_attention_user);
                    } else {
                        showAttention();
                        setText(getResources().getString(R.string.no_other_player_attention));
                    }
                }
            }

            //我查看的个人主页出现了网络错误的页面
            @Override
            public void showAbnormalIcon() {
                super.showAbnormalIcon();
                setText(R.string.network_error);
            }
        };
        // For status 0 the entity is marked as followed and the unfollow dialog asks first.
        // Otherwise it is marked as not followed and the request goes straight to the presenter.
        // Position -1 tells the callbacks to update the empty view instead of a row.
        attentionEmptyView.setAttentionListener(new AttentionEmptyView.AttentionListener() {
            @Override
            public void onAttentionChanged(int status) {
                if (LoginManager.checkLoginOrRedirect()) {
                    // The empty view has no list row, so the entity carries only the owner's id
                    // and a status.
                    final AttentionPlayerEntity entity = new AttentionPlayerEntity();
                    entity.id = userId;
                    if (status == 0) {
                        entity.status = 1;
                        showUnfollowDialog(entity, -1);
                    } else {
                        entity.status = 0;
                        attentionEmptyView.stopAnimation();
                        presenter.changeStatus(lifecycle, entity, -1);
                    }
                }
            }
        });
        return attentionEmptyView;
    }

    /**
     * Only the left button runs requestAttention; the right button has no listener. For the empty
     * view (position -1), the button animation is stopped before the request.
     */
    private void showUnfollowDialog(final AttentionPlayerEntity entity, final int position) {
        new CommonDialog.CommonDialogBuilder(getActivity())
                .setMessage(R.string.attention_dialog_title)
                .setLeftButton(R.string.attention_dialog_cancel, new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        if (position == -1) {
                            attentionEmptyView.stopAnimation();
                        }
                        requestAttention(entity, position);
                    }
                }).setRightButton(R.string.attention_dialog_continue, null)
                .create()
                .show();
    }

    /**
     * Marking the entity as loading makes its row show the loading state until a callback clears
     * the flag; refreshItem is skipped for -1 because there is no row. Clearing clickedPosition
     * keeps the CHANGE_ME_INFO broadcast from onAttentionSuccess from changing a row opened
     * earlier.
     */
    private void requestAttention(AttentionPlayerEntity entity, int position) {
        entity.isAttentionLoading = true;
        if (position >= 0) {
            playerAdapter.refreshItem(position);
        }
        clickedPosition = -1;
        presenter.changeStatus(lifecycle, entity, position);
    }

    @Override
    protected Observable<ApiResponse<List<AttentionPlayerEntity>>> fetchNextPage(int size, int count) {
        return null;
    }

    @Override
    protected Observable<ApiResponse<List<AttentionPlayerEntity>>> fetchPage(int page, int pageSize) {
        // Passes the current isSelf, which the login receiver may have changed since the adapter
        // was built.
        return presenter.fetchPlayers(page, pageSize, isSelf, isAttentionOther, userId);
    }

    @Override
    protected Observable<List<AttentionPlayerEntity>> transformData(Observable<ApiResponse<List<AttentionPlayerEntity>>> observable) {
        // Every entry comes out with status 1, whatever the response held, and a null info becomes
        // an empty list, so the base class never receives null. For example, three entries with
        // mixed status come out as three entries with status 1.
        return observable.map(new Function<ApiResponse<List<AttentionPlayerEntity>>, List<AttentionPlayerEntity>>() {
            @Override
            public List<AttentionPlayerEntity> apply(ApiResponse<List<AttentionPlayerEntity>> apiResponse) throws Exception {
                if (apiResponse.info != null) {
                    for (AttentionPlayerEntity entity : apiResponse.info) {
                        //默认所有关注的是加载关注状态
                        entity.status = 1;
                    }
                }
                return apiResponse.info != null ? apiResponse.info : new ArrayList<AttentionPlayerEntity>();
            }
        });
    }

    @Override
    protected void showError(Throwable error) {
    }

    @Override
    public void onAttentionSuccess(AttentionPlayerEntity item, int position) {
        // The status is replaced by changeStatues(). A row also drops its loading flag and
        // redraws, while position -1 drives the empty view's button through setAttentionState.
        item.status = item.changeStatues();
        if (position != -1) {
            item.isAttentionLoading = false;
            playerAdapter.refreshItem(position);
        } else {
            setAttentionState(item.status);
        }
        // This fragment's own CHANGE_ME_INFO receiver also gets this broadcast, which is why
        // requestAttention clears clickedPosition first.
        LocalBroadcastHelper.sendLocalBroadcast("com.netease.newapp.CHANGE_ME_INFO",
                UpdateHeadEntity.generateAttentionEntity(item.status));
        //add the track points
        Map<String, String> trackMap = new HashMap<String, String>();
        trackMap.put("result", "成功");
        // detailtag reflects the status after the change.
        trackMap.put("detailtag", item.isAttentionStatus() ? "关注" : "取消");
        StatisticsTracker.getInstance().trackEvent("follow",trackMap);
    }

    @Override
    public void onAttentionError(AttentionPlayerEntity item, int position, int error) {
        int stringId;
        // -208 and -207 flip status with changeStatues, as a success does, and sync the empty
        // view. Other codes keep the status and pick the message from it: status 1 gives
        // cancel_attention_error, and any other value gives attention_error.
        switch (error) {
            case -208://已关注
                item.status = item.changeStatues();
                if (position == -1) {
                    setAttentionState(item.status);
                }
                stringId = R.string.error_already_attention;
                break;
            case -207://未关注
                item.status = item.changeStatues();
                if (position == -1) {
                    setAttentionState(item.status);
                }
                stringId = R.string.error_not_attention;
                break;
            default:
                if (item.status == 1) {
                    stringId = R.string.cancel_attention_error;
                } else
                    stringId = R.string.attention_error;
                if (position == -1) {
                    setAttentionState(item.status);
                }
                break;
        }
        ToastUtil.showToastRes(stringId);
        // A row's loading flag is cleared for every error code, so its button stops showing the
        // loading state.
        if (position != -1) {
            item.isAttentionLoading = false;
            playerAdapter.refreshItem(position);
        }
        //add the track points
        Map<String, String> trackMap = new HashMap<String, String>();
        // result carries the text of the shown message instead of a fixed value.
        trackMap.put("result", getString(stringId));
        trackMap.put("detailtag", item.isAttentionStatus() ? "关注" : "取消");
        StatisticsTracker.getInstance().trackEvent("follow",trackMap);
    }

    @Override
    public void onDataLoaded(ApiResponse<List<AttentionPlayerEntity>> data) {
        super.onDataLoaded(data);
        // Positions may differ after a reload, so the remembered row index is dropped.
        clickedPosition = -1;
    }

    private void setAttentionState(int status) {
        // This is used only for the empty view: status 1 starts its animation, and any other value
        // resets it.
        if (status == 1) {
            attentionEmptyView.startAnimation();
        } else {
            attentionEmptyView.resetAttention();
        }
    }

    //上报埋点
    @Override
    protected String getWatchedName() {
        // A fixed label is used for the logged-in user's own list; otherwise the stored nickname
        // is used, which is null without arguments.
        return LoginManager.isCurrentUser(userId) ? "自己" : userNickName;
    }

    @Override
    protected String getListName() {
        return "关注列表";
    }

    @Override
    protected String getNavLevel() {
        return "二级";
    }
}
