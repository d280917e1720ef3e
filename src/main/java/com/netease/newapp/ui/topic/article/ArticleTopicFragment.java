/*
 * Shows a topic column's articles as a RecyclerView list, loaded page by page through the injected
 * presenter. onCreate builds the component and injects the presenter and image loader, so it has
 * to run before any fetch. The fetchPage and fetchNextPage overrides request a page with the
 * current index, and transformData unwraps it into content rows. onDataLoaded posts the column
 * title for the host activity and keeps it as the list name that is attached when an article is
 * opened. The nested adapter picks one of two row layouts per item, depending on whether the item
 * has an image.
 */
package com.netease.newapp.ui.topic.article;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.netease.newapp.common.entity.recommend.RecommendResponseEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.helper.SchemeRouter;
import com.netease.newapp.tools.widget.imageview.RoundCornerImageView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.topic.TopicTitleEvent;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class ArticleTopicFragment extends
        BaseRecyclerViewFragment<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>, RecommendResponseEntity.ContentEntity> implements ArticleTopicContract.View2<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> {

    @Inject
    ArticleTopicPresenter presenter;
    @Inject
    ImageLoader3 imageLoader;

    /**
     * Column index that is passed to the repository with each page request. The host sets it
     * through setIndex after creation, because it is not stored in the arguments.
     */
    private int index;
    public CountSourceEntity sourceEntity;
    /**
     * Starts as "Other" and is replaced after each load. openArticle reads it to label where a
     * clicked article came from.
     */
    private String sourceListName = "Other";

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The source entity goes into the fragment arguments so that it is still available when the
     * framework recreates the fragment.
     */
    public static ArticleTopicFragment newInstance(CountSourceEntity sourceEntity) {
        ArticleTopicFragment articleTopicFragment = new ArticleTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("source_entity", sourceEntity);
        articleTopicFragment.setArguments(bundle);
        return articleTopicFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before any fetch touches presenter or imageLoader. The
        // module receives this fragment as the View2.
        DaggerArticleTopicComponent.builder().setAppComponent(MyApplication.getInstance().getAppComponent()).setModule(new ArticleTopicModule(this)).build().inject(this);
        if (null != getArguments()) {
            sourceEntity = (CountSourceEntity) getArguments().getSerializable("source_entity");
        }
        // Falls back to an empty entity when no arguments or no entity were supplied, so
        // getListName always has an object to read.
        if (null == sourceEntity) {
            sourceEntity = new CountSourceEntity();
        }
        CountEventReporter.trackListWithSource(new String[]{});
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Placed after super.onCreateView, which is where the base class sets up recyclerView.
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
    protected BaseHeaderFooterAdapter<RecommendResponseEntity.ContentEntity, ?> createAdapter() {
        ArticleAdapter adapter = new ArticleAdapter(getContext());
        // Inflated against recyclerView without attaching, so the header gets the right layout
        // params while the adapter decides where it is placed.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.topic_header_banner, recyclerView, false);
        adapter.addHeaderView(header);
        // banner is assigned only here, so createAdapter has to run before onDataLoaded hides it.
        banner = (ImageView) header.findViewById(R.id.banner);
        return adapter;
    }

    private ImageView banner;

    @Override
    protected Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> fetchNextPage(int page, int per_page) {
        // Passes true, so the presenter switches the repository to local reading before requesting
        // the next page.
        return presenter.requestArticles(page, per_page, index, true);
    }

    @Override
    protected Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> fetchPage(int page, int per_page) {
        // Passes false, so this page is requested after the repository is switched to remote
        // reading.
        return presenter.requestArticles(page, per_page, index, false);
    }

    @Override
    protected Observable<List<RecommendResponseEntity.ContentEntity>> transformData(Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> source) {
        return presenter.transformResponse(source);
    }

    @Override
    public void onDataLoaded(ApiResponse<RecommendResponseEntity.RecommendSimpleEntity> response) {
        super.onDataLoaded(response);
        // Type 1 is the only type that ArticleTopicActivity.onTitle acts on.
        org.greenrobot.eventbus.EventBus.getDefault().post(new TopicTitleEvent(response.info.columnTitle, 1));
        // Both a null and an empty title map to "Other"; for example, a columnTitle of "" gives
        // "Other".
        sourceListName = TextUtils.isEmpty(response.info.columnTitle) ? "Other" : response.info.columnTitle;
        // The header banner is hidden after every load.
        banner.setVisibility(View.GONE);
    }

    @Override
    protected void showError(Throwable throwable) {

    }

    @Override
    protected String getListName() {
        // Recreates the entity if it is missing, so getTopicTitle is never called on null.
        if (null == sourceEntity) {
            sourceEntity = new CountSourceEntity();
        }
        return sourceEntity.getTopicTitle();
    }

    class ArticleAdapter extends BaseHeaderFooterAdapter<RecommendResponseEntity.ContentEntity, ArticleAdapter.ArticleViewHolder> {

        public ArticleAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemTypeForData(int dataIndex) {
            // An item whose imageUrl is null or "" gets type 2, the text-only row. Any other item
            // gets type 1, the row with a cover image.
            RecommendResponseEntity.ContentEntity content = getItemAt(dataIndex);
            if (TextUtils.isEmpty(content.imageUrl))
                return 2;
            return 1;
        }

        @Override
        protected ArticleViewHolder onCreateItem(ViewGroup parent, int viewType) {
            return createArticleViewHolder(parent, viewType);
        }

        @Override
        protected void onBindItem(ArticleViewHolder holder, int position) {
            bindArticle(holder, position);
        }

        @Override
        protected void onItemClick(ArticleViewHolder holder, int position) {
            openArticle(holder, position);
        }

        protected void openArticle(ArticleViewHolder holder, int position) {
            RecommendResponseEntity.ContentEntity content = getItemAt(position);
            // A new entity is built on each click so that it carries the sourceListName of the
            // latest load, or "Other" when that value is empty.
            CountSourceEntity entity = new CountSourceEntity();
            entity.setSourcelistname(TextUtils.isEmpty(sourceListName) ? "Other" : sourceListName);
            SchemeRouter.route(content.linkUrl, context, entity);
        }

        protected ArticleViewHolder createArticleViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // Type 2 inflates the layout without an image. Every other value, including 1,
            // inflates the layout with a cover.
            if (viewType == 2) {
                view = LayoutInflater.from(context).inflate(R.layout.topic_article_no_image_item, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.topic_article_item, parent, false);
            }
            return new ArticleViewHolder(view, viewType);
        }

        protected void bindArticle(ArticleViewHolder holder, int position) {
            holder.bind(getItemAt(position));
        }

        class ArticleViewHolder extends RecyclerView.ViewHolder {
            RoundCornerImageView authorAvatar;
            TextView authorName;
            TextView articleName;
            TextView articleGame;
            TextView commentNum;
            TextView likeNum;
            TextView upPercent;
            ImageView cover;
            ImageView authorHonour;
            ImageView percent;
            /**
             * Kept so that bind knows whether cover and authorHonour were looked up. For type 2
             * rows both stay null.
             */
            int viewType;

            public ArticleViewHolder(View itemView, int viewType) {
                super(itemView);
                this.viewType = viewType;
                authorAvatar = (RoundCornerImageView) itemView.findViewById(R.id.authorAvatar);
                authorName = (TextView) itemView.findViewById(R.id.authorName);
                articleName = (TextView) itemView.findViewById(R.id.articleName);
                articleGame = (TextView) itemView.findViewById(R.id.articleGame);
                commentNum = (TextView) itemView.findViewById(R.id.commentNum);
                likeNum = (TextView) itemView.findViewById(R.id.likeNum);
                upPercent = (TextView) itemView.findViewById(R.id.tvUpPercent);
                percent = (ImageView) itemView.findViewById(R.id.percent);
                // Only the type 1 layout is searched for the cover and honour views.
                if (viewType == 1) {
                    cover = (ImageView) itemView.findViewById(R.id.cover);
                    authorHonour = (ImageView) itemView.findViewById(R.id.authorHonour);
                }
            }

            void bind(RecommendResponseEntity.ContentEntity content) {
                // Makes the avatar circular before the image is loaded into it, with
                // R.drawable.img_circle_head passed as a fallback resource.
                authorAvatar.setCircle(true);
                imageLoader.showImageWithResIds(content.author.headpic, authorAvatar, 0, R.drawable.img_circle_head);
                authorName.setText(content.author.nickname);
                articleName.setText(content.contentTitle);
                articleGame.setText(content.contentGameName);
                // The counts are turned into strings first, because TextView.setText(int) would
                // treat a number as a string resource id.
                commentNum.setText(content.commentNum + "");
                likeNum.setText(content.praiseNum + "");
                // A null upPercent clears the text and shows the lock icon. Any other value is
                // shown as text with the percent background.
                if (content.upPercent == null) {
                    upPercent.setText("");
                    percent.setImageResource(R.drawable.img_up_lock);
                } else {
                    upPercent.setText(content.upPercent + "");
                    percent.setImageResource(R.drawable.img_percent_bg);
                }

                // cover and authorHonour are touched only in this branch, because they exist only
                // in type 1 rows.
                if (viewType == 1) {
                    // When not on Wi-Fi and the Wi-Fi-only image setting is on, the cover gets a
                    // placeholder colour and is loaded through a custom target instead of being
                    // loaded directly.
                    if (!NetworkUtils.isWifi() && AppSettings.isDownloadImgAndPlayOnlyWifi()) {
                        cover.setBackgroundColor(context.getResources().getColor(R.color.imagePlaceHolder));
                        imageLoader.showImageOptions(content.imageUrl, true, true, new com.bumptech.glide.request.target.ImageViewTarget(cover) {

                            @Override
                            protected void setResource(@Nullable Object resource) {
                                // Glide hands over an untyped resource here, and it is cast to
                                // Drawable before display.
                                setDrawable((Drawable) resource);
                            }

                            public void setDrawable(@Nullable Drawable resource) {
                                // The cover is made visible again on success, since an earlier
                                // failed load in this recycled holder may have hidden it.
                                cover.setVisibility(View.VISIBLE);
                                cover.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable placeholder) {
                                super.onLoadFailed(placeholder);
                                // The cover is hidden entirely when the load fails.
                                cover.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        ImageLoader3.getInstance().showImageWithFlags(content.imageUrl, cover, true, true);
                    }
                    // Without an honour type the badge is hidden. Otherwise it is shown and loaded
                    // without cropping.
                    if (content.author.userHonourType == null) {
                        authorHonour.setVisibility(View.GONE);
                    } else {
                        authorHonour.setVisibility(View.VISIBLE);
                        imageLoader.showImageNoCrop(content.author.userHonourType.imageUrl, authorHonour);
                    }
                }

            }
        }
    }
}
