/*
 * Shows one public test by id. Dagger injects PublicTestDetailPresenter, which loads the detail
 * and calls onResult or onError on the main thread. onResult picks the type 1 or type 2 fragment
 * and either adds it to content_layout or passes the new data to the existing one, while a
 * full-size DefaultEmptyContentView covers the area until data arrives. Login and
 * successful-application broadcasts trigger a reload, and a 7000 ms Handler task stops the spinner
 * if nothing else has.
 */
package com.netease.newapp.ui.publictest.detailI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;
import com.google.gson.reflect.TypeToken;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.entity.publictest.PublicTestDetailEntity;
import com.netease.newapp.common.entity.publictest.PublicTestEntity;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.view.CustomSwipeRefreshLayout;
import com.netease.newapp.ui.publictest.detailI.typeI.PublicTestDetailFragment;
import com.netease.newapp.ui.publictest.detailI.typeII.PublicTestDetailIIFragment;

import javax.inject.Inject;

public class PublicTestDetailActivity extends BaseActivity implements PublicTestDetailContract.View2<PublicTestDetailEntity>, RefreshView {

    /**
     * onCreate treats an id of 0 as missing and closes, so callers must pass a non-zero id.
     */
    public static void start(Context context, long id) {

        Intent intent = new Intent(context, PublicTestDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Inject
    PublicTestDetailPresenter presenter;

    private DefaultEmptyContentView emptyView;
    private CustomSwipeRefreshLayout refreshLayout;
    private PublicTestDetailFragment detailFragment;
    private PublicTestDetailIIFragment detailIIFragment;
    private ImmersionBar statusBar;

    private long testId;
    private Handler handler;
    private Runnable refreshTimeoutTask;

    /**
     * onCreate reads this saved id after the intent extra, so on recreation it takes priority over
     * the extra.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("id", testId);
    }

    @Override
    protected boolean useImmersionBar() {
        return false;
    }

    /**
     * Runs on every onStart and creates the ImmersionBar only when none exists yet. It does
     * nothing while AppSettings.isDayNightMode() returns true.
     */
    private void initStatusBar() {
        if (!AppSettings.isDayNightMode()) {
            if (statusBar == null) {
                statusBar = ImmersionBar.with(this);
            }
            statusBar.statusBarDarkFont(true, 0.3f).init();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initStatusBar();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        statusBar = ImmersionBar.with(this);
        statusBar.transparentStatusBar().fitsSystemWindows(false).init();
        super.onCreate(savedInstanceState);

        // Injection must finish before presenter.loadDetail below. The module receives this
        // activity as the View2 that the presenter reports back to.
        DaggerPublicTestDetailComponent.builder()
                .setAppComponent(MyApplication.getInstance().getAppComponent())
                .setModule(new PublicTestDetailModule(this))
                .build()
                .inject(this);

        // A missing extra defaults to 0, and any saved state then overwrites the value. A final id
        // of 0 from either source ends the activity before the layout is set.
        if (getIntent() != null) {
            testId = getIntent().getLongExtra("id", 0);
        }
        if (savedInstanceState != null) {
            testId = savedInstanceState.getLong("id");
        }

        if (testId == 0) {
            finish();
            return;
        }

        setContentView(R.layout.public_test_detail_activity);
        ViewGroup contentLayout = findViewById(R.id.content_layout);

        // Each override calls super first and then sets its own text, so this text replaces
        // whatever the base view shows in that state.
        emptyView = new DefaultEmptyContentView(this) {
            @Override
            public void showEmpty() {
                super.showEmpty();
                setText("啊噗，当前众测不知去向");
            }

            @Override
            public void showAbnormal() {
                super.showAbnormal();
                setText("网络异常，请稍后重试。");
            }
        };

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        contentLayout.addView(emptyView);
        emptyView.onRefresh();

        refreshLayout = findViewById(R.id.public_test_refresh);

        // After recreation the fragment manager restores the fragments itself. Looking them up by
        // the same tags onResult uses lets later results update them instead of adding second
        // copies.
        if (savedInstanceState != null) {
            detailFragment = (PublicTestDetailFragment) getSupportFragmentManager().findFragmentByTag("detailFragment");
            detailIIFragment = (PublicTestDetailIIFragment) getSupportFragmentManager().findFragmentByTag("detailIIFragment");
        }
        // bindToLifecycle lets RxLifecycle end the request when the activity's lifecycle ends, so
        // results are not delivered to a destroyed screen.
        presenter.loadDetail(bindToLifecycle(), testId);
        refreshLayout.setRefreshing(true);
        refreshLayout.setColorSchemeResources(R.color.standard_accent_color);

        // Both receivers are bound to the lifecycle and repeat loadDetail with the same id. The
        // second listens for the action ApplyActivity sends after a successful application.
        LocalBroadcastHelper.registerLocalReceiver(bindToLifecycle(), "com.neatese.newapp.ACTION_LOGIN", new LocalBroadcastHelper.BroadcastCallback<Boolean>() {
            @Override
            public void onBroadcast(Intent intent, Boolean data) {
                presenter.loadDetail(bindToLifecycle(), testId);
            }
        }, new TypeToken<Boolean>() {
        });
        LocalBroadcastHelper.registerLocalReceiver(bindToLifecycle(), "com.netease.newsapp.applyOrGetSuccess", new LocalBroadcastHelper.BroadcastCallback<Object>() {
            @Override
            public void onBroadcast(Intent intent, Object data) {
                presenter.loadDetail(bindToLifecycle(), testId);
            }
        }, new TypeToken<Object>() {
        });

        // If the spinner is still running after 7000 ms, this task stops it and disables
        // pull-to-refresh. onDestroy removes the task if it is still pending.
        handler = new Handler();
        refreshTimeoutTask = () -> {
            if(refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
            }
        };
        handler.postDelayed(refreshTimeoutTask, 7000);//超时停止加载的逻辑
    }

    /**
     * A null detail shows the empty state and stops the spinner. The non-null branch leaves the
     * spinner to the timeout task or stopRefreshing.
     */
    @Override
    public void onResult(PublicTestDetailEntity detail) {
        if (detail == null) {
            emptyView.showEmpty();
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
            }
        } else {
            emptyView.hide();
            // Type 1 uses PublicTestDetailFragment and type 2 uses PublicTestDetailIIFragment,
            // while any other type leaves only the hidden empty view. A reload after a broadcast
            // reuses the existing fragment through showDetail.
            if (detail.testEntity.type == PublicTestEntity.TYPE_I) {
                if (detailFragment == null) {
                    detailFragment = PublicTestDetailFragment.newInstance(detail);
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, detailFragment, "detailFragment").commit();
                } else {
                    detailFragment.showDetail(detail);
                }
            } else if (detail.testEntity.type == PublicTestEntity.TYPE_II) {
                if (detailIIFragment == null) {
                    detailIIFragment = PublicTestDetailIIFragment.newInstance(detail);
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, detailIIFragment, "detailIIFragment").commit();
                } else {
                    detailIIFragment.showDetail(detail);
                }
            }
        }
    }

    /**
     * Removes the pending timeout task so it cannot run against this activity after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(refreshTimeoutTask);
        }
    }

    /**
     * Every failure, including DataErrorException for a non-success response, shows the abnormal
     * state and disables pull-to-refresh.
     */
    @Override
    public void onError(Throwable throwable) {
        emptyView.showAbnormal();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * RefreshView callback that stops the spinner in the same way onError does.
     */
    @Override
    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
        }
    }
}
