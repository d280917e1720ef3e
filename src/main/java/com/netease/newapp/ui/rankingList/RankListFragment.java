/*
 * Shows one ranking list, either games (type 1) or users (type 2), in a refreshable RecyclerView,
 * and lets the user follow or unfollow rows. The RankingListResponseEntity passed to newInstance
 * decides the adapter, the request sent through RankListPresenter, and whether platform tabs
 * appear. Checking a tab changes platformId and reloads the list. A follow tap marks the row as
 * loading and calls the presenter, which answers through the on...InterestSuccess or
 * on...InterestFailure callbacks; these settle hasInterest and redraw the row. selectedPosition
 * remembers the last opened row, so a CHANGE_ME_INFO broadcast can patch that row's follow state
 * after the user returns.
 */
package com.netease.newapp.ui.rankingList;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.dialog.CommonDialog;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.entity.me.UpdateHeadEntity;
import com.netease.newapp.common.entity.rankinglist.RankListFragGameResponseEntity;
import com.netease.newapp.common.entity.rankinglist.RankListFragUserResponseEntity;
import com.netease.newapp.common.entity.rankinglist.RankingListResponseEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.helper.SchemeRouter;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.loadingview.empty.BaseEmptyContentView;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.web.otherhome.OtherHomePageActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 各个榜单中的fragment
 */
public class RankListFragment extends BaseRecyclerViewFragment implements AttentionContract.RankListFragView {

    public interface GameAttentionCallback {
        void onGameAttentionUpdated(@NonNull RankListFragGameResponseEntity entity, int position);
    }

    public interface UserAttentionCallback {
        void onUserAttentionUpdated(@NonNull RankListFragUserResponseEntity userResponseEntity, int position);
    }

    /**
     * Read from the arguments in onCreate; nearly every later method branches on its type, so it
     * must be set before createRefreshContent runs.
     */
    private RankingListResponseEntity rankingEntity; //type 1: 游戏榜, 2: 用户榜
    /**
     * Sent with game ranking requests; it starts as the first platform's id and changes whenever a
     * platform tab is checked, and it stays 0 for user rankings.
     */
    private int platformId; //当前选中的平台id
    /**
     * Holds the empty view, which initViews inserts at index 0.
     */
    private RelativeLayout rankContentArea;
    private HorizontalScrollView scrollView;
    /**
     * -1 means no row is waiting for a broadcast update; it is set on item click and reset to -1
     * on the fragment's own follow toggles, after each load and on error, so a later broadcast
     * never patches a row whose index may now hold another item.
     */
    private int selectedPosition = -1; //选中更新关注相关信息的index

    @Inject
    RankListPresenter presenter;

    public RankListFragment() {
    }

