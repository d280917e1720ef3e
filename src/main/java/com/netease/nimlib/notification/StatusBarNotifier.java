/*
 * Turns one incoming chat message into a status bar notification. It works out the sender name,
 * chat title, ticker, icons and alert behaviour from the SDK options, and hands layout decisions
 * to a pluggable NotificationStyle. postNotification asks the style for the title, content, id and
 * tap intent, builds the notification, lets the style adjust it, then posts it under the MESSAGE
 * tag. The style object, the cached app-icon bitmap and the last alert time persist across calls,
 * so successive posts share throttling and icon state. setFolded swaps styles at runtime and first
 * clears what the old style posted.
 */
package com.netease.nimlib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.SdkEnvironment;
import com.netease.nimlib.attachment.IMMessage;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.util.SqlUtil;
import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.notification.compat.builder.NotificationBuilder;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.team.TeamMemberCache;

import java.util.Map;

final class StatusBarNotifier {
    /**
     * Large icon taken from the app icon the first time no avatar is available, then reused so the
     * icon is loaded at most once while it is a BitmapDrawable.
     */
    private Bitmap cachedLargeIcon;
    private Context context = SdkEnvironment.getContext();
    /**
     * elapsedRealtime in ms of the last post that was allowed to ring or vibrate; zero until the
     * first post.
     */
    private long lastNotifyTime = 0;
    private NotificationManager notificationManager;
    /**
     * Null when no notification config existed at construction; postNotification then posts
     * nothing.
     */
    private NotificationStyle style;

    StatusBarNotifier() {
        StatusBarNotificationConfig config = SdkEnvironment.getOptions().statusBarNotificationConfig;
        if (config != null) {
            this.style = config.notificationFolded ? new FoldedNotification(this.context) : new UnfoldedNotification(this.context);
            LogUtil.info("init notificationStyle " + (config.notificationFolded ? "FoldedNotification" : "UnfoldedNotification"));
        }
        this.notificationManager = (NotificationManager) this.context.getSystemService("notification");
        // Channels are created up front so every later post can name a mute or message channel id.
        NotificationChannels.createChannels(this.context);
    }

