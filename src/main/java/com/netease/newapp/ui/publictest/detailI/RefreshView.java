/*
 * Callback that PublicTestDetailActivity implements to stop its refresh spinner.
 */
package com.netease.newapp.ui.publictest.detailI;

public interface RefreshView {

    public void stopRefreshing();
}
