/*
 * Builds the about screen: it shows the app version, makes the disclaimer text open a web page,
 * and adds one tappable share item per entry of shareIcons to a FlexboxLayout. onCreate sets the
 * layout and then calls initViews, which finds the views and calls initShareItems before it
 * fills the version text. Each share item's click handler picks a channel from its index and,
 * where needed, checks that the target app is installed. It then fills a ShareTotalEntity from the
 * stored share config or from fixed fallback text and hands it to ShareUtil.share with the app
 * link.
 */
package com.netease.newapp.ui.setting.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.common.storage.preference.ShareConfig;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.common.web.WebViewActivity;
import com.netease.newapp.helper.UrlTemplateUtils;
import com.netease.newapp.share.ShareUtil;
import com.netease.newapp.sink.share.ShareTotalEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * About page: app version, disclaimer link and share entries.
 */
public class AboutActivity extends BaseActivity {

    /**
     * Starts the screen with an explicit intent and no extras, because everything shown is read
     * from resources and stored config.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AboutActivity.class);
        context.startActivity(intent);
    }


    private FlexboxLayout flexBox;
    private TextView versionText;
    private TextView disclaimerText;
    /**
     * Parallel to shareNames: index 0 is the QQ item, 1 the WX item and 2 the Weibo item, and the
     * click handler in initShareItems relies on this same order.
     */
    private int[] shareIcons = {R.drawable.btn_share_qq, R.drawable.btn_share_wx, R.drawable.btn_share_wb};
    private String[] shareNames = {"QQ", "微信好友", "微博"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        // Must run after setContentView, since it looks up views in the inflated layout.
        initViews();
    }


    private void initViews() {
        flexBox = (FlexboxLayout) findViewById(R.id.flexBoxLayout);
        // The only thing initShareItems needs here is flexBox, which is assigned on the line
        // above.
        initShareItems();
        versionText = (TextView) findViewById(R.id.tvVersion);
        // The version name from NetworkUtils fills the format argument of the appVersion string
        // resource.
        versionText.setText(getString(R.string.appVersion, NetworkUtils.getAppVersionName(this)));
        disclaimerText = (TextView) findViewById(R.id.tvDisclaimer);
        disclaimerText.setOnClickListener(v -> WebViewActivity.startWebViewWithShadow(this, true, "http://play.example/special/up_exemption_white/"));
    }


