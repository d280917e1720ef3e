/*
 * List footer inflated from the load_more layout that switches between a progress spinner, a
 * no-more-data label, and nothing. showLoading, hideLoading, showNoMore and hideAll toggle only
 * the spinner and the label. hideFoot hides the footview row that contains them, and none of the
 * other methods makes that row visible again.
 */
package com.netease.newapp.tools.widget.loadingview.loadmore;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newapp.tools.R;

public class LoadMoreView extends BaseLoadMoreView {
    private ContentLoadingProgressBar progressBar;
    private TextView loadText;
    private LinearLayout footView;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attached to this view as root, so the findViewById calls below can find the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.load_more, this, true);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);
        loadText = (TextView) findViewById(R.id.loadtext);
        footView = (LinearLayout) findViewById(R.id.footview);
    }

    @Override
    public void hideFoot() {
        footView.setVisibility(GONE);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        loadText.setVisibility(GONE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(GONE);
        loadText.setVisibility(GONE);
    }

    @Override
    public void showNoMore() {
        progressBar.setVisibility(GONE);
        loadText.setVisibility(VISIBLE);
        // The text is set on each call, so whenever the label is visible after this call it shows
        // no_more_data.
        loadText.setText(R.string.no_more_data);
    }

    @Override
    public void hideAll() {
        // Same effect as hideLoading; footView keeps its current visibility.
        progressBar.setVisibility(GONE);
        loadText.setVisibility(GONE);
    }
}
