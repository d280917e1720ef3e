/*
 * Shows upcoming games grouped into sections, with a horizontal strip of platforms above the list
 * that works as a filter. Each refresh calls execute, which asks the presenter for games filtered
 * by selectedPlatformId and, until a platform list has arrived, for the platforms too. Results
 * come back through onSuccess, onPlatformsLoaded, onFailure and onPlatformError. Those callbacks
 * share hasError, the empty view and the platform strip's visibility, so whichever runs last
 * decides what is shown. Tapping a platform changes selectedPlatformId and restarts the refresh,
 * and section headers read their game counts from sectionGameCounts, which onSuccess fills by
 * section title.
 */
package com.netease.newapp.ui.sales;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRefreshFragment;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.entity.rankinglist.RankListFragGameResponseEntity;
import com.netease.newapp.common.entity.soononsale.SoonOnSaleResponseEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter.SectionItem;
import com.netease.newapp.ui.game.GameDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class SoonOnSaleFragment extends BaseRefreshFragment<ApiResponse<List<SoonOnSaleResponseEntity>>> implements SoonOnSaleContract.View2<ApiResponse<List<SoonOnSaleResponseEntity>>> {
    @Inject
    SoonOnSalePresenter presenter;
    @Inject
    ImageLoader3 imageLoader;

    private RecyclerView platformList;
    private RecyclerView soonOnSaleList;

    private SoonOnSaleAdapter soonOnSaleAdapter;
    private PlatformListAdapter platformListAdapter;

    private String selectedPlatformName;
    private DefaultEmptyContentView emptyView;

    /**
     * Maps each section title to the server's game count. Entries are only added or overwritten,
     * never removed, so a title missing from a newer response keeps its old count.
     */
    private HashMap<String, Integer> sectionGameCounts = new HashMap<>();
    /**
     * null means no platform filter; only bindPlatform sets or clears it.
     */
    private Integer selectedPlatformId;
    private String sortOrder = "asc";
    /**
     * Set by onFailure; the next onSuccess or onPlatformsLoaded reads it, shows the network-error
     * state even though data arrived, and clears it.
     */
    private boolean hasError = false;
    /**
     * Stops execute from fetching platforms again once they have arrived; onPlatformError resets
     * it so the next refresh retries.
     */
    private boolean platformLoaded = false;

    public static SoonOnSaleFragment newInstance() {
        return new SoonOnSaleFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Injection fills presenter and imageLoader, and execute dereferences presenter, so this
        // must run before any refresh. The module receives this fragment as the view, so the
        // presenter's callbacks land back here.
        DaggerSoonOnSaleComponent.builder()
                .setAppComponent(MyApplication.getInstance().getAppComponent())
                .setSoonOnSaleModule(new SoonOnSaleModule(this))
                .build()
                .inject(this);

    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    public void execute() {
        // Reset before the requests start. If either request then fails, onFailure sets it again,
        // and the other request's success handler will show the error state.
        hasError = false;
        presenter.loadSoonOnSale(lifecycle, selectedPlatformId);
        // Platforms are requested only until one platform response has arrived; later refreshes
        // reload the games alone.
        if (!platformLoaded)
            presenter.loadPlatforms(lifecycle);
    }

    @Override
    public void onSuccess(ApiResponse<List<SoonOnSaleResponseEntity>> response) {

        // info may be null, and then itemList stays empty and the no-games state is shown.
        List<SoonOnSaleResponseEntity> sectionsList = response.info;
        List<SectionItem> itemList = new ArrayList<>();


        if (sectionsList != null && sectionsList.size() != 0) {

            // Flattens the sections into one list and tags each game with its section title, which
            // the adapter reads back with getSection. Example: section A with games a1, a2 and
            // section B with b1 become [a1, a2, b1] tagged A, A, B.
            for (int i = 0; i < sectionsList.size(); i++) {
                SoonOnSaleResponseEntity sectionEntity = sectionsList.get(i);

                // The count is stored even when the section's gameList is null or empty, so a
                // header shows the server's gameCount rather than the number of games in the list.
                sectionGameCounts.put(sectionEntity.title, sectionEntity.gameCount);
                if (sectionEntity != null && sectionEntity.gameList != null && sectionEntity.gameList.size() != 0) {

                    for (int j = 0; j < sectionEntity.gameList.size(); j++) {

                        RankListFragGameResponseEntity gameResponseEntity = sectionEntity.gameList.get(j);
                        gameResponseEntity.setSection(sectionEntity.title);
                        itemList.add(gameResponseEntity);

                    }
                }

            }

        }

        // The data is replaced before the state is chosen, so stale rows are dropped even when the
        // error state covers the list.
        soonOnSaleAdapter.setData(itemList);

        // The error flag wins over everything, then an empty list shows the no-games text, and
        // otherwise the list and platform strip become visible.
        if (hasError) {
            emptyView.showAbnormal();
            emptyView.show();
            platformList.setVisibility(View.GONE);
            hasError = false;

        } else if (itemList.isEmpty()) {
            emptyView.showEmpty();
            emptyView.show();
            platformList.setVisibility(View.GONE);
        } else {
            emptyView.hide();
            platformList.setVisibility(View.VISIBLE);
        }
        super.onSuccess(response);
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        // Set after the base class handles the error; the next success callback reads this flag.
        hasError = true;

        // With games and platforms both already on screen, a failed refresh keeps them and only
        // shows a toast. Example: on first launch nothing is loaded, so the full-screen error
        // appears, while a failed refresh after a good load shows the toast only.
        if ((!soonOnSaleAdapter.getData().isEmpty())&&(!platformListAdapter.getData().isEmpty())) {

            emptyView.hide();
            ToastUtil.showToastRes(R.string.netWorkErrorToast);
            platformList.setVisibility(View.VISIBLE);
        }else{

            emptyView.showAbnormal();
            emptyView.show();
            platformList.setVisibility(View.GONE);
        }
    }

    @Override
    public View createRefreshContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.soon_on_sales_fragment, container, false);
        platformList = view.findViewById(R.id.platformList);
        // The platform strip scrolls horizontally, while the game list below it scrolls
        // vertically.
        LinearLayoutManager platformListLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        platformList.setLayoutManager(platformListLayoutManager);
        platformListAdapter = new PlatformListAdapter(getContext());

        platformList.setAdapter(platformListAdapter);

        FrameLayout emptyViewContainer = view.findViewById(R.id.container);

        // Each override sets its own text after the base state change, replacing whatever text the
        // base view set for that state.
        emptyView = new DefaultEmptyContentView(getContext()) {

            @Override
            public void showEmpty() {
                super.showEmpty();
                setText(SoonOnSaleFragment.this.getString(R.string.noGameOnSale));
            }

            @Override
            public void showAbnormal() {
                super.showAbnormal();
                setText(R.string.network_error);
            }

            @Override
            public void onRefresh() {
                super.onRefresh();
            }
        };

        // Starts hidden; the callbacks call show only after choosing empty or error.
        emptyView.setVisibility(View.GONE);

        emptyViewContainer.addView(emptyView);

        soonOnSaleList = view.findViewById(R.id.soonOnSaleList);

        LinearLayoutManager gameListLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        soonOnSaleList.setLayoutManager(gameListLayoutManager);

        soonOnSaleAdapter = new SoonOnSaleAdapter(getContext());
        // The section adapter is connected through attachTo rather than setAdapter.
        soonOnSaleAdapter.attachTo(soonOnSaleList);

        return view;


    }

    @Override
    public void onPlatformsLoaded(ApiResponse<List<PlatformEntity>> response) {

        // The platform list comes from info; the same three-way choice as onSuccess follows, with
        // hasError here usually left by a failed game request.
        List<PlatformEntity> platforms = response.info;

        if (hasError) {
            emptyView.showAbnormal();
            emptyView.show();
            platformList.setVisibility(View.GONE);
            hasError = false;

        } else if (platforms.isEmpty()) {
            emptyView.showEmpty();
            emptyView.show();
            platformList.setVisibility(View.GONE);
        } else {
            emptyView.hide();
            platformList.setVisibility(View.VISIBLE);
        }
        // Marked loaded even when the list is empty, so an empty platform list is not requested
        // again on later refreshes.
        platformLoaded = true;
        platformListAdapter.setData(platforms);
    }

    @Override
    public void onPlatformError(Throwable throwable) {
        // Shares the game request's failure handling, then re-arms the platform request for the
        // next execute.
        onFailure(throwable);
        platformLoaded = false;
    }

    @Override
    protected String getListName() {
        return "即将发售列表";
    }

    /**
     * The selection state lives in the fragment's fields, so both this adapter and the refresh
     * read the same selectedPlatformId.
     */
    class PlatformListAdapter extends BaseHeaderFooterAdapter {

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.platformIcon)
            ImageView platformIcon;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        public PlatformListAdapter(Context context) {
            super(context);
        }

        @Override
        protected void onItemClick(RecyclerView.ViewHolder viewHolder, int i) {
            bindPlatform((ViewHolder) viewHolder, i);
        }

        // Tapping the selected platform again clears the platform filter
        protected void bindPlatform(ViewHolder holder, final int position) {
            // Example: with platform 3 selected, tapping 3 clears the filter and redraws only that
            // icon, while tapping 5 selects 5 and notifyDataSetChanged rebinds every icon so 3
            // turns unselected and 5 selected. Both paths then refresh the game list.
            PlatformEntity rankListGame = (PlatformEntity) getItemAt(position);
            if (selectedPlatformId != null && rankListGame.platformId == selectedPlatformId) {
                selectedPlatformId = null;
                selectedPlatformName = "";
                // Only this row needs redrawing, because no other row showed the selected image.
                ImageLoader3.getInstance().showImageNoCrop(rankListGame.getUnSelectedImageUrl(), holder.platformIcon);
                startRefresh();

            } else {
                selectedPlatformId = rankListGame.platformId;
                selectedPlatformName = rankListGame.platformName;
                // A full rebind is needed because the previously selected row elsewhere in the
                // strip must switch back to its unselected image.
                notifyDataSetChanged();
                startRefresh();
            }
        }

        @Override
        protected ViewHolder onCreateItem(ViewGroup parent, int viewType) {
            return createPlatformHolder(parent, viewType);
        }

        protected ViewHolder createPlatformHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.on_sale_platform_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        protected void onBindItem(RecyclerView.ViewHolder holder, int sectionPos) {
            bindPlatformIcon((ViewHolder) holder, sectionPos);
        }

        protected void bindPlatformIcon(ViewHolder holder, int pos) {
            PlatformEntity rankListGame = (PlatformEntity) getItemAt(pos);

            // Only the row matching selectedPlatformId gets the selected image; every row gets the
            // unselected one when no filter is set.
            if (selectedPlatformId != null && selectedPlatformId == rankListGame.platformId)
                ImageLoader3.getInstance().showImageNoCrop(rankListGame.getSelectedImageUrl(), holder.platformIcon);
            else {
                ImageLoader3.getInstance().showImageNoCrop(rankListGame.getUnSelectedImageUrl(), holder.platformIcon);

            }
        }

    }

    class SoonOnSaleAdapter extends BaseRecyclerAdapter {
        /**
         * Its two text views are looked up by the ids time and gameNum rather than through
         * annotations.
         */
        class SectionHeaderViewHolder extends com.netease.newapp.ui.sales.SoonOnSaleFragment.SoonOnSaleAdapter.BaseViewHolder {

            private TextView sectionTitle;
            private TextView gameCount;

            public SectionHeaderViewHolder(View view) {
                super(view);

                sectionTitle = view.findViewById(R.id.time);
                gameCount = view.findViewById(R.id.gameNum);

            }

            void bindSection(SectionItem item, int gameNum) {
                sectionTitle.setText(item.getSection());
                // The count is formatted into the gameNum string resource.
                gameCount.setText(SoonOnSaleFragment.this.getString(R.string.gameNum, gameNum));
            }
        }

        abstract class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View view) {
                super(view);
            }
        }

        class ItemViewHolder extends BaseViewHolder {

            @BindView(R.id.gameIcon)
            ImageView gameIcon;
            @BindView(R.id.gameName)
            TextView gameName;
            @BindView(R.id.dayNum)
            TextView dayNum;
            @BindView(R.id.tvIndeterminate)
            TextView tvIndeterminate;
            @BindView(R.id.day)
            TextView tvDay;
            @BindView(R.id.item_rank_list_labelArea)
            FlexboxLayout itemRankListLabelArea;


            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

            }

            void bindGame(SectionItem entity) {
                RankListFragGameResponseEntity rankListGame = (RankListFragGameResponseEntity) entity;
                gameName.setText(rankListGame.gameName);
                ImageLoader3.getInstance().showImageWithResIds(rankListGame.coverImageUrl, gameIcon, R.drawable.game_loadfailed, R.drawable.game_loadfailed);
                // When isTimeEqual is true, the day number and its label are shown; otherwise both
                // are hidden and the indeterminate text takes their place.
                if (rankListGame.isTimeEqual()) {
                    dayNum.setText(rankListGame.day());
                    tvDay.setVisibility(View.VISIBLE);
                    dayNum.setVisibility(View.VISIBLE);
                    tvIndeterminate.setVisibility(View.GONE);
                } else {
                    tvDay.setVisibility(View.GONE);
                    dayNum.setVisibility(View.GONE);
                    tvIndeterminate.setVisibility(View.VISIBLE);
                }
                List<String> iconList = rankListGame.getIconList();
                // The icon list only decides whether labels are drawn; renderLabels itself reads
                // gameTypeList and impressList.
                if (!iconList.isEmpty()) {
                    renderLabels(rankListGame, context, itemRankListLabelArea);
                } else {
                    // Clears labels left from a game this recycled holder showed before.
                    itemRankListLabelArea.removeAllViews();
                }

            }

        }


        /**
         * Inflated once in the constructor with no parent and wrapped by headerHolder;
         * updateSectionHeader rebinds that single holder.
         */
        private View headerView;
        private SectionHeaderViewHolder headerHolder;


        @Override
        protected RecyclerView.ViewHolder createSectionViewHolder(ViewGroup parent) {
            return inflateSectionHolder(parent);
        }

        @Override
        protected RecyclerView.ViewHolder createNoteViewHolder(ViewGroup parent, int viewType) {
            return inflateItemHolder(parent, viewType);
        }

        @Override
        protected void bindSectionItem(RecyclerView.ViewHolder holder, SectionItem item) {
            bindSectionHeaderView((BaseViewHolder) holder, item);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, SectionItem item) {
            bindGameItem((BaseViewHolder) holder, (RankListFragGameResponseEntity) item);

        }

        @Override
        protected void onItemClick(RecyclerView.ViewHolder holder, int adapterPosition) {
            handleItemClick((BaseViewHolder) holder, adapterPosition);
        }

        protected void handleItemClick(BaseViewHolder holder, int adapterPosition) {
            // Taps on section rows do nothing; game rows open the detail screen and pass the same
            // list name that getListName returns as the source.
            if (!((SectionItem) getItemAt(adapterPosition)).isSection()) {
                RankListFragGameResponseEntity entity = (RankListFragGameResponseEntity) getItemAt(adapterPosition);

                CountSourceEntity source = new CountSourceEntity();
                source.setSourcelistname("即将发售列表");

                GameDetailActivity.start(context, entity.gameId, source);

            }
        }

        public SoonOnSaleAdapter(Context context) {
            super(context, true);

            // No parent is given because this view is not attached to the list here.
            this.headerView = LayoutInflater.from(context).inflate(R.layout.on_sale_section_header, null, false);
            this.headerHolder = new SectionHeaderViewHolder(headerView);
        }

        protected View getHeaderView() {
            return headerView;
        }

        protected void updateSectionHeader(SectionItem item) {
            String title = item.getSection();
            // A title with no stored count shows 0.
            Integer count = sectionGameCounts.get(title);
            headerHolder.bindSection(item, count == null ? 0 : count);
        }

        protected BaseViewHolder inflateSectionHolder(ViewGroup parent) {
            return new SectionHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.on_sale_section_header, parent, false));
        }

        protected BaseViewHolder inflateItemHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.on_sale_item, parent, false));
        }

        protected void bindSectionHeaderView(BaseViewHolder holder, SectionItem item) {
            String title = item.getSection();
            Integer count = sectionGameCounts.get(title);
            ((SectionHeaderViewHolder) holder).bindSection(item, count == null ? 0 : count);
        }

        protected void bindGameItem(BaseViewHolder holder, RankListFragGameResponseEntity entity) {
            int position = holder.getAdapterPosition();

            // A holder with no adapter position (-1) is skipped and not bound.
            if (position == -1)
                return;
            ((ItemViewHolder) holder).bindGame(entity);

        }

        // Shows at most three labels: game types first, then impressions
        public void renderLabels(RankListFragGameResponseEntity game, Context context, FlexboxLayout itemRankListLabelArea) {
            // Cleared first so a recycled holder never keeps labels from an earlier game.
            itemRankListLabelArea.removeAllViews();

            if (game != null && game.gameTypeList.size() > 0) {
                for (int i = 0; i < game.gameTypeList.size(); i++) {
                    // A label view is inflated on every pass, but it is added only while fewer
                    // than three labels are shown.
                    View view = LayoutInflater.from(context).inflate(R.layout.appreciate_img_label, itemRankListLabelArea, false);
                    if (itemRankListLabelArea.getChildCount() < 3) {
                        RankListFragGameResponseEntity.GameTypeListBean labelName = game.gameTypeList.get(i);
                        TextView names = view.findViewById(R.id.labelName);
                        View labelSplit = view.findViewById(R.id.labelSplit);
                        // A type label loses its separator when it is the last type and no
                        // impressions follow (the list is null or empty), or when it becomes the
                        // third label. Example: types [A, B] with impressions [X, Y] give A|B|X,
                        // and X's separator is hidden because X is third.
                        if (game.impressList == null && i == game.gameTypeList.size() - 1) {
                            labelSplit.setVisibility(View.GONE);
                        } else if (game.impressList != null && game.impressList.size() == 0 && i == game.gameTypeList.size() - 1) {
                            labelSplit.setVisibility(View.GONE);
                        } else if (itemRankListLabelArea.getChildCount() == 2) {
                            labelSplit.setVisibility(View.GONE);
                        }
                        names.setText(labelName.labelName);

                        itemRankListLabelArea.addView(view);
                    }
                }
            }
            if (game != null && game.impressList != null && game.impressList.size() > 0) {
                for (int i = 0; i < game.impressList.size(); i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.appreciate_img_label, itemRankListLabelArea, false);
                    if (itemRankListLabelArea.getChildCount() < 3) {
                        RankListFragGameResponseEntity.ImpressListBean impressName = game.impressList.get(i);
                        TextView names = view.findViewById(R.id.labelName);
                        View labelSplit = view.findViewById(R.id.labelSplit);
                        // The last impression never shows a separator, and neither does whichever
                        // label ends up third.
                        if (i == game.impressList.size() - 1) {
                            labelSplit.setVisibility(View.GONE);
                        } else if (itemRankListLabelArea.getChildCount() == 2) {
                            labelSplit.setVisibility(View.GONE);
                        }
                        names.setText(impressName.labelName);
                        itemRankListLabelArea.addView(view);
                    }
                }
            }
        }

    }

}
