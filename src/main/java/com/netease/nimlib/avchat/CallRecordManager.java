/*
 * Turns call records into chat messages and session updates. saveCallRecord stores the record
 * through CallRecordStore. For one-to-one calls it then creates a message from the record, or
 * refreshes the one already stored under the channel id, and notifies observers and the
 * recent-contact list. handleMissedCall reports a missed call's message as unread or read,
 * depending on whether its session is the active one.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.ChatSession;
import com.netease.nimlib.SdkEnvironment;
import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.message.MessageBuilder;
import com.netease.nimlib.message.MessageDatabase;
import com.netease.nimlib.message.MessageImpl;
import com.netease.nimlib.message.RecentContactHelper;
import com.netease.nimlib.message.SessionReadHelper;
import com.netease.nimlib.observer.ObserverDispatcher;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;

import java.util.ArrayList;
import java.util.List;

public final class CallRecordManager {

    /**
     * Shared by all records. It starts false, takes the result of creating a new message's
     * sessions, and is set true when a record refreshes an existing message, whose session
     * already exists.
     */
    private static boolean sessionCreated = false;

    /**
     * 处理通话记录
     *
     * @param record record
     */
    public static void handleCallRecord(AVChatRecord record) {
        saveCallRecord(record);
    }

    /**
     * 同步未接通话的已读未读状态
     */
    public static void handleMissedCall(AVChatRecord record) {
        if (record == null) {
            return;
        }

        // Messages are looked up by the channel id as a string, the same key saveCallRecord uses.
        MessageImpl message = (MessageImpl) MessageDatabase.queryMessage(String.valueOf(record.getChannelId()));
        if (message == null) {
            return;
        }

        boolean sync = record.getState() == AVChatRecordState.Missed;

        if (sync) {
            String sessionId = message.getSessionId();
            if (!sessionId.equals(ChatSession.getActiveSessionId())) {
                boolean unread = RecentContactHelper.checkUnread(message, true);
                // The unread count is 1 when checkUnread returns true, otherwise 0.
                int unreadNum = unread ? 1 : 0;
                ObserverDispatcher.notifyRecentContact(RecentContactHelper.buildRecentContact(message, unreadNum));
            } else {
                long time = message.getTime();
                // In the active session the call counts as seen: with sessionReadAck enabled, the
                // message time is sent as a read receipt and stored as the last read time.
                if (SdkEnvironment.getOptions().sessionReadAck) {
                    SessionReadHelper.sendReadAck(message.getSessionId(), message.getSessionType(), time);
                    SessionReadHelper.updateLastReadTime(message.getSessionId(), message.getSessionType(), time);
                }
            }
        }
    }

    /**
     * 保存通话记录
     *
     * @param record record
     */
    public static void saveCallRecord(AVChatRecord record) {
        CallRecordStore.saveRecord(record);

        // Non one-to-one records are still saved to the table but produce no message.
        if (!record.isOneToOne()) {
            return ;
        }

        MessageImpl message = (MessageImpl) MessageDatabase.queryMessage(String.valueOf(record.getChannelId()));
        if (message == null) {
            message = MessageBuilder.build(record.toPacket());
            List<MessageImpl> list = new ArrayList<MessageImpl>(1);
            if (message != null) {
                list.add(message);
            }

            // The result replaces the shared flag for every later record, even when the list is
            // empty because no message could be built.
            sessionCreated = RecentContactHelper.createSessions(list);
            if (sessionCreated) {
                if (message != null) {
                    ObserverDispatcher.notifyMessages((List) list);
                    MessageDatabase.saveMessage(message);
                }
            }
        } else {
            // A message stored under this channel id means its session already exists.
            sessionCreated = true;

            message.setRawAttachment(null);
            message.setAttachment(record);
            MessageDatabase.updateMessage(message, null);
            ObserverDispatcher.notifyMessage(message);
        }

        if (sessionCreated) {
            if (message != null) {
                ObserverDispatcher.notifyRecentContact(RecentContactHelper.updateRecentContact(message));
            } else {
                LogUtil.e("AVChatHelper", "Record to message is null. [" + record.toJson(false) + "]");
            }
        }
    }
}
