/*
 * Abstract base for notification attachments. Subclasses fill themselves from a JSONObject through
 * parse, while the base keeps the notification type, which stays null until setType is called.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONObject;

public abstract class NotificationAttachment implements MsgAttachment {
    private NotificationType type;

    public abstract void parse(JSONObject json);

    public final void fromJson(String str) {
    }

    public NotificationType getType() {
        return this.type;
    }

    public void setType(NotificationType notificationType) {
        this.type = notificationType;
    }

    @Override
    public String toJson(boolean flag) {
        return null;
    }
}
