package com.netease.newapp.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.sink.share.ShareTotalEntity;

import java.io.Serializable;
import java.util.HashMap;

public class ShareWidget implements Handler.Callback, PlatformActionListener {

    private ShareCallback callback;

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public interface ShareCallback {
        /**
         * 分享成功回调
         */
        void onSuccess();

        /**
         * 分享失败回调
         */
        void onFailure();

        /**
         * 分享取消回调
         */
        void onCancel();
    }

    private String eventTag;

    private int maxCount = 50;
    Context context;
    PlatformActionListener listener;


    public ShareWidget(Context context) {
        this.context = context;
    }


    /**
     * 根据分享的目标和文本类型,构建出 ShareParams
     */
    public Platform.ShareParams buildTextParams(Platform target, ShareType type, ShareTotalEntity formData, String url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);

        String wbTitle = TextUtils.isEmpty(formData.wbTitle) ? "" : formData.wbTitle;
        String wxTitle = TextUtils.isEmpty(formData.wxTitle) ? "" : formData.wxTitle;
        String wxpyqTitle = TextUtils.isEmpty(formData.wxpyqTitle) ? "" : formData.wxpyqTitle;
        String wxDescription = TextUtils.isEmpty(formData.wxDescription) ? "UP是一个面向全平台玩家的高品质游戏分享社区,资深游戏达人提供最专业有效的游戏鉴赏与推荐,只为让你找最适合自己的游戏。" : formData.wxDescription;
        url = TextUtils.isEmpty(url) ? "https://home.example/" : url;
        String wbPic = TextUtils.isEmpty(formData.wbPic) ? "" : formData.wbPic;

        if (type == ShareType.SINA) {
            sp.setTitle(wbTitle);
            sp.setText(wbTitle);
            sp.setImageUrl(wbPic);
            sp.setTitleUrl(url);

        } else if (type == ShareType.QQ || type == ShareType.WX) {
            sp.setUrl(url);
            sp.setTitleUrl(url);
            sp.setTitle(wxTitle);
            sp.setText(wxDescription);
            sp.setImageUrl(wbPic);

        } else if (type == ShareType.WXPYQ || type == ShareType.QQ_ZONE) {
            sp.setUrl(url);
            sp.setTitle(wxpyqTitle);
            sp.setImageUrl(wbPic);
            sp.setText(wxDescription);
            sp.setTitleUrl(url);
        }
        return sp;
    }


    /**
     * 根据要分享的目标获取对应的三方SDK Platform
     */
    protected Platform getPlatform(ShareType type) {
        Platform target = null;
        switch (type) {
            case WX:
                target = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case WXPYQ:
                target = ShareSDK.getPlatform(WechatMoments.NAME);
                break;
            case QQ:
                target = ShareSDK.getPlatform(QQ.NAME);
                break;
            case QQ_ZONE:
                target = ShareSDK.getPlatform(QZone.NAME);
                break;
            case SINA:
                target = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
        }
        return target;
    }


    /**
     * 图文分享
     *
     * @param type     要分享到的目标
     * @param formData 要分享的数据,待分享图文;
     */
    public void share(ShareType type, ShareTotalEntity formData, String url) {
        // 数据校验
        if (formData == null) {
            return;
        }
        // 下面进行真实分享
        eventTag = getEventTag(type);
        if (formData.mShareType == ShareTotalEntity.SHARE_IMAGE) {
            shareImage(type, formData);
        }else if (formData.mShareType == ShareTotalEntity.SHARE_WEB) {
            shareText(type, formData, url);
        }
    }




    private String getEventTag(ShareType type) {
        String eventTag = "total";
        switch (type) {
            case WX:
                eventTag = "";
                break;
            case WXPYQ:
                eventTag = "";
                break;
            case QQ:
                eventTag = "QQ";
                break;
            case QQ_ZONE:
                eventTag = "";
                break;
            case SINA:
                eventTag = "";
                break;
        }

        return eventTag;
    }



    /**
     * 文本分享
     *
     * @param type     要分享到的目标
     * @param formData 要分享的数据
     */
    private void shareText(ShareType type, ShareTotalEntity formData, String url) {

        Platform target = getPlatform(type);
        // 构建待分享的数据Params
        Platform.ShareParams params = buildTextParams(target, type, formData, url);
        // 用于统计事件
        if (listener == null) {
            target.setPlatformActionListener(this);
        } else {
            target.setPlatformActionListener(listener);
        }
        // 执行分享
        target.share(params);
    }



    /**
     * 构建出图片分享的 ShareParams
     */
    private Platform.ShareParams buildImageParams(Platform target, ShareType type, ShareTotalEntity formData) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        boolean isWebImage = formData.imagePath.contains("http://") || formData.imagePath.contains("https://") ? true : false;

        if (type == ShareType.SINA) {
            if (isWebImage) {
                sp.setImageUrl(formData.imagePath);
            } else {
                sp.setImagePath(formData.imagePath);
            }

        } else if (type == ShareType.QQ) {
            if (isWebImage) {
                sp.setImageUrl(formData.imagePath);
            } else {
                sp.setImagePath(formData.imagePath);
            }

        } else if (type == ShareType.WXPYQ || type == ShareType.WX) {
            if (isWebImage) {
                sp.setImageUrl(formData.imagePath);
            } else {
                sp.setImagePath(formData.imagePath);
            }
        } else if (type == ShareType.QQ_ZONE) {
            if (isWebImage) {
                sp.setImageUrl(formData.imagePath);
            } else {
                sp.setImagePath(formData.imagePath);
            }
        }

        return sp;
    }

    /**
     * 图片分享
     */
    private void shareImage(ShareType type, ShareTotalEntity formData) {
        Platform target = getPlatform(type);

        Platform.ShareParams params = buildImageParams(target, type, formData);

        if (listener == null) {
            target.setPlatformActionListener(this);
        } else {
            target.setPlatformActionListener(listener);
        }
        // 执行分享
        target.share(params);
    }


    @Override
    public void onCancel(Platform platform, int action) {
        // 分享取消
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // 分享成功
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        // 分享失败
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {

        String toastMsg = "";
        String eventMsg = "";
        switch (msg.arg1) {
            case 1:
                // 成功
                toastMsg = "";
                eventMsg = "";
                if (callback != null) {
                    callback.onSuccess();
                }
                break;

            case 2:
                // 失败
                toastMsg = "";
                Throwable t = (Throwable) msg.obj;
                eventMsg = TextUtils.isEmpty(t.getMessage()) ? "" : t.getMessage();
                if (callback != null) {
                    callback.onFailure();
                }
                break;

            case 3:
                // 取消
                toastMsg = "";
                eventMsg = "";
                if (callback != null) {
                    callback.onCancel();
                }
                break;
        }
        // 错误描述信息进行统计
        CountEventReporter.report(eventMsg, eventTag);
        // 弹出提示信息
        if (!TextUtils.isEmpty(toastMsg)) {
            ToastUtil.showToast(toastMsg);
        }
        return false;
    }


    /**
     * 分享目标枚举;
     */
    public enum ShareType implements Serializable {
        WX,
        WXPYQ,
        QQ,
        QQ_ZONE,
        SINA,
        LINK,
        EMPTY;
    }

}
