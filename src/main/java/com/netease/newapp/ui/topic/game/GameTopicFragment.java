/*
 * Shows one game topic as a list: a banner image and a description block sit above the game rows.
 * onCreate builds the component with the fragment itself as the callback, injects the presenter
 * and image loader, and reads the tracking entity from its arguments. fetchPage asks the presenter
 * for a page of the topic whose id the host set through setIndex. transformData unwraps responses
 * into GameEntity lists. onDataLoaded fills the headers and the host's title from the response
 * info, and tapping a row routes to the game's link tagged with the topic title.
 */
package com.netease.newapp.ui.topic.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.common.GameEntity;
import com.netease.newapp.common.entity.recommend.RecommendResponseEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.helper.SchemeRouter;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class GameTopicFragment extends BaseRecyclerViewFragment<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>, GameEntity> implements GameTopicCallbacks.Callback2<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> {

    /**
     * Null until the injection in onCreate runs, so no fetch may happen before onCreate.
     */
    @Inject
    GameTopicPresenter presenter;
    @Inject
    ImageLoader3 imageLoader;
    /**
     * Topic id sent to the presenter; it stays 0 unless the host calls setIndex.
     */
    private int index;
    /**
     * The header view fields are assigned in createAdapter and read in onDataLoaded, so the
     * adapter must exist before data arrives.
     */
    private TextView descView;
    private TextView moreDescView;
    private View headerView;
    private ImageView bannerView;
    /**
     * Not null once onCreate has run, because a missing argument is replaced by an empty entity.
     */
    public CountSourceEntity sourceEntity;
    /**
     * Title from the last response, or "Other" when the response has none; row clicks report it as
     * the source list name.
     */
    private String title;

    /**
     * The entity goes into the arguments bundle so it survives recreation, unlike plain fields.
     */
    public static GameTopicFragment newInstance(CountSourceEntity sourceEntity) {
        GameTopicFragment fragment = new GameTopicFragment();
        Bundle args = new Bundle();
        args.putSerializable("source_entity", sourceEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //### 注入依赖
        GameTopicComponentImpl.builder()
                .dependencies(MyApplication.getInstance().getAppComponent())
                .gameTopicModule(new GameTopicModule(this))
                .build()
                .inject(this);

        // Without arguments, or without the key, sourceEntity stays null and the next check
        // supplies an empty one.
        if(getArguments() != null) {
            sourceEntity = (CountSourceEntity)getArguments().getSerializable("source_entity");
        }
        if(sourceEntity == null) {
            sourceEntity = new CountSourceEntity();
        }
        CountEventReporter.trackListWithSource(new String[]{});

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Placed after super.onCreateView, so the inherited recyclerView is used only once the
        // base view exists.
        recyclerView.setBackground(new ColorDrawable(getResources().getColor(R.color.common_standard_split_bg)));
        return view;
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected BaseHeaderFooterAdapter createAdapter() {
        GameTopicAdapter adapter = new GameTopicAdapter(getContext(), true);
        // Inflating with recyclerView as the parent but not attaching gives the header
        // list-appropriate layout params while the adapter controls where it is placed.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.game_topic_header_desc, recyclerView, false);
        descView = (TextView) header.findViewById(R.id.gameTopicDesc);
        moreDescView = (TextView) header.findViewById(R.id.moreDes);
        headerView = header;
        View bannerIv = LayoutInflater.from(getContext()).inflate(R.layout.topic_header_banner, recyclerView, false);
        // The banner header is added before the description header.
        adapter.addHeaderView(bannerIv);
        adapter.addHeaderView(header);
        bannerView = (ImageView) bannerIv.findViewById(R.id.banner);
        return adapter;
    }

    @Override
    protected Observable fetchNextPage(int page, int count) {
        return null;
    }

    @Override
    protected Observable fetchPage(int page, int count) {
        // Always requests fresh data (useCache false), with the host-supplied index as the topic
        // id.
        return presenter.fetchTopicList(page, count, this.index, false);
    }

    @Override
    protected Observable<List<GameEntity>> transformData(Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> source) {
        // A response that is not successful becomes a DataErrorException in the stream instead of
        // an empty list.
        return presenter.mapToGames(source);
    }

    @Override
    public void onDataLoaded(ApiResponse<RecommendResponseEntity.RecommendSimpleEntity> datas) {
        super.onDataLoaded(datas);
        final String desc = datas.info.columnDescribe;
        String biUrl = datas.info.detailImageUrl;
        // 更多说明的URL
        final String url = datas.info.columnExplainUrl;
        // The "Other" fallback only feeds row-click tracking; the navigation bar gets the raw
        // columnTitle below, which setTopicTitle skips when it is null.
        title = TextUtils.isEmpty(datas.info.columnTitle)?"Other":datas.info.columnTitle;
        if (getActivity() instanceof GameTopicActivity) {
            ((GameTopicActivity) getActivity()).setTopicTitle(datas.info.columnTitle);
        }
        // An empty description hides the whole description header. A description without an
        // explanation URL shows the text but hides the "more" link.
        if (TextUtils.isEmpty(desc)) {
            headerView.setVisibility(View.GONE);
            moreDescView.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(url)) {
                moreDescView.setVisibility(View.GONE);
            } else {
                moreDescView.setVisibility(View.VISIBLE);
            }
            descView.setText(desc);
        }
        // The listener is attached even when the link is hidden, and routes whatever URL this
        // response carried.
        moreDescView.setOnClickListener(v -> SchemeRouter.route(url, getContext()));

        if (TextUtils.isEmpty(biUrl)) {
            bannerView.setVisibility(View.GONE);
        } else {
            // Shows the banner image from the response URL through the injected image loader; with
            // no URL, the branch above hides the banner instead.
            imageLoader.showImageWithFlags(biUrl, bannerView, true, true);
        }

        if (descView.getVisibility() == View.VISIBLE) {
            // 最后一行与更多按钮重叠时增加一行
            descView.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = descView.getLayout();
                    int lines = layout.getLineCount();
                    if (layout.getLineWidth(lines - 1) > descView.getWidth() - moreDescView.getWidth()) {
                        lines++;
                        descView.setLines(lines);
                    }
                }
            });
        }
    }

    @Override
    protected void showError(Throwable throwable) {

    }

    /**
     * Adapter for the game rows; the header views are added by createAdapter.
     */
    class GameTopicAdapter extends BaseHeaderFooterAdapter<GameEntity, GameTopicAdapter.GameTopicViewHolder> {

        public GameTopicAdapter(Context context, boolean header) {
            super(context, header);
        }

        @Override
        protected GameTopicViewHolder onCreateItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.topic_game_item, parent, false);
            return new GameTopicViewHolder(view);
        }

        @Override
        protected void onItemClick(GameTopicViewHolder holder, int position) {
            openGameLink(holder, position);
        }

        @Override
        protected void onBindItem(GameTopicViewHolder holder, int position) {
            bindGame(holder, position);
        }

        /**
         * A null item at the position is ignored. Otherwise the link is routed with a new source
         * entity carrying this fragment's topic title.
         */
        void openGameLink(GameTopicViewHolder holder, int position) {
            GameEntity gameEntity = getItemAt(position);
            if (gameEntity != null) {
                CountSourceEntity entity= new CountSourceEntity();
                entity.setSourcelistname(title);
                SchemeRouter.route(gameEntity.linkUrl, context, entity);
            }
        }

        void bindGame(GameTopicViewHolder holder, int position) {
            GameEntity game = getItemAt(position);
            // Loads the cover through the ImageLoader3 singleton, passing the same fallback
            // drawable for both resource arguments.
            ImageLoader3.getInstance().showImageWithResIds(game.coverImageUrl, holder.cover
                    , R.drawable.game_loadfailed, R.drawable.game_loadfailed);
            holder.nameView.setText(game.gameName);
            holder.descView.setText(game.gameRecommendation);
        }

        /**
         * Looks up the row's views once, when the holder is created, so binding only sets their
         * contents.
         */
        class GameTopicViewHolder extends RecyclerView.ViewHolder {

            ImageView cover;
            TextView nameView;
            TextView descView;
            View appreciateButton;

            public GameTopicViewHolder(View itemView) {
                super(itemView);
                cover = (ImageView) itemView.findViewById(R.id.gameCover);
                nameView = (TextView) itemView.findViewById(R.id.gameName);
                descView = (TextView) itemView.findViewById(R.id.gameDesc);
                appreciateButton = itemView.findViewById(R.id.appreciateBtn);
            }
        }
    }

    /**
     * Must be called before the first fetch for the right topic to load; GameTopicActivity does
     * this in its onCreate.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected String getListName() {
        // Creates an empty entity when none is set, so this never throws; it returns that entity's
        // topic title.
        if (sourceEntity == null) {
            sourceEntity = new CountSourceEntity();
        }
        return sourceEntity.getTopicTitle();
    }
}
