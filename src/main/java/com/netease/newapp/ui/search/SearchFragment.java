/*
 * Shows search history tags and paged search results in a recycler list supplied by
 * BaseRecyclerViewFragment. The fragment gets its data source from its own component in onCreate,
 * and it builds a history panel beside the list when the content view is created. A search runs
 * when the host activity or a history tag calls search. The stored keyword feeds both page
 * fetches, and results are mapped to SearchEntity rows that each carry a label with the total
 * count. Results, errors and tag clicks report back to the host through SearchListener when the
 * host implements it.
 */
package com.netease.newapp.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.entity.search.SearchEntity;
import com.netease.newapp.common.entity.search.SearchResponseEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.Settings2;
import com.netease.newapp.tools.widget.loadingview.empty.BaseEmptyContentView;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import javax.inject.Inject;

public class SearchFragment extends BaseRecyclerViewFragment<ApiResponse<SearchResponseEntity>, SearchEntity>
                            implements SearchServiceHolder.SearchService<ApiResponse<SearchResponseEntity>> {
    /**
     * This is null when the host does not implement SearchListener, and every use checks for that.
     */
    private SearchListener listener;
    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Inject
    SearchDataSource presenter;

    private DefaultEmptyContentView emptyContentView;
    SearchAdapter searchAdapter;
    private String keyword;
    private View historyView;
    private FlexboxLayout historyLayout;



    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof SearchListener)
            listener = (SearchListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The component is built in onCreate, before any view exists, so presenter is ready for
        // the first fetch.
        SearchComponent2 component = DaggerSearchFragmentComponent.builder()
            .appComponent(MyApplication.getInstance().getAppComponent())
            .searchFragmentModule(new SearchModule2(SearchFragment.this)).build();

        component.inject(this);
    }

    @Override
    protected BaseEmptyContentView createEmptyView() {
        // Kept in a field so that search can make the empty view visible again before each new
        // query.
        emptyContentView =  new DefaultEmptyContentView(getContext()) {
            @Override
            public void onRefresh() {
            }

            @Override
            public void showEmpty() {
                super.showEmpty();
                // Set after the base call, so this is the text left on screen for an empty result.
                setText(getResources().getString(R.string.search_no_result));
            }

            @Override
            public void showAbnormal() {
                super.showAbnormal();
                setText(R.string.network_error);
            }
        };
        return emptyContentView;
    }

    @Override
    public View createRefreshContent(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = super.createRefreshContent(inflater, parent, savedInstanceState);
        // Pull-to-refresh is switched off, and the history panel is built here so that historyView
        // exists before search touches it.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        showSearchHistory();
        return view;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected BaseHeaderFooterAdapter createAdapter() {
        searchAdapter = new SearchAdapter(getContext());
        return searchAdapter;
    }

    @Override
    protected Observable<ApiResponse<SearchResponseEntity>> fetchNextPage(int nextPageNo, int pageSize) {
        // Both fetches read the keyword stored by search; they differ only in the final flag
        // passed to the data source.
        return presenter.search(nextPageNo, pageSize, keyword, true);
    }

    @Override
    protected Observable<ApiResponse<SearchResponseEntity>> fetchPage(int pageNo, int pageSize) {
        return presenter.search(pageNo, pageSize, keyword, false);
    }

    @Override
    protected Observable<List<SearchEntity>> transformData(Observable<ApiResponse<SearchResponseEntity>> apiObservable) {
        return apiObservable.map(new Function<ApiResponse<SearchResponseEntity>, List<SearchEntity>>() {
            @Override
            public List<SearchEntity> apply(ApiResponse<SearchResponseEntity> result) throws Exception {
                // Every row gets the same section label. With totalCount 12, each entity carries
                // the search_contain_msg string formatted with 12. A null list passes through
                // unchanged.
                List<SearchEntity> entities = result.info.list;
                if (entities != null) {
                    for (SearchEntity entity : entities) {
                        entity.setSection(getString(R.string.search_contain_msg, result.info.totalCount));
                    }
                }
                return entities;
            }
        });
    }

    @Override
    protected void showError(Throwable t) {
        // Errors only tell the host to hide history; nothing else is shown from here.
        if (listener != null)
            listener.hideHistory();
    }

    @Override
    public void onLoadSuccess(ApiResponse<SearchResponseEntity> responseEntityApiResponse) {
        super.onLoadSuccess(responseEntityApiResponse);
    }

    @Override
    protected void onDataLoaded(List<SearchEntity> entities) {
        super.onDataLoaded(entities);
        if (listener != null)
            listener.hideHistory();
    }

    public void showSearchHistory() {
        // The panel goes into the grandparent of the recycler, so it sits beside the list's
        // wrapper rather than inside the list.
        ViewGroup container = (ViewGroup) recyclerView.getParent().getParent();
        historyView = LayoutInflater.from(getContext()).inflate(R.layout.view_search_history, container, false);
        TextView clearHistory = (TextView) historyView.findViewById(R.id.tvClearHistory);
        historyLayout = (FlexboxLayout) historyView.findViewById(R.id.fbHistory);

        // Clearing empties both the on-screen tags and the stored keywords, then hides the panel
        // while keeping its space.
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyLayout.removeAllViews();
                Settings2.SearchHistory.clearSearchKeywords();
                historyView.setVisibility(View.INVISIBLE);
            }
        });

        // Inflating with attachToRoot false leaves the view without a parent, so it is added here.
        if (historyView.getParent() == null) {
            container.addView(historyView);
        }
        renderHistoryTags();
    }

    private void renderHistoryTags() {
        List<String> keywords = Settings2.SearchHistory.getSearchKeywords();
        // When there is no stored list the panel is hidden entirely. An empty list leaves the
        // panel visible with no tags.
        if (keywords == null) {
            historyView.setVisibility(View.GONE);
        } else {
            int size = keywords.size();
            // Old tags are removed first so that repeated calls do not stack duplicates.
            historyLayout.removeAllViews();
            for(int i = 0; i < size; i++) {
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) getResources().getDimension(R.dimen.search_history_view_height));
                params.bottomMargin= (int) getResources().getDimension(R.dimen.search_history_view_margin);
                params.rightMargin = (int) getResources().getDimension(R.dimen.search_history_view_margin);
                TextView tagView = new TextView(getContext());
                tagView.setGravity(Gravity.CENTER);
                tagView.setBackgroundResource(R.drawable.search_history_view_bg);
                tagView.setPadding((int) getResources().getDimension(R.dimen.search_history_view_padding), 0,
                    (int) getResources().getDimension(R.dimen.search_history_view_padding), 0);
                tagView.setText(keywords.get(i));
                tagView.setTextColor(getResources().getColor(R.color.common_search_history_item_text));
                tagView.setTextSize(12.0F);
                tagView.setSingleLine(true);
                tagView.setEllipsize(TextUtils.TruncateAt.END);
                // A tag searches its trimmed text and copies the untrimmed text into the host's
                // input field.
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search(tagView.getText().toString().trim());
                        if (listener!=null) {
                            listener.setKeyword(tagView.getText().toString());
                        }
                    }
                });
                historyLayout.addView(tagView, params);
            }
        }
    }

    /**
     * The view must exist first: historyView, searchAdapter and emptyContentView are all set
     * during view creation, so calling this earlier throws NullPointerException.
     */
    public void search(String keyword) {
        // Stored before execute so that the page fetches read the new keyword.
        this.keyword = keyword;
        // The keyword is saved to history, but the tags on screen are not rebuilt here.
        Settings2.SearchHistory.addSearchKeyword(keyword);
        historyView.setVisibility(View.INVISIBLE);
        searchAdapter.setKeyword(keyword);
        // Old rows are dropped before the new query runs.
        searchAdapter.clearData();
        ((View) recyclerView.getParent()).setVisibility(View.VISIBLE);
        emptyContentView.setVisibility(View.VISIBLE);
        execute();
    }

    @Override
    protected String getListName() {
        return "搜索结果列表";
    }
}
