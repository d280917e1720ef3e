/*
 * Builds the game home tab: a list of recommended columns, each with its own horizontal game
 * strip, shown under a header that holds a search box, platform, type and impression shortcuts,
 * and a strip of up to eight upcoming games. Each load from the injected loader yields a
 * GameResult. transformData pulls the column list out of it for the base list, and onSuccess sends
 * the upcoming games to the header strip. After each success a timer reloads the page ten minutes
 * later, and visibility, resume and pause changes restart or cancel that timer. An event bus
 * subscription lets other code change the search hint and keyword.
 */
package com.netease.newapp.ui.main.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.span.EmptyHintFactory;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.common.GameEntity;
import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.common.entity.filterresult.FilterImpressionsEntity;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.entity.recommend.RecommendResponseEntity.RecommendSimpleEntity;
import com.netease.newapp.common.entity.soononsale.SoonOnSaleResponseEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.storage.preference.GameStorage;
import com.netease.newapp.helper.SchemeRouter;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.loadingview.loadmore.BaseLoadMoreView;
import com.netease.newapp.tools.widget.loadingview.loadmore.LoadMoreView;
import com.netease.newapp.tools.widget.loadingview.empty.BaseEmptyContentView;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.tools.widget.recyclerview.RecyclerViewUtils;
import com.netease.newapp.tools.widget.shadow.ShadownFrameLayout;
import com.netease.newapp.ui.filter.result.FilterEvent;
import com.netease.newapp.ui.filter.result.FilterGameResultActivity;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.sales.SoonOnSaleActivity;
import com.netease.newapp.ui.search.SearchActivity;
import com.netease.newapp.ui.topic.TopicTitleEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Hooks GameResult loading into the base recycler fragment. Items are RecommendSimpleEntity
 * columns, and the header is built once in createAdapter.
 */
