/*
 * Shows the games matching a FilterEvent as a paged list under a header with two popup buttons.
 * fetchPage and fetchNextPage pass the current filterEvent, sortBy, sortOrder, dateOperator and
 * dateFilterEnabled to FilterResultService.queryResults. transformData turns the response into
 * rows, which reach onDataLoaded and the adapter. Each header button opens a
 * FilterResultChooseSaleOrNot popup, and its callback updates the query fields and calls
 * startRefresh. With the date filter on, loading starts in the "gte" phase; a short page switches
 * it to "lt" and loading continues into the same list. ResultListener hears when each load starts
 * and finishes.
 */
package com.netease.newapp.ui.filter.result;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.span.EmptyHintFactory;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.filterresult.FilterResultResponseEntity;
import com.netease.newapp.common.entity.rankinglist.RankListFragGameResponseEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.util.TimeFormatter;
import com.netease.newapp.tools.widget.loadingview.empty.BaseEmptyContentView;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.tools.widget.textview.BaseTextView;
import com.netease.newapp.ui.game.GameDetailActivity;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

/**
 * 筛选结果页
 */

public class FilterResultFragment extends BaseRecyclerViewFragment<ApiResponse<FilterResultResponseEntity>, RankListFragGameResponseEntity>
        implements FilterResultContract.FilterResultView<ApiResponse<FilterResultResponseEntity>> {

    /**
     * Filled by the injection in onCreate, which runs before any fetch.
     */
    @Inject
    FilterResultService filterResultService;

    /**
     * Both popups are built in onCreate; the header buttons show them below themselves.
     */
    private FilterResultChooseSaleOrNot saleFilterPopup;
    private FilterResultChooseSaleOrNot likeFilterPopup;
    /**
     * Assigned in createHeaderView and dereferenced in onDataLoaded, so the header must exist
     * before the first result arrives.
     */
    private BaseTextView saleTextView;
    private BaseTextView likeTextView;
    private ResultListener resultListener;
    /**
     * Read from the arguments in onCreate. The sale popup's date callback changes its start and
     * end years in place. The fetch methods replace it with an empty FilterEvent if it is still
     * null.
     */
    private FilterEvent filterEvent;
    /**
     * Stays null until setSortBy or the like popup sets it; passed to the service unchanged.
     */
    private String sortBy;
    /**
     * 0 after the sale popup reports isSale true (end year set to the current year), 1 otherwise;
     * it picks the sale header text.
     */
    private int saleMode = 0;
    private String sortOrder = "desc";
    /**
     * True until the first load succeeds or fails; the empty view shows loading text only while it
     * is true.
     */
    private boolean filterActive = true;
    /**
     * Either "gte" or "lt". It reaches the service as the promotion parameter only when
     * dateFilterEnabled is true.
     */
    private String dateOperator = "gte";
    /**
     * Replaced by the like popup's press flag on every sort choice.
     */
    private boolean dateFilterEnabled = true;

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void setFilterEvent(FilterEvent filterEvent) {
        this.filterEvent = filterEvent;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public void setFilterActive(boolean active) {
        filterActive = active;
    }

    /**
     * The event goes into the arguments bundle, so FilterEvent must be Serializable; onCreate
     * reads it back under the same key.
     */
    public static FilterResultFragment newInstance(FilterEvent filterEvent) {
        FilterResultFragment fragment = new FilterResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("filterEvent", filterEvent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    public void execute() {
        // Each fresh run restarts the date filter at the "gte" phase before the base class begins
        // loading.
        if (dateFilterEnabled)
            dateOperator = "gte";
        super.execute();
        // Puts the empty view into its loading state, whose text depends on filterActive and the
        // filter name.
        emptyView.show();
        emptyView.onRefresh();
    }

    @Override
    protected void loadData(boolean refresh) {
        // Called on every page load, including the extra load onDataLoaded starts when it switches
        // phase.
        if (resultListener != null)
            resultListener.onLoadStarted();
        super.loadData(refresh);
    }

    @Override
    protected void onDataLoaded(List<RankListFragGameResponseEntity> data) {
        super.onDataLoaded(data);
        int saleTextRes = 0;
        switch (saleMode) {
            case 0:
                saleTextRes = R.string.filterSaleText1;
                break;
            case 1:
                saleTextRes = R.string.filterSaleText2;
                break;
        }
        saleTextView.setText(getString(saleTextRes));
        // fewer than a full page of upcoming games: continue with the already released ones
        if (data.size() < 20 && dateOperator.equals("gte") && dateFilterEnabled) {
            dateOperator = "lt";
            hasMore = true;
            loadingView.reset();
            if (page == 2) {
                page = 1;
                loadData(false);
            } else
                page = 1;
        }
        if (resultListener != null)
            resultListener.onLoadFinished();
        // Re-enables the header buttons that their click handlers disabled while a popup was open.
        if (!saleTextView.isEnabled())
            saleTextView.setEnabled(true);
        if (!likeTextView.isEnabled())
            likeTextView.setEnabled(true);
        // Later empty-view refreshes now show blank text instead of the loading message.
        setFilterActive(false);
    }

    @Override
    protected boolean shouldClearOnRefresh() {
        // Returns false during the "lt" phase with the date filter on, so refreshes then do not
        // clear the rows already shown. In every other case the base class decides.
        return !(dateFilterEnabled && dateOperator.equals("lt")) && super.shouldClearOnRefresh();
    }

    @Override
    protected void handleLoadError(Throwable throwable) {
        // Mirrors the success path's listener call and filterActive reset.
        super.handleLoadError(throwable);
        if (resultListener != null)
            resultListener.onLoadFinished();
        setFilterActive(false);
    }

    @Override
    protected View createHeaderView(ViewGroup parent) {
        // Keeps references to both header buttons for the popups and for onDataLoaded. The host
        // activity must be a FilterGameResultActivity, or the casts in the click handlers throw
        // ClassCastException.
        View view = LayoutInflater.from(context).inflate(R.layout.filter_result_game_head_view, null);
        saleTextView = (BaseTextView) view.findViewById(R.id.filterSaleSelectTV);
        likeTextView = (BaseTextView) view.findViewById(R.id.filterLikeSelectTV);
        saleTextView.setOnClickListener(v -> {
            // The button stays disabled until onDataLoaded re-enables it, so it cannot reopen its
            // popup meanwhile.
            saleTextView.setEnabled(false);
            FilterGameResultActivity filterGameResultActivity = (FilterGameResultActivity) getActivity();
            filterGameResultActivity.showBackground2();
            saleFilterPopup.showAsDropDown(saleTextView);
        });

        likeTextView.setOnClickListener(v -> {
            likeTextView.setEnabled(false);
            FilterGameResultActivity filterGameResultActivity = (FilterGameResultActivity) getActivity();
            filterGameResultActivity.showBackground2();
            likeFilterPopup.showAsDropDown(likeTextView);
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs first so filterResultService is set before any load.
        FilterResultComponentImpl.builder()
                .appComponent(MyApplication.getInstance().getAppComponent())
                .filterResultModule(new FilterResultModule(this))
                .build()
                .inject(this);
        saleFilterPopup = new FilterResultChooseSaleOrNot(context, true, DensityUtils.dpToPx(102 + 20.5), DensityUtils.dpToPx(102));
        likeFilterPopup = new FilterResultChooseSaleOrNot(context, false, DensityUtils.dpToPx(145 + 22.5), DensityUtils.dpToPx(145));
        // Hides the dimmed backdrop, stores the chosen sort order, sort field and date-filter
        // flag, shows the chosen label on the button, then reloads.
        likeFilterPopup.setSortCallback((sortOrder, sortBy, param, press) -> {
            FilterGameResultActivity filterGameResultActivity = (FilterGameResultActivity) getActivity();
            filterGameResultActivity.hideBackground2();
            this.sortOrder = sortOrder;
            this.sortBy = sortBy;
            this.dateFilterEnabled = press;
            likeTextView.setText(param);
            startRefresh();
        });
        // Hides the dimmed backdrop. For isSale true, mEndDate becomes the current year and
        // mStartDate is cleared; for false the reverse. The list then reloads with the new bounds.
        saleFilterPopup.setDateCallback((isSale, date) -> {
            FilterGameResultActivity filterGameResultActivity = (FilterGameResultActivity) getActivity();
            filterGameResultActivity.hideBackground2();

            if (isSale) {
                saleMode = 0;
                filterEvent.mEndDate = TimeFormatter.getYear(System.currentTimeMillis());
                filterEvent.mStartDate = null;
            } else {
                saleMode = 1;
                filterEvent.mEndDate = null;
                filterEvent.mStartDate = TimeFormatter.getYear(System.currentTimeMillis());
            }
            startRefresh();
        });
        // filterEvent must be non-null after this block, from the arguments or an earlier
        // setFilterEvent. The default end year matches sale mode 0, so the first query agrees with
        // the header text.
        if (getArguments() != null) {
            filterEvent = (FilterEvent) getArguments().getSerializable("filterEvent");
        }
        filterEvent.mEndDate = TimeFormatter.getYear(System.currentTimeMillis());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    private void openFilterActivity() {
        // Used by the empty view's reset link.
        FilterGameResultActivity.startWithReset(getContext(), true);
    }

    @Override
    protected void onItemClick(int position, View v, RankListFragGameResponseEntity itemData) {
        // The row is looked up again by position from the adapter, and nothing opens if that
        // lookup returns null.
        RankListFragGameResponseEntity rankListFragGameResponseEntity = adapter.getItemAt(position);
        CountSourceEntity countSourceEntity = new CountSourceEntity();
        countSourceEntity.setSourcelistname("游戏列表");
        if (rankListFragGameResponseEntity != null)
            GameDetailActivity.start(getContext(), rankListFragGameResponseEntity.gameId, countSourceEntity);
    }

    @Override
    protected BaseEmptyContentView createEmptyView()
    {
        // Builds two clickable hints: the empty-result hint opens the filter screen for a reset,
        // and the error hint calls startRefresh.
        String emptyString = getString(R.string.filterEmpty);
        String filterString = getString(R.string.clickToReset);
        SpannableString emptyHint = EmptyHintFactory.createMessageSpan(getContext(), () -> {
            openFilterActivity();
        }, emptyString, filterString);
        SpannableString errorHint = EmptyHintFactory.createRetrySpan(getContext(), () -> {
            startRefresh();
        });
        return new DefaultEmptyContentView(getContext()) {
            @Override
            public void onRefresh() {
                setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (filterActive) {
                    if (filterEvent == null || TextUtils.isEmpty(filterEvent.getFilterName())) {
                        setText("");
                    } else {
                        setText(getString(R.string.loadingFilterGame));
                    }
                } else {
                    setText("");
                }
            }

            @Override
            public void showEmpty() {
                super.showEmpty();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.topMargin = DensityUtils.dpToPx(40);
                setLayoutParams(params);
                if (emptyHint == null) {
                    setText(emptyString);
                } else {
                    setTextAndSize(emptyHint, 15);
                }
            }

            @Override
            public void showAbnormal() {
                super.showAbnormal();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.topMargin = DensityUtils.dpToPx(40);
                setLayoutParams(params);
                if (errorHint != null) {
                    setTextAndSize(errorHint, 15);
                } else {
                    setText(R.string.network_error);
                }
            }
        };
    }

    @Override
    protected void showError(Throwable e) {

    }

    @Override
    protected BaseHeaderFooterAdapter createAdapter() {
        return new FilterResultAdapter(getContext());
    }

    @Override
    protected Observable<ApiResponse<FilterResultResponseEntity>> fetchNextPage(int page, int limit) {
        // Passes true for readFromCache, so later pages go through the repository's local read
        // mode.
        if (filterEvent == null) {
            filterEvent = new FilterEvent();
        }
        return filterResultService.queryResults(page, limit, filterEvent, sortBy, sortOrder, true, dateOperator, dateFilterEnabled);
    }

    @Override
    protected Observable<ApiResponse<FilterResultResponseEntity>> fetchPage(int page,
            int limit) {
        // Passes false for readFromCache, so the first page goes through the repository's remote
        // read mode.
        if (filterEvent == null) {
            filterEvent = new FilterEvent();
        }
        return filterResultService.queryResults(page, limit, filterEvent, sortBy, sortOrder, false, dateOperator, dateFilterEnabled);
    }

    @Override
    protected Observable<List<RankListFragGameResponseEntity>> transformData(
            Observable<ApiResponse<FilterResultResponseEntity>> observable) {
        // An unsuccessful response reaches the base class as a DataErrorException error instead of
        // a list.
        return filterResultService.mapToList(observable);
    }

    @Override
    protected String getListName() {
        return "游戏列表";
    }

    class FilterResultAdapter extends BaseHeaderFooterAdapter {
        public FilterResultAdapter(
                Context context) {
            super(context);
        }

        @Override
        protected ViewHolder onCreateItem(ViewGroup parent, int viewType) {
            // The top margin is set on the inflated layout params, so each row gets the
            // dimen-based gap above it.
            View view = LayoutInflater.from(context).inflate(R.layout.item_filter_result_fg, parent, false);
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin =
                    context.getResources().getDimensionPixelOffset(R.dimen.filter_result_game_item_margin_top);
            return new ViewHolder(view);
        }

        @Override
        protected void onBindItem(RecyclerView.ViewHolder holder, int realPosition) {
            ((ViewHolder) holder).bind((RankListFragGameResponseEntity) getItemAt(realPosition));
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.gameIcon)
            ImageView gameIcon;

            @BindView(R.id.item_rank_list_like_percent)
            ImageView itemPercent;

            @BindView(R.id.gameName)
            TextView gameName;

            @BindView(R.id.item_rank_list_labelArea)
            FlexboxLayout itemRankListLabelArea; //功能标签和印象标签

            @BindView(R.id.filterGameAppreNumTV)
            BaseTextView filterGameAppreNumTV;

            @BindView(R.id.item_rank_list_like)
            BaseTextView itemRankListLike;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * The label area is cleared first because holders are reused across rows. Labels, the
             * rating count and the percent badge are shown only when the icon list is non-empty.
             * The count is upCount plus downCount. Example: 7 up and 2 down gives 9, which is
             * under 10, so the lock image appears with a 17dp margin. With 8 up and 4 down the
             * total is 12, so upPercent is shown beside the percent background.
             */
            void bind(RankListFragGameResponseEntity gameInfo) {
                gameName.setText(gameInfo.gameName);
                ImageLoader3.getInstance().showImageWithResIds(gameInfo.coverImageUrl, gameIcon, R.drawable.game_loadfailed, R.drawable.game_loadfailed);
                itemRankListLabelArea.removeAllViews();
                if (!gameInfo.getIconList().isEmpty()) {
                    addLabels(gameInfo, context, itemRankListLabelArea);
                    String str = String.format(getString(R.string.filterGameAppreciate), gameInfo.upValueDto.upCount + gameInfo.upValueDto.downCount);
                    filterGameAppreNumTV.setText(str);
                    if (gameInfo.upValueDto.upCount + gameInfo.upValueDto.downCount >= 10) {
                        itemPercent.setVisibility(View.VISIBLE);
                        itemRankListLike.setVisibility(View.VISIBLE);
                        itemRankListLike.setText(gameInfo.upValueDto.upPercent + "");
                        itemPercent.setImageResource(R.drawable.img_percent_bg);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemPercent.getLayoutParams();
                        layoutParams.leftMargin = DensityUtils.dpToPx(0.5);
                        itemPercent.setLayoutParams(layoutParams);
                    } else {
                        itemRankListLike.setVisibility(View.GONE);
                        itemPercent.setVisibility(View.VISIBLE);
                        itemPercent.setImageResource(R.drawable.img_up_lock);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemPercent.getLayoutParams();
                        layoutParams.leftMargin = DensityUtils.dpToPx(17);
                        itemPercent.setLayoutParams(layoutParams);
                    }
                } else {
                    // Without icons, the count text and both badges are cleared so nothing remains
                    // from the row this holder showed before.
                    filterGameAppreNumTV.setText("");
                    itemPercent.setVisibility(View.GONE);
                    itemRankListLike.setVisibility(View.GONE);
                }
            }

            /**
             * Shows at most three labels: type labels first, then impression labels, each in list
             * order. A label is added only while the layout has fewer than 3 children. The divider
             * is hidden on the last label shown, which is the third slot, the final type label
             * when there are no impressions, or the final impression. Example: 2 types and 3
             * impressions give type1, type2 and impression1, with the divider hidden only on
             * impression1.
             */
            public void addLabels(RankListFragGameResponseEntity gameInfo, Context context, FlexboxLayout layout) {
                layout.removeAllViews();
                if(gameInfo!=null && gameInfo.gameTypeList.size() > 0) {
                    for (int i = 0; i < gameInfo.gameTypeList.size(); i++) {
                        View labelView = LayoutInflater.from(context).inflate(R.layout.appreciate_img_label, layout, false);
                        if (layout.getChildCount() < 3) {
                            RankListFragGameResponseEntity.GameTypeListBean bean = gameInfo.gameTypeList.get(i);
                            TextView labelText = (TextView) labelView.findViewById(R.id.labelName);
                            View labelSplit = labelView.findViewById(R.id.labelSplit);
                            if (((gameInfo.impressList == null || gameInfo.impressList.size() == 0) && i == (gameInfo.gameTypeList.size() - 1))
                                    || layout.getChildCount() == 2) {
                                labelSplit.setVisibility(View.GONE);
                            }
                            labelText.setText(bean.labelName);
                            layout.addView(labelView);
                        }
                    }
                }
                if(gameInfo!=null && gameInfo.impressList != null && gameInfo.impressList.size() > 0) {
                    for (int i = 0; i < gameInfo.impressList.size(); i++) {
                        View labelView = LayoutInflater.from(context).inflate(R.layout.appreciate_img_label, layout, false);
                        if (layout.getChildCount() < 3) {
                            RankListFragGameResponseEntity.ImpressListBean bean = gameInfo.impressList.get(i);
                            TextView labelText = (TextView) labelView.findViewById(R.id.labelName);
                            View labelSplit = labelView.findViewById(R.id.labelSplit);
                            if (i == (gameInfo.impressList.size() - 1) || layout.getChildCount() == 2) {
                                labelSplit.setVisibility(View.GONE);
                            }
                            labelText.setText(bean.labelName);
                            layout.addView(labelView);
                        }
                    }
                }
            }
        }
    }

    /**
     * onLoadStarted fires on every loadData call; onLoadFinished fires after a successful or
     * failed load.
     */
    public interface ResultListener {
        void onLoadStarted();

        void onLoadFinished();
    }
}
