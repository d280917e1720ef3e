/*
 * Posts a separate notification per update instead of folding them. Each gets its own id, and its
 * tap intent carries only the newest cached message.
 */
package com.netease.nimlib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.SdkEnvironment;
import com.netease.nimlib.attachment.IMMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UnfoldedNotification extends NotificationStyle {
    /**
     * Set from unreadCount by getTitle; ids are 2000 plus this value, so an unread count of 3
     * posts id 2003.
     */
    private int notificationIndex = 0;

    public UnfoldedNotification(Context context) {
        super(context);
    }

    @Override // com.netease.nimlib.notification.NotificationStyle
    public final int getNotificationId() {
        return this.notificationIndex + 2000;
    }

    @Override // com.netease.nimlib.notification.NotificationStyle
    public final PendingIntent createPendingIntent(Map<String, IMMessage> caches) {
        Intent intent = new Intent();
        intent.setComponent(NotificationIntents.getLaunchComponent());
        // Only a LinkedHashMap cache contributes an extra; a null cache or another map type yields
        // an intent with no message list.
        if (caches != null && (caches instanceof LinkedHashMap)) {
            // only the most recently inserted message is passed on
            Map.Entry<String, IMMessage> lastItem = null;
            for (Map.Entry<String, IMMessage> item : caches.entrySet()) {
                lastItem = item;
            }
            if (lastItem != null) {
                ArrayList<IMMessage> messages = new ArrayList<>();
                messages.add(lastItem.getValue());
                intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages);
            }
        }
        intent.addFlags(603979776);
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(268435456);
        // The notification id doubles as the request code, so each id gets its own pending intent
        // rather than sharing one.
        return PendingIntent.getActivity(this.context, getNotificationId(), intent, 134217728);
    }

    @Override // com.netease.nimlib.notification.NotificationStyle
    public final String getTitle(int unreadCount, Map<String, IMMessage> unreadMsgCache, String chatName, boolean titleOnlyShowAppName) {
        // This side effect is read later by getNotificationId, createPendingIntent and cancelAll.
        this.notificationIndex = unreadCount;
        return titleOnlyShowAppName ? getAppName() : chatName;
    }

    @Override // com.netease.nimlib.notification.NotificationStyle
    public final String getContent(IMMessage message, String fromNick, Map<String, IMMessage> unreadMsgCache, boolean hideContent) {
        return hideContent ? SdkEnvironment.getStrings().status_bar_hidden_message_content : buildContent(message, fromNick);
    }

    /**
     * Leaves the built notification unchanged.
     */
    @Override // com.netease.nimlib.notification.NotificationStyle
    public final void applyStyle(Notification notification, int unreadCount) {
    }

    @Override // com.netease.nimlib.notification.NotificationStyle
    public final void cancelAll(NotificationManager manager) {
        // Cancels every id from 2000 up to and including 2000 plus the current index, so index 3
        // cancels ids 2000 through 2003.
        for (int i = 0; i <= this.notificationIndex; i++) {
            manager.cancel(NotificationType2.MESSAGE.getLabel(), i + 2000);
        }
    }
}