public class GameFragment extends BaseRecyclerViewFragment<GameResult, RecommendSimpleEntity>
    implements GameContract.GameView<GameResult> {
  /**
   * 上次刷新完成的时间（毫秒）
   */
  public long lastRefreshTime;
  /**
   * Injected in onCreate, so it is null until then. Both fetch methods go through it.
   */
  @Inject GameDataLoader recommendRepository;
  @Inject ImageLoader3 imageLoader;
  /**
   * The header's horizontal upcoming-games strip. It is hidden by showGameList when the list is
   * empty.
   */
  private RecyclerView newGameList;
  /**
   * Passed to SearchActivity when the search area is tapped. It is seeded from GameStorage and can
   * be replaced by onSearch; it may be empty, in which case the hint text is shown instead.
   */
  private String searchKeyword;
  private TextView searchText;
  private LinearLayout searchArea;
  private LinearLayout sellArea;
  private View sellDivider;
  private LinearLayout typeArea;
  private LinearLayout impressionArea;
  private FlexboxLayout platformArea;
  private SoonOnSaleAdapter soonOnSaleAdapter;
  private DefaultEmptyContentView defaultEmptyView;
  // 自动刷新间隔
  private long refreshInterval = 10 * 60 * 1000;
  /**
   * Posted by scheduleRefresh. When it fires it reloads through execute(), and a successful load
   * schedules the next run.
   */
  private Runnable refreshTask = () -> execute();

  /**
   * Takes no arguments and sets no Bundle.
   */
  public static GameFragment newInstance() {
    GameFragment fragment = new GameFragment();

    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The module receives this fragment as its view, and the app component supplies shared
    // dependencies; both must be set before build() and inject().
    GameComponent component = GameComponentImpl.builder()
        .setGameModule(new GameModule(this))
        .setAppComponent(MyApplication.getInstance().getAppComponent())
        .build();
    component.inject(this);
    // Paired with the unregister in onDestroy; without that call the bus would keep delivering
    // TopicTitleEvent to a destroyed fragment.
    EventBus.getDefault().register(this);

    CountSourceEntity source = new CountSourceEntity();
    // The page view is counted only when statistics are enabled in the application.
    if (MyApplication.getInstance().statisticsEnabled) {
      CountEventReporter.countPage(source, "游戏主页", "Other");
    }
  }

  /**
   * Flattens every game list in data.soonOnSaleResponse.info into one list, in entity order and
   * then game order. data.soonOnSaleResponse must be non-null here. Null or empty inner lists are
   * skipped, so the result can be empty, in which case showGameList hides the section.
   */
  private void showSoonOnSaleGames(GameResult data) {
    List<GameEntity> games = new ArrayList<>();
    List<SoonOnSaleResponseEntity> soonOnSaleEntityList = data.soonOnSaleResponse.info;
    if (soonOnSaleEntityList != null && soonOnSaleEntityList.size() != 0) {
      for (int i = 0; i < soonOnSaleEntityList.size(); i++) {
        List<? extends GameEntity> gameEntities = soonOnSaleEntityList.get(i).gameList;
        if (gameEntities != null && gameEntities.size() != 0) {
          for (int j = 0; j < gameEntities.size(); j++) {
            games.add(soonOnSaleEntityList.get(i).gameList.get(j));
          }
        }
      }
    }
    showGameList(games);
    // Hides the empty or error view after a successful load, since the header still has content
    // even when the column list is empty.
    defaultEmptyView.setVisibility(View.GONE);
  }

  @Override protected RecyclerView.LayoutManager createLayoutManager() {
    return new LinearLayoutManager(context);
  }

  /**
   * Keeps the created view in defaultEmptyView so onFailure and showSoonOnSaleGames can drive it
   * directly.
   */
  @Override protected BaseEmptyContentView createEmptyView() {
    // Tapping the retry span calls startRefresh, which reloads the first page.
    SpannableString emptyHint = EmptyHintFactory.createRetrySpan(context, new EmptyHintFactory.RetryListener() {
      @Override public void onRetry() {
        startRefresh();
      }
    });
    defaultEmptyView = new DefaultEmptyContentView(context) {
      @Override public void showEmpty() {
        super.showEmpty();
        // Runs after super.showEmpty() so that this text replaces whatever the base view set.
        setText(getString(R.string.comeLater));
      }

      @Override public void onRefresh() {
        super.onRefresh();
      }

      @Override public void showAbnormal() {
        super.showAbnormal();
        // If a retry span exists it is shown at size 15 with its tappable retry link; otherwise a
        // plain network-error string is shown.
        if (emptyHint == null) {
          setText(R.string.network_error);
        } else {
          setTextAndSize(emptyHint, 15);
        }
      }
    };
    return defaultEmptyView;
  }

  @Override
  protected BaseHeaderFooterAdapter<RecommendSimpleEntity, ?> createAdapter() {
    // The header is added once, when the adapter is created, so createHeaderView also initialises
    // every header field used later (sellArea, searchText, platformArea and the rest).
    ColumnAdapter adapter = new ColumnAdapter(context);
    adapter.addHeaderView(createHeaderView());
    return adapter;
  }

  @Override protected Observable<GameResult> fetchNextPage(int page, int rows) {
    // Same call as fetchPage except for the final flag, which is true here.
    return recommendRepository.loadGameList(page, rows, true);
  }

  @Override protected Observable<GameResult> fetchPage(int page, int rows) {
    return recommendRepository.loadGameList(page, rows, false);
  }

  /**
   * A missing recommendResponse or info list becomes an empty list rather than null, so the base
   * list shows empty instead of failing.
   */
  @Override protected Observable<List<RecommendSimpleEntity>> transformData(
      Observable<GameResult> data) {
    return data.map(new Function<GameResult, List<RecommendSimpleEntity>>() {
      @Override public List<RecommendSimpleEntity> apply(GameResult gameResult) throws Exception {
        return gameResult.recommendResponse != null
            && gameResult.recommendResponse.info != null ? gameResult.recommendResponse.info
            : new ArrayList<RecommendSimpleEntity>();
      }
    });
  }

  /**
   * Returns false, so only the first page is ever requested.
   */
  @Override protected boolean isLoadMoreEnabled() {
    return false;
  }

  /**
   * super runs first to bind the column list, then the header strip is filled. Recording
   * lastRefreshTime before scheduleRefresh makes the next reload fall a full refreshInterval
   * (600000 ms) from now.
   */
  @Override public void onSuccess(GameResult data) {
    super.onSuccess(data);
    showSoonOnSaleGames(data);
    timber.log.Timber.d("refreshComplete");
    lastRefreshTime = System.currentTimeMillis();
    // cancelTasks comes before scheduleRefresh, the same pairing that onPause and
    // setUserVisibleHint use to stop the timer.
    cancelTasks();
    scheduleRefresh();
  }

  /**
   * Does nothing until the first success sets lastRefreshTime. Example: last refresh at T and now
   * T+4 min gives 4 min <= 10 min, so delay = T + 10 min - (T + 4 min) = 6 min (360000 ms). If
   * more than 10 min have passed, delay stays 0 and the reload is posted immediately.
   */
  private void scheduleRefresh() {
    long currentTime = System.currentTimeMillis();
    long delay = 0L;
    if (lastRefreshTime > 0) {
      if (currentTime - lastRefreshTime <= refreshInterval) {
        delay = lastRefreshTime + refreshInterval - currentTime;
      }

      postDelayedTask(refreshTask, delay);
    }
  }

  @Override public void onResume() {
    // Schedules only while the fragment is marked visible to the user, so tabs that are off-screen
    // don't start timers on resume.
    if (getUserVisibleHint()) {
      timber.log.Timber.d("onResume");
      scheduleRefresh();
    }

    super.onResume();
  }

  @Override public void onPause() {
    // Stops the refresh timer while paused; onResume or setUserVisibleHint(true) restart it from
    // lastRefreshTime.
    cancelTasks();
    super.onPause();
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Becoming visible resumes the timer, and becoming hidden cancels it, so only the visible tab
    // refreshes.
    if (isVisibleToUser) {
      timber.log.Timber.d("isVisibleToUser");
      scheduleRefresh();
    } else {
      cancelTasks();
    }
  }

  /**
   * Left empty, so nothing is drawn through this hook; failures are shown by onFailure through the
   * empty view instead.
   */
  @Override protected void showError(Throwable throwable) {

  }

  @Override public void onFailure(Throwable throwable) {
    // Switches the empty view to its error state before calling super, so it shows the retry text
    // rather than the empty text.
    defaultEmptyView.showAbnormal();
    defaultEmptyView.show();

    super.onFailure(throwable);
  }

  @Override public void onRetryFailure(Throwable throwable) {
    super.onRetryFailure(throwable);
  }

  /**
   * Inflates the header with attachToRoot false so the adapter can add it. It wires the click
   * targets and stores every header view in a field for later updates.
   */
  private View createHeaderView() {
    View headerView = LayoutInflater.from(context)
        .inflate(R.layout.game_fragment_header_view, recyclerView, false);
    headerView.findViewById(R.id.sellBtn).setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        SoonOnSaleActivity.start(context);
        // Counts the tap using the upcoming-games label as the source.
        CountEventReporter.countEvent("即将发售列表", "Other",
            "游戏主页", "Other", "Other", "Other",
            "Other", "Other", "即将发售",
            "Other");
      }
    });
    platformArea = (FlexboxLayout) headerView.findViewById(R.id.platformArea);

    typeArea = (LinearLayout) headerView.findViewById(R.id.typeAreaFL);

    impressionArea = (LinearLayout) headerView.findViewById(R.id.impressionAreaFL);

    // Each section is filled from GameStorage in a posted Runnable. The work therefore runs later
    // on the main thread instead of while the adapter is being created.
    platformArea.post(new Runnable() {
      @Override public void run() {
        showPlatforms(GameStorage.getHotPlatforms());
      }
    });

    typeArea.post(new Runnable() {

      @Override public void run() {
        showTypes(GameStorage.getGameTypes());
      }
    });
    impressionArea.post(new Runnable() {
      @Override public void run() {
        showImpressions(GameStorage.getImpressions());
      }
    });

    newGameList = (RecyclerView) headerView.findViewById(R.id.newgame);

    sellArea = (LinearLayout) headerView.findViewById(R.id.linSell);
    sellDivider = headerView.findViewById(R.id.viewSell);

    searchText = (TextView) headerView.findViewById(R.id.tvSearch);
    searchArea = (LinearLayout) headerView.findViewById(R.id.searchArea);
    searchKeyword = GameStorage.getHotGame();
    // An empty stored keyword falls back to the default search hint, but searchKeyword itself
    // stays empty.
    searchText.setText(
        TextUtils.isEmpty(searchKeyword) ? getResources().getString(R.string.searchGame)
            : searchKeyword);
    searchArea.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // Opens search with the current keyword, which onSearch may have changed since the header
        // was built.
        SearchActivity.start(getActivity(), searchKeyword);

        Map<String, String> event = new HashMap<>();
        event.put("tabname", "游戏");
        StatisticsTracker.getInstance().trackEvent("search", event);
        CountEventReporter.countEvent("搜索结果列表", "Other", "游戏主页", "Other",
            "Other", "Other", "Other", "Other", "Other",
            "Other");
      }
    });

    headerView.findViewById(R.id.gameFragmentMore).setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // Opens the filter result screen through startWithReset with true.
        FilterGameResultActivity.startWithReset(context, true);
      }
    });

    // A horizontal, non-reversed layout for the upcoming-games strip, which shows at most eight
    // items after showGameList trims the list.
    LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
        false);
    newGameList.setLayoutManager(manager);
    soonOnSaleAdapter = new SoonOnSaleAdapter(context);
    newGameList.setAdapter(soonOnSaleAdapter);

    newGameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

      }

      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 滑到末尾并停下时打开即将发售列表
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          if (RecyclerViewUtils.isAtEnd(recyclerView)) {
            SoonOnSaleActivity.start(context);
          }
        }
      }
    });

    return headerView;
  }

  /**
   * Does nothing when the entity is null; otherwise hotImpressLabel must be non-null. Labels are
   * added in order, up to six, until the estimated row width would exceed the screen width less 30
   * dp.
   */
  private void showImpressions(FilterImpressionsEntity impressionsEntity) {
    if (impressionsEntity != null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      // Cleared first so that running this again doesn't duplicate labels.
      impressionArea.removeAllViews();
      final int maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(15.0D * 2);
      int totalLength = 0;

      for (int i = 0; i < Math.min(impressionsEntity.hotImpressLabel.size(), 6); i++) {
        final LabelEntity entity = impressionsEntity.hotImpressLabel.get(i);
        // Estimates each label as 14 dp per character plus 34 dp of chrome. Example, if dpToPx
        // scales by 3 on a 1080 px screen: maxWidth = 1080 - 90 = 990, and each 4-character label
        // costs 4*42 + 102 = 270. The running totals are 270, 540, 810 and then 1080, which is
        // over 990, so three labels are shown.
        totalLength += entity.labelName.length() * DensityUtils.dpToPx(14.0D) + DensityUtils.dpToPx(
            34.0D);
        if (totalLength > maxWidth) {
          // Stops at the first label that overflows, so any shorter labels after it are not tried.
          break;
        }
        View itemView = inflater.inflate(R.layout.item_game_type, platformArea, false);
        TextView platformIconView = (TextView) itemView.findViewById(R.id.gameTypeText);
        platformIconView.setText(entity.labelName);
        itemView.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
            FilterEvent filterEvent = new FilterEvent();
            filterEvent.mImpressionList = new ArrayList<>();
            // Marks the stored label as checked before sending it as the only impression in the
            // filter event.
            entity.isChecked = true;
            filterEvent.mImpressionList.add(entity);
            FilterGameResultActivity.startWithEvent(context, filterEvent);
          }
        });
        impressionArea.addView(itemView);
      }
      impressionArea.postInvalidate();
    }
  }

  /**
   * The list must be non-null; an empty list leaves the area unchanged. It uses the same width
   * estimate and six-item cap as showImpressions, but adds labels to typeArea.
   */
  private void showTypes(List<LabelEntity> platformEntities) {
    if (!platformEntities.isEmpty()) {
      LayoutInflater inflater = LayoutInflater.from(context);
      typeArea.removeAllViews();
      final int maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(15.0D * 2);
      int totalLength = 0;

      for (int i = 0; i < Math.min(platformEntities.size(), 6); i++) {
        final LabelEntity entity = platformEntities.get(i);
        totalLength += entity.labelName.length() * DensityUtils.dpToPx(14.0D) + DensityUtils.dpToPx(
            34.0D);
        if (totalLength > maxWidth) {
          break;
        }
        View itemView = inflater.inflate(R.layout.item_game_type, platformArea, false);
        TextView platformIconView = (TextView) itemView.findViewById(R.id.gameTypeText);
        platformIconView.setText(entity.labelName);
        itemView.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
            FilterEvent filterEvent = new FilterEvent();
            filterEvent.mTypeList = new ArrayList<>();
            // Marks the label as checked and sends it as the only type in the filter event, which
            // opens the filter results.
            entity.isChecked = true;
            filterEvent.mTypeList.add(entity);
            FilterGameResultActivity.startWithEvent(context, filterEvent);
          }
        });
        typeArea.addView(itemView);
      }
      typeArea.postInvalidate();
    }
  }

  /**
   * Empty means the section, its divider and the strip are all hidden. Otherwise all three are
   * shown, and more than eight games are trimmed to the first eight. For example, 11 games become
   * the first 8 via subList, which is a view of the list built in showSoonOnSaleGames.
   */
  private void showGameList(List<GameEntity> gameEntities) {
    if (gameEntities.size() == 0) {
      sellArea.setVisibility(View.GONE);
      sellDivider.setVisibility(View.GONE);
      newGameList.setVisibility(View.GONE);
    } else if (gameEntities.size() > 8) {
      sellArea.setVisibility(View.VISIBLE);
      sellDivider.setVisibility(View.VISIBLE);
      newGameList.setVisibility(View.VISIBLE);
      gameEntities = gameEntities.subList(0, 8);
    } else {
      sellArea.setVisibility(View.VISIBLE);
      sellDivider.setVisibility(View.VISIBLE);
      newGameList.setVisibility(View.VISIBLE);
    }
    soonOnSaleAdapter.setData(gameEntities);
  }

  @Override protected BaseLoadMoreView createLoadingView() {
    return new LoadMoreView(context);
  }

  /**
   * The list must be non-null; an empty list leaves the previous items in place. At most six
   * platforms are shown.
   */
  private void showPlatforms(List<PlatformEntity> platformEntities) {
    if (!platformEntities.isEmpty()) {
      platformArea.removeAllViews();
      LayoutInflater inflater = LayoutInflater.from(context);
      for (int i = 0; i < Math.min(platformEntities.size(), 6); i++) {
        final PlatformEntity entity = platformEntities.get(i);
        View itemView = inflater.inflate(R.layout.platform_item_with_image, platformArea, false);
        ImageView platformIconView = (ImageView) itemView.findViewById(R.id.platformIcon);
        TextView platformNameView = (TextView) itemView.findViewById(R.id.platformName);
        // Shows the loading drawable while the icon URL loads and the failure drawable if it
        // fails.
        ImageLoader3.getInstance()
            .showImageWithResIds(entity.getUnSelectedImageUrl(), platformIconView,
                R.drawable.platform_loading, R.drawable.platform_loadfailed);

        platformNameView.setText(entity.platformName);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // flexGrow 1 lets every item in a flex row share the leftover width, so a row stretches
        // across the area.
        lp.setFlexGrow(1);
        itemView.setLayoutParams(lp);
        itemView.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
            // Opens the filter results for this platform and counts the tap with the platform name
            // as its label.
            FilterGameResultActivity.startWithPlatform(context, entity);
            CountEventReporter.countEvent("游戏列表", "Other",
                "游戏主页", "Other", "Other", "Other",
                "Other", "Other", entity.platformName,
                "Other");
          }
        });
        platformArea.addView(itemView);
      }
      platformArea.invalidate();
    }
  }

  /**
   * Reacts only to events whose type is 2. searchText can still be null if an event arrives after
   * registration in onCreate but before the header is built. In that case only the keyword is
   * stored, and the hint is drawn from GameStorage when the header is created.
   */
  @Subscribe public void onSearch(TopicTitleEvent event) {
    if (event.type == 2) {
      if (searchText != null) {
        // An empty title shows the default hint, while searchKeyword is still set to that empty
        // title.
        searchText.setText(TextUtils.isEmpty(event.title) ? getResources().getString(R.string.searchGame)
            : event.title);
      }
      searchKeyword = event.title;
    }
  }

  @Override public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override protected String getListName() {
    return "游戏主页";
  }

  /**
   * Binds each recommended column: its title, subtitle, game count, background image and a nested
   * horizontal game strip.
   */
  private static class ColumnAdapter
      extends BaseHeaderFooterAdapter {
    private GameListAdapter gameAdapter;

    public ColumnAdapter(Context context) {
      super(context);
    }

    protected ColumnViewHolder createColumnViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context)
          .inflate(R.layout.game_various_item, parent, false);
      return new ColumnViewHolder(view);
    }

    /**
     * The column's explain URL is tried first, with linkUrl as the fallback. The source records
     * the page name, the list label and the column title.
     */
    protected void onColumnClick(ColumnViewHolder holder, int position) {
      RecommendSimpleEntity entity = (RecommendSimpleEntity) getItemAt(position);
      CountSourceEntity source = new CountSourceEntity();
      source.setSourcelistname("游戏主页");
      source.setSourcegame("精选清单");
      source.setTopicTitle(entity.columnTitle);
      SchemeRouter.routeOrFallback(entity.columnExplainUrl, entity.linkUrl, context, source);
    }

    @Override protected void onItemClick(ViewHolder holder, int position) {
      onColumnClick((ColumnViewHolder) holder, position);
    }

    /**
     * A new layout manager and GameListAdapter are created on every bind, so a recycled holder
     * never keeps another column's games. The gameAdapter field only ever holds the adapter from
     * the most recent bind.
     */
    protected void bindColumnItem(ColumnViewHolder holder, int position) {
      RecommendSimpleEntity entity = (RecommendSimpleEntity) getItemAt(position);
      holder.gameList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
          false));
      gameAdapter = new GameListAdapter(context);
      holder.gameList.setAdapter(gameAdapter);
      gameAdapter.setData(entity.gameList);
      // The column title becomes the source name that onGameClick reports for taps inside this
      // strip.
      gameAdapter.setSourceName(entity.columnTitle);
      holder.titleView.setText(entity.columnTitle);
      holder.subtitleView.setText(entity.columnSubtitle);
      // Concatenating with "" turns gameCount into text, so a raw number is never passed to
      // setText, which would treat it as a resource id.
      holder.countView.setText(entity.gameCount + "");


      ImageLoader3.getInstance()
          .showImageWithFlags(entity.imageUrl, holder.bgView, true, true);
    }

    @Override protected void onBindItem(ViewHolder holder, int position) {
      bindColumnItem((ColumnViewHolder) holder, position);
    }

    @Override
    protected ViewHolder onCreateItem(ViewGroup parent, int viewType) {
      return createColumnViewHolder(parent, viewType);
    }

    static class ColumnViewHolder extends ViewHolder {
      TextView titleView;
      TextView subtitleView;
      RecyclerView gameList;
      TextView countView;
      ImageView bgView;
      ShadownFrameLayout shadowLayout;

      public ColumnViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        this.subtitleView = (TextView) itemView.findViewById(R.id.tvContent);
        this.gameList = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        this.countView = (TextView) itemView.findViewById(R.id.tvNum);
        this.bgView = (ImageView) itemView.findViewById(R.id.ivBg);
        this.shadowLayout = (ShadownFrameLayout) itemView.findViewById(R.id.shadown);
      }
    }
  }

  /**
   * Shows the games of one column. Each tap is routed by the game's linkUrl, with the column title
   * as the source.
   */
  static class GameListAdapter
      extends BaseHeaderFooterAdapter {
    private String sourceName;

    public GameListAdapter(Context context) {
      super(context);
    }

    public void setSourceName(String name) {
      sourceName = name;
    }

    protected void onGameClick(GameViewHolder gameViewHolder, int position) {
      GameEntity entity = (GameEntity) getItemAt(position);
      CountSourceEntity source = new CountSourceEntity();
      source.setSourcegame(sourceName);
      SchemeRouter.route(entity.linkUrl, context, source);
    }

    protected GameViewHolder createGameViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context)
          .inflate(R.layout.recommend_content_item_rv, parent, false);
      return new GameViewHolder(view);
    }

    protected void bindGameItem(GameViewHolder gameViewHolder, int position) {
      GameEntity entity = (GameEntity) getItemAt(position);

      // Only the first item gets 14.4 dp of left padding. Every item gets the same right padding,
      // so the gaps between items and at both edges are equal; the bottom padding is 20 dp.
      if (position == 0) {
        gameViewHolder.itemArea.setPadding(DensityUtils.dpToPx(12D + 2.4D), 0, DensityUtils.dpToPx(12D + 2.4D), DensityUtils.dpToPx(20D));
      } else {
        gameViewHolder.itemArea.setPadding(0, 0, DensityUtils.dpToPx(12D + 2.4D), DensityUtils.dpToPx(20D));
      }

      ImageLoader3.getInstance()
          .showImageWithResIds(entity.coverImageUrl, gameViewHolder.coverView,
              R.drawable.game_loadfailed, R.drawable.game_loadfailed);

      gameViewHolder.nameView.setText(entity.gameName);

      // The view is reset to visible on every bind; both branches below set its text.
      gameViewHolder.percentView.setVisibility(View.VISIBLE);
      // 好评率
      if (entity.upValueDto.downCount + entity.upValueDto.upCount >= 10) {
        String percentText = String.format(
            context.getResources().getString(R.string.appreciate_up_percent),
            entity.upValueDto.upPercent);
        SpannableString value = new SpannableString(percentText);
        String percent = "" + entity.upValueDto.upPercent;
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_game_percent);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // The icon covers the four characters right after the digits of upPercent. For example, 85
        // gives "85", so characters 2 to 6 are covered. This lines up only if the formatted text
        // starts with the number and is at least that long, otherwise setSpan throws.
        value.setSpan(imageSpan, percent.length(), percent.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gameViewHolder.percentView.setText(value);
      } else {
        gameViewHolder.percentView.setText("鉴赏数不足");
      }
    }

    @Override protected void onBindItem(ViewHolder holder, int position) {
      bindGameItem((GameViewHolder) holder, position);
    }

    @Override
    protected ViewHolder onCreateItem(ViewGroup parent, int viewType) {
      return createGameViewHolder(parent, viewType);
    }

    @Override protected void onItemClick(ViewHolder holder, int position) {
      onGameClick((GameViewHolder) holder, position);
    }

    static class GameViewHolder extends ViewHolder {
      ImageView coverView;
      TextView nameView;
      LinearLayout itemArea;
      TextView percentView;

      public GameViewHolder(View itemView) {
        super(itemView);
        this.coverView = (ImageView) itemView.findViewById(R.id.ivGame);
        this.nameView = (TextView) itemView.findViewById(R.id.tvGameName);
        this.itemArea = (LinearLayout) itemView.findViewById(R.id.recommend_content_item_area);
        this.percentView = (TextView) itemView.findViewById(R.id.tvGamePercent);
      }
    }
  }

  /**
   * Binds the header's upcoming-games strip; a tap opens the game's detail screen by gameId.
   */
  private static class SoonOnSaleAdapter
      extends BaseHeaderFooterAdapter {
    public SoonOnSaleAdapter(Context context) {
      super(context);
    }

    protected SoonOnSaleViewHolder createSoonViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context)
          .inflate(R.layout.soon_on_sale_game_small_item, parent, false);
      return new SoonOnSaleViewHolder(view);
    }

    protected void onSoonGameClick(SoonOnSaleViewHolder gameViewHolder, int position) {
      GameEntity entity = (GameEntity) getItemAt(position);
      CountSourceEntity source = new CountSourceEntity();
      // Tags the tap with the upcoming-games label and the page name so that the detail screen's
      // statistics show where the user came from.
      source.setSourcegame("即将发售");
      source.setSourcelistname("游戏主页");
      GameDetailActivity.start(context, entity.gameId, source);
    }

    protected void bindSoonItem(SoonOnSaleViewHolder gameViewHolder, int position) {
      GameEntity entity = (GameEntity) getItemAt(position);

      // Uses the same first-item padding rule as the column strips, but with 3.5 dp (7/2) of
      // bottom padding.
      if (position == 0) {
        gameViewHolder.itemArea.setPadding(DensityUtils.dpToPx(12D + 2.4D), 0, DensityUtils.dpToPx(12D + 2.4D), DensityUtils.dpToPx(7D / 2D));
      } else {
        gameViewHolder.itemArea.setPadding(0, 0, DensityUtils.dpToPx(12D + 2.4D), DensityUtils.dpToPx(7D / 2D));
      }

      ImageLoader3.getInstance()
          .showImageWithResIds(entity.coverImageUrl, gameViewHolder.iconView,
              R.drawable.game_loadfailed, R.drawable.game_loadfailed);

      gameViewHolder.nameView.setText(entity.gameName);
      // monthDay() is shown only when isTimeEqual() is true; otherwise the indeterminate string is
      // shown.
      if (entity.isTimeEqual()) {
        gameViewHolder.dayView.setText(entity.monthDay());
      } else {
        gameViewHolder.dayView.setText(context.getResources().getString(R.string.indeterminate));
      }
    }

    @Override protected void onBindItem(ViewHolder holder, int position) {
      bindSoonItem((SoonOnSaleViewHolder) holder, position);
    }

    @Override protected ViewHolder onCreateItem(ViewGroup parent, int viewType) {
      return createSoonViewHolder(parent, viewType);
    }

    @Override protected void onItemClick(ViewHolder holder, int position) {
      onSoonGameClick((SoonOnSaleViewHolder) holder, position);
    }

    static class SoonOnSaleViewHolder extends ViewHolder {
      ImageView iconView;
      TextView nameView;
      TextView dayView;
      LinearLayout itemArea;

      public SoonOnSaleViewHolder(View itemView) {
        super(itemView);
        this.iconView = (ImageView) itemView.findViewById(R.id.gameIcon);
        this.nameView = (TextView) itemView.findViewById(R.id.gameName);
        this.dayView = (TextView) itemView.findViewById(R.id.tvDay);
        this.itemArea = (LinearLayout) itemView.findViewById(R.id.soon_sale_area);
      }
    }
  }
}