    /**
     * 创建fragment 实例
     *
     * @param entity 根据列表数据创建榜单fragement
     */
    public static RankListFragment newInstance(@NonNull RankingListResponseEntity entity) {
        RankListFragment fragment = new RankListFragment();

        Bundle args = new Bundle();
        // The entity must be Serializable to go into the bundle; onCreate reads it back under the
        // same key.
        args.putSerializable("dataEntity", entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs before anything else so that presenter is set before any load;
        // RankListFragmentModule receives this fragment as the view the presenter calls back.
        RankListFragmentComponent.builder().setAppComponent(MyApplication.getInstance().getAppComponent())
                .setFragmentModule(new RankListFragmentModule(this)).build().injectMembers(this);

        if (getArguments() != null) {
            rankingEntity = (RankingListResponseEntity) getArguments().getSerializable("dataEntity");
            // For non-user rankings this assumes platformList is non-empty;
            // RankingListActivity.onSuccess prepends an entry with id 0 to each non-null list, so
            // lists passed on from there default to id 0.
            if (rankingEntity.type != 2) { //用户榜单没有平台
                platformId = rankingEntity.platformList.get(0).platformId; //默认取第一个平台
            }

            // 监听关注状态变化，更新选中项的关注状态
            LocalBroadcastHelper.registerLocalReceiver(lifecycle, "com.netease.newapp.CHANGE_ME_INFO", (s, item) -> {
                // Acts only after a row was opened through onItemClick; the item at that index is
                // cast to the entity type that matches the ranking type.
                if (selectedPosition >= 0) {
                    switch (rankingEntity.type) {
                        case 1:
                            RankListFragGameResponseEntity gameResponseEntity = (RankListFragGameResponseEntity) adapter.getItemAt(selectedPosition);
                            // changeType 2 sets hasInterest to 1 and changeType 1 sets it to 0;
                            // any other value leaves hasInterest unchanged, but the row is still
                            // redrawn below.
                            switch (item.changeType) {
                                case 2:
                                    gameResponseEntity.hasInterest = RankListFragGameResponseEntity.STATUS_IS_ATTENTION;
                                    break;
                                case 1:
                                    gameResponseEntity.hasInterest = RankListFragGameResponseEntity.STATUS_NOT_ATTENTION;
                                    break;
                            }
                            break;
                        case 2:
                            RankListFragUserResponseEntity userResponseEntity = (RankListFragUserResponseEntity) adapter.getItemAt(selectedPosition);
                            switch (item.changeType) {
                                case 2:
                                    userResponseEntity.hasInterest = RankListFragUserResponseEntity.STATUS_IS_ATTENTION;
                                    break;
                                case 1:
                                    userResponseEntity.hasInterest = RankListFragUserResponseEntity.STATUS_NOT_ATTENTION;
                                    break;
                            }
                            break;
                    }

                    adapter.refreshItem(selectedPosition);
                }
            }, new TypeToken<UpdateHeadEntity>() {
            });
        }
    }

    @Override
    public View createRefreshContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the fragment's context rather than the passed inflater; initViews must run
        // before the cast below, because initViews creates the adapter.
        View view = LayoutInflater.from(context).inflate(R.layout.ranklist_recyclerview_fragment, container, false);
        initViews(view);

        // For user rankings the adapter is given the logged-in user's upUserId; when no user is
        // logged in, this step is skipped.
        if (rankingEntity.type == 2 && LoginManager.getUserEntity() != null) {
            ((RankListUserAdapter) this.adapter).setUserId(LoginManager.getUserEntity().upUserId);
        }
        // On login, the user adapter gets the new account's id and the list reloads, so the follow
        // states match that account.
        LocalBroadcastHelper.registerLocalReceiver(lifecycle, "com.neatese.newapp.ACTION_LOGIN", (intent, entity) -> {
            if (rankingEntity.type == 2) {
                ((RankListUserAdapter) this.adapter).setUserId(LoginManager.getUserEntity().upUserId);
            }
            startRefresh();
        }, new TypeToken<String>() {
        });
        return view;
    }

    /**
     * 初始化基本控件
     */
    private void initViews(View view) {
        scrollView = (HorizontalScrollView) view.findViewById(R.id.rank_list_horizontal_scroll);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(createLayoutManager());
        // The adapter is created only here, after rankingEntity is known, because createAdapter
        // branches on its type.
        this.adapter = createAdapter();
        recyclerView.setAdapter(this.adapter);

        loadingView = createLoadingView();
        // The loading view goes in as the footer, and the description view from createFooterView
        // goes in as the header.
        adapter.addFooterView(loadingView);
        adapter.addHeaderView(createFooterView(recyclerView));
        // A click is mapped to the item at that adapter position and passed on to onItemClick.
        adapter.setOnItemClickListener((position, v) -> onItemClick(position, v, adapter.getItemAt(position)));
        emptyView = createEmptyView();
        rankContentArea = (RelativeLayout) view.findViewById(R.id.contentArea);
        // Added at index 0, so it sits beneath the other children of the content area.
        rankContentArea.addView(emptyView, 0);

        // Only game rankings get platform tabs; any other type hides the horizontal tab strip.
        if (rankingEntity.type == 1) { //用户榜没有平台切换
            initPlatformTabs(rankingEntity.platformList, view);
        } else {
            scrollView.setVisibility(View.GONE);
        }

        loadingView.reset();
    }


