/*
 * Bottom-sheet style screen that lays out share targets in a FlexboxLayout and runs the one the
 * user taps. onCreate reads a ShareExtraEntity from the "extra" intent extra into fields, then
 * builds the item set chosen by shareFrom. Each item either runs its own ShareAction or hands the
 * entity and URL to ShareWidget and logs the share with CountEventReporter. The activity is
 * registered on the default EventBus from onCreate until onDestroy: it receives ShareFlags to
 * update the collect icon and posts a ShareOption for reports.
 */
package com.netease.newapp.share;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.entity.web.AppreciateDetailEntity;
import com.netease.newapp.sink.share.ShareConstant;
import com.netease.newapp.sink.share.ShareExtraEntity;
import com.netease.newapp.sink.share.ShareFlags;
import com.netease.newapp.sink.share.ShareOption;
import com.netease.newapp.sink.share.ShareTotalEntity;
import com.netease.newapp.tools.util.DensityUtils;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareActivity extends BaseActivity implements View.OnClickListener, ShareContract.ShareView {

    /**
     * Container for all share icons and divider lines; every add* method appends to it in call
     * order.
     */
    protected FlexboxLayout flexboxLayout;

    protected ImageView  closeButton;

    @Inject
    SharePresenter presenter;



    //各种各样的分享入口的实体
    ShareTotalEntity shareEntity;

    ShareWidget shareWidget;

    /**
     * Decides both which item set is built and which tracking tag is reported.
     */
    ShareConstant.ShareFrom shareFrom;

    String shareUrl;
    boolean isMyself;
    boolean isCollected;
    String upUserId;
    String gameName;
    String activityTag;

    /**
     * Only read in onCollectEvent, which does nothing while this is null.
     */
    ImageView collectButton;
    String detailLevel;
    String nickname;
    String watched;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before setContentView and before any view work, so the presenter field is
        // filled by the time the view callbacks can fire.
        DaggerShareComponent.builder()
                .appComponent(com.netease.newapp.common.MyApplication.getInstance().getAppComponent())
                .shareModule(new ShareModule(this))
                .build()
                .inject(this);
        super.setContentView(R.layout.share_activity);
        ImmersionBar.with(this).fitsSystemWindows(false).transparentStatusBar().init();
        ShareExtraEntity extraEntity = (ShareExtraEntity) getIntent().getSerializableExtra("extra");
        if(extraEntity != null){
            shareEntity = extraEntity.shareTotalEntity;
            // A missing source falls back to the appreciate layout, so setupShareItems gets a
            // value when the entity exists but its shareFrom is null.
            shareFrom = extraEntity.shareFrom ==  null?ShareConstant.ShareFrom.FROM_APPRECIATE:extraEntity.shareFrom;
            shareUrl = extraEntity.shareWebUrl;
            isMyself = extraEntity.isMyself;
            upUserId = extraEntity.upUserId;
            isCollected = extraEntity.isCollected;
            gameName = extraEntity.gameName;
            detailLevel = extraEntity.detailLevel;
            activityTag = extraEntity.activityTag;

        }
        shareWidget = new ShareWidget(this);
        // Only a successful share closes the screen; on failure or cancel the sheet stays open so
        // the user can pick another target.
        shareWidget.setCallback(new ShareWidget.ShareCallback() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onCancel() {

            }
        });
        EventBus.getDefault().register(this);
        // Must run after the extra fields are copied, because setupShareItems reads shareFrom and
        // isMyself while building the items.
        initViews();
        // nickname and watched are only read when an item is tapped, so setting them after
        // initViews is enough; "Other" stands in for a missing entity or empty value in the
        // tracking data.
        nickname = shareEntity !=null && !TextUtils.isEmpty(shareEntity.nickName)?shareEntity.nickName:"Other";
        watched = shareEntity !=null && !TextUtils.isEmpty(shareEntity.watched)?shareEntity.watched:"Other";

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the bus from delivering ShareFlags to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showResult(Object data) {

    }

    @Override
    public void onFailure(Throwable throwable) {

    }




    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            finish();
        }
    }




    private void initViews() {
        flexboxLayout = (FlexboxLayout) findViewById(R.id.flexboxLayout);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);
        setupShareItems(shareFrom);
    }

    /**
     * Each source gets a fixed item order; a value outside the five listed cases adds no items and
     * only shows a toast.
     */
    private void setupShareItems(ShareConstant.ShareFrom shareFrom) {
        switch (shareFrom){
            case FROM_GAME_DETAIL:
                addGameDetailItems();
                break;
            case FROM_APPRECIATE:
                addAppreciateItems();
                break;
            case FROM_ARTICLE_DETIAL:
                addArticleItems();
                break;
            case FROM_OTHER_PAGE:
                addOtherPageItems();
                break;
            case FROM_PIC_SET:
                addPicSetItems();
                break;
            default:
                ToastUtil.showToast("");
        }
    }

    private void addPicSetItems() {
        addWechatItem();
        addWechatMomentsItem();
        addWeiboItem();
        addQqItem();
        addQzoneItem();
        addCopyLinkItem();
        addMoreItem();
        addDividerLine();
        addBrowserItem();
    }



    /**
     * On a screen 1080 px wide each item is 1080/4 = 270 px, so these eight items fill exactly two
     * rows before the divider. The report item appears only when the content belongs to someone
     * else.
     */
    public void addAppreciateItems() {
        addAppreciateCardItem();
        addWechatItem();
        addWechatMomentsItem();
        addWeiboItem();
        addQqItem();
        addQzoneItem();
        addCopyLinkItem();
        addMoreItem();

        addDividerLine();
        if (!isMyself) {
            addReportItem();
        }
        addBrowserItem();
    }

    public void addGameDetailItems() {
        addWechatItem();
        addWechatMomentsItem();
        addWeiboItem();
        addQqItem();
        addQzoneItem();
        addCopyLinkItem();
        addMoreItem();

        addDividerLine();

        addBrowserItem();
    }


    /**
     * Unlike the other sets there is no browser item, and the divider is drawn only together with
     * the report item, so for one's own content the sheet ends after the More item.
     */
    public void addOtherPageItems() {
        addWechatItem();
        addWechatMomentsItem();
        addWeiboItem();
        addQqItem();
        addQzoneItem();
        addCopyLinkItem();
        addMoreItem();

        if (!isMyself) {
            addDividerLine();
            addReportItem();
        }
    }

    public void addArticleItems() {
        addWechatItem();
        addWechatMomentsItem();
        addWeiboItem();
        addQqItem();
        addQzoneItem();
        addCopyLinkItem();
        addMoreItem();
        addDividerLine();
        addBrowserItem();

    }

    private void addDividerLine() {
        // The divider is as wide as the screen, so in the flex layout it lies on its own row below
        // the icons.
        FlexboxLayout.LayoutParams dividerParams = new FlexboxLayout.LayoutParams(com.blankj.utilcode.util.ScreenUtils.getScreenWidth(), DensityUtils.dpToPx(0.5));
        View view = new View(this);

        dividerParams.bottomMargin = (int) getResources().getDimension(R.dimen.share_icon_marginbottom);
        // Side margins are a sixteenth of the width with integer division, e.g. 1080 / 16 = 67 px
        // on each side.
        dividerParams.leftMargin = com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 16;
        dividerParams.rightMargin = com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 16;
        view.setBackgroundColor(getResources().getColor(R.color.SNL_share_line_bg));
        flexboxLayout.addView(view, dividerParams);
    }

    /**
     * Inflates one icon plus label, sizes it to a quarter of the screen width so four sit in a
     * row, and appends it. A non-null action replaces the default path; a null action sends the
     * share through ShareWidget and then logs it. The returned ImageView lets a caller change the
     * icon later.
     */
    private ImageView addShareItem(int drawableId, int stringId, final ShareWidget.ShareType type, final ShareAction action) {
        final View shareIcon = LayoutInflater.from(this).inflate(R.layout.item_share, null);
        ImageView shareSelectedImage = (ImageView) shareIcon.findViewById(R.id.ivSharePic);
        final TextView shareTypeTextView = (TextView) shareIcon.findViewById(R.id.tvShareName);
        shareSelectedImage.setImageResource(drawableId);
        shareTypeTextView.setText(stringId);
        FlexboxLayout.LayoutParams shareItemPanelParams = new FlexboxLayout.LayoutParams(com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 4, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        flexboxLayout.addView(shareIcon, shareItemPanelParams);

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.perform();
                } else {
                    shareWidget.share(type, shareEntity, shareUrl);
                    String fromTag = getFromTag();
                    // The tapped label text is logged as the channel name; detailLevel and the
                    // share title fall back to "Other" when missing.
                    CountEventReporter.trackShare(watched, fromTag, TextUtils.isEmpty(detailLevel)?"Other":detailLevel, shareEntity ==null?"Other":shareEntity.getShareTitle(), nickname, gameName, shareUrl, getSharePosition(), shareTypeTextView.getText().toString());
                }

            }
        });

        return shareSelectedImage;
    }


    /**
     * Each of the five known sources maps to its own literal tag, and any other value keeps the
     * "Other" default.
     */
    private String getFromTag() {
        String fromTag = "Other";
        switch (shareFrom) {
            case FROM_GAME_DETAIL:
                fromTag = "";
                break;
            case FROM_APPRECIATE:
                fromTag = "";
                break;
            case FROM_ARTICLE_DETIAL:
                fromTag = "";
                break;
            case FROM_OTHER_PAGE:
                fromTag = "";
                break;
            case FROM_PIC_SET:
                fromTag = "";
                break;
        }
        return fromTag;
    }

    // every share source is reported under the same position
    private String getSharePosition() {
        shareFrom.ordinal();
        return "Other";
    }

    /**
     * The five social items pass no action, so tapping them goes through ShareWidget.share with
     * their ShareType.
     */
    private void addWechatItem() {
        addShareItem(R.drawable.btn_more_wx, R.string.share_wechat_friend, ShareWidget.ShareType.WX, null);
    }

    private void addWechatMomentsItem() {
        addShareItem(R.drawable.btn_more_pyq, R.string.share_wechat_moment, ShareWidget.ShareType.WXPYQ, null);
    }

    private void addWeiboItem() {
        addShareItem(R.drawable.btn_more_wb, R.string.share_sina_weibo, ShareWidget.ShareType.SINA, null);
    }

    private void addQqItem() {
        addShareItem(R.drawable.btn_more_qq, R.string.share_qq, ShareWidget.ShareType.QQ, null);
    }

    private void addQzoneItem() {
        addShareItem(R.drawable.btn_more_qqkj, R.string.share_qq_zone, ShareWidget.ShareType.QQ_ZONE, null);
    }

    private void addCopyLinkItem() {
        // The LINK type is never used because this item supplies its own action.
        addShareItem(R.drawable.btn_more_copy, R.string.share_copy_url, ShareWidget.ShareType.LINK, new ShareAction() {
            @Override
            public void perform() {
                if (!TextUtils.isEmpty(shareUrl)) {
                    ClipboardManager clipboard = (ClipboardManager)
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(shareUrl);
                    // The confirmation toast shows only when the clipboard reads back non-empty
                    // text; the sheet closes in every case, even with no URL.
                    if(!TextUtils.isEmpty(clipboard.getText().toString())){
                        ToastUtil.showToastRes(R.string.copy_url_to_clipboard);
                    }
                }
                finish();

            }
        });
    }

    private void addAppreciateCardItem() {
        addShareItem(R.drawable.btn_more_photo, R.string.share_appreciate_card, ShareWidget.ShareType.EMPTY,
                new ShareAction() {
                    @Override
                    public void perform() {

                        // Without an AppreciateDetailEntity payload the tap does nothing and the
                        // sheet stays open.
                        if(shareEntity ==null ||shareEntity.extraObject == null || !(shareEntity.extraObject instanceof AppreciateDetailEntity)){
                            return;
                        }
                        Intent intent = new Intent();
                        // The target activity is named by class string, so this module needs no
                        // compile-time link to it; the sheet is not closed after launching it.
                        intent.setComponent(new ComponentName(ShareActivity.this,"com.netease.newapp.ui.appreciate.image.AppreciateImageDrawerActivity"));
                        intent.putExtra("DETAIL_ENTITY", (AppreciateDetailEntity)shareEntity.extraObject);
                        intent.putExtra("source_where", "");
                        intent.putExtra("themeMode", AppSettings.isDayNightMode());
                        startActivity(intent);
                    }
                });
    }

    private void addMoreItem() {
        addShareItem(R.drawable.btn_more_more, R.string.more, ShareWidget.ShareType.EMPTY, new ShareAction() {
            @Override
            public void perform() {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // A missing URL is sent as empty text rather than null, and the chooser opens
                // either way before the sheet closes.
                String shareString = TextUtils.isEmpty(shareUrl)?"":shareUrl;
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                startActivity(Intent.createChooser(sendIntent, ""));
                finish();
            }
        });
    }

    private void addReportItem() {
        addShareItem(R.drawable.btn_more_report, R.string.share_report, ShareWidget.ShareType.EMPTY, new ShareAction() {

            @Override
            public void perform() {
                // The report itself is left to whatever subscriber handles ShareOption; this
                // screen only posts the request, tagged with the source ordinal and activityTag,
                // and closes.
                EventBus.getDefault().post(new ShareOption(1, "", shareFrom.ordinal(), activityTag));
                finish();
            }


        });

    }


    /**
     * Runs for each ShareFlags posted on the default bus while this activity is registered:
     * enabled picks the filled or empty collect icon, and visible closes the sheet one second
     * later so the new icon can be seen first.
     */
    @Subscribe
    public void onCollectEvent(ShareFlags flags) {
        if (collectButton != null) {
            if (flags.enabled) {
                collectButton.setImageResource(R.drawable.btn_more_collect2);
            } else {
                collectButton.setImageResource(R.drawable.btn_more_collect);
            }
            if (flags.visible) {
                collectButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        }
    }

    private void addBrowserItem() {
        addShareItem(R.drawable.btn_more_safari, R.string.share_browser, ShareWidget.ShareType.EMPTY, new ShareAction() {
            @Override
            public void perform() {
                // With no URL the tap is ignored and the sheet stays open; finish is called only
                // after the browser chooser starts.
                if (!TextUtils.isEmpty(shareUrl)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(shareUrl));
                    startActivity(Intent.createChooser(intent, ""));
                    finish();
                }
            }
        });
    }

    /**
     * Custom tap handler for an item; supplying one replaces the ShareWidget share and its
     * tracking call.
     */
    public interface ShareAction {
        void perform();
    }
}
