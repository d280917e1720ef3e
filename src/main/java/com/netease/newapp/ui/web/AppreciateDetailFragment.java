/*
 * Shows one appreciation entry as an HTML page in a web view, with a footer of agree, disagree,
 * comment and collect counters. onCreate injects the presenter, reads the id and source from the
 * arguments, and registers for EventBus and local broadcasts. createRefreshContent builds the
 * views and routes every link the page opens. refreshDetail asks the presenter to load;
 * onDetailLoaded renders the JSON into a template and calls bindDetail, which stores detailEntity
 * and wires the footer. Presenter callbacks then change detailEntity, collectNum and the views,
 * and call back into the page through evaluateJs. Nearly every action needs detailEntity, which
 * stays null until the first load binds it.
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
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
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
import com.netease.newapp.common.dialog.ReportDialog;
import com.netease.newapp.common.entity.common.AuthorEntity;
import com.netease.newapp.common.entity.common.GameEntity;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.common.entity.me.UpdateHeadEntity;
import com.netease.newapp.common.entity.web.AppreciateDetailEntity;
import com.netease.newapp.common.entity.web.ArticleDetailEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.storage.preference.ShareConfig;
import com.netease.newapp.common.storage.preference.UpdateInfo;
import com.netease.newapp.common.util.DebugHelper;
import com.netease.newapp.common.util.FileCopier;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.common.util.ReportItems;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.common.util.LoginStorage;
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
import com.netease.newapp.ui.appreciate.AppreciateActivity;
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

/**
 * Acts as the presenter's view, so the presenter reports every load, vote, collect, follow and
 * report result through the overridden methods below.
 */
