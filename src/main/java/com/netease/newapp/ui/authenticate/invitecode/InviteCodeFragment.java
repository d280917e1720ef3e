/*
 * List of invite codes built on BaseRecyclerViewFragment. It supplies a linear layout manager, an
 * InviteCodeAdapter and a page loader that asks the injected InviteCodePresenter2 for codes by
 * skip and size. transformData unwraps each ApiResponse into its info list for the base class.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import javax.inject.Inject;

public class InviteCodeFragment extends BaseRecyclerViewFragment<ApiResponse<List<InviteCodeEntity>>, InviteCodeEntity> implements InviteCodeContract.View2<ApiResponse<List<InviteCodeEntity>>> {


    /**
     * The fragment component sets this in onCreate; fetchPage calls it.
     */
    @Inject
    InviteCodePresenter2 service;

    public static InviteCodeFragment newInstance() {
        return new InviteCodeFragment();
    }

    /**
     * Holds the same adapter that createAdapter returns to the base class.
     */
    InviteCodeAdapter inviteCodeAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // service must be set before fetchPage runs, or fetchPage throws a NullPointerException;
        // injection follows super.onCreate.
        DaggerInviteCodeFragmentComponent.builder()
                .setDependencies(MyApplication.getInstance().getAppComponent())
                .setModule(new InviteCodeModule(this))
                .build().inject(this);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected BaseHeaderFooterAdapter createAdapter() {
        inviteCodeAdapter = new InviteCodeAdapter(getContext());
        return inviteCodeAdapter;
    }

    @Override
    protected void showError(Throwable e) {

    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    protected boolean shouldClearOnRefresh() {
        return true;
    }

    @Override
    protected Observable<ApiResponse<List<InviteCodeEntity>>> fetchNextPage(int skip, int size) {
        return null;
    }

    @Override
    protected Observable<ApiResponse<List<InviteCodeEntity>>> fetchPage(int skip, int size) {
        // skip and size go to the presenter unchanged.
        return service.loadInviteCodes(skip, size);
    }

    @Override
    protected Observable<List<InviteCodeEntity>> transformData(Observable<ApiResponse<List<InviteCodeEntity>>> stringObservable) {
        // Keeps only the info list of each response. If info is null, the stream fails with a
        // NullPointerException, because RxJava 2 map does not allow null results.
        return stringObservable.map(new Function<ApiResponse<List<InviteCodeEntity>>, List<InviteCodeEntity>>() {
            @Override
            public List<InviteCodeEntity> apply(ApiResponse<List<InviteCodeEntity>> listApiResponse) throws Exception {
                return listApiResponse.info;
            }
        });
    }
}
