/*
 * Shows a paged list of one user's game illustrate entries. The arguments supply the user id and
 * nickname, and isSelf, computed once in onCreate, decides which repository call the presenter
 * makes in fetchPage. isSelf also decides whether transformData calls AppreciateStorage.loadAll.
 * The base fragment asks for pages through fetchPage with an offset and size, unwraps each
 * response's info list with transformData, and fills the adapter returned by createAdapter.
 * Tapping a row opens the game detail screen with the source list name attached for counting.
 */
package com.netease.newapp.ui.gameillustrate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.gameillustrate.GameIllustrateEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.preference.AppreciateStorage;
import com.netease.newapp.tools.widget.loadingview.empty.BaseEmptyContentView;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.login.LoginManager;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class GameIllustrateFragment extends BaseRecyclerViewFragment<ApiResponse<List<GameIllustrateEntity>>, GameIllustrateEntity> implements GameIllustrateFragmentContract.View2<ApiResponse<List<GameIllustrateEntity>>> {
    private long userUpId;
    private String userUpNickName;
    @Inject
    GameIllustrateFragmentPresenter presenter;

    /**
     * True when the listed user is the logged-in one. It is fixed in onCreate, so a login change
     * while the fragment lives does not affect paging.
     */
    private boolean isSelf;
    /**
     * Kept so that onItemClick can read rows; it is set only when the base class calls
     * createAdapter.
     */
    GameIllustrateAdapter adapter;

    /**
     * The values go into the arguments Bundle rather than fields, so they survive fragment
     * recreation.
     */
    public static GameIllustrateFragment newInstance(long userUpId, String userUpNickName) {

        GameIllustrateFragment fragment = new GameIllustrateFragment();
        Bundle args = new Bundle();
        args.putLong("user_up_id", userUpId);
        args.putString("user_up_nickName", userUpNickName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerGameIllustrateFragmentComponent.builder()
                .setAppComponent(MyApplication.getInstance().getAppComponent())
                .setModule(new GameIllustrateFragmentModule(this))
                .build()
                .inject(this);

        // Without arguments, userUpId stays 0 and the nickname stays null, and isSelf is computed
        // from that 0.
        if (getArguments() != null) {
            userUpId = getArguments().getLong("user_up_id");
            userUpNickName = getArguments().getString("user_up_nickName");
        }
        isSelf = LoginManager.isCurrentUser(userUpId);
    }

    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected void onItemClick(int position, View view, GameIllustrateEntity entity) {
        // Looks up the row through the adapter at the clicked position and opens its game, tagging
        // the source list name for event counting.
        GameIllustrateEntity gameIllustrateEntity = (GameIllustrateEntity) adapter.getItemAt(position);
        CountSourceEntity sourceEntity = new CountSourceEntity();
        sourceEntity.setSourcelistname("游戏图鉴列表");
        GameDetailActivity.start(getContext(), gameIllustrateEntity.gameId, sourceEntity);
    }

    @Override
    protected BaseEmptyContentView createEmptyView() {
        // The empty view gets different text for no data and for a network failure; the base
        // behaviour runs first and then the text is replaced.
        return new DefaultEmptyContentView(getContext()) {
            @Override
            public void showEmpty() {
                super.showEmpty();
                setText(getResources().getText(com.netease.newapp.R.string.appreciate_empty));
            }

            @Override
            public void showAbnormal() {
                super.showAbnormal();
                setText(com.netease.newapp.R.string.network_error);
            }
        };
    }

    @Override
    protected com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter createAdapter() {
        adapter = new GameIllustrateAdapter(getContext());
        return adapter;
    }

    @Override
    protected Observable fetchNextPage(int page, int pageSize) {
        return null;
    }

    @Override
    protected Observable fetchPage(int page, int pageSize) {
        // page and pageSize come from the base paging logic; for example, page 3 with pageSize 10
        // asks for the rows after the first twenty.
        return presenter.loadIllustrates(page, pageSize, isSelf, userUpId);
    }

    @Override
    protected Observable<List<GameIllustrateEntity>> transformData(final Observable<ApiResponse<List<GameIllustrateEntity>>> response) {
        // On every page for the current user, AppreciateStorage.loadAll runs inside the map before
        // the info list is passed on to the adapter.
        return response.map(illustrateResponse -> {
            if (isSelf) {
                AppreciateStorage.loadAll();
            }
            return illustrateResponse.info;
        });
    }

    @Override
    protected void showError(Throwable throwable) {

    }

    @Override
    protected String getListName() {
        return "游戏图鉴列表";
    }

    @Override
    protected String getWatchedName() {
        // Checks the login state again at call time rather than using the isSelf value cached in
        // onCreate.
        if (LoginManager.isCurrentUser(userUpId)) {
            return "自己";
        } else {
            return userUpNickName;
        }
    }

}
