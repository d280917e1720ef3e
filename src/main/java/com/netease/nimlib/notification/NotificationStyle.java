/*
 * Defines the strategy each notification layout implements for StatusBarNotifier: title, body
 * text, id, tap intent, post-build adjustment and bulk cancel. It also provides two shared
 * helpers. getAppName resolves the application's display name. buildContent turns a message into
 * the body line, following a fixed precedence of push text, customization and per-type templates.
 */
package com.netease.nimlib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.netease.nimlib.SdkEnvironment;
import com.netease.nimlib.attachment.IMMessage;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

public abstract class NotificationStyle {
    protected Context context;

    public abstract void applyStyle(Notification notification, int unreadCount);

    public abstract void cancelAll(NotificationManager notificationManager);

    public abstract PendingIntent createPendingIntent(Map<String, IMMessage> caches);

    public abstract String getContent(IMMessage message, String fromNick, Map<String, IMMessage> unreadMsgCache, boolean hideContent);

    /**
     * StatusBarNotifier calls this after getTitle, so implementations may derive the id from state
     * set there.
     */
    public abstract int getNotificationId();

    public abstract String getTitle(int unreadCount, Map<String, IMMessage> unreadMsgCache, String chatName, boolean titleOnlyShowAppName);

    public NotificationStyle(Context context) {
        this.context = context;
    }

    /**
     * Uses the label resource when one is set. With labelRes 0 it asks PackageManager for the
     * label instead, returning an empty string if the package lookup fails.
     */
    protected final String getAppName() {
        if (this.context.getApplicationInfo().labelRes == 0) {
            PackageManager packageManager = this.context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(this.context.getApplicationInfo().packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "");
        }
        return this.context.getString(this.context.getApplicationInfo().labelRes);
    }

    /**
     * Precedence is non-empty push content, then a non-empty makeNotifyContent result, then the
     * raw content for text or any message carrying content. Otherwise a per-type template is
     * formatted with fromNick, and unlisted types get the unsupported-message template.
     */
    protected static String buildContent(IMMessage message, String fromNick) {
        String content;
        if (!TextUtils.isEmpty(message.getPushContent())) {
            // Push content gets the sender prefix only in team chats whose message config enables
            // push nick; P2P push content is always shown bare.
            if (message.getSessionType() == SessionTypeEnum.Team && message.getConfig().enablePushNick) {
                content = fromNick + ": " + message.getPushContent();
            } else {
                content = message.getPushContent();
            }
        } else {
            MessageNotifierCustomization messageNotifierCustomization = SdkEnvironment.getOptions().messageNotifierCustomization;
            if (messageNotifierCustomization != null) {
                content = messageNotifierCustomization.makeNotifyContent(fromNick, message);
                // An empty customization result falls through to the built-in rules instead of
                // being shown.
                if (!TextUtils.isEmpty(content)) {
                    return content;
                }
            }
            // Team content is always prefixed with the nick: fromNick "n" and content "hi" give
            // "n: hi". A non-text message with non-empty content also takes this branch instead of
            // its type template.
            if (message.getMsgType() == MsgTypeEnum.text || !TextUtils.isEmpty(message.getContent())) {
                if (message.getSessionType() == SessionTypeEnum.Team) {
                    content = fromNick + ": " + message.getContent();
                } else {
                    content = message.getContent();
                }
            } else {
                switch (message.getMsgType()) {
                    case image:
                        content = String.format(SdkEnvironment.getStrings().status_bar_image_message, fromNick);
                        break;
                    case audio:
                        content = String.format(SdkEnvironment.getStrings().status_bar_audio_message, fromNick);
                        break;
                    case video:
                        content = String.format(SdkEnvironment.getStrings().status_bar_video_message, fromNick);
                        break;
                    case file:
                        content = String.format(SdkEnvironment.getStrings().status_bar_file_message, fromNick);
                        break;
                    case location:
                        content = String.format(SdkEnvironment.getStrings().status_bar_location_message, fromNick);
                        break;
                    case notification:
                        content = String.format(SdkEnvironment.getStrings().status_bar_notification_message, fromNick);
                        break;
                    case custom:
                        content = String.format(SdkEnvironment.getStrings().status_bar_custom_message, fromNick);
                        break;
                    case avchat:
                        content = String.format(SdkEnvironment.getStrings().status_bar_avchat_message, fromNick);
                        break;
                    case tip:
                        content = String.format(SdkEnvironment.getStrings().status_bar_tip_message, fromNick);
                        break;
                    default:
                        content = String.format(SdkEnvironment.getStrings().status_bar_unsupported_message, fromNick);
                        break;
                }
            }
        }
        return content;
    }
}
