/*
 * Builds the recommendation feed screen: on refresh it asks the injected presenter for column
 * entities, and populateItems flattens them into typed rows (banner, section title, article,
 * horizontal game list, rank). FeedAdapter then binds each row type to its own layout. Taps route
 * through SchemeRouter, with a statistics source entity attached on most paths. The field
 * feedItems holds the flattened rows and bannerItems the carousel pages. The flag loadingBanner is
 * set by execute and cleared by the first carousel bind after it, which keeps later rebinds from
 * rebuilding the carousel. An empty/error view inside contentArea and a footer link cover the
 * no-data and failure cases.
 */
package com.netease.newapp.ui.recommend;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRefreshFragment;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.common.GameEntity;
import com.netease.newapp.common.entity.recommend.RecommendColumnEntity;
import com.netease.newapp.common.entity.recommend.RecommendResponseEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.span.EmptyHintFactory;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.helper.SchemeRouter;
import com.netease.newapp.helper.TextFormatter;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.util.ImageSizeUtils;
import com.netease.newapp.tools.widget.imageview.ProportionImageView;
import com.netease.newapp.tools.widget.imageview.RoundCornerImageView;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.tools.widget.recyclerview.RecyclerViewUtils;
import com.netease.newapp.tools.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 推荐页
 */
public class RecommendFragment extends BaseRefreshFragment<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> implements RecommendContract.View2<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> {

    /**
     * Filled by the component injection in onCreate; execute and onLoadMore depend on it, so those
     * must not run before onCreate.
     */
    @Inject
    RecommendPresenter presenter;

    /**
     * Assigned in initView during view creation, so it is null before that; scrollToTop checks for
     * this.
     */
    private RecyclerView recyclerView;
    private FeedAdapter feedAdapter;

    /**
     * Footer row appended after all data rows; populateItems shows it only when the feed has at
     * least one row.
     */
    private View footView;

    private TextView loadMoreView;
    private FrameLayout contentArea;
    private DefaultEmptyContentView emptyView;

    /**
     * True from execute until the first carousel bind with two or more pages copies that banner's
     * pages into bannerItems; this limits carousel and indicator rebuilding to once per refresh.
     */
    private boolean loadingBanner;

    /**
     * View-type ids. populateItems writes them into each row entity's type field,
     * getItemTypeForData reads them back, and both the view holder and bindItem branch on the same
     * values.
     */
    private final int TYPE_BANNER = 1;
    private final int TYPE_TITLE = 2;
    private final int TYPE_ARTICLE = 3;
    private final int TYPE_GAME_LIST = 4;
    private final int TYPE_RANK = 5;

    /**
     * Carousel pages shared between bindItem, which fills it on the first bind after a refresh,
     * and bindBanner and setupBannerIndicators, which read it.
     */
    List<RecommendResponseEntity.RecommendSimpleEntity> bannerItems = new ArrayList<>();
    /**
     * Flattened rows handed to FeedAdapter; the same list instance is cleared and refilled on
     * every populateItems call.
     */
    List<RecommendResponseEntity.RecommendSimpleEntity> feedItems = new ArrayList<>();

    public static RecommendFragment newInstance() {
        RecommendFragment fragment = new RecommendFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the dependency component from this fragment's module plus the application
        // component and injects presenter; this must come before any refresh is triggered.
        RecommendComponentImpl.builder()
                .setModule(new RecommendModule(this))
                .setAppComponent(MyApplication.getInstance().getAppComponent())
                .build().inject(this);
        // One page-view statistics event is sent per fragment creation, only when the
        // application-wide statistics switch is on.
        CountSourceEntity countSourceEntity = new CountSourceEntity();
        if (MyApplication.getInstance().statisticsEnabled) {
            CountEventReporter.report(countSourceEntity, "推荐","Other");
        }
    }

    @Override
    protected String getListName() {
        return "推荐";
    }

    @Override
    protected String getNavLevel() {
        return "一级";
    }