    /**
     * muteMode picks the mute channel and suppresses ring and vibration; unreadCount and
     * notificationCache are passed to the style, which reads them to build the title, id and
     * intent.
     */
    final void postNotification(IMMessage message, Map<String, IMMessage> notificationCache, String fromNick, int unreadCount, boolean muteMode) {
        StatusBarNotificationConfig config = SdkEnvironment.getOptions().statusBarNotificationConfig;
        if (config != null && this.style != null) {
            UserInfoProvider userInfoProvider = SdkEnvironment.getOptions().userInfoProvider;
            String displayName;
            TeamMember teamMember;
            // Sender name precedence is the app's UserInfoProvider, then the team nickname for
            // team chats, then the given fromNick, and only if that is empty the raw account id.
            if (userInfoProvider != null && !TextUtils.isEmpty(displayName = userInfoProvider.getDisplayNameForMessageNotifier(message.getFromAccount(), message.getSessionId(), message.getSessionType()))) {
                fromNick = displayName;
            } else if (message.getSessionType() == SessionTypeEnum.Team && (teamMember = TeamMemberCache.getTeamMember(message.getSessionId(), message.getFromAccount())) != null && !TextUtils.isEmpty(teamMember.getTeamNick())) {
                fromNick = teamMember.getTeamNick();
            } else if (TextUtils.isEmpty(fromNick)) {
                fromNick = message.getFromAccount();
            }
            String chatName;
            if (message.getSessionType() == SessionTypeEnum.P2P) {
                chatName = fromNick;
            } else if (message.getSessionType() == SessionTypeEnum.Team) {
                // The session id is escaped before being spliced into the query; only the first
                // row's name column is read, and the cursor is closed afterwards.
                String sql = "SELECT name from team where id='" + SqlUtil.escape(message.getSessionId()) + "'";
                String teamName = null;
                Cursor cursor = DatabaseManager.getInstance().getMainDatabase().rawQuery(sql);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        teamName = cursor.getString(0);
                    }
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                // Team title fallbacks are the stored team name, then
                // customTitleWhenTeamNameEmpty, then the session id. A null or empty name with no
                // custom title falls back to the session id.
                if (TextUtils.isEmpty(teamName)) {
                    StatusBarNotificationConfig currentConfig = SdkEnvironment.getOptions().statusBarNotificationConfig;
                    if (currentConfig != null && !TextUtils.isEmpty(currentConfig.customTitleWhenTeamNameEmpty)) {
                        teamName = currentConfig.customTitleWhenTeamNameEmpty;
                    }
                }
                chatName = TextUtils.isEmpty(teamName) ? message.getSessionId() : teamName;
            } else {
                // Session types other than P2P and Team use the app label as the title.
                chatName = this.context.getString(this.context.getApplicationInfo().labelRes);
            }
            // getTitle must run before getNotificationId because the unfolded style records
            // unreadCount there and derives the id from it. When hideContent is set, the title is
            // a fixed literal and that call is skipped, so the id keeps its previous value.
            String contentTitle = config.hideContent ? "新消息" : this.style.getTitle(unreadCount, notificationCache, chatName, config.titleOnlyShowAppName);
            String contentText = this.style.getContent(message, fromNick, notificationCache, config.hideContent);
            int notifyId = this.style.getNotificationId();
            MessageNotifierCustomization customization = SdkEnvironment.getOptions().messageNotifierCustomization;
            String tickerText;
            // A non-empty ticker from the customization wins; otherwise the localized ticker
            // template is filled with chatName.
            if (customization == null || TextUtils.isEmpty(tickerText = customization.makeTicker(fromNick, message))) {
                tickerText = String.format(SdkEnvironment.getStrings().status_bar_ticker_text, chatName);
            }
            // Zero means no small icon was configured, so the app icon resource is used.
            int icon = config.notificationSmallIconId == 0 ? this.context.getApplicationInfo().icon : config.notificationSmallIconId;
            long when = message.getTime();
            Bitmap avatar = null;
            if (!config.hideContent) {
                UserInfoProvider avatarProvider = SdkEnvironment.getOptions().userInfoProvider;
                // Avatars are fetched only when content is visible, and for the folded style only
                // while the cache holds at most one entry. P2P looks up the sender account and
                // Team looks up the team id.
                if (avatarProvider != null && (!(this.style instanceof FoldedNotification) || notificationCache.size() <= 1)) {
                    if (message.getSessionType() == SessionTypeEnum.P2P) {
                        avatar = avatarProvider.getAvatarForMessageNotifier(SessionTypeEnum.P2P, message.getFromAccount());
                    } else if (message.getSessionType() == SessionTypeEnum.Team) {
                        avatar = avatarProvider.getAvatarForMessageNotifier(SessionTypeEnum.Team, message.getSessionId());
                    }
                }
            }
            // The fallback large icon is the cached bitmap, else the app icon if it is a
            // BitmapDrawable; any other drawable type leaves avatar null.
            if (avatar == null) {
                if (this.cachedLargeIcon != null) {
                    avatar = this.cachedLargeIcon;
                } else {
                    PackageManager pm = this.context.getPackageManager();
                    Drawable logo = this.context.getApplicationInfo().loadIcon(pm);
                    if (logo != null && (logo instanceof BitmapDrawable)) {
                        this.cachedLargeIcon = ((BitmapDrawable) logo).getBitmap();
                        avatar = this.cachedLargeIcon;
                    }
                }
            }
            PendingIntent pendingIntent = this.style.createPendingIntent(notificationCache);
            // If the style returns no intent, nothing is posted at all.
            if (pendingIntent != null) {
                String channelId = muteMode ? NotificationChannels.getMuteChannelId(this.context) : NotificationChannels.getMessageChannelId(this.context);
                NotificationBuilder builder = new NotificationBuilder(this.context, channelId);
                builder.setContentTitle(contentTitle).setContentText(contentText);
                // auto cancel
                builder.notification.flags |= 0x10;
                builder.setContentIntent(pendingIntent).setTicker(tickerText).setSmallIcon(icon);
                builder.notification.when = when;
                builder.largeIcon = avatar;
                builder.setColor(config.notificationColor);
                // ring and vibration are skipped for notifications posted within 1.5s of the last one
                long now = SystemClock.elapsedRealtime();
                boolean notifiedRecently = false;
                // Example: a post at 10000 ms records that time. One at 11000 ms is within 1500 ms
                // and stays silent without moving the mark. One at 11600 ms is 1600 ms after the
                // mark, so it alerts and becomes the new mark.
                if (now - this.lastNotifyTime < 1500) {
                    notifiedRecently = true;
                } else {
                    this.lastNotifyTime = now;
                }
                boolean playRingtone = config.ring && !notifiedRecently && !muteMode;
                boolean playVibrate = config.vibrate && !notifiedRecently && !muteMode;
                // LED values count only with a colour other than -1 and both durations positive.
                boolean canNotifyLight = config.ledARGB != -1 && config.ledOnMs > 0 && config.ledOffMs > 0;
                // The defaults bits are built up in steps: 4 only when the custom LED values are
                // unusable, 2 added when vibrating, and 1 added below when ringing without a
                // custom sound URI.
                int ledFlags = canNotifyLight ? 0 : 4;
                int flags = playVibrate ? ledFlags | 2 : ledFlags;
                if (playRingtone) {
                    if (config.notificationSound != null) {
                        Uri uri = Uri.parse(config.notificationSound);
                        builder.notification.sound = uri;
                        // A custom sound URI is set directly instead of adding the default-sound
                        // bit.
                        builder.notification.audioStreamType = -1;
                    } else {
                        flags |= 1;
                    }
                }
                builder.notification.defaults = flags;
                // Whenever bit 4 is in defaults, bit 1 of flags is also set.
                if ((flags & 4) != 0) {
                    builder.notification.flags |= 1;
                }
                if (canNotifyLight) {
                    int ledARGB = config.ledARGB;
                    int ledOnMs = config.ledOnMs;
                    int ledOffMs = config.ledOffMs;
                    builder.notification.ledARGB = ledARGB;
                    builder.notification.ledOnMS = ledOnMs;
                    builder.notification.ledOffMS = ledOffMs;
                    boolean isShowLedInfo = false;
                    if (builder.notification.ledOnMS != 0 && builder.notification.ledOffMS != 0) {
                        isShowLedInfo = true;
                    }
                    // canNotifyLight already required both durations above zero, so isShowLedInfo
                    // is always true here; this sets bit 1 of flags and keeps every other bit.
                    builder.notification.flags = (isShowLedInfo ? 1 : 0) | (builder.notification.flags & (-2));
                }
                Notification notification = builder.build();
                // The style receives unreadCount and may adjust the built notification; the
                // unfolded style leaves it unchanged.
                this.style.applyStyle(notification, unreadCount);
                // Posting with the same tag and id replaces the earlier notification; the styles'
                // cancelAll uses this same tag.
                this.notificationManager.notify(NotificationType2.MESSAGE.getLabel(), notifyId, notification);
            }
        }
    }

    final void setFolded(boolean folded) {
        // XOR is true only when the requested mode differs from the current style, so repeating
        // the current mode does nothing. With no style, false changes nothing and true creates a
        // folded style.
        if (folded ^ (this.style instanceof FoldedNotification)) {
            // Old notifications are cancelled through the old style first, since that style tracks
            // the ids it posted.
            clearNotifications();
            this.style = folded ? new FoldedNotification(this.context) : new UnfoldedNotification(this.context);
            LogUtil.info("update notificationStyle to " + (folded ? "FoldedNotification" : "UnfoldedNotification"));
        }
    }

    final boolean isFolded() {
        return this.style != null && (this.style instanceof FoldedNotification);
    }

    final void clearNotifications() {
        if (this.style != null) {
            this.style.cancelAll(this.notificationManager);
        }
    }
}
