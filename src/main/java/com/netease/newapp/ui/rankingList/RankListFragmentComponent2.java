/*
 * Declares the fragment-level graph, which depends on AppComponent and RankListFragmentModule to
 * fill a RankListFragment's injected fields.
 */
package com.netease.newapp.ui.rankingList;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(
    dependencies = AppComponent.class,
    modules = RankListFragmentModule.class
)
public interface RankListFragmentComponent2 {

    /**
     * 注入到fragment
     * @param fragment
     */
    void injectMembers(RankListFragment fragment );






}