    private void initShareItems() {
        // The config list is read by the same position as shareIcons, so list.get(i) needs an
        // entry at each of the three indexes; an entry may be null, which the click branches treat
        // as a cue to use the fallback text.
        List<CommonEntity.ShareConfigEntity> list = ShareConfig.getTypeShareAbout();
        // The loop length comes from shareIcons, so shareNames must have at least as many
        // elements.
        for (int i = 0; i < shareIcons.length; i++) {
            final CommonEntity.ShareConfigEntity entity = list.get(i);
            // Each item gets its own template map, captured by its click lambda; the same key is
            // overwritten on every click, so repeated taps do not grow it.
            final Map<String, String> template = new HashMap<>();
            // Inflated with flexBox as parent only for layout params and not attached; addView
            // below attaches it after its own FlexboxLayout params are set.
            View view = LayoutInflater.from(this).inflate(R.layout.share_item_about, flexBox, false);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // With three icons, indexes 0 and 1 get the shareIconRightMargin spacing and index 2
            // gets 0, so the last item adds no trailing gap to the row.
            if (i == shareIcons.length - 1) {
                lp.rightMargin = 0;
            } else {
                lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.shareIconRightMargin);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            imageView.setImageResource(shareIcons[i]);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            tvName.setText(shareNames[i]);
            view.setLayoutParams(lp);
            flexBox.addView(view);
            // One ShareTotalEntity per item, created once and changed on each click, so a value
            // set by an earlier tap stays unless the current branch overwrites it.
            final ShareTotalEntity shareEntity = new ShareTotalEntity();
            shareEntity.mShareType = 0;
            // Copy of the loop index, so the lambda captures an effectively final value.
            final int finalI = i;
            view.setOnClickListener(v -> {
                ShareUtil.ShareChannel mChannel = ShareUtil.ShareChannel.LINK;
                // Index 0 is QQ: if the QQ package is not installed, a toast is shown and the
                // handler returns before any share call.
                if (finalI == 0) {
                    if (!NetworkUtils.isAppInstalled("com.tencent.mobileqq")) {
                        ToastUtil.showToast(getResources().getString(R.string.cant_share_that_qq));
                        return;
                    }

                    // With a config entry, an empty title or description falls back to the fixed
                    // text, and the picture comes from entity.imageUrl after replacePlaceholders
                    // is given a map whose imageUrl key holds the default picture address.
                    if (entity != null) {
                        shareEntity.wxTitle = TextUtils.isEmpty(entity.title) ? "安装 UP App，为好游戏发声！" : entity.title;
                        shareEntity.wxDescription = TextUtils.isEmpty(entity.description) ? "这里每天很多人帮你鉴赏各种好玩的游戏，找游戏完全不用愁啦！" : entity.description;
                        template.put("imageUrl", "http://files.example/iplay/file/5aa7ba66a7f252db3caf4c7aQ5RwUCgu");
                        shareEntity.wxPic = UrlTemplateUtils.replacePlaceholders(entity.imageUrl, template);
                    } else {
                        shareEntity.wxTitle = "安装 UP App，为好游戏发声！";
                        shareEntity.wxDescription = "这里每天很多人帮你鉴赏各种好玩的游戏，找游戏完全不用愁啦！";
                        shareEntity.wxPic = "http://files.example/iplay/file/5aa7ba66a7f252db3caf4c7aQ5RwUCgu";
                    }
                    // QQ and WX both fill the wx-prefixed fields; only the channel passed to
                    // ShareUtil differs.
                    mChannel = ShareUtil.ShareChannel.QQ;
                } else if (finalI == 1) {
                    if (!NetworkUtils.isAppInstalled("com.tencent.mm")) {
                        ToastUtil.showToast(getResources().getString(R.string.no_wx));
                        return;
                    }

                    if (entity != null) {
                        shareEntity.wxTitle = TextUtils.isEmpty(entity.title) ? "安装 UP App，为好游戏发声！" : entity.title;
                        shareEntity.wxDescription = TextUtils.isEmpty(entity.description) ? "这里每天很多人帮你鉴赏各种好玩的游戏，找游戏完全不用愁啦！" : entity.description;
                        template.put("imageUrl", "http://files.example/iplay/file/5aa7ba66a7f252db3caf4c7aQ5RwUCgu");
                        shareEntity.wxPic = UrlTemplateUtils.replacePlaceholders(entity.imageUrl, template);
                    } else {
                        shareEntity.wxTitle = "安装 UP App，为好游戏发声！";
                        shareEntity.wxDescription = "这里每天很多人帮你鉴赏各种好玩的游戏，找游戏完全不用愁啦！";
                        shareEntity.wxPic = "http://files.example/iplay/file/5aa7ba66a7f252db3caf4c7aQ5RwUCgu";
                    }
                    mChannel = ShareUtil.ShareChannel.WX;
                } else {//sina
                    if (entity != null) {
                        // Weibo has a single text field, so the fallback joins a heading, a "#", a
                        // message and the app link into one string; a non-empty config title
                        // replaces all of it.
                        shareEntity.wbTitle = TextUtils.isEmpty(entity.title) ?
                                new StringBuilder().append("UP——为好游戏发声").append("#").append("发现一个超好用的游戏App“UP”，里面个个都是人才，说话又好听，很多人每天帮你鉴赏各种好玩的游戏，找游戏完全不用愁啦，一起来玩吧！").append("https://up.example/app").toString() : entity.title;
                        template.put("imageUrl", "http://files.example/iplay/file/5aa7ba66a7f252db3caf4c7aQ5RwUCgu");
                        shareEntity.wbPic = UrlTemplateUtils.replacePlaceholders(entity.imageUrl, template);
                    } else {
                        shareEntity.wbTitle = new StringBuilder().append("UP——为好游戏发声").append("#").append("发现一个超好用的游戏App“UP”，里面个个都是人才，说话又好听，很多人每天帮你鉴赏各种好玩的游戏，找游戏完全不用愁啦，一起来玩吧！").append("https://up.example/app").toString();
                        shareEntity.wbPic = "http://files.example/iplay/file/5aa7ba66a7f252db3caf4c7aQ5RwUCgu";
                    }
                    mChannel = ShareUtil.ShareChannel.SINA;
                }
                // Every branch that does not return reaches this call with its chosen channel and
                // the app link.
                ShareUtil.share(mChannel, "https://up.example/app", shareEntity);
            });
        }

    }
}