    @Override
    public View createRefreshContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before setUpView, because setUpView adds the empty view into
        // contentArea and attaches the adapter to recyclerView, both found in initView.
        View view = inflater.inflate(R.layout.recommend_fragment, container, false);
        initView(view);
        setUpView();
        return view;
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.common_standard_split_bg));
        contentArea = (FrameLayout) view.findViewById(R.id.contentArea);
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    private void setUpView() {
        // Builds the tappable retry text used by the error state; tapping it restarts a full
        // refresh through startRefresh, which leads back to execute.
        SpannableString hint = EmptyHintFactory.createRetrySpan(getContext(), new EmptyHintFactory.RetryListener() {
            @Override
            public void onRetry() {
                startRefresh();
            }
        });
        // Custom empty view: the empty state shows a "come back later" message, and the error
        // state shows the retry span at size 15, or a plain network-error string when no span was
        // built.
        emptyView = new DefaultEmptyContentView(getContext()) {
            @Override
            public void showEmpty() {
                super.showEmpty();
                setText(getString(R.string.recommend_come_later));
            }

            @Override
            public void showAbnormal() {
                super.showAbnormal();
                if (hint != null) {
                    setTextAndSize(hint, 15);
                } else {
                    setText(R.string.network_error);
                }
            }

            @Override
            public void onRefresh() {
                super.onRefresh();
            }
        };
        // The empty view starts hidden; populateItems and onFailure decide later whether it is
        // shown over the list.
        emptyView.setVisibility(View.GONE);
        contentArea.addView(emptyView);

        // The footer is hidden until the first populateItems call finds rows, so an empty first
        // screen does not show the footer link alone.
        feedAdapter = new FeedAdapter(getContext(), true);

        footView = createFootView();
        footView.setVisibility(View.GONE);
        feedAdapter.addFooterView(footView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(feedAdapter);

    }

    private View createFootView() {
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_foot_layout, null, false);
        loadMoreView = (TextView) footView.findViewById(R.id.tvLoadMore);
        // The click listener is installed through post, so it is attached on a later pass of the
        // main-thread message queue rather than at inflation time. Tapping sends the local
        // broadcast named goToDynamic with no extras.
        loadMoreView.post(new Runnable() {
            @Override
            public void run() {
                loadMoreView.setOnClickListener(view ->
                        LocalBroadcastHelper.sendLocalBroadcast("goToDynamic", null));
            }
        });
        return footView;
    }


    @Override
    public void execute() {
        //刷新时顶部bannner也需要刷新
        final boolean refreshBanner = true;
        // Marks that the next carousel bind must reload its pages and indicators, then asks the
        // presenter to refresh, tied to this fragment's lifecycle.
        loadingBanner = refreshBanner;
        presenter.refresh(lifecycle);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Delegates paging to the presenter, although isLoadMoreEnabled returns false for this
        // screen.
        presenter.loadMore(lifecycle);
    }

    @Override
    public void onSuccess(ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>> data) {
        super.onSuccess(data);
        // A first load and a reload both rebuild the whole row list from data.info, so the screen
        // always reflects the latest response only.
        populateItems(data.info);
    }

    @Override
    public void onReload(ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>> data) {
        super.onReload(data);
        populateItems(data.info);
    }

    /**
     * 在此过滤掉不再使用的产品形态
     */
    private void populateItems(List<RecommendResponseEntity.RecommendSimpleEntity> dataList) {
        // Rows are rebuilt from scratch on each call; nothing from the previous response is kept.
        feedItems.clear();
        // A null or empty response leaves feedItems empty, which leads to the empty state below.
        if (dataList == null || dataList.size() == 0) {
            // do nothing
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                RecommendResponseEntity.RecommendSimpleEntity entity = dataList.get(i);
                // columnType 1 is a carousel: the server entity itself becomes one banner row, and
                // its bannerList later feeds the carousel.
                if (entity.columnType == 1) {
                    //轮播图
                    entity.type = TYPE_BANNER;
                    feedItems.add(entity);
                    continue;
                }
                if (entity.columnType == 2) {
                    // Display type 1 expands into a title row followed by one article row per
                    // content entry. For example, a column with three contents yields four rows:
                    // title, article, article, article.
                    if (entity.contentDisplayType == 1) {
                        //标题+列表形式
                        //标题
                        RecommendResponseEntity.RecommendSimpleEntity same = new RecommendResponseEntity.RecommendSimpleEntity();
                        // The title row is a fresh entity that carries only the column title and
                        // its link, which the title row's more icon opens.
                        same.columnTitle = entity.columnTitle;
                        same.linkUrl = entity.linkUrl;
                        same.type = TYPE_TITLE;
                        feedItems.add(same);

                        List<RecommendResponseEntity.ContentEntity> contents = entity.contentList;
                        // With no contents, the title row is still kept, followed by no articles.
                        if (contents == null || contents.size() == 0) {
                            continue;
                        }
                        // Each article row wraps a single content entry in a one-element list, so
                        // binding always reads index 0. countTitle carries the column title for
                        // click statistics.
                        for (int j = 0; j < contents.size(); j++) {
                            RecommendResponseEntity.RecommendSimpleEntity article = new RecommendResponseEntity.RecommendSimpleEntity();
                            RecommendResponseEntity.ContentEntity contentEntity = contents.get(j);
                            article.type = TYPE_ARTICLE;
                            List<RecommendResponseEntity.ContentEntity> list = new ArrayList<>();
                            list.add(contentEntity);
                            article.contentList = list;
                            article.countTitle = entity.columnTitle;
                            feedItems.add(article);
                        }
                    } else if (entity.contentDisplayType == 5 || entity.contentDisplayType == 2) {
                        //标题+画廊
                        RecommendResponseEntity.RecommendSimpleEntity title = new RecommendResponseEntity.RecommendSimpleEntity();
                        // Display types 2 and 5 both become a title row plus one horizontal
                        // game-list row. Any other display type under columnType 2 adds nothing.
                        title.columnTitle = entity.columnTitle;
                        title.linkUrl = entity.linkUrl;
                        title.type = TYPE_TITLE;

                        feedItems.add(title);

                        // The game-list row keeps the subtitle shown as its description, the games
                        // for the inner adapter, and the link opened when the inner list is
                        // scrolled to its end.
                        RecommendResponseEntity.RecommendSimpleEntity gameList = new RecommendResponseEntity.RecommendSimpleEntity();
                        gameList.type = TYPE_GAME_LIST;
                        gameList.columnTitle = entity.columnTitle;
                        gameList.columnSubtitle = entity.columnSubtitle;
                        gameList.gameList = entity.gameList;
                        gameList.linkUrl = entity.linkUrl;

                        feedItems.add(gameList);
                    }
                } else if (entity.columnType == 8) {
                    //产品形态为8的内容属于直接赋值
                    if (entity.columnList != null) {
                        // columnType 8 rows are used as-is when they carry a columnList; the rank
                        // binder relies on that list being non-null. Any columnType other than 1,
                        // 2 or 8 is dropped.
                        entity.type = TYPE_RANK;
                        feedItems.add(entity);
                    }

                } else {
                    // 过滤掉columnType不为1，2，8的未知产品形态的内容
                }
            }
        }
        // Both branches hand the rows to the adapter; they differ only in swapping the empty view
        // and the footer, so an empty result still clears the old rows on screen.
        if (feedItems.isEmpty()) {
            feedAdapter.setData(feedItems);
            footView.setVisibility(View.GONE);
            emptyView.show();
        } else {
            feedAdapter.setData(feedItems);
            emptyView.hide();
            footView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter for the flattened rows. Its view type comes from each row's type field, each type
     * gets its own layout and holder fields, and only article rows react to a row click.
     */
    class FeedAdapter extends BaseHeaderFooterAdapter {
        public FeedAdapter(Context context, boolean forceShowFoot) {
            super(context, forceShowFoot);
        }

        /**
         * Binds one row according to its type. The holder's fields are looked up only for that
         * type's layout, so each branch touches just the views its type owns.
         */
        protected void bindItem(FeedViewHolder holder, int position) {
            RecommendResponseEntity.RecommendSimpleEntity entity;
            entity = (RecommendResponseEntity.RecommendSimpleEntity) getItemAt(position);
            // Used to look at the following row, for example to decide a title row's spacing.
            int nextPosition = position + 1;
            if (entity.type == TYPE_TITLE) {
                final String title = entity.columnTitle;
                holder.title.setText(title);
                holder.moreIcon.setOnClickListener(view -> {
                    CountSourceEntity countSourceEntity = new CountSourceEntity();
                    countSourceEntity.setSourcelistname("推荐");
                    countSourceEntity.setSourceindex(entity.columnTitle);
                    countSourceEntity.setTopicTitle(entity.columnTitle);
                    SchemeRouter.route(entity.linkUrl, context,countSourceEntity);
                });
                // A title directly followed by a game list gets 7.5dp bottom padding, and any
                // other title gets 18.5dp. Example: rows title, game list gives 7.5dp, while
                // title, article or a title in the last row gives 18.5dp.
                if (nextPosition > getDataCount() - 1 || (getItemTypeForData(nextPosition) != TYPE_GAME_LIST)) {
                    holder.title.setPadding(0, DensityUtils.dpToPx(19), 0, DensityUtils.dpToPx(18.5));
                } else {
                    holder.title.setPadding(0, DensityUtils.dpToPx(19), 0, DensityUtils.dpToPx(7.5));
                }
            } else if (entity.type == TYPE_GAME_LIST) {
                // A new inner adapter and horizontal layout manager are created on each bind, so a
                // recycled holder never shows the previous column's games.
                GameListAdapter adapter = new GameListAdapter(context, true);
                holder.gameRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                holder.gameRecycler.setAdapter(adapter);
                holder.gameRecycler.setFocusable(false);
                adapter.setData(entity.gameList);
                adapter.setSourceIndex(entity.columnTitle);
                // setOnScrollListener keeps a single listener, so rebinding replaces the previous
                // column's listener instead of stacking a new one.
                holder.gameRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // When the horizontal list stops scrolling at its end, the column's link
                        // opens, so swiping past the last game acts like a "more" action.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isAtEnd(recyclerView)) {
                            CountSourceEntity countSourceEntity = new CountSourceEntity();
                            countSourceEntity.setSourcelistname("推荐");
                            countSourceEntity.setSourceindex(entity.countTitle);
                            countSourceEntity.setTopicTitle(entity.columnTitle);
                            SchemeRouter.route(entity.linkUrl, context, countSourceEntity);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
                // The subtitle may contain the two-character sequence backslash-n. It is turned
                // into a real line break, so "a\nb" shows as two lines.
                String description = entity.columnSubtitle;
                if (!TextUtils.isEmpty(description)) {
                    description = description.replace("\\n", "\n");
                    holder.descText.setText(description);
                }

            } else if (entity.type == TYPE_ARTICLE) {
                // Article rows are built with exactly one content entry, so index 0 is the article
                // to show.
                List<RecommendResponseEntity.ContentEntity> contentList = entity.contentList;
                RecommendResponseEntity.ContentEntity contentEntity = null;
                if (contentList != null && contentList.size() != 0) {
                    contentEntity = contentList.get(0);
                }

                // The counts are appended to an empty string so that setText receives text and not
                // an int resource id.
                holder.commentNum.setText(contentEntity.commentNum + "");
                holder.likeNum.setText(contentEntity.praiseNum + "");
                holder.authorName.setText(contentEntity.author != null ? contentEntity.author.nickname : "");
                holder.articleGame.setText(contentEntity.contentGameName);

                holder.authorAvatar.setCircle(true);
                if (contentEntity.author != null) {
                    ImageLoader3.getInstance().loadAvatar(contentEntity.author.headpic, holder.authorAvatar, R.drawable.img_circle_head, R.drawable.img_circle_head);
                } else {
                    holder.authorAvatar.setImageResource(R.drawable.img_circle_head);
                }
                holder.articleName.setText(TextFormatter.format(contentEntity.contentTitle));

                // The cover loads right away on Wi-Fi, or when the user has not limited images to
                // Wi-Fi. Otherwise the slot shows a placeholder color, and a custom target reveals
                // the cover only if the load succeeds and hides it on failure.
                if (NetworkUtils.isWifiConnected() || !AppSettings.isDownloadImgAndPlayOnlyWifi()) {
                    holder.cover.setVisibility(View.VISIBLE);
                    ImageLoader3.getInstance().loadImage(contentEntity.imageUrl, holder.cover, true, true);
                } else {
                    // Only the background color is set on this path, so the slot keeps its size
                    // until the target below reports success or failure.
                    holder.cover.setBackgroundColor(context.getResources().getColor(R.color.imagePlaceHolder));
                    ImageLoader3.getInstance().loadIntoTarget(contentEntity.imageUrl, true, true, new com.bumptech.glide.request.target.ImageViewTarget(holder.cover) {
                        @Override
                        protected void setResource(@Nullable Object resource) {
                            showDrawable((Drawable) resource);
                        }

                        protected void showDrawable(@Nullable Drawable drawable) {
                            holder.cover.setVisibility(View.VISIBLE);
                            holder.cover.setImageDrawable(drawable);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            holder.cover.setVisibility(View.GONE);
                        }
                    });
                }

                // A null upPercent shows empty text with the lock icon, and any value shows its
                // number with the percent background.
                if (contentEntity.upPercent == null) {
                    holder.upPercent.setText("");
                    holder.percentIcon.setImageResource(R.drawable.img_up_lock);
                } else {
                    holder.upPercent.setText(contentEntity.upPercent + "");
                    holder.percentIcon.setImageResource(R.drawable.img_percent_bg);
                }
                // The honour badge needs both an author and an honour type; otherwise it is
                // hidden, so a recycled holder does not keep an older badge.
                if ((contentEntity.author != null) && (contentEntity.author.userHonourType != null)) {
                    holder.honourIcon.setVisibility(View.VISIBLE);
                    ImageLoader3.getInstance().loadImage(contentEntity.author.userHonourType.imageUrl, holder.honourIcon, true, true);
                } else {
                    holder.honourIcon.setVisibility(View.GONE);
                }

                if (nextPosition > getDataCount() - 1) {
                }

            } else if (entity.type == TYPE_BANNER) {
                // With no pages, the carousel, its indicators and the single image are all hidden,
                // so the row takes no visible space.
                if (entity.bannerList == null || entity.bannerList.isEmpty()) {
                    holder.bannerView.setVisibility(View.GONE);
                    holder.bannerIndicators.setVisibility(View.GONE);
                    holder.bannerImage.setVisibility(View.GONE);
                } else if (entity.bannerList.size() == 1) {
                    // With exactly one page, a static image is shown in place of the carousel.
                    // Tapping it opens that page's link, and the page title is recorded as the
                    // statistics source.
                    holder.bannerView.setVisibility(View.GONE);
                    holder.bannerIndicators.setVisibility(View.GONE);
                    holder.bannerImage.setVisibility(View.VISIBLE);
                    ImageLoader3.getInstance().loadImage(entity.bannerList.get(0).imageUrl, holder.bannerImage, true, true);
                    holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CountSourceEntity countSourceEntity = new CountSourceEntity();
                            countSourceEntity.setSourcelistname("推荐");
                            countSourceEntity.setSourceindex(entity.bannerList.get(0).columnTitle);
                            SchemeRouter.route(entity.bannerList.get(0).linkUrl, context, countSourceEntity);
                        }
                    });
                } else {
                    // Two or more pages use the auto-turning carousel together with its indicator
                    // dots.
                    holder.bannerView.setVisibility(View.VISIBLE);
                    holder.bannerIndicators.setVisibility(View.VISIBLE);
                    holder.bannerImage.setVisibility(View.GONE);
                    // Only onPageSelected does work: it colours the dot at the selected index as
                    // active and every other dot as inactive.
                    holder.bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // getResources needs the fragment to be attached, so page changes that
                            // arrive after detachment are ignored.
                            if (isAdded()) {
                                for (int i = 0; i < holder.bannerIndicators.getChildCount(); i++) {
                                    if (position == i) {
                                        holder.bannerIndicators.getChildAt(position).setBackgroundColor(getResources().getColor(R.color.up_recommend_viewpager_index_color));
                                    } else {
                                        holder.bannerIndicators.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.up_recommend_viewpager_un_index_color));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    // bannerPosition indexes the same bannerList that bindItem reads, and
                    // bindBanner builds the pages from a copy of that list.
                    holder.bannerView.setOnItemClickListener(bannerPosition -> {
                        List<RecommendResponseEntity.RecommendSimpleEntity> adapter = entity.bannerList;
                        if (adapter == null || adapter.size() == 0) {
                            //nothing
                        } else {
                            RecommendResponseEntity.RecommendSimpleEntity showEntity = adapter.get(bannerPosition);
                            if (!TextUtils.isEmpty(showEntity.linkUrl)) {
                                // Links matching one of these five patterns route with a
                                // statistics source that uses the page's title. Game-test links
                                // send a fixed-format event array, when statistics are on, and
                                // then route without a source. Any other non-empty link routes
                                // plainly, and an empty link does nothing.
                                if (showEntity.linkUrl.contains("up://gameDetail") ||
                                        showEntity.linkUrl.contains("up://detail/appr") ||
                                        showEntity.linkUrl.contains("up://detail/art")
                                        || showEntity.linkUrl.contains("up://recommend/barrness") || showEntity.linkUrl.contains("up://recommend/simple")) {
                                    CountSourceEntity countSourceEntity = new CountSourceEntity();
                                    countSourceEntity.setSourcelistname("推荐");
                                    countSourceEntity.setSourceindex(entity.bannerList.get(bannerPosition).columnTitle);
                                    countSourceEntity.setTopicTitle(entity.bannerList.get(bannerPosition).columnTitle);
                                    SchemeRouter.route(showEntity.linkUrl, context, countSourceEntity);
                                } else if (showEntity.linkUrl.contains("up://gametestin")) {
                                    if (MyApplication.getInstance().statisticsEnabled) {
                                        CountEventReporter.reportArray(new String[]{
                                                "众测列表", "Other", "Other", "Other", "Other", "Other", "Other", entity.bannerList.get(bannerPosition).columnTitle, "Other", "Other"
                                        });
                                    }
                                    SchemeRouter.route(showEntity.linkUrl, context);
                                } else {
                                    SchemeRouter.route(showEntity.linkUrl, context);
                                }
                            }
                        }
                    });
                    // Pages and indicators are rebuilt only on the first bind after execute.
                    // Scrolling the row off and back on screen rebinds it without resetting the
                    // carousel position.
                    if (loadingBanner) {
                        bannerItems.clear();
                        bannerItems.addAll(entity.bannerList);
                        setupBannerIndicators(holder.bannerView, holder.bannerIndicators);
                        loadingBanner = false;
                    }
                }
            } else if (entity.type == TYPE_RANK) {
                // The rank holder is recycled across rows with different item counts, so both
                // containers are emptied before new children are added.
                if (holder.rankHorizontal != null && holder.rankHorizontal.getChildCount() > 0) {
                    holder.rankHorizontal.removeAllViews();
                }
                if (holder.rankOneOrTwo != null && holder.rankOneOrTwo.getChildCount() > 0) {
                    holder.rankOneOrTwo.removeAllViews();
                }
                // Layout is chosen by count. One item uses the wide single layout, and two items
                // sit side by side with a 7dp gap. Any other count, three or more, inflates each
                // item into the horizontal container; an empty list adds nothing.
                if (entity.columnList.size() == 1) {
                    RecommendColumnEntity item = entity.columnList.get(0);
                    View rootView = LayoutInflater.from(context).inflate(R.layout.recommend_content_item_rank_one, holder.rankOneOrTwo, false);
                    ImageView image = (ImageView) rootView.findViewById(R.id.recommend_rank_item_image);
                    BaseTextView baseTextView = (BaseTextView) rootView.findViewById(R.id.recommend_rank_item_title);
                    if (!TextUtils.isEmpty(item.imageUrl)) {
                        image.setVisibility(View.VISIBLE);
                        // Rank icons are tinted with the day/night image color before being shown.
                        ImageLoader3.getInstance().loadDrawable(item.imageUrl, new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {

                            @Override
                            public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                final int color = context.getResources().getColor(R.color.common_image_day_night_color);
                                Drawable drawable = ImageSizeUtils.tintDrawable(resource, ColorStateList.valueOf(color));
                                image.setImageDrawable(drawable);
                            }
                        });
                    } else {
                        image.setVisibility(View.GONE);
                    }
                    baseTextView.setText(item.columnTitle);
                    holder.addSubtitles((LinearLayout) rootView.findViewById(R.id.recommend_rank_item_area), item);
                    holder.rankOneOrTwo.addView(rootView);
                    // In the single-item case the whole container, not the inflated child,
                    // receives the click.
                    holder.rankOneOrTwo.setOnClickListener(view -> {
                        CountSourceEntity countSourceEntity = new CountSourceEntity();
                        countSourceEntity.setSourcelistname("推荐");
                        countSourceEntity.setSourceindex(item.columnTitle);
                        countSourceEntity.setTopicTitle(item.columnTitle);
                        SchemeRouter.route(item.linkUrl, context, countSourceEntity);
                    });

                } else if (entity.columnList.size() == 2) {
                    // addRankItem gives both items equal weight, so they split the width evenly
                    // around the spacer.
                    RecommendColumnEntity leftItem = entity.columnList.get(0);
                    RecommendColumnEntity rightItem = entity.columnList.get(1);
                    holder.addRankItem(holder.rankOneOrTwo, leftItem);
                    // Fixed 7dp spacer between the left and right items.
                    Space space = new Space(context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtils.dpToPx(7), ViewGroup.LayoutParams.MATCH_PARENT);
                    space.setLayoutParams(params);
                    holder.rankOneOrTwo.addView(space);
                    holder.addRankItem(holder.rankOneOrTwo, rightItem);

                } else {
                    // Each item is inflated without attaching it, gets its own click route, and is
                    // then appended in list order.
                    for (int i = 0; i < entity.columnList.size(); i++) {
                        RecommendColumnEntity item = entity.columnList.get(i);
                        View rootView = LayoutInflater.from(context).inflate(R.layout.recommend_content_item_rank_more, holder.rankHorizontal, false);
                        BaseTextView baseTextView = (BaseTextView) rootView.findViewById(R.id.recommend_rank_item_title);
                        ImageView image = (ImageView) rootView.findViewById(R.id.recommend_rank_item_image);
                        baseTextView.setText(item.columnTitle);
                        if (!TextUtils.isEmpty(item.imageUrl)) {
                            image.setVisibility(View.VISIBLE);
                            ImageLoader3.getInstance().loadDrawable(item.imageUrl, new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {

                                @Override
                                public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                    final int color = context.getResources().getColor(R.color.common_image_day_night_color);
                                    Drawable drawable = ImageSizeUtils.tintDrawable(resource, ColorStateList.valueOf(color));
                                    image.setImageDrawable(drawable);
                                }
                            });
                        } else {
                            image.setVisibility(View.GONE);
                        }
                        holder.addSubtitles((LinearLayout) rootView.findViewById(R.id.recommend_rank_item_subtitle_area), item);
                        rootView.setOnClickListener(view -> {
                            CountSourceEntity countSourceEntity = new CountSourceEntity();
                            countSourceEntity.setSourcelistname("推荐");
                            countSourceEntity.setSourceindex(item.columnTitle);
                            countSourceEntity.setTopicTitle(item.columnTitle);
                            SchemeRouter.route(item.linkUrl, context, countSourceEntity);
                        });
                        holder.rankHorizontal.addView(rootView);
                    }

                }
            }
        }

        @Override
        protected int getItemTypeForData(int position) {
            // Returns the type id that populateItems stored on the row, which selects both the
            // layout and the holder fields.
            return ((RecommendResponseEntity.RecommendSimpleEntity) getItemAt(position)).type;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
            return createFeedViewHolder(parent, viewType);
        }

        @Override
        protected void onBindItem(RecyclerView.ViewHolder holder, int dataPosition) {
            bindItem((FeedViewHolder) holder, dataPosition);
        }

        @Override
        protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
            // Row clicks go to bindArticle, which acts only on article rows; other row types
            // handle taps through their own child listeners.
            bindArticle((FeedViewHolder) holder, position);
        }

        /**
         * Opens the article link from the row's single content entry, with the column title as the
         * statistics source index.
         */
        protected void bindArticle(FeedViewHolder holder, int position) {
            RecommendResponseEntity.RecommendSimpleEntity entity = (RecommendResponseEntity.RecommendSimpleEntity) getItemAt(position);
            if (entity.type == TYPE_ARTICLE) {
                String linkUrl = entity.contentList.get(0).linkUrl;
                CountSourceEntity countSourceEntity = new CountSourceEntity();
                countSourceEntity.setSourceindex(entity.countTitle);
                countSourceEntity.setSourcelistname("推荐");
                SchemeRouter.route(linkUrl, context, countSourceEntity);
            }
        }

        /**
         * Picks the layout for a type id. The same type id is passed to the holder, so it looks up
         * exactly the views in that layout.
         */
        protected FeedViewHolder createFeedViewHolder(ViewGroup parent, int type) {
            View view = null;
            if (TYPE_TITLE == type) {
                view = LayoutInflater.from(context).inflate(R.layout.recommend_title_item, parent, false);
            } else if (TYPE_ARTICLE == type) {
                view = LayoutInflater.from(context).inflate(R.layout.topic_article_item, parent, false);
            } else if (TYPE_GAME_LIST == type) {
                view = LayoutInflater.from(context).inflate(R.layout.recommend_content_item_second, parent, false);
            } else if (TYPE_BANNER == type) {
                view = LayoutInflater.from(context).inflate(R.layout.recommend_banner_layout, parent, false);
            } else if (TYPE_RANK == type) {
                view = LayoutInflater.from(context).inflate(R.layout.recommend_content_item_rank, parent, false);
            }
            // For a type outside the five constants, view stays null; populateItems assigns only
            // those five.
            return new FeedViewHolder(view, type);
        }

        /**
         * Holds view references for one row type. The fields of the other types stay null, so code
         * must branch on the same type before using them.
         */
        class FeedViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            private ImageView moreIcon;

            private ProportionImageView cover;
            private RoundCornerImageView authorAvatar;
            private TextView authorName;
            private TextView articleName;
            private TextView articleGame;
            private TextView commentNum;
            private TextView likeNum;

            private TextView descText;
            private RecyclerView gameRecycler;
            private ImageView descBackground;

            private ConvenientBanner bannerView;
            private ProportionImageView bannerImage;
            private LinearLayout bannerIndicators;

            private TextView upPercent;
            private ImageView percentIcon;
            private ImageView honourIcon;

            private LinearLayout rankHorizontal;    // 三个或者三个以上横向布局容器
            private LinearLayout rankOneOrTwo;      //  两个及两个以下布局容器

            /**
             * Runs only once per created holder, so the setup here (banner sizing, auto-turning)
             * is not repeated on rebinds.
             */
            public FeedViewHolder(View itemView, int type) {
                super(itemView);
                if (type == TYPE_TITLE) {
                    title = (TextView) itemView.findViewById(R.id.tvTitle);
                    moreIcon = (ImageView) itemView.findViewById(R.id.ivMore);
                } else if (type == TYPE_ARTICLE) {
                    cover = (ProportionImageView) itemView.findViewById(R.id.cover);
                    authorAvatar = (RoundCornerImageView) itemView.findViewById(R.id.authorAvatar);
                    authorName = (TextView) itemView.findViewById(R.id.authorName);
                    articleName = (TextView) itemView.findViewById(R.id.articleName);
                    articleGame = (TextView) itemView.findViewById(R.id.articleGame);
                    commentNum = (TextView) itemView.findViewById(R.id.commentNum);
                    likeNum = (TextView) itemView.findViewById(R.id.likeNum);

                    upPercent = (TextView) itemView.findViewById(R.id.tvUpPercent);
                    percentIcon = (ImageView) itemView.findViewById(R.id.percent);
                    honourIcon = (ImageView) itemView.findViewById(R.id.authorHonour);
                } else if (type == TYPE_GAME_LIST) {
                    descText = (TextView) itemView.findViewById(R.id.tvDesc);
                    gameRecycler = (RecyclerView) itemView.findViewById(R.id.rvGame);
                    descBackground = (ImageView) itemView.findViewById(R.id.ivBg);
                } else if (type == TYPE_BANNER) {
                    bannerView = (ConvenientBanner) itemView.findViewById(R.id.recommendBanner);
                    bannerImage = (ProportionImageView) itemView.findViewById(R.id.fixProportionImageView);
                    // The carousel is sized to the full screen width with a 2.35:1 ratio. On a
                    // 1080px-wide screen this gives 1080 / 2.35 = 459.57, stored as 459px tall.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
                    layoutParams.width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
                    layoutParams.height = (int) (com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 2.35);
                    bannerView.setLayoutParams(layoutParams);
                    bannerIndicators = (LinearLayout) itemView.findViewById(R.id.linPicIcon);
                    RelativeLayout.LayoutParams bannerIndicatorsLayoutParams = (RelativeLayout.LayoutParams) bannerIndicators.getLayoutParams();
                    // The dots' top margin is screen width divided by 2.54; at 1080px that is 1080
                    // / 2.54 = 425.19, so 425px.
                    bannerIndicatorsLayoutParams.topMargin = (int) (com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 2.54);
                    // Starts automatic page turning every 4500 ms for this holder.
                    bannerView.startTurning(4500L);
                } else if (type == TYPE_RANK) {
                    rankHorizontal = (LinearLayout) itemView.findViewById(R.id.recommend_item_rank_hs);
                    rankOneOrTwo = (LinearLayout) itemView.findViewById(R.id.recommend_item_rank_one_or_two);
                }
            }

            /**
             * 对子标题进行一系列的分割显示
             */
            public void addSubtitles(LinearLayout container, RecommendColumnEntity rankItem) {
                // Shows up to three pipe-separated subtitle parts with divider images between
                // them, then "..." if more parts exist. Example: "A|B|C|D" shows A, divider, B,
                // divider, C, "..."; and "A|B" shows A, divider, B.
                String subTitle = rankItem.columnSubtitle;
                // The pipe is escaped because split takes a regular expression, in which a bare
                // pipe means alternation.
                String[] subTitles = subTitle.split("\\|");

                for (int i = 0; i < subTitles.length; i++) {
                    BaseTextView tvRecommendSubTitle = createSubtitleView(context);
                    // Indices 0 to 2 are shown as real text.
                    if (i < 3) {
                        tvRecommendSubTitle.setText(subTitles[i]);
                        container.addView(tvRecommendSubTitle);
                        // A divider is added after the first and second parts only, and never
                        // after the final part, so three or fewer parts never end with a divider.
                        if (i != subTitles.length - 1 && i < 2) {
                            container.addView(createCutline(context));
                        }
                    } else {
                        // At the fourth part, a bottom-aligned "..." stands in for all remaining
                        // parts, and the loop stops.
                        tvRecommendSubTitle.setText("...");
                        tvRecommendSubTitle.setGravity(Gravity.BOTTOM);
                        container.addView(tvRecommendSubTitle);
                        break;
                    }
                }
            }

            /**
             * Divider image, 11dp tall with 3dp padding on each side.
             */
            private ImageView createCutline(Context context) {
                ImageView imageView = new ImageView(context);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(11));
                imageView.setImageResource(R.drawable.icon_rank_cutline);
                imageView.setLayoutParams(marginLayoutParams);
                int padding = DensityUtils.dpToPx(3);
                imageView.setPadding(padding, 0, padding, 0);
                return imageView;
            }

            /**
             * Single-line subtitle text, cut with an ellipsis at the end.
             */
            private BaseTextView createSubtitleView(Context context) {
                BaseTextView tvRecommendSubTitle = new BaseTextView(context);
                tvRecommendSubTitle.setTextColor(context.getResources().getColor(R.color.up_recommend_recommendRank_subtitle));
                // The size is applied in raw pixels through COMPLEX_UNIT_PX, so the system
                // font-scale setting is not applied to it.
                tvRecommendSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(11));
                tvRecommendSubTitle.setLines(1);
                tvRecommendSubTitle.setEllipsize(TextUtils.TruncateAt.END);
                return tvRecommendSubTitle;
            }

            /**
             * 添加排行榜子项
             */
            public void addRankItem(LinearLayout container, RecommendColumnEntity rankEntity) {
                // Used in the two-item layout. The item is given zero width and weight 1, so
                // siblings with equal weight share the container width equally, at a fixed 70.5dp
                // height.
                View rootView = LayoutInflater.from(context).inflate(R.layout.recommend_content_item_rank_more, container, false);
                LinearLayout item = (LinearLayout) rootView.findViewById(R.id.recommend_item_rank_more);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtils.dpToPx(70.5), 1);
                item.setLayoutParams(params);
                BaseTextView baseTextView = (BaseTextView) rootView.findViewById(R.id.recommend_rank_item_title);
                baseTextView.setText(rankEntity.columnTitle);
                ImageView image = (ImageView) rootView.findViewById(R.id.recommend_rank_item_image);
                if (!TextUtils.isEmpty(rankEntity.imageUrl)) {
                    image.setVisibility(View.VISIBLE);
                    ImageLoader3.getInstance().loadDrawable(rankEntity.imageUrl, new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            final int color = context.getResources().getColor(R.color.common_image_day_night_color);
                            Drawable drawable = ImageSizeUtils.tintDrawable(resource, ColorStateList.valueOf(color));
                            image.setImageDrawable(drawable);
                        }
                    });
                } else {
                    image.setVisibility(View.GONE);
                }
                addSubtitles((LinearLayout) rootView.findViewById(R.id.recommend_rank_item_subtitle_area), rankEntity);
                rootView.setOnClickListener(view -> {
                    CountSourceEntity countSourceEntity = new CountSourceEntity();
                    countSourceEntity.setSourcelistname("推荐");
                    countSourceEntity.setSourceindex(rankEntity.columnTitle);
                    countSourceEntity.setTopicTitle(rankEntity.columnTitle);
                    SchemeRouter.route(rankEntity.linkUrl, context, countSourceEntity);
                });
                container.addView(rootView);
            }
        }
    }

     /**
      * Adapter for a game-list row's horizontal list. It binds cover and name, and opens a game's
      * link on tap with the column title as the statistics source.
      */
     class GameListAdapter extends BaseHeaderFooterAdapter {
        /**
         * Column title used as the source index on game clicks. bindItem sets it right after
         * setData, before any tap can happen.
         */
        private String sourceIndex;

        public GameListAdapter(Context context, boolean forceShowFoot) {
            super(context, forceShowFoot);
        }

        protected GameViewHolder createGameViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.recommend_content_item_rv, parent, false);
            return new GameViewHolder(view);
        }

        class GameViewHolder extends RecyclerView.ViewHolder {
            ImageView cover;
            TextView nameText;
            LinearLayout itemArea;

            public GameViewHolder(View itemView) {
                super(itemView);
                cover = (ImageView) itemView.findViewById(R.id.ivGame);
                nameText = (TextView) itemView.findViewById(R.id.tvGameName);
                itemArea = (LinearLayout) itemView.findViewById(R.id.recommend_content_item_area);
            }
        }

        /**
         * The first game gets 14.4dp on both sides, so the row starts inset from the screen edge.
         * Later games get only right padding, which spaces them apart; all games get 20dp at the
         * bottom.
         */
        protected void populateGameView(GameViewHolder holder, int position) {
            GameEntity gameEntity = (GameEntity) getItemAt(position);
            if (position == 0) {
                holder.itemArea.setPadding(DensityUtils.dpToPx(14.4), 0, DensityUtils.dpToPx(14.4), DensityUtils.dpToPx(20));
            } else {
                holder.itemArea.setPadding(0, 0, DensityUtils.dpToPx(14.4), DensityUtils.dpToPx(20));
            }
            // On a failed or missing cover, the game-load-failed drawable is shown.
            ImageLoader3.getInstance().loadImageWithFallback(gameEntity.coverImageUrl, holder.cover, true, true, R.drawable.game_loadfailed, R.drawable.game_loadfailed);
            holder.nameText.setText(gameEntity.gameName);
        }

        @Override
        protected void onBindItem(RecyclerView.ViewHolder holder, int dataPosition) {
            populateGameView((GameViewHolder) holder, dataPosition);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
            return createGameViewHolder(parent, viewType);
        }

        @Override
        protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
            bindGameItem((GameViewHolder) holder, position);
        }

        /**
         * The position is an index into this adapter's game list, and the tapped game's own link
         * is routed.
         */
        protected void bindGameItem(GameViewHolder holder, int position) {
            GameEntity entity = (GameEntity) getItemAt(position);
            CountSourceEntity countSourceEntity = new CountSourceEntity();
            countSourceEntity.setSourcelistname("推荐");
            countSourceEntity.setSourceindex(sourceIndex);
            SchemeRouter.route(entity.linkUrl, context, countSourceEntity);
        }

        public void setSourceIndex(String sourceIndex) {
            this.sourceIndex = sourceIndex;
        }
    }

    /**
     * Jumps straight to the first row with no animation, and does nothing before the view exists.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // With nothing on screen, the error state with the retry span replaces the list. If rows
        // are already shown, they stay, and only a toast reports the failure.
        if (feedAdapter.getData().isEmpty()) {
            emptyView.showAbnormal();
            emptyView.show();
        } else {
            ToastUtil.showToastRes(R.string.netWorkErrorToast);
            emptyView.hide();
        }
        super.onFailure(t);
    }

    @Override
    public void onRetryFailure(Throwable t) {
        super.onRetryFailure(t);
    }

    /**
     * Loads the carousel pages first, then rebuilds one square dot per page. The dot size and left
     * margin come from the same dimension, and the first dot starts with the accent color.
     */
    private void setupBannerIndicators(ConvenientBanner convenientBanner, LinearLayout bannerIndicators) {
        bindBanner(convenientBanner);
        bannerIndicators.removeAllViews();
        // Dot count follows bannerItems, so it matches the page count that bindBanner just set.
        for (int i = 0; i < bannerItems.size(); i++) {
            View view = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.bannerViewMarginLeft);
            params.height = getResources().getDimensionPixelOffset(R.dimen.bannerViewMarginLeft);
            params.width = getResources().getDimensionPixelOffset(R.dimen.bannerViewMarginLeft);
            view.setLayoutParams(params);
            // The dots start with the accent and 30%-white colors, while page changes later switch
            // them to the recommend index colors.
            if (i == 0) {
                view.setBackgroundColor(getResources().getColor(R.color.standard_accent_color));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.white_30));
            }
            bannerIndicators.addView(view);
        }
    }

    /**
     * Static, so it keeps no reference to the fragment. The carousel creates one holder per page
     * through the creator in bindBanner.
     */
    private static class BannerHolder implements com.bigkoo.convenientbanner.holder.Holder<RecommendResponseEntity.RecommendSimpleEntity> {
        private TextView titleText;
        private TextView subtitleText;
        private ProportionImageView image;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null, false);
            image = (ProportionImageView) view.findViewById(R.id.fixProportionImageView);
            titleText = (TextView) view.findViewById(R.id.title);
            subtitleText = (TextView) view.findViewById(R.id.subTitle);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, RecommendResponseEntity.RecommendSimpleEntity data) {
            // A page with no image URL gets no changes here, so its title and subtitle keep the
            // layout's default state.
            if (!TextUtils.isEmpty(data.imageUrl)) {
                // On Wi-Fi, or when images are not limited to Wi-Fi, the image loads directly and
                // the text is hidden. Otherwise the text is hidden only once an image arrives.
                if (NetworkUtils.isWifiConnected() || !AppSettings.isDownloadImgAndPlayOnlyWifi()) {
                    ImageLoader3.getInstance().loadImage(data.imageUrl, image, true, true);
                    titleText.setVisibility(View.GONE);
                    subtitleText.setVisibility(View.GONE);
                } else {
                    // Loading through a custom target lets the holder choose what to show on
                    // success or failure, instead of always placing the image into the view.
                    ImageLoader3.getInstance().loadIntoTarget(data.imageUrl, true, true, new com.bumptech.glide.request.target.ImageViewTarget(image) {
                        @Override
                        protected void setResource(@Nullable Object resource) {
                            showDrawable((Drawable) resource);
                        }

                        protected void showDrawable(@Nullable Drawable drawable) {
                            titleText.setVisibility(View.GONE);
                            subtitleText.setVisibility(View.GONE);
                            image.setImageDrawable(drawable);
                        }

                        // When the image fails, the page falls back to showing its title and
                        // subtitle as text.
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            titleText.setVisibility(View.VISIBLE);
                            subtitleText.setVisibility(View.VISIBLE);
                            titleText.setText(data.columnTitle);
                            subtitleText.setText(data.columnSubtitle);
                        }

                    });

                }
            }
        }
    }

    ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {

        }
    };

    // 轮播器
    private void bindBanner(ConvenientBanner convenientBanner) {
        // With no pages there is nothing to show, so the carousel keeps its current pages.
        if (bannerItems == null || bannerItems.size() == 0) {
            return;
        }
        // Each page is backed by a new BannerHolder, and the pages come from bannerItems, which
        // bindItem just refilled.
        convenientBanner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerHolder>() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, bannerItems);
        // Tells the carousel that its page list changed, so it redraws with the new pages.
        convenientBanner.notifyDataSetChanged();
    }

}
