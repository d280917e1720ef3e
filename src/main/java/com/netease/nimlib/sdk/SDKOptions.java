/*
 * Mutable holder of SDK start-up settings, exposed as public fields with no accessors, validation
 * or copying. Defaults come only from field initializers. Reference-typed options such as the key,
 * storage root, server, push and notifier settings start null, and the revoke-unread flag, which
 * has no initializer, starts false by Java default. The remaining flags and the thumbnail size
 * start at the values written beside them, for example preloadAttach true and thumbnailSize 350.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * SDK加载选项
 */
public class SDKOptions {

    /**
     * One shared instance holding every default. Its fields are public and non-final, so any
     * change made through it is seen by all code that reads DEFAULT, and it is not a fresh copy
     * per caller.
     */
    public static final SDKOptions DEFAULT = new SDKOptions();

    /**
     * 设置APP_KEY
     */
    public String appKey;

    /**
     * SDK存储根目录路径
     */
    public String sdkStorageRootPath;
    /**
     * 数据库密钥
     */
    public String databaseEncryptKey;
    /**
     * 服务器地址配置
     */
    public ServerAddresses serverConfig;
    /**
     * 用户信息提供者
     */
    public UserInfoProvider userInfoProvider;
    /**
     * 消息通知栏配置
     */
    public StatusBarNotificationConfig statusBarNotificationConfig;
    /**
     * 混合推送配置
     */
    public MixPushConfig mixPushConfig;

    /**
     * 指定是否使用assets中的服务器地址配置
     */
    public boolean useAssetServerAddressConfig = false;
    /**
     * 应用是否支持预加载下载附件功能(包括图片缩略图)
     */
    public boolean preloadAttach = true;
    /**
     * 缩略图尺寸，默认350
     */
    public int thumbnailSize = 350;

    /**
     * 会话已读回执，默认false
     */
    public boolean sessionReadAck = false;

    /** 消息通知文案定制 */
    public MessageNotifierCustomization messageNotifierCustomization;

    /**
     * 是否提高SDK进程优先级，默认true.
     */
    public boolean improveSDKProcessPriority = true;

    /**
     * 是否预获取servers配置信息
     */
    public boolean preLoadServers = true;

    /**
     * 是否将群通知消息置上未读标(只影响群通知消息不影响普通消息),默认false
     */
    public boolean teamNotificationMessageMarkUnread = false;

    /**
     * 是否使用xLog日志库, 默认false
     */
    public boolean useXLog = false;

    /**
     * 是否对animated thumbnail进行缩略图下载
     */
    public boolean animatedImageThumbnailEnabled = false;

    /**
     * 是否让SDK的初始化在子线程中执行, 默认false.
     */
    public boolean asyncInitSDK = false;

    /**
     * 是否不启动IM相关服务，包含"登录，消息，联系人"相关的功能, 默认false.<br>
     * 主要用于做独立聊天室场景.<br>
     */
    public boolean reducedIM = false;

    /**
     * 是否开启检查manifest中的配置项, 默认false
     */
    public boolean checkManifestConfig = false;

    /**
     * 是否启用指数退避重连策略，默认true
     */
    public boolean enableBackOffReconnectStrategy = true;

    /**
     * 是否启用LBS优化, 默认true
     */
    public boolean enableLBSOptimize = true;

    /**
     * 是否使能群消息ACK功能, 默认false
     */
    public boolean enableTeamMsgAck = false;

    /**
     * 是否考虑撤回消息对未读数的影响, 默认false
     */
    public boolean shouldConsiderRevokedMessageUnreadCount;
}
