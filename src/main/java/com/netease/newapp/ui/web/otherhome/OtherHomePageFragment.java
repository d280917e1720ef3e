package com.netease.newapp.ui.web.otherhome;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.InterestEvent;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRefreshFragment;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.dialog.CommonDialog;
import com.netease.newapp.common.dialog.ReportDialog;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.common.entity.me.UpdateHeadEntity;
import com.netease.newapp.common.entity.travelnote.UserInfoEntity;
import com.netease.newapp.common.entity.web.OtherInfoEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.storage.preference.ShareConfig;
import com.netease.newapp.common.util.DebugHelper;
import com.netease.newapp.common.util.FileCopier;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.common.util.ReportItems;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.common.web.UpWebview;
import com.netease.newapp.helper.UrlTemplateUtils;
import com.netease.newapp.nim.NimChat;
import com.netease.newapp.protocol.BaseProtocol;
import com.netease.newapp.sink.privatemsg.OpenSessionResponseEntity;
import com.netease.newapp.sink.share.ShareConstant;
import com.netease.newapp.sink.share.ShareOption;
import com.netease.newapp.sink.share.ShareTotalEntity;
import com.netease.newapp.tools.json.JsonUtils;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.textview.FontSettings;
import com.netease.newapp.ui.attension.AttentionEvent;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.web.ArticleDetailActivity;
import com.netease.newapp.ui.web.ArticleImageHelper;
import com.netease.newapp.ui.web.ShareHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * WebView显示其他人主页
 */

public class OtherHomePageFragment extends BaseRefreshFragment<ApiResponse<OtherInfoEntity>> implements OtherHomeContract.OtherHomeView<ApiResponse<OtherInfoEntity>> {
    /**
     * Profile URL prefix, picked by the debug flag; userKey is appended to it to form the share
     * link, the dispatch referrer and the analytics URL.
     */
    private static final String baseUrl = DebugHelper.isDebug() ? "http://staging.example/user.html?userId=" : "https://www.example/user?userId=";
    /**
     * Null when the user is known only by accid (the -1 argument case in onCreate), so later
     * branches test it to choose between upUserId and accid.
     */
    private Long upUserId;
    private String accid;
    /**
     * The decimal upUserId when one is known, otherwise the accid; requestAttention tries to parse
     * it back into a number.
     */
    private String userKey;

    private UpWebview webView;
    private TextView sendMessageView;
    private FrameLayout containerLayout;
    private ImageView moreButton;
    private ImageView backButton;
    private DefaultEmptyContentView emptyView;
    private ImmersionBar immersionBar;
    private RelativeLayout titleBar;
    private View viewArea, splitLine;

    /**
     * Computed once in onCreate and read by onRefresh to decide whether to reload.
     */
    private boolean isSelf = false;
    /**
     * Set to true only in createRefreshContent when user info is complete; nothing here sets it
     * back to false.
     */
    private boolean isLoggedIn = false;

    /**
     * The last profile passed to onSuccess; null until the first successful load. Messaging,
     * sharing, reporting, the analytics tag and the follow fallback all check it first.
     */
    private OtherInfoEntity otherInfo;
    /**
     * Scroll distance at which the title bar becomes fully opaque; it is set to 55 in
     * createRefreshContent and compared against the page-reported value in updateTitleAlpha.
     */
    private float titleThreshold;
    private String lastUrl;
    /**
     * Analytics source taken from the arguments; onSuccess creates an empty one if none was given.
     */
    private CountSourceEntity sourceEntity;
    /**
     * Set to "Other" each time a page finishes loading, so it can still be null for URLs
     * dispatched before the first load finishes.
     */
    private String sourceTitle;

    /**
     * Filled by the Dagger component in onCreate, so execute and the click handlers depend on
     * onCreate having run.
     */
    @Inject
    OtherHomePresenter presenter;

