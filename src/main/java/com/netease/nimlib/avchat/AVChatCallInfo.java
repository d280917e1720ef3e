/*
 * Mutable record of one call: channel id, peer account, call type, timestamp, notify options, and
 * optional group data such as channel name, member list and account-to-uid mapping. The
 * constructors chain down to the four-argument one, which also clears the notify and record flags.
 * getExtra and getPushSound read through to the notify option; the other accessors just store and
 * return fields.
 */
package com.netease.nimlib.avchat;

import android.text.TextUtils;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;
import java.util.Map;

public final class AVChatCallInfo implements AVChatData {
    private long chatId;

    private String account;

    private AVChatType chatType;

    private long timeTag;

    private AVChatNotifyOption notifyOption;

    private String extra;

    private long peerUid;

    private boolean sendNotify;

    private boolean recordOn;

    private String attachment;

    private String sessionName;

    private String channelName;

    private List<String> memberList;

    private Map<String, Long> uidMapping;

    /**
     * Placeholder call: chat id 0, no account, UNKNOWN type, stamped with the current time.
     */
    public AVChatCallInfo() {
        this(0, null, AVChatType.UNKNOWN);
    }

    public AVChatCallInfo(long chatId, String account, AVChatType type) {
        // Uses the creation time as the time tag when none is given.
        this(chatId, account,type, System.currentTimeMillis());
    }

    public AVChatCallInfo(long chatId, String account, AVChatType type, long timeTag) {
        this.chatId = chatId;
        this.account = account;
        this.chatType = type;
        this.timeTag = timeTag;
        // Both flags start false and change only through setSendNotify and setRecordOn.
        this.sendNotify = false;
        this.recordOn = false;
    }

    public List<String> getMemberList() {
        return memberList;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(AVChatType chatType) {
        this.chatType = chatType;
    }

    @Override
    public long getChatId() {
        return chatId;
    }

    @Override
    public AVChatType getChatType() {
        return chatType;
    }

    @Override
    public long getTimeTag() {
        return timeTag;
    }

    @Override
    public String getExtra() {
        // A non-empty extra wins; otherwise the notify option's extendMessage is used, or null
        // when there is no option. An empty-string extra therefore still yields the option's
        // message.
        return !TextUtils.isEmpty(extra) ? extra : (notifyOption == null ? null : notifyOption.extendMessage);
    }

    @Override
    public String getPushSound() {
        // Null whenever no notify option was set.
        return notifyOption == null ? null : notifyOption.pushSound;
    }

    @Override
    public String getAccount() {
        return account;
    }

    public void setNotifyOption(AVChatNotifyOption notifyOption) {
        this.notifyOption = notifyOption;
    }

    public void setAccount(String account) {
        this.account = account;
    }


    public void setMemberList(List<String> memberList) {
        // The list reference is stored as given, so later changes by the caller show through
        // getMemberList.
        this.memberList = memberList;
    }

    public void setUidMapping(Map<String, Long> uidMapping) {
        // Stored by reference like memberList; null until set.
        this.uidMapping = uidMapping;
    }

    public Map<String, Long> getUidMapping() {
        return uidMapping;
    }

    public String getChannelName() {
        return channelName;
    }
    public void setSendNotify(boolean sendNotify) {
        this.sendNotify = sendNotify;
    }

    public boolean isSendNotify() {
        return sendNotify;
    }

    public boolean isRecordOn() {
        return recordOn;
    }

    public void setTimeTag(long timeTag) {
        this.timeTag = timeTag;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public void setRecordOn(boolean recordOn) {
        this.recordOn = recordOn;
    }

    public String getSessionName() {
        return sessionName;
    }

    public long getPeerUid() {
        return peerUid;
    }

    public void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Summarizes identity fields only; notify options, member list, uid mapping and flags are
        // left out.
        return "AVChatData{" +
                "account='" + account + '\'' +
                ", callType=" + chatType +
                ", channelId=" + chatId +
                ", timeTag=" + timeTag +
                ", peerUid=" + peerUid +
                '}';
    }
}
