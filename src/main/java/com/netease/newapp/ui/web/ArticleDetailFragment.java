/*
 * Shows one article in a WebView. An injected presenter loads the article, and onSuccess renders
 * it through a template engine into HTML, binds the comment and favorite footer, and reports
 * statistics. Links tapped in the page are routed by scheme: follow, unfollow, update and
 * high-resolution image links are handled here, other custom schemes go to BaseProtocol, and web
 * links go to SchemeRouter. Favorite and follow requests go through the presenter, whose callbacks
 * update the footer and answer the page by running JavaScript. The loaded article, image cache,
 * author id, title and favorite count are shared by the load, share and callback paths, so share
 * and toggleCollect do nothing until a load has succeeded.
 */
package com.netease.newapp.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.InterestEvent;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRefreshFragment;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.dialog.CommonDialog;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.common.entity.me.UpdateHeadEntity;
import com.netease.newapp.common.entity.web.ArticleDetailEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.storage.preference.ShareConfig;
import com.netease.newapp.common.storage.preference.UpdateInfo;
import com.netease.newapp.common.util.DebugHelper;
import com.netease.newapp.common.util.FileCopier;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.common.web.UpWebview;
import com.netease.newapp.helper.AppNavigator;
import com.netease.newapp.helper.SchemeRouter;
import com.netease.newapp.helper.UrlTemplateUtils;
import com.netease.newapp.protocol.BaseProtocol;
import com.netease.newapp.sink.share.ShareConstant;
import com.netease.newapp.sink.share.ShareOption;
import com.netease.newapp.sink.share.ShareTotalEntity;
import com.netease.newapp.tools.json.JsonUtils;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.textview.FontSettings;
import com.netease.newapp.ui.comment.CommentActivity;
import com.netease.newapp.ui.login.LoginManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArticleDetailFragment extends BaseRefreshFragment<ApiResponse<ArticleDetailEntity>> implements ArticleDetailContract.View2<ApiResponse<ArticleDetailEntity>> {

    /**
     * Base of the article link used in shares, statistics and as referrer, with the test host in
     * debug builds; for articleId 42 the link is this prefix followed by 42.
     */
    private static final String articleUrlPrefix = DebugHelper.isDebug() ?
            "http://test.articles.example/article.html?articleId=" :
            "https://articles.example/article?articleId=";

    /**
     * Filled by the inject call in onCreate, which must run before any method here reaches the
     * presenter.
     */
    @Inject
    ArticleDetailPresenter presenter;
    protected LinearLayout footContent;
    protected TextView commentNumView;
    private int articleId;
    private UpWebview webView;
    private String title;
    private String url;
    private ArticleDetailEntity article;
    private TextView collectNumView;
    private FrameLayout collectArea;
    private long authorId;
    private ProgressBar loadingView;
    /**
     * Image map built in onSuccess before rendering and handed to the template as img_cache JSON;
     * it stays null until the first successful load.
     */
    private Map<String, String> imageCache;
    /**
     * Hosting activity, kept only when it implements Refreshable; onArticleDeleted asks it to
     * refresh.
     */
    private Refreshable listener;
    private CountSourceEntity sourceEntity;
    private DefaultEmptyContentView emptyView;
    private FrameLayout contentArea;
    /**
     * Favorite count shown in the footer, kept apart from the entity: bindArticle seeds it and
     * each confirmed or server-corrected toggle moves it by one.
     */
    private int collectNum;

    public ArticleDetailFragment() {
    }

    /**
     * Packs the id and the source into the arguments so that onCreate can read them back,
     * including after the fragment is recreated.
     */
    public static ArticleDetailFragment newInstance(int articleId, CountSourceEntity sourceEntity) {
        Bundle args = new Bundle();
        args.putInt("articleId", articleId);
        args.putSerializable("source_entity", sourceEntity);
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The activity is not required to implement Refreshable; when it does not, listener stays
        // null and deletion skips the host refresh.
        if (context instanceof Refreshable) {
            listener = (Refreshable) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the component from the app graph and a module that holds this fragment as the
        // view, then fills presenter.
        DaggerArticleDetailComponent.builder()
                .appComponent(MyApplication.getInstance().getAppComponent())
                .articleDetailModule(new ArticleDetailModule(this))
                .build()
                .inject(this);

        // Without arguments articleId stays 0 and sourceEntity stays null; onSuccess replaces a
        // null source with an empty one.
        if (getArguments() != null) {
            this.articleId = getArguments().getInt("articleId");
            this.sourceEntity = (CountSourceEntity) getArguments().getSerializable("source_entity");
        }

        EventBus.getDefault().register(this);

        // After a login broadcast the article reloads, so the next render carries the new user id
        // and session token.
        LocalBroadcastHelper.registerLocalReceiver(lifecycle, "com.neatese.newapp.ACTION_LOGIN", new LocalBroadcastHelper.BroadcastCallback<Boolean>() {
            @Override
            public void onBroadcast(Intent intent, Boolean data) {
                startRefresh();
            }
        }, new TypeToken<Boolean>() {});

        // When a follow state changes elsewhere, the article is loaded again through the
        // presenter.
        LocalBroadcastHelper.registerLocalReceiver(lifecycle, "com.netease.newapp.ATTENTION_OR_CANCEL_SUCCESS", new LocalBroadcastHelper.BroadcastCallback<Integer>() {
            @Override
            public void onBroadcast(Intent intent, Integer data) {
                execute();
            }
        }, new TypeToken<Integer>() {});
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before the base teardown so no event reaches a destroyed fragment; the
        // WebView is released last.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (webView != null) {
            webView.clearAndRelease();
        }
    }

    @Subscribe
    public void onCancel(InterestEvent event) {
        // Any InterestEvent reports result 0 to the page's follow callback.
        evaluateJs("javascript:__up_interest_done('0')");
    }

    @Subscribe
    public void onShareEvent(ShareOption option) {
        // Only a share panel opened from this screen with option type 3 toggles the favorite;
        // other screens post the same event type.
        if (option.order == ShareConstant.ShareFrom.FROM_ARTICLE_DETIAL.ordinal() && option.type == 3) {
            toggleCollect();
        }
    }

    /**
     * Requires login and a loaded article. It sends the value from changeCollected, which
     * onCollectSuccess later stores, then disables the button and shows the spinner until a
     * collect callback re-enables it, so a second tap cannot overlap a pending request.
     */
    private void toggleCollect() {
        if (!LoginManager.checkLoginOrRedirect()) {
            return;
        }

        if (article == null) {
            return;
        }

        presenter.collectArticle(lifecycle, articleId, article.changeCollected());
        loadingView.setVisibility(View.VISIBLE);
        collectNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.empty_collect_bg), null, null);
        collectNumView.setEnabled(false);
    }

    @Override
    public View createRefreshContent(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.artical_detail_fragment, parent, false);
        webView = view.findViewById(R.id.webView);
        //透明
        webView.setBackgroundColor(0);

        // On Lollipop and newer the WebView is told to draw the whole document, not only the
        // visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        // Pull-to-refresh starts off; the article reloads through broadcasts or explicit refresh
        // calls.
        swipeRefreshLayout.setEnabled(false);
        // Link handler for the page: returning true consumes the link, and false lets the WebView
        // load it itself.
        webView.setListener(new UpWebview.PageListener() {
            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                // Empty URLs are left to the WebView.
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                // Follow links are tested before the scheme check; the uninterest link does not
                // start with the interest prefix, so the two never match each other.
                if (url.startsWith("up://user/interest")) {
                    followAuthor(true);
                    return true;
                } else if (url.startsWith("up://user/uninterest")) {
                    followAuthor(false);
                    return true;
                } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    if (url.startsWith("up://update")) {
                        downloadUpdate();
                        return true;
                    } else if (url.startsWith("up://image_cache")) {
                        // Both image_cache and file_hd links load a high-resolution image into the
                        // page; only the last flag differs, and it is true for file_hd.
                        ArticleImageHelper.getInstance().loadHdImage(getContext(), webView, url, false);
                        return true;
                    } else if (url.startsWith("up://file_hd")) {
                        ArticleImageHelper.getInstance().loadHdImage(getContext(), webView, url, true);
                        return true;
                    }else {
                        // Any other custom scheme goes to BaseProtocol, tagged with the author's
                        // nickname, or Other when the article or nickname is not loaded, with the
                        // article link as referrer.
                        String nickname = "Other";
                        if (article != null && article.author != null && !TextUtils.isEmpty(article.author.nickname)) {
                            nickname = article.author.nickname;
                        }
                        BaseProtocol.setSourceTag(nickname);
                        BaseProtocol.setSourceDetailType("文章");
                        return BaseProtocol.dispatch(getContext(), url, articleUrlPrefix + articleId, title, "Other");
                    }
                } else {
                    // http and https links go to SchemeRouter with a fresh source describing this
                    // article, separate from the sourceEntity field.
                    CountSourceEntity sourceEntity = new CountSourceEntity();
                    sourceEntity.setSourcedetailtype("文章");
                    sourceEntity.setSourcedetailurl(articleUrlPrefix + articleId);
                    sourceEntity.setSourcedetailtltle(title);
                    sourceEntity.setSourcedetailgamename("Other");
                    return SchemeRouter.routeWebUrl(url, getContext(), sourceEntity);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Records the URL the WebView reports; if a refresh spinner is still showing, it
                // is stopped and swiping is disabled again.
                ArticleDetailFragment.this.url = view.getUrl();
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false); // 强行消除掉swipelayout的进度条
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        commentNumView = view.findViewById(R.id.tvCommentNum);
        footContent = view.findViewById(R.id.llFootContent);
        collectArea = view.findViewById(R.id.collectArea);
        collectNumView = view.findViewById(R.id.tvCollectNum);
        // Each new view starts with the favorite button tappable.
        collectNumView.setEnabled(true);

        loadingView = view.findViewById(R.id.loading);

        // 文章详情加个空页面
        contentArea = view.findViewById(R.id.contentArea);
        // The empty view sets its own text after each base state change: content_empty for empty
        // and network_error for abnormal.
        emptyView = new DefaultEmptyContentView(getContext()) {
            @Override
            public void showEmpty() {
                super.showEmpty();
                setText(R.string.content_empty);
            }

            @Override
            public void showAbnormal() {
                super.showAbnormal();

                setText(R.string.network_error);
            }
        };

        // Added over the content and hidden until a failure, an empty render or a deleted article
        // shows it.
        contentArea.addView(emptyView);
        emptyView.hide();
        return view;
    }

    private void downloadUpdate() {
        // With no update info the navigator is given an empty string.
        AppNavigator.openUrl(getContext(), UpdateInfo.getNewsVersionInfo() == null ? "" : UpdateInfo.getNewsVersionInfo().downloadUrl);
    }

    /**
     * Following sends opt 1 at once. Unfollowing asks first: the left button sends opt 0 to the
     * presenter, while the right button sends nothing and reports 1 to the page, so the page keeps
     * showing the author as followed.
     */
    private void followAuthor(final boolean follow) {
        if (!LoginManager.checkLoginOrRedirect()) {
            return;
        }

        if (!follow) {
            new CommonDialog.CommonDialogBuilder(getActivity())
                    .setMessage(R.string.attention_dialog_title)
                    .setLeftButton(R.string.attention_dialog_cancel, new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onClick(CommonDialog commonDialog) {
                            commonDialog.dismiss();
                            presenter.followAuthor(authorId, follow ? 1 : 0);
                        }
                    })
                    .setRightButton(R.string.attention_dialog_continue, new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onClick(CommonDialog commonDialog) {
                            commonDialog.dismiss();
                            onFollowResult(1);
                        }
                    }).create().show();
        } else {
            presenter.followAuthor(authorId, follow ? 1 : 0);
        }
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    public void execute() {
        // Results come back through onSuccess, onFailure or onArticleDeleted.
        presenter.loadArticleDetail(lifecycle, articleId);
    }

    @Override
    public void onFailure(Throwable t) {
        super.onFailure(t);
        // After the base failure handling, the empty view shows the network error text.
        emptyView.showAbnormal();
        emptyView.show();
    }

    @Override
    public void onSuccess(ApiResponse<ArticleDetailEntity> resultEntity) {
        // Images are cached before renderHtml so that their map goes into the template.
        if (resultEntity.info != null && resultEntity.info.body != null) {
            imageCache = ArticleImageHelper.getInstance().cacheImages(getContext(), resultEntity.info.body.imgs);
        }

        // A missing author gives authorId -1 and an empty nickname; a missing or empty title
        // becomes Other.
        authorId = resultEntity.info != null && resultEntity.info.author != null ? resultEntity.info.author.authorId : -1;
        String nickname = resultEntity.info != null && resultEntity.info.author != null ? resultEntity.info.author.nickname : "";
        title = resultEntity.info == null || TextUtils.isEmpty(resultEntity.info.title) ? "Other" : resultEntity.info.title;

        if (sourceEntity == null) {
            sourceEntity = new CountSourceEntity();
        }

        // The watched field in the report is the author's nickname, or 自己 when it equals the
        // logged-in user's nickname.
        String watched = nickname;
        if (LoginManager.isUserInfoComplete() && LoginManager.getUserEntity() != null && nickname.equals(LoginManager.getUserEntity().nickname)) {
            watched = "自己";
        }

        CountEventReporter.report(sourceEntity,
                new String[]{"点击", watched, "文章", "Other", title, nickname, "Other", articleUrlPrefix + articleId});

        // The whole entity is serialized to JSON and passed to the template as data.
        String html = renderHtml(JsonUtils.toJson(resultEntity.info));

        // A null render from an IOException, or an empty one, shows the empty view and skips
        // bindArticle, so share and favorite keep using any earlier article or do nothing.
        if (!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            bindArticle(resultEntity.info);
        } else {
            emptyView.showEmpty();
            emptyView.show();
        }
    }

    /**
     * Stores the article for share and favorite, shows the footer, and wires the comment and
     * favorite buttons; a null entity changes nothing.
     */
    private void bindArticle(ArticleDetailEntity bean) {
        if (bean != null) {
            this.article = bean;

            footContent.setVisibility(View.VISIBLE);
            // The comment count is formatted once here and is not updated after comments change.
            commentNumView.setText(CountFormatter.formatCount(bean.commentNum));

            // The count is copied from the entity once; after this only the collect callbacks
            // change it.
            collectNum = article.collectNum;
            updateCollectView(bean);

            commentNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens comments with type 2 and the author's nickname, read at click time
                    // from the most recently bound article.
                    CommentActivity.start(getActivity(), articleId, 2, article != null && article.author != null ? article.author.nickname : "");

                    CountEventReporter.reportEvent(new String[]{"评论列表", "Other", "Other",
                            "文章", title, articleUrlPrefix + articleId, "Other", "Other", "Other", "Other"});
                }
            });

            collectNumView.setOnClickListener((v) -> toggleCollect());
        }
    }

    /**
     * Builds the template data, makes sure the template files exist in app storage, and renders
     * art-detail.html; returns null when an IOException is thrown.
     */
    private String renderHtml(String data) {
        String html = null;
        try {
            Map<String, Object> jangodData = new HashMap<>();

            // With no font setting the template gets about_blank.
            if (TextUtils.isEmpty(FontSettings.getFontChange())) {
                jangodData.put("fontchange", "about_blank");
            } else {
                jangodData.put("fontchange", FontSettings.getFontChange());
            }

            jangodData.put("art_id", articleId);
            jangodData.put("data", data);
            // Dark theme when day-night mode is on, white otherwise.
            jangodData.put("themeMode", !AppSettings.isDayNightMode() ? "theme-white" : "theme-dark");
            jangodData.put("is_wifi", NetworkUtils.isWifi());
            // Images are enabled unless the setting limits them to Wi-Fi; is_wifi is passed
            // alongside.
            jangodData.put("enable_img", !AppSettings.isDownloadImgAndPlayOnlyWifi());
            // Without a cache the template still gets valid JSON, the encoded empty string.
            jangodData.put("img_cache", imageCache == null ? JsonUtils.toJson("") : JsonUtils.toJson(imageCache));
            jangodData.put("f_size", 1);

            // userid is -1 unless a complete login with a user entity exists.
            if (LoginManager.isUserInfoComplete() && LoginManager.getUserEntity() != null) {
                jangodData.put("userid", LoginManager.getUserEntity().upUserId);
            } else {
                jangodData.put("userid", -1);
            }

            // token and edit_version are wrapped in double quotes so they arrive as quoted
            // strings, unlike the other values.
            jangodData.put("token", "\"" + LoginStorage.getSession() + "\"");
            jangodData.put("day_night", false);
            jangodData.put("edit_version", "\"1.0\"");

            net.asfun.jangod.base.Application config = new net.asfun.jangod.base.Application();
            net.asfun.jangod.template.TemplateEngine engine = new net.asfun.jangod.template.TemplateEngine(config);
            // Assets are copied into files/html/108 only when art-detail.html is absent there, and
            // detail.js is copied only in that same case, so an existing html file also keeps its
            // existing script.
            String folder = getContext().getFilesDir().getAbsolutePath() + File.separator + "html" + File.separator + "108";
            File menuFile = new File(folder + File.separator + "art-detail.html");
            if (!menuFile.exists()) {
                FileCopier copier = new FileCopier(getContext().getApplicationContext());
                copier.copyAssets("html" + File.separator + "art-detail.html", menuFile.getAbsolutePath(), false);
                copier.copyAssets("html" + File.separator + "detail.js", folder + File.separator + "detail.js", false);
            }

            // The workspace must point at that folder because the engine looks up the template by
            // file name.
            config.getConfiguration().setWorkspace(folder);
            config.getConfiguration().setLocale(Locale.CHINESE);
            config.getConfiguration().setEncoding("utf-8");
            html = engine.process("art-detail.html", jangodData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * Builds share texts from the configured templates and opens the share panel; it does nothing
     * without a loaded article or a share config.
     */
    public void share() {
        // The share image is the first image in the map's key order with a non-empty src, or the
        // default image when there is none or the map is empty.
        String imgUrl = null;
        if (article != null && article.body != null) {
            Map<Integer, ArticleDetailEntity.ImgEntity> images = article.body.imgs;
            if (images != null && !images.isEmpty()) {
                for (Integer key : images.keySet()) {
                    ArticleDetailEntity.ImgEntity imgEntity = images.get(key);
                    if (imgEntity != null && !TextUtils.isEmpty(imgEntity.src)) {
                        imgUrl = imgEntity.src;
                        break;
                    }
                }
            } else {
                imgUrl = "http://images.example/file/share_default";
            }

            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = "http://images.example/file/share_default";
            }
        }

        // Config entries are matched by position, not by any field: entries past index 2 are
        // ignored, and index 0 is skipped when the article has no body.
        List<CommonEntity.ShareConfigEntity> types = ShareConfig.getTypeShareArticle();
        if (types != null && article != null) {
            int typeSize = types.size();
            ShareTotalEntity totalEntity = new ShareTotalEntity();
            for (int i = 0; i < typeSize; i++) {
                CommonEntity.ShareConfigEntity shareConfigEntity = types.get(i);
                // One map per entry, cleared after each field, so each template sees only its own
                // placeholders.
                Map<String, String> map = new HashMap<>();
                if (i == 0) {
                    if (article.body != null) {
                        // WeChat
                        map.put("articleContent", TextUtils.isEmpty(article.contentDigest)? "" : article.contentDigest);
                        totalEntity.wxDescription = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.description, map);
                        map.clear();

                        map.put("articleTitle", article.title);
                        totalEntity.wxTitle = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.title, map);
                        map.clear();

                        map.put("imageUrl", imgUrl);
                        totalEntity.wxPic = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.imageUrl, map);
                        map.clear();
                    }
                } else if (i == 1) {
                    // WeChatTimeLine
                    map.put("articleTitle", article.title);
                    totalEntity.wxpyqTitle = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.title, map);
                    map.clear();

                    map.put("imageUrl", imgUrl);
                    totalEntity.wxpyqPic = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.imageUrl, map);
                    map.clear();
                } else if (i == 2) {
                    // WeiBo
                    map.put("articleTitle", article.title);
                    map.put("articleContent", TextUtils.isEmpty(article.contentDigest)? "" : article.contentDigest);
                    map.put("shareLink", articleUrlPrefix + articleId);
                    totalEntity.wbTitle = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.title, map);
                    map.clear();

                    map.put("imageUrl", imgUrl);
                    totalEntity.wbPic = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.imageUrl, map);
                    map.clear();
                }
            }

            // This local shadows the field and is read again from the loaded article.
            long authorId = -1;
            if (article.author != null) {
                authorId = article.author.authorId;
            }
            String inRef = article != null && article.author != null ? article.author.nickname : "Other";
            String watched = article != null && article.author != null ? article.author.nickname : "Other";

            // As in onSuccess, the user's own articles are reported with 自己.
            if (LoginManager.isUserInfoComplete() && LoginManager.getUserEntity() != null && watched.equals(LoginManager.getUserEntity().nickname)) {
                watched = "自己";
            }
            title = article != null && TextUtils.isEmpty(article.title) ? "Other" : article.title;
            totalEntity.nickName = inRef;
            totalEntity.watched = watched;
            totalEntity.title = title;

            // The panel gets the article link, the texts, the author and the current favorite
            // state; choosing favorite there returns through onShareEvent.
            ShareHelper.share(getActivity(), articleUrlPrefix + articleId, totalEntity, ShareConstant.ShareFrom.FROM_ARTICLE_DETIAL, authorId, article.isCollected(), null, "", null);

            CountEventReporter.reportShare(watched, "文章", "Other", title,
                    inRef, "Other", articleUrlPrefix + articleId, "Other");
        }
    }

    @Override
    public void onCollectSuccess() {
        if (article != null) {
            // Stores the new state, then moves the count in the same direction: newly collected 12
            // becomes 13, and newly uncollected 12 becomes 11.
            article.isCollected = article.changeCollected();

            collectNumView.setEnabled(true);
            // Undoes the pending state that toggleCollect set.
            loadingView.setVisibility(View.GONE);
            if (article.isCollected()) {
                collectNum++;
            } else {
                collectNum--;
            }
            updateCollectView(article);
        }

        // 以下只为了打点
        {
            // Reports a favorite event with result 成功 and the new state.
            Map<String, String> param = new HashMap<>();
            param.put("result", "成功");
            param.put("detailtag", article.isCollected() ? "收藏" : "取消");
            StatisticsTracker.getInstance().onEvent("favorite", param);
        }
    }


    @Override
    public void onCollectFailure(int result) {
        if (article != null) {
            int msgResId;
            // -10 keeps the old state. -505 and -504 flip the stored state and move the count,
            // -505 down and -504 up: collected with 12, a cancel answered -505 becomes uncollected
            // with 11 and shows collect_not. Other codes keep the state and choose the message
            // from it, so a still-collected article means the cancel failed.
            switch (result) {
                case -10:
                    msgResId = R.string.netWorkErrorToast;
                    updateCollectView(article);
                    break;
                case -505:
                    article.isCollected = article.changeCollected();
                    msgResId = R.string.collect_not;
                    collectNum--;
                    updateCollectView(article);
                    break;
                case -504:
                    article.isCollected = article.changeCollected();
                    msgResId = R.string.collect_already;
                    collectNum++;
                    updateCollectView(article);
                    break;
                default:
                    if (article.isCollected()) {
                        msgResId = R.string.cancel_collect_failed;
                    } else {
                        msgResId = R.string.collect_failed;
                    }
                    updateCollectView(article);
                    break;
            }

            // Every failure path re-enables the button and hides the spinner that toggleCollect
            // showed.
            collectNumView.setEnabled(true);
            loadingView.setVisibility(View.GONE);
            ToastUtil.showToastRes(msgResId);
            // 以下只为了打点
            {
                Map<String, String> param = new HashMap<>();
                param.put("result", getString(msgResId));
                param.put("detailtag", article.isCollected() ? "收藏" : "取消");
                StatisticsTracker.getInstance().onEvent("favorite", param);
            }
        }
    }

    /**
     * Color and icon follow the entity's state, while the number shown always comes from
     * collectNum.
     */
    private void updateCollectView(ArticleDetailEntity bean) {
        if (bean != null) {
            if (bean.isCollected()) {
                collectNumView.setTextColor(getResources().getColor(R.color.standard_accent_color));
                collectNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_collect_already), null, null);
            } else {
                collectNumView.setTextColor(getResources().getColor(R.color.common_appreciate_detail_num));
                collectNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_collect_no), null, null);
            }

            collectNumView.setText(CountFormatter.formatCount(collectNum));
        }
    }

    @Override
    public void onFollowResult(int result) {
        // Passes result to the page's follow callback, where 1 means following as in
        // onFollowError, and broadcasts the change for the profile info.
        evaluateJs("javascript:__up_interest_done('" + result + "')");
        LocalBroadcastHelper.sendLocalBroadcast("com.netease.newapp.CHANGE_ME_INFO", UpdateHeadEntity.generateAttentionEntity(result));

        // 以下只为了打点
        {
            Map<String, String> param = new HashMap<>();
            param.put("result", "成功");
            param.put("detailtag", result == 1 ? "关注" : "取消");
            StatisticsTracker.getInstance().onEvent("follow", param);
        }
    }

    @Override
    public void onFollowError(int opt, int code) {
        // result tells the page the follow state after the error: -208 gives 1, -207 gives 0,
        // otherwise a failed unfollow (opt 0) leaves 1 and a failed follow leaves 0.
        int msgResId;
        int result = 0;
        switch (code) {
            case -208:
                msgResId = R.string.error_already_attention;
                result = 1;
                break;
            case -207:
                msgResId = R.string.error_not_attention;
                break;
            default:
                if (opt == 0) {
                    msgResId = R.string.cancel_attention_error;
                    result = 1;
                } else {
                    msgResId = R.string.attention_error;
                }
                break;
        }
        evaluateJs("javascript:__up_interest_done('" + result + "')");
        ToastUtil.showToastRes(msgResId);

        // 以下只为了打点
        {
            Map<String, String> param = new HashMap<>();
            param.put("result", getString(msgResId));
            param.put("detailtag", opt == 1 ? "关注" : "取消");
            StatisticsTracker.getInstance().onEvent("follow", param);
        }
    }

    @Override
    public void onArticleDeleted() {
        // Runs the failure path so the empty view appears, lets the host refresh, then replaces
        // the text with article_delete.
        onFailure(new Throwable());
        if (this.listener != null) {
            this.listener.refresh();
        }
        emptyView.show();
        emptyView.showEmptyText(R.string.article_delete);
    }

    /**
     * Posts the call to the WebView's queue so loadUrl runs on its thread after pending work; the
     * code is passed as a javascript: URL.
     */
    protected void evaluateJs(final String code) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(code);
            }
        });
    }
}