    /**
     * An upUserId of -1 means the user is looked up by accid. putLong unboxes the Long, so
     * upUserId must be non-null.
     */
    public static OtherHomePageFragment newInstance(Long upUserId, String accid, CountSourceEntity sourceEntity) {
        Bundle bundle = new Bundle();
        bundle.putLong("upUserId", upUserId);
        bundle.putString("accid", accid);
        bundle.putSerializable("source_entity", sourceEntity);

        OtherHomePageFragment fragment = new OtherHomePageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens before the arguments are read; the module receives this fragment as
        // the view the presenter reports to.
        DaggerOtherHomeComponent.builder()
                .appComponent(MyApplication.getInstance().getAppComponent())
                .otherHomeModule(new OtherHomeModule(this))
                .build()
                .inject(this);

        if (getArguments() != null) {
            upUserId = getArguments().getLong("upUserId");
            accid = getArguments().getString("accid");
            sourceEntity = (CountSourceEntity) getArguments().getSerializable("source_entity");
        }

        // The -1 sentinel picks the key: an upUserId of 123 gives userKey "123", while -1 makes
        // userKey the accid and sets upUserId to null.
        if (upUserId != -1) {
            userKey = "" + upUserId;
        } else {
            userKey = accid;
            upUserId = null;
        }

        if (upUserId != null)
            isSelf = LoginManager.isCurrentUser(upUserId);
        else
            isSelf = LoginManager.isCurrentAccid(accid);

        // Makes the status bar transparent and uses dark status-bar text only in day mode; the
        // content is not inset (fitsSystemWindows false), which initViews makes up for.
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar()
                .statusBarDarkFont(!AppSettings.isDayNightMode(), 0.3f)
                .fitsSystemWindows(false)
                .init();

        // Subscribes to InterestEvent, AttentionEvent and ShareOption through the @Subscribe
        // methods below.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    protected boolean shouldAutoRefresh() {
        // Always true, so a load is requested without any user action.
        return true;
    }

    @Override
    public void execute() {
        // upUserId may be null here when the user is identified by accid. The result comes back
        // through onSuccess or onFailure.
        presenter.fetchOtherInfo(this.lifecycle, upUserId, accid);
    }

    @Override
    public View createRefreshContent(LayoutInflater inflater, ViewGroup viewRoot, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.other_home_fragment, viewRoot, false);
        webView = (UpWebview) fragmentView.findViewById(R.id.webView);
        titleThreshold = 55;

        webView.setBackgroundColor(Color.TRANSPARENT);
        // Asks the parent not to intercept touches, so gestures reach the web page; the swipe
        // refresh is also disabled further down.
        webView.getParent().requestDisallowInterceptTouchEvent(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A static, process-wide WebView switch that lets the whole document be drawn rather
            // than only its visible part.
            android.webkit.WebView.enableSlowWholeDocumentDraw();
        }

        if (LoginManager.isUserInfoComplete()) {
            isLoggedIn = true;
        }

