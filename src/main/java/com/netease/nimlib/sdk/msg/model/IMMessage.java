/*
 * Contract for a chat message, exposed as getters and setters over its session, sender, direction,
 * status, content, optional attachment with its transfer state, local and remote extension maps,
 * push and anti-spam options, and team acknowledgement counts. It extends Serializable, so
 * implementations can be passed through Java serialization. Several values can only be read
 * through this interface, among them the uuid, time, session id and type, sender nickname and
 * client type, and the team acknowledgement counts.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public interface IMMessage extends Serializable {
    AttachStatusEnum getAttachStatus();

    MsgAttachment getAttachment();

    CustomMessageConfig getConfig();

    String getContent();

    MsgDirectionEnum getDirect();

    String getFromAccount();

    /**
     * Read-only here; the interface has no setter for the client type.
     */
    int getFromClientType();

    String getFromNick();

    Map<String, Object> getLocalExtension();

    MemberPushOption getMemberPushOption();

    MsgTypeEnum getMsgType();

    NIMAntiSpamOption getNIMAntiSpamOption();

    String getPushContent();

    Map<String, Object> getPushPayload();

    Map<String, Object> getRemoteExtension();

    String getSessionId();

    SessionTypeEnum getSessionType();

    MsgStatusEnum getStatus();

    /**
     * The acknowledged count and the unacknowledged count below are read-only through this
     * interface.
     */
    int getTeamMsgAckCount();

    int getTeamMsgUnAckCount();

    long getTime();

    /**
     * Read-only here, like getTime and getSessionId; the interface gives no way to set them.
     */
    String getUuid();

    boolean hasSendAck();

    boolean isRemoteRead();

    /**
     * Compares this message with another; the criteria are left to implementations.
     */
    boolean isTheSame(IMMessage message);

    boolean needMsgAck();

    void setAttachStatus(AttachStatusEnum attachStatus);

    void setAttachment(MsgAttachment attachment);

    /**
     * Write-only here; the interface has no matching getter for this flag.
     */
    void setClientAntiSpam(boolean clientAntiSpam);

    void setConfig(CustomMessageConfig config);

    void setContent(String content);

    void setDirect(MsgDirectionEnum direct);

    void setFromAccount(String fromAccount);

    void setLocalExtension(Map<String, Object> localExtension);

    void setMemberPushOption(MemberPushOption memberPushOption);

    /**
     * Takes no argument, unlike the other setters, and pairs with needMsgAck and hasSendAck for
     * reading acknowledgement state.
     */
    void setMsgAck();

    void setNIMAntiSpamOption(NIMAntiSpamOption antiSpamOption);

    void setPushContent(String pushContent);

    void setPushPayload(Map<String, Object> pushPayload);

    void setRemoteExtension(Map<String, Object> remoteExtension);

    void setStatus(MsgStatusEnum status);
}
