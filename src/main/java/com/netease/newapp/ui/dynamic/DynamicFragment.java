/*
 * Shows a paged feed of dynamic entries in a RecyclerView and polls for newer entries every three
 * minutes. onCreate injects the presenter through the component and registers a login broadcast
 * that reloads the list. fetchPage asks the presenter for a page, passing the last server
 * updateTime, and transformData unwraps each response into a list. After page 1 succeeds, the
 * fragment stores the new updateTime and restarts a Handler timer whose runnable asks the
 * presenter about new entries. The answer comes back through onResult, which shows a refresh bar
 * and sets a flag so the next page-1 load toasts the update count.
 */
package com.netease.newapp.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.common.AuthorEntity;
import com.netease.newapp.common.entity.common.GameEntity;
import com.netease.newapp.common.entity.dynamic.DynamicResponseEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.storage.preference.UpdateInfo;
import com.netease.newapp.common.span.EmptyHintFactory;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.helper.SchemeRouter;
import com.netease.newapp.tools.widget.loadingview.empty.BaseEmptyContentView;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.web.AppreciateDetailActivity;
import com.netease.newapp.ui.web.otherhome.OtherHomePageActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DynamicFragment extends BaseRecyclerViewFragment<ApiResponse<DynamicResponseEntity>, DynamicResponseEntity.DynamicEntity> implements DynamicContract.ContractView<ApiResponse<DynamicResponseEntity>> {
    //总控类
    @Inject DynamicPresenter presenter;

    private RecyclerView dynamicList;
    /**
     * Set by fetchPage so that onSuccess can tell whether the response belongs to page 1; only
     * page 1 resets the timer and the header.
     */
    private int requestedPage;
    View refreshView;
    View headView;
    TextView newNumView;
    /**
     * Null until the first page-1 success, then holds the server's info.updateTime; it is passed
     * to both loadDynamics and checkForNewDynamics.
     */
    private Long updateTime;
    /**
     * Millis of the last page-1 success; 0 means none yet, and scheduleRefresh then posts nothing.
     */
    public long lastRefreshTime;
    /**
     * Set by onResult when new entries are reported; cleared only when a later page-1 success
     * shows the count while the fragment is visible.
     */
    private boolean pendingUpdate;
    /**
     * The one Handler behind every refreshRunnable post; cancelScheduledRefresh clears everything
     * queued on it.
     */
    private Handler handler = new Handler();
    /**
     * True from fetchPage until onSuccess or showError ends the load.
     */
    public boolean loadingPage = false;

    /**
     * The presenter's answer arrives through onResult, which posts this runnable again, so the
     * check repeats every three minutes.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.checkForNewDynamics(lifecycle, updateTime);
        }
    };

    public static DynamicFragment newInstance() {
        return new DynamicFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DynamicModule receives this fragment as the contract view; injection runs in
        // onCreate so presenter is set before any page fetch or timer tick uses it.
        DaggerDynamicComponent.builder().setAppComponent(MyApplication.getInstance().getAppComponent()).setModule(new DynamicModule(this)).build().inject(this);
        // Any login broadcast reloads the list from the start; the Boolean payload is not read.
        LocalBroadcastHelper.registerLocalReceiver(lifecycle, "com.neatese.newapp.ACTION_LOGIN", new LocalBroadcastHelper.BroadcastCallback<Boolean>() {
            @Override
            public void onBroadcast(Intent intent, Boolean content) {
                startRefresh();
            }
        }, new TypeToken<Boolean>() {
        });
        CountSourceEntity sourceEntity = new CountSourceEntity();
        // The page event is sent only when statistics are enabled, with the same login-based label
        // that getWatchedName returns.
        if (MyApplication.getInstance().statisticsEnabled) {
            CountEventReporter.reportPageEvent(sourceEntity, "动态", LoginManager.isUserInfoComplete() ? "自己" : "Other");
        }
    }

    @Override
    public View createRefreshContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The overlays are added to the parent of recyclerView, so they can only be inserted after
        // super has built the layout.
        View view = super.createRefreshContent(inflater, container, savedInstanceState);
        dynamicList = (RecyclerView) view.findViewById(R.id.recyclerView);

        dynamicList.setBackgroundColor(getResources().getColor(R.color.common_standard_split_bg));


        addRefreshView();
        addNewNumView();
        return view;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected BaseEmptyContentView createEmptyView() {

        // The retry span reloads the list; if createRetrySpan returns null, showAbnormal falls
        // back to the plain network error text.
        final SpannableString hint = EmptyHintFactory.createRetrySpan(getContext(), () -> startRefresh());
        return new DefaultEmptyContentView(getContext()) {
            @Override
            public void showEmpty() {
                super.showEmpty();
                setText(getString(R.string.comeLater));
            }

            @Override
            public void showAbnormal() {
                super.showAbnormal();
                if (hint == null) {
                    setText(R.string.network_error);
                } else {
                    setTextAndSize(hint, 15);
                }
            }
        };
    }

    @Override
    protected BaseHeaderFooterAdapter createAdapter() {
        DynamicAdapter adapter = new DynamicAdapter(getActivity());
        // A single source entity tagged with the list name is shared by all three item callbacks.
        CountSourceEntity sourceEntity = new CountSourceEntity();
        sourceEntity.setSourcelistname(getListName());
        adapter.setItemActionListener(new DynamicAdapter.ItemActionListener() {
            @Override
            public void onAuthorClick(AuthorEntity authorEntity) {
                //跳转用户个人页面
                OtherHomePageActivity.start(getContext(), authorEntity.authorId, null,sourceEntity);
            }

            @Override
            public void onGameClick(GameEntity gameEntity) {
                //跳转游戏详情页面
                SchemeRouter.route(gameEntity.linkUrl, getContext(), sourceEntity);
            }

            @Override
            public void onAppreciationClick(int rank) {
                AppreciateDetailActivity.start(getContext(), rank, sourceEntity);
            }
        });
        return adapter;
    }

    @Override
    protected void onItemClick(int position, View v, DynamicResponseEntity.DynamicEntity dynamicEntity) {
        // The entry is read from the adapter by position; entries with an empty linkUrl do nothing
        // on click.
        DynamicResponseEntity.DynamicEntity entity = adapter.getItemAt(position);
        if (!TextUtils.isEmpty(entity.linkUrl)) {
            CountSourceEntity sourceEntity = new CountSourceEntity();
            sourceEntity.setSourcelistname(getListName());
            SchemeRouter.route(entity.linkUrl, getContext(), sourceEntity);
        }
    }

    @Override
    protected Observable<ApiResponse<DynamicResponseEntity>> fetchNextPage(int page, int pageSize) {
        return null;
    }

    @Override
    protected Observable<ApiResponse<DynamicResponseEntity>> fetchPage(int page, int pageSize) {
        // Recorded so that onSuccess can single out page 1.
        requestedPage = page;
        loadingPage = true;
        // Before the first success updateTime is still null.
        return presenter.loadDynamics(page, pageSize, false, updateTime);
    }

    @Override
    protected Observable<List<DynamicResponseEntity.DynamicEntity>> transformData(Observable<ApiResponse<DynamicResponseEntity>> obs) {
        return obs.map(new Function<ApiResponse<DynamicResponseEntity>, List<DynamicResponseEntity.DynamicEntity>>() {
            @Override
            public List<DynamicResponseEntity.DynamicEntity> apply(ApiResponse<DynamicResponseEntity> dynamicResponseEntityf) throws Exception {
                List<DynamicResponseEntity.DynamicEntity> contentList;
                if (dynamicResponseEntityf.isSuccess()) {
                    contentList = dynamicResponseEntityf.info.contentList;
                } else {
                    // Code 503 becomes an empty list, so the empty view is shown instead of an
                    // error; any other failed response throws DataErrorException into the error
                    // path.
                    if (dynamicResponseEntityf.code == 503) {//数据为空
                        contentList = new ArrayList<>();
                    } else {
                        throw new DataErrorException();
                    }
                }
                return contentList;
            }
        });
    }

    @Override
    protected void showError(Throwable throwable) {
        // Only the loading flag is cleared; any pending timer post is left in place.
        loadingPage = false;
    }

    @Override
    public void onSuccess(ApiResponse<DynamicResponseEntity> dynamicResponseEntityf) {
        super.onSuccess(dynamicResponseEntityf);
        // Only page 1 resets polling. onResult(false, true) hides the refresh bar and posts a
        // check, cancelScheduledRefresh removes that post, and scheduleRefresh posts again. With
        // lastRefreshTime just set to now, the delay is 180000 + now - now = 180000 ms. The timer
        // value saved by onResult is then overwritten with the server updateTime.
        if (requestedPage == 1) {
            onResult(false, true);
            lastRefreshTime = System.currentTimeMillis();
            cancelScheduledRefresh();//取消定时器，重新定时
            // The login prompt in the list footer is hidden once the user info is complete, and
            // shown again otherwise.
            if (LoginManager.isUserInfoComplete()) {
                headView.setVisibility(View.GONE);
            } else {
                headView.setVisibility(View.VISIBLE);
            }
            updateTime = dynamicResponseEntityf.info.updateTime;
            UpdateInfo.setTimerDynamicUpdate(updateTime);
            scheduleRefresh();
            // The toast needs both an earlier hasNew result and a visible fragment; otherwise
            // pendingUpdate stays set for a later page-1 load.
            if (pendingUpdate && isVisibleToUser) {
                showUpdateCount(dynamicResponseEntityf.info.updateCount);
                pendingUpdate = false;
            }
        }
        loadingPage = false;
    }

    private void showUpdateCount(int updateNum) {
        // Zero shows no toast. Counts of 1000 or more are capped, so 999 shows "999" while 1000 or
        // 1500 shows "999+".
        if (updateNum != 0) {
            String numText;
            if (updateNum >= 1000) {
                numText = "999+";
            } else {
                numText = updateNum + "";
            }
            ToastUtil.showToast(getResources().getString(R.string.update_dynamic_num, numText));
        }
    }

    private void addNewNumView() {
        // The view is appended as the last child of the list's parent and starts hidden.
        ViewGroup group = (ViewGroup) recyclerView.getParent();
        newNumView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_dynamic_num, group, false);
        group.addView(newNumView);
        newNumView.setVisibility(View.GONE);
    }

    private void addRefreshView() {
        ViewGroup group = (ViewGroup) recyclerView.getParent();
        refreshView = LayoutInflater.from(getContext()).inflate(R.layout.view_dynamic_refresh, group, false);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the refresh bar jumps to the top, reloads page 1, and hides the bar
                // until onResult reports new entries again.
                recyclerView.scrollToPosition(0);
                startRefresh();
                refreshView.setVisibility(View.GONE);
            }
        });
        group.addView(refreshView);
        refreshView.setVisibility(View.GONE);
    }

    @Override
    protected View createFooterView(ViewGroup parent) {
        // Kept in a field so that onSuccess can toggle the prompt when the login state changes;
        // the bottom part is shown only for logged-out users in day/night mode.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.view_dynamic_head, parent, false);
        RelativeLayout llLogin = (RelativeLayout) headView.findViewById(R.id.llLogin);
        View bottom = headView.findViewById(R.id.bottom);

        llLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.checkLoginOrRedirect();
            }
        });
        TextView tvClickLogin = (TextView) headView.findViewById(R.id.tvClickLogin);
        if (LoginManager.isUserInfoComplete()) {
            headView.setVisibility(View.GONE);
        } else {
            headView.setVisibility(View.VISIBLE);
            if (AppSettings.isDayNightMode()) {
                bottom.setVisibility(View.VISIBLE);
            }
        }
        return headView;
    }

    private void cancelScheduledRefresh() {
        // A null token removes every pending callback and message on this handler, including all
        // queued refreshRunnable posts.
        handler.removeCallbacksAndMessages(null);
    }

    private void scheduleRefresh() {
        long currentTime = System.currentTimeMillis();
        // If the last refresh was under three minutes ago, the post waits for the remainder,
        // otherwise it runs at once. For example, 60000 ms ago gives a delay of 120000 ms, and
        // 200000 ms ago gives 0.
        if (lastRefreshTime > 0) {
            handler.postDelayed(refreshRunnable, currentTime - lastRefreshTime < 3 * 60 * 1000 ? 3 * 60 * 1000 + lastRefreshTime - currentTime : 0);
        }
    }

    @Override
    public void onResult(boolean hasNew, boolean show) {
        // Each call restarts a full three-minute cycle from now and records the current time as
        // the timer value.
        cancelScheduledRefresh();
        UpdateInfo.setTimerDynamicUpdate(System.currentTimeMillis());
        handler.postDelayed(refreshRunnable, 3 * 60 * 1000);
        // With show false, only the timer is restarted and the refresh bar is left as it is.
        if (show) {
            if (hasNew) {
                refreshView.setVisibility(View.VISIBLE);
                // The flag makes the next page-1 success toast the update count, and the local
                // "hasNewMessage" broadcast goes out with no payload.
                pendingUpdate = true;
                LocalBroadcastHelper.sendLocalBroadcast("hasNewMessage", null);
            } else {
                refreshView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Dynamic", "onResume: ");
        if (getUserVisibleHint()) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("Dynamic", "setUserVisibleHint: " + isVisibleToUser);
    }

    @Override
    protected String getListName() {
        return "动态";
    }

    @Override
    protected String getWatchedName() {
        return LoginManager.isUserInfoComplete() ? "自己" : "Other";
    }

    @Override
    protected String getNavLevel() {
        return "一级";
    }

    @Override
    public void onDestroy() {
        // The timer is cleared before super, so no queued check calls the presenter after the
        // fragment is destroyed.
        cancelScheduledRefresh();
        super.onDestroy();
    }
}