        webView.setListener(new UpWebview.PageListener() {
            @Override
            public boolean shouldOverrideUrl(WebView webview, String url) {
                // Each custom scheme is handled locally and returns true so the WebView does not
                // navigate to it.
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("up://user/interest")) {
                        setAttention(true);
                        return true;
                    } else if (url.startsWith("up://user/uninterest")) {
                        setAttention(false);
                        return true;
                    } else if (url.startsWith("up://tell")) {
                        updateTitleAlpha(url);
                        return true;
                    } else if (url.startsWith("up://detail/art")) {
                        openArticleDetail(url);
                        return true;
                    } else if (url.startsWith("up://image_cache")) {
                        ArticleImageHelper.getInstance().loadHdImage(getContext(), webView, url, false);
                        return true;
                    } else if (url.startsWith("up://file_hd")) {
                        ArticleImageHelper.getInstance().loadHdImage(getContext(), webView, url, true);
                        return true;
                    }

                    // Tags the dispatch source with the profile nickname, or "Other" when there is
                    // no profile or no nickname, and then passes the profile URL as the referrer.
                    BaseProtocol.setSourceTag(otherInfo != null && otherInfo.userInfo != null && otherInfo.userInfo.nickname != null && !TextUtils.isEmpty(otherInfo.userInfo.nickname) ? otherInfo.userInfo.nickname : "Other");
                    BaseProtocol.setSourceDetailType("用户");
                    BaseProtocol.setSourceListName("游迹列表");
                    return BaseProtocol.dispatch(getContext(), url, baseUrl + userKey, sourceTitle, "Other");
                }
                // An empty URL is not intercepted.
                return false;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                sourceTitle = "Other";

                lastUrl = view.getUrl();
                // Stops the refresh spinner once the rendered page has finished loading.
                if (swipeRefreshLayout != null) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        // Pull-to-refresh is turned off; reloads happen only through startRefresh in onRefresh.
        swipeRefreshLayout.setEnabled(false);

        sendMessageView = (TextView) fragmentView.findViewById(R.id.tvSendMessage);
        containerLayout = (FrameLayout) fragmentView.findViewById(R.id.container);

        sendMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Needs a loaded profile and a logged-in user; the session is opened for the
                // profile's upUserId, and its result arrives in onSessionOpened.
                if (otherInfo != null && otherInfo.userInfo != null && LoginManager.checkLoginOrRedirect()) {
                    UserInfoEntity userInfo = otherInfo.userInfo;
                    presenter.openSession(OtherHomePageFragment.this.lifecycle, null, userInfo.upUserId);
                }
            }
        });

        initViews(fragmentView);

        // The empty view picks its text per state. It stays hidden until onFailure runs or the
        // template renders to nothing.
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
        containerLayout.addView(emptyView);
        emptyView.hide();
        return fragmentView;

    }

    private void openArticleDetail(String url) {
        Uri uri = Uri.parse(url);
        String articleId = uri.getQueryParameter("id");

        int id = Integer.MIN_VALUE;
        try {
            id = Integer.parseInt(articleId);
        } catch (NumberFormatException e) {
        }

        // This local variable shadows the field and describes the profile page as the source of
        // the article view.
        CountSourceEntity sourceEntity = new CountSourceEntity();
        sourceEntity.setSourcedetailtype("用户");
        sourceEntity.setSourcedetailgamename("游迹列表");
        sourceEntity.setSourcedetailurl(baseUrl + userKey);
        sourceEntity.setSourcedetailtltle(sourceTitle);

        ArticleDetailActivity.startWithSource(getContext(), id, sourceEntity);
    }

    private class DataEntity implements Serializable {
        private static final long serialVersionUID = 2778502287050738436L;
        public double t;
    }

    /**
     * Maps the page's scroll value to title-bar opacity. With t = -27.5 and a threshold of 55,
     * alpha is 0.5 and the white icons are used. With t = -80 the bar is opaque and the dark icons
     * are used. With t >= 0 the bar becomes fully transparent.
     */
    private void updateTitleAlpha(String url) {
        String data = Uri.parse(url).getQueryParameter("data");
        DataEntity dataEntity = JsonUtils.fromJson(data, new TypeToken<DataEntity>() {
        });

        if (dataEntity != null) {
            double t = dataEntity.t;


            // Only the alpha values change on this branch; the button icons keep whatever was last
            // set.
            if (t >= 0) {
                splitLine.setAlpha(0);
                viewArea.setAlpha(0);
            } else {
                t = Math.abs(t);
                if (t < titleThreshold) {
                    float alpha = (float) (t / titleThreshold);
                    splitLine.setAlpha(alpha);
                    viewArea.setAlpha(alpha);
                    backButton.setImageResource(R.drawable.icon_back_white);
                    moreButton.setImageResource(R.drawable.btn_more_white);
                } else {
                    viewArea.setAlpha(1);
                    splitLine.setAlpha(1);
                    backButton.setImageResource(R.drawable.btn_details_arrow);
                    moreButton.setImageResource(R.drawable.btn_more);
                }
            }
        }

    }

    private void initViews(View view) {
        viewArea = view.findViewById(R.id.viewArea);
        moreButton = (ImageView) view.findViewById(R.id.ivMore);
        titleBar = (RelativeLayout) view.findViewById(R.id.titleBar);
        splitLine = view.findViewById(R.id.splitLine);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        backButton = (ImageView) view.findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });

        // On KitKat and later the status bar is transparent, so the header grows by its height. A
        // 48px header with a 24px status bar becomes 72px, and the title bar gets 24px of top
        // padding. The same params object is given to both views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams params = viewArea.getLayoutParams();
            params.height += ImmersionBar.getStatusBarHeight(getActivity());
            int paddingTop = ImmersionBar.getStatusBarHeight(getActivity());
            titleBar.setPadding(0, paddingTop, 0, 0);
            titleBar.setLayoutParams(params);
            viewArea.setLayoutParams(params);
        }
    }

    /**
     * Unfollowing requires login and then a confirmation dialog. Following sends the request
     * straight away.
     */
    private void setAttention(final boolean attention) {
        if (!LoginManager.checkLoginOrRedirect()) {
            return;
        }
        if (!attention) {
            // The left button dismisses the dialog and sends the unfollow request. The right
            // button dismisses it and runs onFollowSuccess(1) without a request, so the page is
            // told the user is still followed and the success broadcasts and tracking also run.
            CommonDialog.CommonDialogListener cancelListener = new CommonDialog.CommonDialogListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    dialog.dismiss();
                    requestAttention(attention);
                }
            };
            CommonDialog.CommonDialogListener confirmListener = new CommonDialog.CommonDialogListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    dialog.dismiss();
                    onFollowSuccess(1);
                }
            };
            new CommonDialog.CommonDialogBuilder(getActivity())
                    .setMessage(R.string.attention_dialog_title)
                    .setLeftButton(R.string.attention_dialog_cancel, cancelListener)
                    .setRightButton(R.string.attention_dialog_continue, confirmListener)
                    .create()
                    .show();
        } else {
            requestAttention(attention);
        }
    }

    /**
     * Uses userKey when it parses as a number. For an accid it falls back to the profile's
     * upUserId, and without a profile it reports failure with code 0, which lands in the default
     * branch of onFollowFailed.
     */
    private void requestAttention(final boolean attention) {
        try {
            long upUserId = Long.parseLong(userKey);
            presenter.followUser(upUserId, attention ? 1 : 0);
        } catch (NumberFormatException e) {
            if (otherInfo != null && otherInfo.userInfo != null) {
                presenter.followUser(otherInfo.userInfo.upUserId, attention ? 1 : 0);
            } else {
                onFollowFailed(attention ? 1 : 0, 0);
            }
        }
    }


    /**
     * Shows the network-error view and makes the split line opaque so the title bar stays visible
     * over it.
     */
    @Override
    public void onFailure(Throwable error) {
        emptyView.showAbnormal();
        emptyView.show();
        splitLine.setAlpha(1);
        super.onFailure(error);
    }

    @Override
    public void onSuccess(ApiResponse<OtherInfoEntity> apiResponse) {
        // A null info still goes through rendering below, where the nickname falls back to
        // "Other".
        otherInfo = apiResponse.info;
        String nickname;
        if (otherInfo != null && otherInfo.userInfo != null) {
            nickname = otherInfo.userInfo.nickname;
        } else {
            nickname = "Other";
        }
        if (sourceEntity == null) {
            sourceEntity = new CountSourceEntity();
        }
        // This if has no braces and covers the nested if: when the viewed nickname matches the
        // logged-in user's nickname, analytics records a self label instead of the name.
        if (LoginManager.isUserInfoComplete() && LoginManager.getUserEntity() != null)

            if (nickname != null && nickname.equals(LoginManager.getUserEntity().nickname)) {
                nickname = "自己";
            }
        CountEventReporter.trackClick(sourceEntity, new String[]{"点击", nickname, "用户", "Other", "Other", "Other", "Other", baseUrl + userKey});
        CountEventReporter.trackPageView(sourceEntity, "游迹列表", nickname);

        // The info object is serialized back to JSON for the template. A null base URL is passed,
        // so relative links get no origin.
        String html = renderHtml(JsonUtils.toJson(apiResponse.info));
        if (!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            splitLine.setAlpha(1);
            emptyView.showEmpty();
            emptyView.show();
        }
    }

    /**
     * Returns the processed HTML, or null when the template engine throws IOException.
     */
    private String renderHtml(String data) {
        String content = null;
        try {
            Map<String, Object> templateData = new HashMap<>();

            if (TextUtils.isEmpty(FontSettings.getFontPath())) {
                // With no custom font path, the template receives the literal "about_blank".
                templateData.put("fontchange", "about_blank");
            } else {
                templateData.put("fontchange", FontSettings.getFontPath());
            }

            templateData.put("data", data);
            templateData.put("is_wifi", NetworkUtils.isWifi());
            templateData.put("enable_img", !AppSettings.isDownloadImgAndPlayOnlyWifi());
            templateData.put("img_cache", JsonUtils.toJson(""));
            templateData.put("f_size", 1);
            templateData.put("day_night", false);
            templateData.put("themeMode", AppSettings.isDayNightMode() ? "theme-dark" : "theme-white");
            // Recomputed on every render, using the same upUserId-or-accid choice as onCreate.
            templateData.put("is_myself", upUserId != null ? LoginManager.isCurrentUser(upUserId) : LoginManager.isCurrentAccid(accid));
            net.asfun.jangod.base.Application config = new net.asfun.jangod.base.Application();


            net.asfun.jangod.template.TemplateEngine jangod = new net.asfun.jangod.template.TemplateEngine(config);

            // The template is kept under files/html/108. It is copied from assets only when the
            // file is missing, so an existing copy is reused as is.
            String htmlDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "html" + File.separator + "108";
            String htmlFile = "user-home.html";

            File fileHtml = new File(htmlDir + File.separator + htmlFile);
            if (!fileHtml.exists()) {
                FileCopier fileCopier = new FileCopier(getContext().getApplicationContext());
                fileCopier.copyAssets("html" + File.separator + htmlFile, fileHtml.getAbsolutePath(), false);
            }

            // The workspace is set before processing so that htmlFile resolves relative to
            // htmlDir.
            config.getConfiguration().setWorkspace(htmlDir);


            config.getConfiguration().setLocale(Locale.CHINESE);
            config.getConfiguration().setEncoding("utf-8");

            content = jangod.process(htmlFile, templateData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Does nothing until the share config and a profile are both present. Config entries 0, 1 and
     * 2 fill the WeChat, WeChat Moments and Weibo texts; any later entries are ignored.
     */
    public void share() {
        List<CommonEntity.ShareConfigEntity> shareList = ShareConfig.getTypeShareUserPage();
        if (shareList == null || otherInfo == null || otherInfo.userInfo == null) {
            return;
        }

        int count = shareList.size();
        boolean needReport = false;
        ShareTotalEntity totalEntity = new ShareTotalEntity();
        for (int i = 0; i < count; i++) {
            CommonEntity.ShareConfigEntity entity = shareList.get(i);
            Map<String, String> kv = new HashMap<>();
            // The kv map is cleared after each template so keys from one field do not fill
            // placeholders in the next.
            if (i == 0) { //微信分享
                kv.put("appreciationNum", "" + otherInfo.userInfo.appreciationCount);
                kv.put("fansCount", "" + otherInfo.userInfo.fansCount);
                kv.put("totalPraiseCount", "" + otherInfo.userInfo.totalPraiseCount);
                kv.put("interestGameNum", "" + otherInfo.userInfo.interestGameCount);
                totalEntity.wxDescription = UrlTemplateUtils.replacePlaceholders(entity.description, kv);
                kv.clear();

                kv.put("nickname", otherInfo.userInfo.nickname);
                totalEntity.wxTitle = UrlTemplateUtils.replacePlaceholders(entity.title, kv);
                kv.clear();

                kv.put("imageUrl", otherInfo.userInfo.headpicUrl);
                totalEntity.wxPic = UrlTemplateUtils.replacePlaceholders(entity.imageUrl, kv);
                kv.clear();
            } else if (i == 1) { //微信朋友圈分享
                kv.put("nickname", otherInfo.userInfo.nickname);
                totalEntity.wxpyqTitle = UrlTemplateUtils.replacePlaceholders(entity.title, kv);
                kv.clear();

                kv.put("imageUrl", otherInfo.userInfo.headpicUrl);
                totalEntity.wxpyqPic = UrlTemplateUtils.replacePlaceholders(entity.imageUrl, kv);
                kv.clear();
            } else if (i == 2) { //微博分享
                kv.put("nickname", otherInfo.userInfo.nickname);
                kv.put("fansCount", "" + otherInfo.userInfo.fansCount);
                kv.put("totalPraiseCount", "" + otherInfo.userInfo.totalPraiseCount);
                kv.put("appreciationNum", "" + otherInfo.userInfo.appreciationCount);
                kv.put("interestGameNum", "" + otherInfo.userInfo.interestGameCount);
                kv.put("shareLink", baseUrl + userKey);
                totalEntity.wbTitle = UrlTemplateUtils.replacePlaceholders(entity.title, kv);
                kv.clear();

                kv.put("imageUrl", otherInfo.userInfo.headpicUrl);
                totalEntity.wbPic = UrlTemplateUtils.replacePlaceholders(entity.imageUrl, kv);
                kv.clear();
            }
        }

        // This local shadows the field. It is -1 only when there is no profile, which the early
        // return already excludes.
        long upUserId = -1;
        if (otherInfo != null && otherInfo.userInfo != null)
            upUserId = otherInfo.userInfo.upUserId;

        String nickname = "";

        if (otherInfo != null && otherInfo.userInfo != null) {
            if (TextUtils.isEmpty(otherInfo.userInfo.nickname))
                nickname = "Other";
            else
                nickname = otherInfo.userInfo.nickname;
            if (!TextUtils.isEmpty(otherInfo.userInfo.nickname))
                nickname = otherInfo.userInfo.nickname;
        }

        if (LoginManager.isUserInfoComplete() && LoginManager.getUserEntity() != null)
            if (nickname.equals(LoginManager.getUserEntity().nickname))
                nickname = "自己";
        // The share entity always carries "Other" as nickName, while watched carries the resolved
        // name or the self label.
        totalEntity.nickName = "Other";
        totalEntity.watched = nickname;
        // this.toString() is sent as an identifier; onReport compares it with
        // ShareOption.description so that only this fragment answers a report from its own share
        // panel.
        com.netease.newapp.ui.web.ShareHelper.share(getActivity(), baseUrl + userKey, totalEntity, ShareConstant.ShareFrom.FROM_OTHER_PAGE,
                upUserId, needReport, this.toString(), "", null);

        CountEventReporter.trackShare(nickname, "用户", "Other", (TextUtils.isEmpty(sourceTitle) ? "Other" : sourceTitle), "Other", "Other",
                baseUrl + userKey, "Other");
    }

    /**
     * Posting to the WebView queues the JavaScript on the WebView's UI thread, so callers on any
     * thread can use it.
     */
    protected void runJs(final String js) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    //<editor-fold desc="OtherHomeContract.OtherHomeView">
    @Override
    public void onFollowSuccess(int follow) {
        // Tells the page the new follow state: 1 for followed, 0 for unfollowed.
        runJs("javascript:__up_interest_done('" + follow + "')");

        // 发送关注或者取消关注广播
        LocalBroadcastHelper.sendLocalBroadcast("com.netease.newapp.CHANGE_ME_INFO", UpdateHeadEntity.generateAttentionEntity(follow));
        // Broadcasts the change so other screens can update their follow counts and states.
        LocalBroadcastHelper.sendLocalBroadcast("com.netease.newapp.ATTENTION_OR_CANCEL_SUCCESS", follow);

        Map<String, String> followParams = new HashMap<>();
        followParams.put("result", "成功");
        followParams.put("detailtag", follow == 1 ? "关注" : "取消");
        StatisticsTracker.getInstance().trackEvent("follow", followParams);
    }

    @Override
    public void onFollowFailed(int follow, int errorCode) {
        // interest is the state sent back to the page. -208 (already followed) sends 1, and -207
        // (not followed) sends 0. Otherwise a failed unfollow keeps 1 and a failed follow keeps 0;
        // for example follow 1 with code 0 shows attention_error and sends 0.
        int strId;
        int interest = 0; //0：取消 1：关注
        switch (errorCode) {
            case -208:
                strId = R.string.error_already_attention;
                interest = 1;
                break;
            case -207:
                strId = R.string.error_not_attention;
                break;
            default:
                if (follow == 0) {
                    strId = R.string.cancel_attention_error;
                    interest = 1;
                } else {
                    strId = R.string.attention_error;
                }
                break;
        }

        runJs("javascript:__up_interest_done('" + interest + "')");
        ToastUtil.showToastRes(strId);

        Map<String, String> followParams = new HashMap<>();
        followParams.put("result", getString(strId));
        followParams.put("detailtag", follow == 1 ? "关注" : "取消");
        StatisticsTracker.getInstance().trackEvent("follow", followParams);
    }

    @Override
    public void onSessionOpened(OpenSessionResponseEntity openSessionResponseEntity) {
        // Starts a chat using the receiver accid and dialogue id returned by the session request.
        NimChat.startChat(getContext(), openSessionResponseEntity.receiverAccid, openSessionResponseEntity.dialogueId);
    }

    @Override
    public void onReportSuccess() {
    }

    /**
     * Shows the error text if there is any, then closes the hosting activity.
     */
    @Override
    public void showErrorMessage(String error) {
        if (!TextUtils.isEmpty(error))
            ToastUtil.showToast(error);
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void onError(Throwable e) {

    }
    //</editor-fold>

    //<editor-fold desc="生命周期">
    @Override
    public void onDestroy() {
        // The bar and EventBus are released before super.onDestroy, and the WebView is cleared
        // after it.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (webView != null) {
            webView.clearAndRelease();
        }
    }

    /**
     * Resets the page's follow control to the unfollowed state.
     */
    @Subscribe
    public void onCancel(InterestEvent event) {
        runJs("javascript:__up_interest_done('0')");
    }

    /**
     * Reloads only when the page is the viewer's own, the viewed user has zero fans, or the viewer
     * was not logged in when the view was built.
     */
    @Subscribe
    public void onRefresh(AttentionEvent event) {
        if (isSelf || (otherInfo != null && otherInfo.userInfo != null && otherInfo.userInfo.fansCount == 0) || !isLoggedIn)
            startRefresh();
    }

    /**
     * Runs a reset function defined in the loaded page.
     */
    public void callJsReset() {
        runJs("javascript:window.__lajimeizu()");
    }

    @Subscribe
    public void onReport(ShareOption shareOption) {
        // Reacts only to report actions (type 1) raised from this fragment's own share, matched on
        // its toString value.
        if (!TextUtils.isEmpty(shareOption.description) && shareOption.description.equals(this.toString())
                && shareOption.type == 1) {
            ReportDialog.ReportItemListener listener = new ReportDialog.ReportItemListener() {
                @Override
                public void onClick(ReportDialog.ReportItemEntity entity) {
                    if (otherInfo != null && otherInfo.userInfo != null) {
                        // The profile's upUserId is passed as both the reported item and its
                        // owner, with content type 1.
                        presenter.reportContent(otherInfo.userInfo.upUserId, 1, otherInfo.userInfo.upUserId, entity.reportReasonId);
                        ToastUtil.showToast(getResources().getString(R.string.report_success));

                        CountEventReporter.trackReport(2, new String[]{"游迹列表", "用户", "Other", sourceTitle,
                                TextUtils.isEmpty(otherInfo.userInfo.nickname) ? "Other" : otherInfo.userInfo.nickname, "Other", baseUrl + userKey});
                    }
                }
            };
            new ReportDialog.ReportDialogBuilder(getContext())
                    .setListener(listener)
                    .create(ReportItems.getReportItemsWithoutWatering(getContext()))
                    .show();
        }
    }
    //</editor-fold>
}