    @Override
    protected BaseEmptyContentView createEmptyView() {
        // Both the empty state and the abnormal state replace the default text with one chosen by
        // type: rank_list_text_error2 for user rankings, rank_list_text_error otherwise.
        BaseEmptyContentView emptyView = new DefaultEmptyContentView(getContext()) {
            @Override
            public void showEmpty() {
                super.showEmpty();
                setText(rankingEntity.type == 2 ? R.string
                        .rank_list_text_error2 : R.string.rank_list_text_error);
            }

            @Override
            public void showAbnormal() {
                super.showAbnormal();
                setText(rankingEntity.type == 2 ? R.string
                        .rank_list_text_error2 : R.string.rank_list_text_error);
            }
        };
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view is offset from the top by a fixed margin, converted from dp to pixels.
        layoutParams.topMargin = DensityUtils.dpToPx(98.0);
        emptyView.setLayoutParams(layoutParams);

        return emptyView;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this.context);
    }

    @Override
    protected BaseHeaderFooterAdapter createAdapter() {
        BaseHeaderFooterAdapter listAdapter = null;
        // Type 1 gets RankListGameAdapter and type 2 gets RankListUserAdapter; each passes a
        // follow-button callback that receives the row entity and its position.
        switch (rankingEntity.type) {
            case 1:
                listAdapter = new RankListGameAdapter(this.context, (item, position) -> {
                    // A follow tap does nothing until the login check passes; for a row that is
                    // already followed, a confirm dialog comes first, otherwise the toggle is sent
                    // at once.
                    if (LoginManager.checkLoginOrRedirect()) {
                        if (item.isInterst()) {
                            showGameAttentionDialog(item, position);
                        } else {
                            attentionGame(item, position);
                        }

                    }
                });
                break;
            case 2:
                listAdapter = new RankListUserAdapter(this.context, (item, position) -> {
                    if (LoginManager.checkLoginOrRedirect()) {
                        if (item.isInterst()) {
                            showUserAttentionDialog(item, position);
                        } else {
                            attentionUser(item, position);
                        }
                    }
                });
                break;
        }

        return listAdapter;
    }

    private void attentionUser(RankListFragUserResponseEntity entity, int position) {
        // The loading flag is set and drawn before the request; onUserInterestSuccess and
        // onUserInterestFailure clear it again.
        entity.isAttentionLoading = true;
        adapter.refreshItem(position);

        // Clears the broadcast target, so a later CHANGE_ME_INFO cannot overwrite the result of
        // this toggle.
        selectedPosition = -1;
        // The presenter receives the entity and its position and hands both back in the success or
        // failure callback.
        presenter.reverseUserInterest(lifecycle, entity, position);
    }

    /**
     * Same steps as attentionUser, but through reverseGameInterest and the game callbacks.
     */
    private void attentionGame(RankListFragGameResponseEntity entity, int position) {
        entity.isAttentionLoading = true;
        adapter.refreshItem(position);

        selectedPosition = -1;
        presenter.reverseGameInterest(lifecycle, entity, position);
    }

    private void showGameAttentionDialog(RankListFragGameResponseEntity entity, int position) {
        // Shown only for a row that is already followed. The left button dismisses the dialog and
        // runs attentionGame to unfollow; the right button gets no listener, so no toggle is sent
        // from it.
        new CommonDialog.CommonDialogBuilder(getActivity())
                .setMessage(R.string.attention_dialog_title)
                .setLeftButton(R.string.attention_dialog_cancel, dialog -> {
                    dialog.dismiss();
                    attentionGame(entity, position);
                })
                .setRightButton(R.string.attention_dialog_continue, null)
                .create().show();
    }

    /**
     * Same dialog as showGameAttentionDialog, but it ends in attentionUser.
     */
    private void showUserAttentionDialog(RankListFragUserResponseEntity entity, int position) {
        new CommonDialog.CommonDialogBuilder(getActivity())
                .setMessage(R.string.attention_dialog_title)
                .setLeftButton(R.string.attention_dialog_cancel, dialog -> {
                    dialog.dismiss();
                    attentionUser(entity, position);
                })
                .setRightButton(R.string.attention_dialog_continue, null)
                .create().show();
    }

    @Override
    protected Observable fetchNextPage(int page, int pageSize) {
        // Both fetch methods choose the game or the user request by type and differ only in the
        // boolean passed to the presenter: true here, false in fetchPage. Game requests also carry
        // the current platformId.
        return rankingEntity.type == 1 ? presenter.loadGameRanking(rankingEntity.id, platformId, true) :
                presenter.loadUserRanking(rankingEntity.id, true);
    }

    @Override
    protected Observable fetchPage(int page, int pageSize) {
        return rankingEntity.type == 1 ? presenter.loadGameRanking(rankingEntity.id, platformId, false) :
                presenter.loadUserRanking(rankingEntity.id, false);
    }

    @Override
    public void onDataLoaded(Object result) {
        // After the base class handles the result, the loading footer is updated and the broadcast
        // target is cleared, because row indices may now point at different items.
        super.onDataLoaded(result);
        loadingView.reset();
        selectedPosition = -1;
    }

    @Override
    protected Observable<List> transformData(Observable observable) {
        // Unwraps ApiResponse.info for either entity type; a null info becomes an empty list, so
        // the base class never receives null.
        return rankingEntity.type == 1 ?

                observable.map(new Function<ApiResponse<List<RankListFragGameResponseEntity>>, List<RankListFragGameResponseEntity>>() {
                    @Override
                    public List<RankListFragGameResponseEntity> apply(ApiResponse<List<RankListFragGameResponseEntity>> response) throws
                            Exception {
                        return response.info != null ? response.info : new ArrayList<>();
                    }
                })

                : observable.map(new Function<ApiResponse<List<RankListFragUserResponseEntity>>, List<RankListFragUserResponseEntity>>() {
            @Override
            public List<RankListFragUserResponseEntity> apply(ApiResponse<List<RankListFragUserResponseEntity>> response) throws
                    Exception {
                return response.info != null ? response.info : new ArrayList<>();
            }
        });

    }

    @Override
    protected void onItemClick(int position, View view, Object item) {
        // Stored before leaving the page, so that a follow change made on the opened page and
        // announced by CHANGE_ME_INFO updates this row on return.
        selectedPosition = position; //设置监听更新的index

        switch (rankingEntity.type) {
            case 1:
                RankListFragGameResponseEntity gameResponseEntity = (RankListFragGameResponseEntity) item;
                //统计数据
                CountSourceEntity countGameEntity = new CountSourceEntity();
                countGameEntity.setSourcelistname("游戏排行榜");
                // Game rows open the game detail page and pass a fixed source list name for
                // statistics.
                GameDetailActivity.start(RankListFragment.this.getActivity(), gameResponseEntity.gameId, countGameEntity);
                break;
            case 2:
                RankListFragUserResponseEntity userResponseEntity = (RankListFragUserResponseEntity) item;

                //统计
                CountSourceEntity countSourceEntity = new CountSourceEntity();
                countSourceEntity.setSourcelistname(getListName());
                // User rows open OtherHomePageActivity for upUserId and are tagged with
                // getSourceListName() as the source.
                OtherHomePageActivity.start(RankListFragment.this.getActivity(), Long.valueOf(userResponseEntity.upUserId), null,
                        countSourceEntity);
                break;
        }

    }

    @Override
    protected void showError(Throwable e) {
        // Does not call the base implementation; it only clears the broadcast target.
        selectedPosition = -1;
    }

    @Override
    protected View createFooterView(ViewGroup parent) {
        // Used as the list header: it shows the ranking description, and a tap routes to
        // explainUrl through SchemeRouter with the ranking source tag.
        View view = LayoutInflater.from(this.context).inflate(R.layout.rank_list_fragment_head, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.rank_list_hint);
        CountSourceEntity countSourceEntity = new CountSourceEntity();
        countSourceEntity.setOutsource("排行榜");
        textView.setOnClickListener(v -> SchemeRouter.routeWebUrl(rankingEntity.explainUrl, RankListFragment.this
                .context, countSourceEntity));
        textView.setText(rankingEntity.description);
        return view;
    }

    /**
     * 初始化平台Tab顺序集合
     */
    public void initPlatformTabs(List<PlatformEntity> entityList, View rootView) {

        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.rank_list_platformArea);
        // Each tab uses its platformId as the view id and keeps its PlatformEntity as the tag,
        // which the listener reads back.
        for (int i = 0; i < entityList.size(); i++) {
            PlatformEntity entity = entityList.get(i);
            View radioView = LayoutInflater.from(context).inflate(R.layout.rank_list_fragment_head_radio, radioGroup,
                    false);
            RadioButton radioButton = (RadioButton) radioView.findViewById(R.id.rank_list_radio_button);
            radioButton.setText(entity.platformName);
            radioButton.setId(entity.platformId);
            radioButton.setTag(entity);
            // The first tab is checked before its listener is attached, so setup does not trigger
            // a reload; platformId already matches this tab from onCreate.
            if (i == 0) {
                radioButton.setChecked(true);
            }
            radioGroup.addView(radioButton);


            // The tab that gets unchecked also fires, with isChecked false, and is ignored; the
            // newly checked tab stores its id and calls refresh, so the next request built in the
            // fetch methods uses the new platformId.
            radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    PlatformEntity checkedPlatform = (PlatformEntity) buttonView.getTag();
                    platformId = checkedPlatform.platformId;
                    startRefresh();
                }
            });

        }


    }

    @Override
    public void onUserInterestSuccess(RankListFragUserResponseEntity entity, int position) {
        // hasInterest takes the value of changeInterest(), loading ends, and the row at position
        // is redrawn.
        entity.hasInterest = entity.changeInterest();
        entity.isAttentionLoading = false;
        adapter.refreshItem(position);
    }

    @Override
    public void onUserInterestFailure(RankListFragUserResponseEntity entity, int position, int errorCode) {
        int errorMsgId;
        // Codes -208 and -207 also set hasInterest to changeInterest(), as on success, and show
        // their own message. Any other code keeps hasInterest and picks the message from it: 1
        // gives cancel_attention_error, anything else gives attention_error. For example,
        // hasInterest 1 with code -1 shows cancel_attention_error, and the row stays followed.
        switch (errorCode) {
            case -208:
                errorMsgId = R.string.error_already_attention;
                entity.hasInterest = entity.changeInterest();
                break;
            case -207:
                errorMsgId = R.string.error_not_attention;
                entity.hasInterest = entity.changeInterest();
                break;
            default:
                if (entity.hasInterest == RankListFragUserResponseEntity.STATUS_IS_ATTENTION) {
                    errorMsgId = R.string.cancel_attention_error;
                } else {
                    errorMsgId = R.string.attention_error;
                }
                break;
        }

        ToastUtil.showToastRes(errorMsgId);
        // Loading is cleared for every error code before the row is redrawn.
        entity.isAttentionLoading = false;
        adapter.refreshItem(position);
    }

    @Override
    public void onGameInterestSuccess(RankListFragGameResponseEntity entity, int position) {
        // Same handling as onUserInterestSuccess, for game rows.
        entity.hasInterest = entity.changeInterest();
        entity.isAttentionLoading = false;
        adapter.refreshItem(position);
    }

    @Override
    public void onGameInterestFailure(RankListFragGameResponseEntity entity, int position, int errorCode) {
        int errorMsgId;
        // Game rows use -206 and -205 where user rows use -208 and -207; otherwise the logic
        // matches onUserInterestFailure.
        switch (errorCode) {
            case -206:
                errorMsgId = R.string.error_already_attention;
                entity.hasInterest = entity.changeInterest();
                break;
            case -205:
                errorMsgId = R.string.error_not_attention;
                entity.hasInterest = entity.changeInterest();
                break;
            default:
                if (entity.hasInterest == RankListFragGameResponseEntity.STATUS_IS_ATTENTION) {
                    errorMsgId = R.string.cancel_attention_error;
                } else {
                    errorMsgId = R.string.attention_error;
                }
                break;
        }


        ToastUtil.showToastRes(errorMsgId);
        entity.isAttentionLoading = false;
        adapter.refreshItem(position);
    }

}