public class AppreciateDetailFragment extends BaseRefreshFragment<ApiResponse<AppreciateDetailEntity>> implements
        AppreciateDetailContract.AppreciateDetailView<ApiResponse<AppreciateDetailEntity>> {

    /**
     * The debug flag picks the base, and appreciationId is appended to it to build the page link
     * used in stats, reports, link routing and sharing.
     */
    public static final String appreciateUrl =
            DebugHelper.isDebug() ? "http://test.example/appreciation.html?appreciationid=" : "https://app.example/appreciation?appreciationId=";
    /**
     * Read from the arguments in onCreate; stays 0 if the fragment was created without arguments.
     */
    private int appreciationId;
    private UpWebview webView;
    protected TextView agreeNumView;
    protected TextView disagreeNumView;
    protected TextView commentNumView;
    private TextView collectNumView;
    /**
     * Null until bindDetail runs; the vote and collect handlers change its flags and counts in
     * place so the footer can update without a reload.
     */
    private AppreciateDetailEntity detailEntity;
    protected LinearLayout footContent;
    private ProgressBar loadingView;
    private FrameLayout contentArea;
    private DefaultEmptyContentView emptyView;
    /**
     * Set only when the host activity implements Releasable; showInvalidArticle uses it to release
     * the host.
     */
    private Releasable parentCallback;
    /**
     * Result of caching the body's images; passed to the template as JSON and still null when the
     * response has no body.
     */
    private Map<String, String> imageCache;
    /**
     * Collect count kept apart from detailEntity: bindDetail copies it in, and the collect
     * callbacks move it by one.
     */
    private int collectNum;
    @Inject
    AppreciateDetailPresenter presenter;
    private String pageTitle;
    private CountSourceEntity countSource;
    private String currentUrl;
    /**
     * Author of the loaded entry, or -1 when the response has no author; toggleInterest sends it
     * to the presenter.
     */
    private long authorId;

    /**
     * The argument keys written here must match the ones onCreate reads.
     */
    public static AppreciateDetailFragment newInstance(int appreciationId, CountSourceEntity sourceEntity) {
        Bundle args = new Bundle();
        args.putInt("appreciationId", appreciationId);
        args.putSerializable("source_entity", sourceEntity);
        AppreciateDetailFragment fragment = new AppreciateDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host leaves parentCallback null, and the release step in showInvalidArticle is
        // then skipped.
        if (activity instanceof Releasable) {
            parentCallback = (Releasable) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must finish before anything below calls the presenter.
        DaggerAppreciateDetailComponent.builder()
                .appComponent(MyApplication.getInstance().getAppComponent())
                .appreciateModule(new AppreciateDetailModule(this))
                .build().inject(this);
        // With no arguments, countSource stays null until onDetailLoaded puts an empty
        // CountSourceEntity in its place.
        if (getArguments() != null) {
            appreciationId = getArguments().getInt("appreciationId");
            countSource = (CountSourceEntity) getArguments().getSerializable("source_entity");
        }
        // Pairs with the unregister in onDestroy and lets onCancel and onShareEvent receive
        // events.
        EventBus.getDefault().register(this);
        // A login changes the per-user flags, so the whole detail is reloaded;
        // createRefreshContent registers the same action again, and that receiver calls
        // startRefresh.
        LocalBroadcastHelper.registerLocalReceiver(lifecycle, "com.neatese.newapp.ACTION_LOGIN", new LocalBroadcastHelper.BroadcastCallback<Boolean>() {
            @Override
            public void onBroadcast(Intent intent, Boolean success) {
                refreshDetail();
            }
        }, new TypeToken<Boolean>() {
        });
        // A follow or unfollow finished elsewhere also reloads the detail, so the page's follow
        // state matches.
        LocalBroadcastHelper.registerLocalReceiver(lifecycle, "com.netease.newapp.ATTENTION_OR_CANCEL_SUCCESS", (intent, success) -> refreshDetail(), new TypeToken<Integer>() {
        });
    }

    @Subscribe
    public void onCancel(InterestEvent event) {
        // Sends the same script that showFollowSuccess(0) sends, so the page shows the
        // unfollowed state.
        evaluateJs("javascript:__up_interest_done('0')");
    }

    @Override
    public void onDestroy() {
        // EventBus is dropped before the base class is destroyed, and the web view is released
        // last, only if the view was ever created.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (webView != null)
            webView.clearAndRelease();
    }

    @Subscribe
    public void onShareEvent(ShareOption option) {
        // Handles only share events from the appreciation source whose description is this
        // fragment's toString(), the same value shareAppreciate passes to ShareHelper, so other
        // open detail pages ignore them.
        if (option.order != ShareConstant.ShareFrom.FROM_APPRECIATE.ordinal())
            return;
        if (TextUtils.isEmpty(option.description) || !option.description.equals(toString()))
            return;
        if (option.type == 2)
            return;
        // Type 1 opens the report dialog.
        if (option.type == 1) {
            showReportDialog();
        } else if (option.type == 3) {
            collectArticle();
        }
    }

    /**
     * Needs a login and a bound entity, and sends the requested state from changeCollected(). The
     * button stays disabled and the spinner stays shown until showCollectSuccess or
     * showCollectFailure turns them back; the entity's flag is only set in those callbacks.
     */
    private void collectArticle() {
        if (LoginManager.checkLoginOrRedirect()) {
            if (detailEntity != null) {
                presenter.collectAppreciate(lifecycle, appreciationId, detailEntity.changeCollected());
                loadingView.setVisibility(View.VISIBLE);
                collectNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.empty_collect_bg), null, null);
                collectNumView.setEnabled(false);
            }
        }
    }

    /**
     * Icon and color come from the entity's collected flag, but the number shown comes from the
     * collectNum field.
     */
    private void updateCollectView(AppreciateDetailEntity appreciateDetailEntity) {
        if (appreciateDetailEntity != null) {
            if (appreciateDetailEntity.isCollected()) {
                collectNumView.setTextColor(getResources().getColor(R.color.standard_accent_color));
                collectNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_collect_already), null, null);
            } else {
                collectNumView.setTextColor(getResources().getColor(R.color.common_appreciate_detail_num));
                collectNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_collect_no), null, null);
            }
            collectNumView.setText(CountFormatter.formatCount(collectNum));
        }
    }

    /**
     * True means a disagree was just set. The disagree count goes up with an animation, and an
     * active agree is cleared and its count goes down, so at most one vote is lit. For example,
     * agree 5 and disagree 2 with agree active end as disagree 3, agree 4 and hasAgree 0. False
     * only lowers the disagree count and swaps the icon back.
     */
    private void updateDisagreeView(boolean disagreed) {
        if (disagreed) {
            detailEntity.disagreeNum++;
            disagreeNumView.setText(CountFormatter.formatCount(detailEntity.disagreeNum));
            disagreeNumView.setTextColor(getResources().getColor(R.color.common_appreciate_like_num));
            disagreeNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_content_unlike2), null, null);
            ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.zan_scale_animation);
            disagreeNumView.startAnimation(scaleAnimation);
            if (detailEntity.isAgree()) {
                detailEntity.hasAgree = 0;
                detailEntity.agreeNum--;
                agreeNumView.setText(CountFormatter.formatCount(detailEntity.agreeNum));
                agreeNumView.setTextColor(getResources().getColor(R.color.common_appreciate_detail_num));
                agreeNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_content_like), null, null);
            }
        } else {
            detailEntity.disagreeNum--;
            disagreeNumView.setText(CountFormatter.formatCount(detailEntity.disagreeNum));
            disagreeNumView.setTextColor(getResources().getColor(R.color.common_appreciate_detail_num));
            disagreeNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_content_unlike), null, null);
        }

        // Both branches log an opinion event, with a tag that tells setting from cancelling.
        Map<String, String> map = new HashMap<>();
        map.put("detailtag", disagreed ? "踩" : "取消踩");
        StatisticsTracker.getInstance().trackEvent("opinion", map);
    }


    /**
     * Builds the game data the editor needs from the loaded entity. Request code 10011 is the one
     * onActivityResult watches, and a blank editVersion is sent as "1.0".
     */
    private void openEditor() {
        if (detailEntity != null) {
            GameEntity gameEntity = new GameEntity();
            gameEntity.gameName = detailEntity.name;
            gameEntity.gameId = detailEntity.gameId;
            gameEntity.coverImageUrl = detailEntity.cover;
            gameEntity.platformList = detailEntity.platformList;
            AppreciateActivity.startEditFromFragment(this, gameEntity, detailEntity.getUpOrDown(), 10011,
                    TextUtils.isEmpty(detailEntity.editVersion) ? "1.0" : detailEntity.editVersion, detailEntity);
        }
    }

    /**
     * Needs both an entity and an author. The success toast and the stats event fire right after
     * reportContent is called, without waiting for its result, and showReportSuccess does nothing.
     */
    private void showReportDialog() {
        if (detailEntity != null && detailEntity.author != null) {
            final AuthorEntity author = detailEntity.author;
            new ReportDialog.ReportDialogBuilder(getContext())
                    .setListener(reportItemEntity -> {
                        presenter.reportContent(author.authorId, 2, appreciationId,
                                reportItemEntity.reportReasonId);
                        ToastUtil.showToastRes(R.string.report_success);
                        CountEventReporter.trackDeleteOrReport(2, new String[]{"Other"
                                , "鉴赏", "Other", pageTitle, author.nickname, TextUtils.isEmpty(detailEntity.name) ? "Other" : detailEntity.name, appreciateUrl + appreciationId});
                    }).create(ReportItems.getAllReportItems(getContext())).show();
        }
    }

    @Override
    public void execute() {
        refreshDetail();
    }

    public void refreshDetail() {
        // The result comes back through onDetailLoaded, or through onFailure or
        // showInvalidArticle.
        presenter.loadAppreciateDetail(lifecycle, appreciationId);
    }

    @Override
    public View createRefreshContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.artical_detail_fragment, container, false);
        webView = (UpWebview) root.findViewById(R.id.webView);
        // A color of 0 makes the web view transparent, so the container's background shows
        // through.
        webView.setBackgroundColor(0);
        // On API 21 and up the web view must opt in before the first web view is created to draw
        // the whole document and not only the visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            WebView.enableSlowWholeDocumentDraw();
        // Pull to refresh is turned off; reloads come from refreshDetail and the broadcast
        // receivers.
        swipeRefreshLayout.setEnabled(false);
        webView.setListener(new UpWebview.PageListener() {
            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        CountSourceEntity sourceEntity = new CountSourceEntity();
                        sourceEntity.setSourcedetailtype("鉴赏");
                        sourceEntity.setSourcedetailurl(appreciateUrl + appreciationId);
                        sourceEntity.setSourcedetailtltle(pageTitle);
                        sourceEntity.setSourcedetailgamename(detailEntity != null && !TextUtils.isEmpty(detailEntity.name) ? detailEntity.name : "Other");
                        return SchemeRouter.routeWebUrl(url, getContext(), sourceEntity);
                    } else if (url.startsWith("up://user/interest")) {
                        toggleInterest(true);
                        return true;
                    } else if (url.startsWith("up://user/uninterest")) {
                        toggleInterest(false);
                        return true;
                    } else if (url.startsWith("up://publish/appreciate")) {
                        openEditor();
                        return true;
                    } else if (url.startsWith("up://update")) {
                        openUpdatePage();
                        return true;
                    } else if (url.startsWith("up://image_cache")) {
                        // The two image schemes share loadHdImage and differ only in the last
                        // flag, false here and true for file_hd.
                        ArticleImageHelper.getInstance().loadHdImage(getContext(), webView, url, false);
                        return true;
                    } else if (url.startsWith("up://file_hd")) {
                        ArticleImageHelper.getInstance().loadHdImage(getContext(), webView, url, true);
                        return true;
                    } else {
                        // The source tag and type are set globally before dispatch, and the author
                        // nickname falls back to "Other" when the entity or the author is missing.
                        BaseProtocol.setSourceTag(detailEntity != null && (detailEntity.author != null && !TextUtils.isEmpty(detailEntity.author.nickname)) ? detailEntity.author.nickname : "Other");
                        BaseProtocol.setSourceDetailType("鉴赏");
                        return BaseProtocol.dispatch(getContext(), url, appreciateUrl + appreciationId, pageTitle, detailEntity != null ? detailEntity.name : "Other");
                    }
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The title is reset to "Other" on every finished page and never read from the
                // document, so stats and reports always send "Other".
                pageTitle = "Other";
                currentUrl = view.getUrl();
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        agreeNumView = (TextView) root.findViewById(R.id.tvAgreeNum);
        disagreeNumView = (TextView) root.findViewById(R.id.tvDisagreeNum);
        commentNumView = (TextView) root.findViewById(R.id.tvCommentNum);
        collectNumView = (TextView) root.findViewById(R.id.tvCollectNum);
        // Turned back on here because collectArticle disables it during a request and a new view
        // must start enabled.
        collectNumView.setEnabled(true);
        loadingView = (ProgressBar) root.findViewById(R.id.loading);
        footContent = (LinearLayout) root.findViewById(R.id.llFootContent);
        contentArea = (FrameLayout) root.findViewById(R.id.contentArea);
        // Reuses the default empty view but swaps in this page's texts for the empty and network
        // error states.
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
        contentArea.addView(emptyView);
        // Hidden until an empty render, a failure or an invalid entry shows it.
        emptyView.hide();
        // Second receiver for the login action, tied to the view; it runs startRefresh alongside
        // the refreshDetail receiver from onCreate.
        LocalBroadcastHelper.registerLocalReceiver(lifecycle, "com.neatese.newapp.ACTION_LOGIN", new LocalBroadcastHelper.BroadcastCallback<String>() {
            @Override
            public void onBroadcast(Intent intent, String msg) {
                startRefresh();
            }
        }, new TypeToken<String>() {
        });

        return root;
    }

    private void openUpdatePage() {
        // Stays an empty string when no newer version info is stored, and is passed to the
        // navigator as it is.
        String updateUrl = "";
        if (UpdateInfo.getNewsVersionInfo() != null) {
            updateUrl = UpdateInfo.getNewsVersionInfo().downloadUrl;
        }
        AppNavigator.openDownloadUrl(getContext(), updateUrl);
    }

    /**
     * Follow (true) is sent at once. Unfollow first asks for confirmation: the left button sends
     * 0, and the right button sends nothing and calls showFollowSuccess(1) so the page goes
     * back to showing followed. Both paths need a login.
     */
    private void toggleInterest(final boolean newState) {
        if (LoginManager.checkLoginOrRedirect()) {
            if (!newState) {
                new CommonDialog.CommonDialogBuilder(getActivity()).setMessage(R.string.attention_dialog_title)
                        .setLeftButton(R.string.attention_dialog_cancel, new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                //取消关注
                                dialog.dismiss();
                                presenter.followAuthor(authorId, newState ? 1 : 0);
                            }
                        })
                        .setRightButton(R.string.attention_dialog_continue, new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                //继续观望
                                dialog.dismiss();
                                showFollowSuccess(1);

                            }
                        }).create().show();
            } else {
                presenter.followAuthor(authorId, newState ? 1 : 0);
            }
        }
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    public void onSuccess(ApiResponse<AppreciateDetailEntity> response) {
        onDetailLoaded(response);
    }

    public void onDetailLoaded(ApiResponse<AppreciateDetailEntity> response) {
        // Images are cached before the template renders, so renderHtml can put the cache map into
        // the page.
        if (response.info != null && response.info.body != null) {
            imageCache = ArticleImageHelper.getInstance().cacheImages(getContext(), response.info.body.imgs);
        }
        // Fallbacks: authorId -1, author name empty, game name empty, used when the response has
        // no info or no author.
        authorId = response.info != null && response.info.author != null ? response.info.author.authorId : -1;
        String authorName = response.info != null && response.info.author != null ? response.info.author.nickname : "";
        String gameName = response.info == null ? "" : response.info.name;
        if (countSource == null) {
            countSource = new CountSourceEntity();
        }
        //内容详情的点击埋点
        String watchedName = LoginManager.isUserInfoComplete() && LoginManager.getUserEntity() != null && authorName.equals(LoginManager.getUserEntity().nickname) ? "自己" : authorName;
        CountEventReporter.trackDetail(countSource, new String[]{"点击", watchedName, "鉴赏", "Other", "Other", authorName, gameName, appreciateUrl + appreciationId});
        // The whole entity is sent to the template as one JSON string. A null or empty result
        // shows the empty view and skips bindDetail, so detailEntity keeps its old value.
        String html = renderHtml(JsonUtils.toJson(response.info));
        if (!TextUtils.isEmpty(html)) {
            // The page loads from a string with no base URL, so links inside it reach
            // shouldOverrideUrl as absolute URLs.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            bindDetail(response.info);
        } else {
            emptyView.showEmpty();
            emptyView.show();
        }
    }

    /**
     * Called only after the HTML rendered. It stores the entity that the click handlers and
     * presenter callbacks later change, shows the footer and fills each counter from the same
     * data.
     */
    private void bindDetail(final AppreciateDetailEntity dataEntity) {
        if (dataEntity != null) {
            this.detailEntity = dataEntity;
            footContent.setVisibility(View.VISIBLE);
            agreeNumView.setVisibility(View.VISIBLE);
            disagreeNumView.setVisibility(View.VISIBLE);
            commentNumView.setVisibility(View.VISIBLE);
            commentNumView.setText(CountFormatter.formatCount(dataEntity.commentNum));
            commentNumView.setOnClickListener((view) -> {
                // Opens the comment list with type 1 for this id and logs the list click with the
                // page link and game name.
                CommentActivity.start(getActivity(), appreciationId, 1, detailEntity != null && detailEntity.author != null ? detailEntity.author.nickname : "");
                CountEventReporter.trackListWithSource(new String[]{"评论列表", "Other", "Other", "鉴赏", pageTitle, appreciateUrl + appreciationId,
                        detailEntity != null ? detailEntity.name : "Other",
                        "Other", "Other", "Other"});
            });
            // Each click sends the entity's current agree state, so the presenter can tell a like
            // from a cancel; the outcome comes back through setLiked or showAgreeFailure.
            agreeNumView.setOnClickListener((view) -> {
                if (LoginManager.checkLoginOrRedirect()) {
                    presenter.updateLikeState(lifecycle, dataEntity.isAgree(), appreciationId);
                }
            });
            agreeNumView.setText(CountFormatter.formatCount(dataEntity.agreeNum));
            if (dataEntity.isAgree()) {
                agreeNumView.setTextColor(getResources().getColor(R.color.standard_accent_color));
                agreeNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_content_like2), null, null);
            } else {
                agreeNumView.setTextColor(getResources().getColor(R.color.common_appreciate_detail_num));
                agreeNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_content_like), null, null);
            }
            // Same pattern for disagree; the outcome comes back through setDisagreed or
            // showDisagreeFailure.
            disagreeNumView.setOnClickListener((view) -> {
                if (LoginManager.checkLoginOrRedirect()) {
                    presenter.updateDisagreeState(lifecycle, dataEntity.isDisAgree(), appreciationId);
                }
            });
            disagreeNumView.setText(CountFormatter.formatCount(dataEntity.disagreeNum));
            if (dataEntity.isDisAgree()) {
                disagreeNumView.setTextColor(getResources().getColor(R.color.common_appreciate_like_num));
                disagreeNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_content_unlike2), null, null);
            } else {
                disagreeNumView.setTextColor(getResources().getColor(R.color.common_appreciate_detail_num));
                disagreeNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_content_unlike), null, null);
            }
            // Must be copied before updateCollectView, which shows collectNum and not the entity's
            // count.
            collectNum = dataEntity.collectNum;
            updateCollectView(dataEntity);
            collectNumView.setOnClickListener((view) -> collectArticle());
        }
    }

    /**
     * Builds the value map for the asset template and renders it, returning null if an IOException
     * occurs. Values the page reads as string literals come pre-quoted: the token is wrapped in
     * quotes and edit_version is already a quoted "1.0".
     */
    private String renderHtml(String jsonData) {
        String html = null;
        try {
            Map<String, Object> tags = new HashMap<>();
            // With no custom font, the font tag gets the fixed value "about_blank".
            if (TextUtils.isEmpty(FontSettings.getRegularFontUri()))
                tags.put("fontchange", "about_blank");
            else
                tags.put("fontchange", FontSettings.getRegularFontUri());
            tags.put("appr_id", appreciationId);
            tags.put("data", jsonData);
            // The dark theme is chosen when isDayNightMode() is true.
            tags.put("themeMode", AppSettings.isDayNightMode() ? "theme-dark" : "theme-white");
            tags.put("is_wifi", NetworkUtils.isWifi());
            tags.put("enable_img", !AppSettings.isDownloadImgAndPlayOnlyWifi());
            // With no image cache, the JSON form of an empty string is sent in place of a map.
            tags.put("img_cache", imageCache == null ? JsonUtils.toJson("") : JsonUtils.toJson(imageCache));
            tags.put("f_size", 1);
            // The user id is sent only when the profile is complete and a user exists; otherwise
            // it is -1.
            if (LoginManager.isUserInfoComplete() && LoginManager.getUserEntity() != null)
                tags.put("userid", LoginManager.getUserEntity().upUserId);
            else
                tags.put("userid", -1);
            tags.put("token", "\"" + LoginStorage.getSession() + "\"");
            tags.put("day_night", false);
            tags.put("edit_version", "\"1.0\"");
            net.asfun.jangod.base.Application templateApp = new net.asfun.jangod.base.Application();
            net.asfun.jangod.template.TemplateEngine templateEngine = new net.asfun.jangod.template.TemplateEngine(templateApp);
            // The template is copied from assets into the app's files directory once, and an
            // existing copy is kept as it is.
            String htmlDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "html" + File.separator + "108";
            File htmlFile = new File(htmlDir + File.separator + "appr-detail.html");
            if (!htmlFile.exists()) {
                FileCopier fileCopier = new FileCopier(getContext().getApplicationContext());
                fileCopier.copyAssets("html" + File.separator + "appr-detail.html", htmlFile.getAbsolutePath(), false);
                fileCopier.copyAssets("html" + File.separator + "detail.js", htmlDir + File.separator + "detail.js", false);
            }
            templateApp.getConfiguration().setWorkspace(htmlDir);
            templateApp.getConfiguration().setLocale(Locale.CHINESE);
            templateApp.getConfiguration().setEncoding("utf-8");
            html = templateEngine.process("appr-detail.html", tags);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * Mirror of updateDisagreeView. True raises the agree count with an animation and clears an
     * active disagree, lowering its count. For example, agree 3 and disagree 1 with disagree
     * active end as agree 4, disagree 0 and hasDisagree 0. False only lowers the agree count.
     * Callers set hasAgree first.
     */
    public void updateAgreeView(boolean agreed) {
        if (agreed) {
            detailEntity.agreeNum++;
            agreeNumView.setText(CountFormatter.formatCount(detailEntity.agreeNum));
            agreeNumView.setTextColor(getResources().getColor(R.color.standard_accent_color));
            agreeNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_content_like2), null, null);
            ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.zan_scale_animation);
            agreeNumView.startAnimation(scaleAnimation);
            if (detailEntity.isDisAgree()) {
                detailEntity.hasDisagree = 0;
                detailEntity.disagreeNum--;
                disagreeNumView.setText(CountFormatter.formatCount(detailEntity.disagreeNum));
                disagreeNumView.setTextColor(getResources().getColor(R.color.common_appreciate_detail_num));
                disagreeNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_content_unlike), null, null);
            }
        } else {
            detailEntity.agreeNum--;
            agreeNumView.setText(CountFormatter.formatCount(detailEntity.agreeNum));
            agreeNumView.setTextColor(getResources().getColor(R.color.common_appreciate_detail_num));
            agreeNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_content_like), null, null);
        }

        Map<String, String> map = new HashMap<>();
        map.put("detailtag", agreed ? "赞" : "取消赞");
        StatisticsTracker.getInstance().trackEvent("opinion", map);

    }

    @Override
    public void setLiked(boolean liked) {
        // Ignored before any entity is bound. The flag is set before updateAgreeView, which reads
        // isDisAgree but not isAgree.
        if (detailEntity != null) {
            detailEntity.hasAgree = liked ? 1 : 0;
            updateAgreeView(liked);
        }
    }

    /**
     * Handles failures of agree requests. For -701 and -702 the value from changeAgree() is stored
     * in hasAgree and the view is redrawn for the new state, which also moves the count by one.
     * -10 shows the network toast, and any other code shows a message chosen by the current agree
     * state.
     */
    @Override
    public void showAgreeFailure(int errorCode) {
        if (detailEntity != null) {
            switch (errorCode) {
                case -701:
                    detailEntity.hasAgree = detailEntity.changeAgree();
                    updateAgreeView(detailEntity.isAgree());
                    break;
                case -702:
                    detailEntity.hasAgree = detailEntity.changeAgree();
                    updateAgreeView(detailEntity.isAgree());
                    break;
                case -10:
                    ToastUtil.showToastRes(R.string.netWorkErrorToast);
                    break;
                default:
                    int messageId;
                    messageId = detailEntity.isAgree() ? R.string.cancel_agree_failed : R.string.agree_failed;
                    ToastUtil.showToastRes(messageId);
                    break;
            }
        }
    }

    /**
     * Sets the disagree flag and redraws the disagree counter through
     * updateDisagreeView.
     */
    @Override
    public void setDisagreed(boolean disagreed) {
        if (detailEntity != null) {
            detailEntity.hasDisagree = disagreed ? 1 : 0;
            updateDisagreeView(disagreed);
        }
    }

    /**
     * Handles failures of disagree requests. -703 and -704 take changeDisagree() into hasDisagree
     * and redraw, -10 shows the network toast, and any other code shows a message chosen by the
     * current disagree state.
     */
    @Override
    public void showDisagreeFailure(int errorCode) {
        if (detailEntity != null) {
            switch (errorCode) {
                case -703:
                    detailEntity.hasDisagree = detailEntity.changeDisagree();
                    updateDisagreeView(detailEntity.isDisAgree());
                    break;
                case -704:
                    detailEntity.hasDisagree = detailEntity.changeDisagree();
                    updateDisagreeView(detailEntity.isDisAgree());
                    break;
                case -10:
                    ToastUtil.showToastRes(R.string.netWorkErrorToast);
                    break;
                default:
                    int messageId;
                    messageId = detailEntity.isDisAgree() ? R.string.cancel_disagree_failed : R.string.disagree_failed;
                    ToastUtil.showToastRes(messageId);
                    break;
            }
        }
    }

    @Override
    public void showReportSuccess() {
    }

    /**
     * Runs after a collect request succeeds. It stores changeCollected() as the new flag, turns
     * the button back on, hides the spinner, and moves collectNum by one in the new direction, so
     * 12 becomes 13 on collect and 11 on uncollect.
     */
    @Override
    public void showCollectSuccess() {
        if (detailEntity != null) {
            detailEntity.isCollected = detailEntity.changeCollected();
            collectNumView.setEnabled(true);
            loadingView.setVisibility(View.GONE);
            if (detailEntity.isCollected()) {
                collectNum++;
            } else {
                collectNum--;
            }
            updateCollectView(detailEntity);
        }
        // Logs a favorite event with a success result and a tag for the new state.
        Map<String, String> map = new HashMap<>();
        map.put("result", "成功");
        map.put("detailtag", detailEntity.isCollected() ? "收藏" : "取消");
        StatisticsTracker.getInstance().trackEvent("favorite", map);
    }

    @Override
    public void showCollectFailure(int errorCode) {
        // Handles failures of collect requests. -505 and -504 flip the flag and move collectNum,
        // down for -505 and up for -504, so the view matches that case. -10 and other codes keep
        // the state and redraw. Every path turns the button back on, hides the spinner, shows the
        // chosen message and logs it as the result.
        if (detailEntity != null) {
            int messageId;
            switch (errorCode) {
                case -505:
                    detailEntity.isCollected = detailEntity.changeCollected();
                    messageId = R.string.collect_art_not;
                    collectNum--;
                    updateCollectView(detailEntity);
                    break;
                case -504:
                    detailEntity.isCollected = detailEntity.changeCollected();
                    messageId = R.string.collect_already;
                    collectNum++;
                    updateCollectView(detailEntity);
                    break;
                case -10:
                    messageId = R.string.netWorkErrorToast;
                    updateCollectView(detailEntity);
                    break;
                default:
                    messageId = detailEntity.isCollected() ? R.string.cancel_collect_failed : R.string.collect_failed;
                    updateCollectView(detailEntity);
                    break;
            }
            collectNumView.setEnabled(true);
            loadingView.setVisibility(View.GONE);
            ToastUtil.showToastRes(messageId);
            Map<String, String> map = new HashMap<>();
            map.put("result", getString(messageId));
            map.put("detailtag", detailEntity.isCollected() ? "收藏" : "取消");
            StatisticsTracker.getInstance().trackEvent("favorite", map);

        }
    }

    /**
     * Reuses onFailure to show the empty view, then replaces its text with the deleted-entry
     * message, and releases the host if it asked to be told.
     */
    @Override
    public void showInvalidArticle() {
        onFailure(new Throwable());
        emptyView.show();
        emptyView.showEmptyText(R.string.appreciate_delete);
        if (parentCallback != null) {
            parentCallback.release();
        }
    }

    /**
     * Passes the new follow flag to the page script, broadcasts the change so the profile data
     * updates, and logs a follow event; toggleInterest also calls it locally with 1 when an
     * unfollow is cancelled.
     */
    @Override
    public void showFollowSuccess(int attentionFlag) {
        evaluateJs("javascript:__up_interest_done('" + attentionFlag + "')");
        LocalBroadcastHelper.sendLocalBroadcast("com.netease.newapp.CHANGE_ME_INFO", UpdateHeadEntity.generateAttentionEntity(attentionFlag));
        Map<String, String> map = new HashMap<>();
        map.put("result", "成功");
        map.put("detailtag", attentionFlag == 1 ? "关注" : "取消");
        StatisticsTracker.getInstance().trackEvent("follow", map);
    }

    /**
     * jsParam is the state the page should show after the failure: -207 gives 0, -208 gives 1, and
     * any other code keeps the state from before the request, so a failed unfollow (flag 0) sends
     * 1.
     */
    @Override
    public void showFollowFailure(int attentionFlag, int errorCode) {
        int messageId;
        int jsParam = 0;
        switch (errorCode) {
            case -207:
                messageId = R.string.error_not_attention;
                jsParam = 0;
                break;
            case -208:
                messageId = R.string.error_already_attention;
                jsParam = 1;
                break;
            default:
                messageId = attentionFlag == 0 ? R.string.cancel_attention_error : R.string.attention_error;
                jsParam = attentionFlag == 0 ? 1 : 0;
                break;
        }
        evaluateJs("javascript:__up_interest_done('" + jsParam + "')");
        ToastUtil.showToastRes(messageId);

        Map<String, String> map = new HashMap<>();
        map.put("result", getString(messageId) + "");
        map.put("detailtag", attentionFlag == 1 ? "关注" : "取消");
        StatisticsTracker.getInstance().trackEvent("follow", map);
    }


    /**
     * Gathers share text and images from the share config and the loaded entity, then opens the
     * share sheet. Nothing happens when the config or the entity is missing.
     */
    public void shareAppreciate() {
        String imageUrl = null;
        // The image is the first body image with a non-empty src, in the map's key order; the
        // cover is used only when there are no body images, and a fixed default is used when
        // neither gives a URL.
        if (detailEntity != null) {
            Map<Integer, ArticleDetailEntity.ImgEntity> imgEntityMap = detailEntity.body != null ? detailEntity.body.imgs : null;
            if (imgEntityMap != null && !imgEntityMap.isEmpty()) {
                for (Integer order : imgEntityMap.keySet()) {
                    ArticleDetailEntity.ImgEntity imgEntity = imgEntityMap.get(order);
                    if (imgEntity != null && !TextUtils.isEmpty(imgEntity.src)) {
                        imageUrl = imgEntity.src;
                        break;
                    }
                }
            } else {
                imageUrl = detailEntity.cover;
            }
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://cdn.example/file/default_share_image";
        }
        List<CommonEntity.ShareConfigEntity> dataEntity = ShareConfig.getTypeShareAppreciation();
        if (dataEntity != null && detailEntity != null) {
            int len = dataEntity.size();
            ShareTotalEntity totalEntity = new ShareTotalEntity();
            // Only the first three config entries are used, in the order the existing comments
            // mark; each fills a title and a picture from placeholders, and entries past index 2
            // are skipped.
            for (int i = 0; i < len; i++) {
                CommonEntity.ShareConfigEntity shareConfigEntity = dataEntity.get(i);
                Map<String, String> jsonMapHelper = new HashMap();
                if (i == 0) {
                    //////////////////////////////////////////////////////////////////////////////////////////////////////////////微信
                    if (detailEntity.body != null) {
                        jsonMapHelper.put("appreciationContent", detailEntity.contentDigest);
                        totalEntity.wxDescription = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.description, jsonMapHelper);
                        jsonMapHelper.clear();
                        if (detailEntity.author != null) {
                            jsonMapHelper.put("nickname", detailEntity.author.nickname);
                        }
                        jsonMapHelper.put("gameName", detailEntity.name);
                        totalEntity.wxTitle = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.title, jsonMapHelper);
                        jsonMapHelper.clear();
                        jsonMapHelper.put("imageUrl", imageUrl);
                        totalEntity.wxPic = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.imageUrl, jsonMapHelper);
                        jsonMapHelper.clear();
                    }
                } else if (i == 1) {
                    //////////////////////////////////////////////////////////////////////////////////////////////////////////////朋友圈
                    if (detailEntity.author != null) {
                        jsonMapHelper.put("nickname", detailEntity.author.nickname);
                    }
                    jsonMapHelper.put("gameName", detailEntity.name);
                    totalEntity.wxpyqTitle = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.title, jsonMapHelper);
                    jsonMapHelper.clear();
                    jsonMapHelper.put("imageUrl", imageUrl);
                    totalEntity.wxpyqPic = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.imageUrl, jsonMapHelper);
                    jsonMapHelper.clear();
                } else if (i == 2) {
                    //////////////////////////////////////////////////////////////////////////////////////////////////////////////微博
                    if (detailEntity.author != null) {
                        jsonMapHelper.put("nickname", detailEntity.author.nickname);
                    }
                    jsonMapHelper.put("gameName", detailEntity.name);
                    jsonMapHelper.put("appreciationContent", detailEntity.contentDigest);
                    jsonMapHelper.put("shareLink", appreciateUrl + appreciationId);
                    totalEntity.wbTitle = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.title, jsonMapHelper);
                    jsonMapHelper.clear();
                    jsonMapHelper.put("imageUrl", imageUrl);
                    totalEntity.wbPic = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.imageUrl, jsonMapHelper);
                    jsonMapHelper.clear();
                }
            }
            // Local copy that hides the field, taken from the entity's current author and -1 when
            // there is none.
            long authorId = -1;
            if (detailEntity.author != null) {
                authorId = detailEntity.author.authorId;
            }
            String from = detailEntity != null && detailEntity.author != null ? detailEntity.author.nickname : "Other";
            String watched = detailEntity != null && detailEntity.author != null ? detailEntity.author.nickname : "Other";
            // As in onDetailLoaded, the watched value becomes the self tag when the author is the
            // logged-in user.
            watched = LoginManager.isUserInfoComplete() && LoginManager.getUserEntity() != null && watched.equals(LoginManager.getUserEntity().nickname) ? "自己" : watched;
            totalEntity.extraObject = this.detailEntity;
            totalEntity.nickName = from;
            totalEntity.watched = watched;
            // toString() goes in as the description so onShareEvent can pick out this fragment's
            // events later; the collected flag is passed along.
            ShareHelper.share(getActivity(), appreciateUrl + appreciationId, totalEntity, ShareConstant.ShareFrom.FROM_APPRECIATE, authorId, detailEntity.isCollected(), toString(), detailEntity != null ? detailEntity.name : "Other", null);
            CountEventReporter.trackMore(watched, "鉴赏", "Other", pageTitle, from, detailEntity != null ? detailEntity.name : "Other", appreciateUrl + appreciationId, "Other");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 10001 from the editor opened with request 10011 reloads the detail; every
        // other result is ignored.
        switch (requestCode) {
            case 10011:
                switch (resultCode) {
                    case AppreciateActivity.RESULT_PUBLISHED:
                        refreshDetail();
                        break;
                }
                break;
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Shows the network error state and stops any running refresh indicator;
        // showInvalidArticle also calls this, then changes the text.
        super.onFailure(throwable);
        emptyView.showAbnormal();
        emptyView.show();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    protected void evaluateJs(final String js) {
        // Posted to the web view's queue so the script runs on its thread, whichever thread the
        // callback came from; it runs as a javascript: URL in the current page.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
