/*
 * Static helper that fills ShareSDK share parameters for a channel, gets the matching platform and
 * starts the share. The channel is kept in a static field so the platform callbacks, which report
 * through reportResult and countEvent, can tag the result with it. A later share call overwrites
 * that field, so a result that arrives afterwards is tagged with the newer channel. Each share
 * also logs a start event that carries only the channel tag.
 */
package com.netease.newapp.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.sink.share.ShareTotalEntity;

import java.util.HashMap;

/**
 * 分享工具类
 */
public class ShareUtil {

    /**
     * Shared between share, which writes it, and countEvent, which reads it when a callback
     * arrives.
     */
    private static ShareChannel shareChannel;

    public static enum ShareChannel {
        WX, WXPYQ, QQ, QQ_ZONE, SINA, LINK
    }

    /**
     * Single listener used for every platform: each outcome shows a toast and reports the result
     * for the channel last stored in shareChannel.
     */
    private static PlatformActionListener defaultListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtil.showToast("");
            reportResult("");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtil.showToast("");
            reportResult("");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtil.showToast("");
            reportResult("");
        }
    };

    static void reportResult(String result) {

        countEvent(result);
    }

    public static void share(ShareChannel channel, String url, ShareTotalEntity entity) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Every channel shares as a web page, so the fields set below are a title, text, image and
        // link.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        shareChannel = channel;
        switch (channel) {
            // WeChat friends and QQ use the same wx* title, description and picture; both URL
            // setters are filled so each platform finds the link in the field it reads.
            case WX:
            case QQ:
                sp.setUrl(url);
                sp.setTitleUrl(url);
                sp.setTitle(entity.wxTitle);
                sp.setText(entity.wxDescription);
                sp.setImageUrl(entity.wxPic);
                break;
            // Moments and Qzone use the wxpyq title and picture but reuse the WeChat description.
            case WXPYQ:
            case QQ_ZONE:
                sp.setUrl(url);
                sp.setTitleUrl(url);
                sp.setTitle(entity.wxpyqTitle);
                sp.setText(entity.wxDescription);
                sp.setImageUrl(entity.wxpyqPic);
                break;
            case SINA:
                // Weibo uses its title as both title and text, and gets the link only as the title
                // URL.
                sp.setTitle(entity.wbTitle);
                sp.setText(entity.wbTitle);
                sp.setImageUrl(entity.wbPic);
                sp.setTitleUrl(url);
                break;
        }
        Platform platform = getPlatform(channel);
        if (defaultListener == null) {
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    ToastUtil.showToast("");
                    reportResult("");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    ToastUtil.showToast("");
                    reportResult("");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    ToastUtil.showToast("");
                    reportResult("");

                }
            });
        } else {
            platform.setPlatformActionListener(defaultListener);
        }
        platform.share(sp);
        // The start event fills every slot with "Other" except the last, which is the channel tag.
        CountEventReporter.trackShare("Other", "Other", "Other", "Other", "Other", "Other", "Other", "Other", getChannelTag(channel));
    }

    /**
     * WX, QQ and SINA each map to their own literal; WXPYQ, QQ_ZONE and LINK match no case and
     * keep the initial value.
     */
    private static String getChannelTag(ShareChannel channel) {
        String result = "";
        switch (channel) {
            case WX:
                result = "";
                break;
            case QQ:
                result = "";
                break;
            case SINA:
                result = "";
                break;
        }
        return result;
    }

    private static void countEvent(String result) {
        String tag = getChannelTag(shareChannel);
        CountEventReporter.trackShareDone(result, tag);
    }


    /**
     * Maps each channel to the ShareSDK platform registered under that network's NAME; LINK
     * matches no case and yields null.
     */
    private static Platform getPlatform(ShareChannel channel) {
        Platform result = null;
        switch (channel) {
            case WX:
                result = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case QQ:
                result = ShareSDK.getPlatform(QQ.NAME);
                break;
            case QQ_ZONE:
                result = ShareSDK.getPlatform(QZone.NAME);
                break;
            case SINA:
                result = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            case WXPYQ:
                result = ShareSDK.getPlatform(WechatMoments.NAME);
        }
        return result;

    }


}
